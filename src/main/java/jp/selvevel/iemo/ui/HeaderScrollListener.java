/*
 * Moves the header picture at half the list's scroll speed while the header is the first visible
 * row, which gives a parallax effect.
 */
package jp.selvevel.iemo.ui;

import android.widget.AbsListView;

import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.PagingScrollListener;

class HeaderScrollListener extends PagingScrollListener {
    final ReportDetailFragment fragment;

    HeaderScrollListener(ReportDetailFragment fragment, Object tag) {
        super(tag);
        this.fragment = fragment;
    }

    @Override
    protected void onScrollChanged(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Parallax scroll hero image:
        if (fragment.pictureHeight != 0 && firstVisibleItem == 0) {
            // createHeaderView returns the header it has already built, and that header's top goes
            // negative as the list scrolls up. Example: with pictureHeight 600 and a top of -200,
            // the ratio is 0.33 and the picture shifts 100 pixels. Once the scroll passes 600 the
            // shift stops updating.
            int headerTop = fragment.createHeaderView().getTop();
            int paddingTop = 0;
            if (paddingTop - headerTop < fragment.pictureHeight) {
                final float ratio = (float) (paddingTop - headerTop) / fragment.pictureHeight;
                UiUtils.translateYCompat(fragment.pictureView, fragment.pictureHeight * ratio / 2);
            }
        }
    }
}
