package jp.selvevel.iemo.data.cache;

import org.json.JSONObject;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;

/**
 * A paged list. page holds the next page to request, so the number of pages loaded is page - 1.
 */
public abstract class PagedCache<TDataHolder> extends CachedListProvider<TDataHolder> {
	
	boolean hasMore;
	int page = 2; // Next page to request
	int countBeforeLoad;
	
	protected PagedCache(String url, boolean cacheable, boolean autoLoad) {
		super(url, cacheable, autoLoad);
	}
	
	protected PagedCache(String url) {
		super(url);
	}
	
	public int getLoadedPages() {
		return page - 1;
	}
	
	public int getNextPage() {
		return page;
	}
	
	@Override
	public final void fetchData(FetchCallback callback) {
		// A full reload counts every item as new, so a first page of 20 items sets hasMore.
		countBeforeLoad = 0;
		super.fetchData(new PagingCallback(this, callback, false));
	}
	
	@Override
	protected final void fetchImpl(FetchCallback callback) {
		// Loading more remembers getCount before the load, so only the items this page adds
		// decide hasMore.
		countBeforeLoad = getCount();
		super.fetchImpl(new PagingCallback(this, callback, true));
	}

	@Override
	protected final JSONObject getNextPageParams() {
		JSONObject params = getNextPageBaseParams();
		if (params == null) {
			params = new JSONObject();
		}
		// The page is added after the base params, so any "page" key from a subclass is
		// overwritten.
		JsonHelper.putValue(params, "page", page);
		return params;
	}
	
	/**
	 * Parameters for the next page request; the page number is added to them.
	 */
	protected abstract JSONObject getNextPageBaseParams();
	
	@Override
	public boolean hasMore() {
		return hasMore;
	}
	
	/**
	 * Get the number of items expected per page. If the returned page contains less than 
	 * this number, end of list has been reached.
	 * @return the number of items expected per page
	 */	
	protected int getPageSize() {
		return 20;
	}
}
