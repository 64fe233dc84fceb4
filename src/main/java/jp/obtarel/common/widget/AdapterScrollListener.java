/*
 * Passes the adapter to TaggedScrollListener's constructor and adds nothing else.
 */
package jp.obtarel.common.widget;

/**
 * TaggedScrollListener for an adapter's image requests; subclasses override onScrolled.
 */
public class AdapterScrollListener extends TaggedScrollListener {

    public AdapterScrollListener(Object adapter) {
        super(adapter);
    }
}
