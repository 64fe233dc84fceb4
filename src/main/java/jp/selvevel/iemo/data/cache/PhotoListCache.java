/*
 * Paged photo list with an optional category filter and two ways to send params, chosen by mode.
 * getInstance creates one shared instance on first use, though the public constructor still allows
 * others. requestPage wraps a PhotoListCallback, built with the append flag and the fetch
 * callback, in a new ApiResponseHandler kept in apiHandler. It then sends the request with the
 * app's headers and expects an array in the response.
 */
package jp.selvevel.iemo.data.cache;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.Photo;

/**
 * A single shared photo list. The category filter is kept until it is changed, so callers set it
 * before fetching.
 */
public class PhotoListCache extends PagedCache<Photo> {

	private static PhotoListCache instance;
	
	public static PhotoListCache getInstance() {
		if (instance == null) {
			instance = new PhotoListCache();
		}
		return instance;
	}
	
	public PhotoListCache() {
		// Defaults: photos URL, not cacheable, no auto load, mode 0.
		this(ApiUrls.PHOTOS, false, false);
	}

	/**
	 * -1 means no category, and requests then carry no category_id.
	 */
	private int categoryId = -1;
	// 0: params in the query string, 1: params set on the request
	private final int mode;
	
	protected PhotoListCache(String url, boolean cacheable,
			boolean autoLoad) {
		this(url, cacheable, autoLoad, 0);
	}
	
	protected PhotoListCache(String url, boolean cacheable,
			boolean autoLoad, int mode) {
		super(url, cacheable, autoLoad);
		this.mode = mode;
	}
	
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public int getCategoryId() {
		return categoryId;
	}

	@Override
	protected JSONObject getFirstPageParams() {
		JSONObject json;
		// With no category, the first page is requested with no params at all.
		if (categoryId == -1) {
			json = null;
		} else {
			json = new JSONObject();
			if (categoryId != -1) {
				JsonHelper.putValue(json, "category_id", categoryId);
			}
		}
		return json;
	}
	
	@Override
	protected JSONObject getNextPageBaseParams() {
		JSONObject json;
		// Later pages follow the same rule, so requestPage receives null when no category is set.
		if (categoryId == -1) {
			json = null;
		} else {
			json = new JSONObject();
			if (categoryId != -1) {
				JsonHelper.putValue(json, "category_id", categoryId);
			}
		}
		return json;
	}
	
	@Override
	protected void requestPage(JSONObject params, FetchCallback callback, boolean append) {
		ApiCallback listener = new PhotoListCallback(this, append, callback);
		apiHandler = new ApiResponseHandler(listener);
		ApiRequest request = null;
		// Any mode other than 0 or 1 builds no request, so nothing is sent and the callback is
		// never called.
		switch (mode) {
		case 0:
			String path = getCacheFilename();
			String url = ApiUrls.buildUrlWithQuery(path, params);
			// The mode is also passed as the first argument of ApiRequest.
			request = new JsonApiRequest(mode, path, url, apiHandler);
			break;
		case 1:
			request = new JsonApiRequest(mode, getCacheFilename(), ApiUrls.buildUrl(getCacheFilename()), apiHandler);
			// params is null here when no category is set.
			request.setParams(params);
			break;
		}
		if (request != null) {
			// Headers are applied and the response is marked as an array before the request is
			// sent.
			ApiRequests.applyHeaders(request).setReturnsArray(true).send();
		}
	}
}
