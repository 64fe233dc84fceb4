/*
 * Forwards TaggedScrollListener's onScrolled calls, with the same arguments, to
 * onScrollPositionChanged, which does nothing unless a subclass overrides it.
 */
package jp.obtarel.common.widget;

import android.widget.AbsListView;

/**
 * TaggedScrollListener whose position hook is named onScrollPositionChanged.
 */
public class BaseScrollListener extends TaggedScrollListener {

    public BaseScrollListener(Object tag) {
        super(tag);
    }

    @Override
    protected void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrollPositionChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Empty by default, so a subclass that does not override it ignores scrolling.
     */
    protected void onScrollPositionChanged(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
