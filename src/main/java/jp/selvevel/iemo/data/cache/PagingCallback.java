/*
 * Wraps a fetch callback for PagedCache. After a successful load it moves the next page number on
 * and recomputes hasMore from how many items that load added, then passes the result on. A failed
 * load changes neither value.
 */
package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.provider.FetchCallback;

class PagingCallback implements FetchCallback {

	final PagedCache owner;
	private final FetchCallback delegate;
	private final boolean nextPage;
	
	PagingCallback(PagedCache owner, FetchCallback delegate, boolean nextPage) {
		this.owner = owner;
		this.delegate = delegate;
		this.nextPage = nextPage;
	}
	
	@Override
	public void onFetchComplete(boolean success) {
		if (success) {
			if (!nextPage) {
				owner.page = 2;
			} else {
				owner.page++;
			}
			// E.g. 20 items before the load and 35 after means 15 were added, fewer than 20, so
			// hasMore turns false.
			owner.hasMore = owner.getCount() - owner.countBeforeLoad >= owner.getPageSize();
		}

		if (delegate != null) {
			delegate.onFetchComplete(success);
		}
	}
}
