package jp.selvevel.iemo.ui;

import android.widget.AbsListView;

import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.AdapterScrollListener;
import jp.selvevel.iemo.R;

/**
 * List scroll listener for managing title animation effects.
 */
class ListScrollListener extends AdapterScrollListener {

    final ArticleDetailFragment articleFragment;

    ListScrollListener(ArticleDetailFragment fragment, Object tag) {
        super(tag);
        articleFragment = fragment;
    }

    /**
     * The header image fades and shifts while the banner shrinks. Example: bannerHeight 600,
     * minHeaderHeight 150, header bottom 375 gives proportion (600-375)/450 = 0.5, and the image
     * shifts 0.5/2*450 = 112.5 px.
     */
    @Override
    protected void onScrolled(AbsListView view, int firstVisibleItem,
                     int visibleItemCount, int totalItemCount) {

	    /* animation */
	    // while the header is the first visible item and still taller than
	    // the minimum height, fade and shift it
	    if (firstVisibleItem == 0) {
		    final int headerHeight = articleFragment.createHeaderView().getBottom();

		    // A bottom of 0 means the header is not laid out yet. At or below the minimum height,
		    // the code falls through to full alpha and the title.
		    if (headerHeight != 0 && headerHeight > articleFragment.minHeaderHeight) {
			    final float proportion =
					    (float) (articleFragment.bannerHeight - headerHeight)
								    / (articleFragment.bannerHeight - articleFragment.minHeaderHeight);

			    // alpha value: progressive
			    ArticleDetailActivity.setHeaderAlphaAndTitle(articleFragment, proportion, "");

			    // translationY: by half of decrease
			    UiUtils.translateYCompat(articleFragment.headerImage,
					    proportion / 2f
							    * (articleFragment.bannerHeight
							               - articleFragment.minHeaderHeight));
			    return;
		    }
	    }

	    // normal
	    ArticleDetailActivity.setHeaderAlphaAndTitle(articleFragment,
			    1f, articleFragment.getString(R.string.article_detail));
    }
}
