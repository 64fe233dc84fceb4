/*
 * Throttles Picasso image loading while a list scrolls: requests tagged with the given object are
 * paused during a fling and resumed in any other state. Both scroll callbacks are then passed to
 * protected hooks that subclasses override. The tag has to be the same object the image requests
 * were tagged with, or nothing is paused.
 */
package jp.obtarel.common.widget;

import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

import jp.obtarel.common.AppContext;

/**
 * Pauses the image requests tagged with the given object (the list's adapter, which tags its
 * requests with itself) while the list flings, and resumes them once it is touched or idle. Scroll
 * events are then handed to the hooks.
 */
public class TaggedScrollListener implements AbsListView.OnScrollListener {

    private final Object tag;

    public TaggedScrollListener(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picasso = Picasso.with(AppContext.getContext());
        // Every state other than a fling resumes, so both idle and touch scrolling restart
        // loading.
        if (scrollState == SCROLL_STATE_FLING) {
            picasso.pauseTag(tag);
        } else {
            picasso.resumeTag(tag);
        }
        // The hook runs after pausing or resuming, so subclasses see loading already adjusted.
        onStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Hook for scroll state changes.
     */
    protected void onStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Hook for scroll position changes.
     */
    protected void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
