/*
 * List provider with no data source. hasMore is false, so fetch reports success at once, and
 * requestPage never calls the callback it is given.
 */
package jp.obtarel.common.provider;

import org.json.JSONObject;

public class EmptyListProvider<TDataHolder> extends CachedListProvider<TDataHolder> {

    protected EmptyListProvider() {
        // autoLoad is false, so the empty cache filename is never read, written or deleted.
        super("", true, false);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    protected JSONObject getFirstPageParams() {
        return null;
    }

    @Override
    protected JSONObject getNextPageParams() {
        return null;
    }

    @Override
    protected void requestPage(JSONObject params, FetchCallback callback, boolean forceMore) {
    }

}
