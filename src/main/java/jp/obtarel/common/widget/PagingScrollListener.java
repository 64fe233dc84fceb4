/*
 * Forwards TaggedScrollListener's onScrolled hook to onScrollChanged, which does nothing by
 * default, so subclasses override onScrollChanged. The tag goes to the parent constructor
 * unchanged.
 */
package jp.obtarel.common.widget;

import android.widget.AbsListView;

/**
 * TaggedScrollListener whose position hook is named onScrollChanged.
 */
public class PagingScrollListener extends TaggedScrollListener {

    public PagingScrollListener(Object tag) {
        super(tag);
    }

    @Override
    protected void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrollChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    protected void onScrollChanged(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
