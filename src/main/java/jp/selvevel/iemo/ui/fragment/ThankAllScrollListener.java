/*
 * Keeps a thank-all control in view while the notification list scrolls, and does nothing while
 * thankAllVisible is false. onScrolled decides which control shows: at the very top the header
 * button, once the first row starts to slide off the floating bar, and past the first row both.
 * After the list leaves the top, onStateChanged works out the scroll direction and slides the bar
 * in or out, storing its readings in the fragment for the next event.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;
import android.widget.AbsListView;

import jp.obtarel.common.widget.TaggedScrollListener;

class ThankAllScrollListener extends TaggedScrollListener {
    final NotificationFragment fragment;

    ThankAllScrollListener(NotificationFragment fragment, Object adapter) {
        super(adapter);

        this.fragment = fragment;
    }

    @Override
    protected void onStateChanged(AbsListView view, int scrollState) {
        if (!fragment.thankAllVisible || ! fragment.isScrolling) {
            return;
        }

        int firstVisibleItem = fragment.listView.getFirstVisiblePosition();
        int bottom;
        if (fragment.listView.getChildCount() > 0) {
            bottom = fragment.listView.getChildAt(0).getBottom();
        } else {
            bottom = Integer.MAX_VALUE;
        }
        // With the same first row, a larger first-child bottom means the content moved down, that
        // is, toward the top; bottom 40 then 70 gives true. Otherwise a smaller first position
        // means the same. With no children the bottom is Integer.MAX_VALUE.
        if (firstVisibleItem == fragment.lastFirstVisiblePosition) {
            fragment.scrollingUp = bottom > fragment.lastChildBottom;
        } else {
            fragment.scrollingUp = firstVisibleItem < fragment.lastFirstVisiblePosition;
        }
        fragment.lastFirstVisiblePosition = firstVisibleItem;
        fragment.lastChildBottom = bottom;
        // The bar slides in only when the list comes to rest after moving up. Every other state
        // change slides it up by its height.
        fragment.animateBulkThanks(scrollState == SCROLL_STATE_IDLE && fragment.scrollingUp);
    }

    @Override
    protected void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (! fragment.thankAllVisible) {
            return;
        }
        if (firstVisibleItem == 0) {
            //on top
            fragment.isScrolling = false;
            int diff = 0;
            if (fragment.listView.getChildCount() > 0) {
                // diff is how far the first row's top sits above the list padding, so padding 0
                // and top -12 give 12. A diff of 0 means the list is fully at the top.
                diff = fragment.listView.getListPaddingTop() - fragment.listView.getChildAt(0).getTop();
            }
            if (diff != 0) {
                // first row partly scrolled out: show the floating bar instead of the header button,
                // use invisible not gone
                fragment.bulkThanksView.setTranslationY(0);
                fragment.bulkThanksView.setVisibility(View.VISIBLE);
                fragment.thankAllButton.setVisibility(View.INVISIBLE);
                return;
            }
            fragment.bulkThanksView.setVisibility(View.INVISIBLE);
            fragment.thankAllButton.setVisibility(View.VISIBLE);
        } else {
            fragment.thankAllButton.setVisibility(View.VISIBLE);
            fragment.bulkThanksView.setVisibility(View.VISIBLE);
            fragment.isScrolling = true;
        }
    }
}
