/*
 * Adapts TaggedScrollListener for subclasses that override a two-argument onScroll, while the
 * image pausing in the base class still runs first.
 */
package jp.obtarel.common.widget;

import android.widget.AbsListView;

/**
 * TaggedScrollListener whose scroll state hook is the two-argument onScroll.
 */
public class ScrollListener extends TaggedScrollListener {

    public ScrollListener(Object tag) {
        super(tag);
    }

    @Override
    protected void onStateChanged(AbsListView view, int scrollState) {
        onScroll(view, scrollState);
    }

    protected void onScroll(AbsListView view, int scrollState) {
    }
}
