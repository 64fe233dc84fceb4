/*
 * Serves an already-held list of photos through the PhotoListCache interface without any network
 * request. Every page request stores that same list again and reports success, and no further
 * pages are ever offered.
 */
package jp.selvevel.iemo.data.cache;

import java.util.ArrayList;

import org.json.JSONObject;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.Photo;

public class CachedPhotoListLoader extends PhotoListCache {
    public CachedPhotoListLoader(ArrayList<Photo> photos) {
        super("", true, false);
        items = photos;
    }

    @Override
    protected void requestPage(JSONObject params, FetchCallback listener, boolean reload) {
        setItems(items);
        notifySuccess(listener);
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
