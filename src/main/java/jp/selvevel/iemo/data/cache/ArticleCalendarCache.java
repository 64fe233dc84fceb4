/*
 * Caches the home calendar feed, fetched whole in one GET, so there is never a next page.
 * ArticleCalendarListener parses the response and writes the cover, weekly and positions fields
 * directly, with positions mapping each section index to the place of that section's header in the
 * flat item list.
 */
package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import android.util.SparseIntArray;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.widget.FastPinnedSectionListView;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.HomeFeedItem;
import jp.selvevel.iemo.model.Article;

/**
 * Data cache for home screen (aka calendar view)
 */
public class ArticleCalendarCache extends CachedListProvider<HomeFeedItem> {

	/**
	 * Built on the first getInstance call and shared from then on.
	 */
	private static ArticleCalendarCache instance;
	
	public static ArticleCalendarCache getInstance() {
		if (instance == null) {
			instance = new ArticleCalendarCache();
		}
		return instance;
	}
	
	Article cover;
	WeeklyArticleList weekly = new WeeklyArticleList();
	/**
	 * Maps a section index to the list position of its header. Keys grow from 0, which suits
	 * SparseIntArray.append.
	 */
	SparseIntArray positions = new SparseIntArray();
	
	public ArticleCalendarCache() {
		super(ApiUrls.HOME);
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
	public boolean hasMore() {
		return false;
	}
	
	public Article getCover() {
		return cover;
	}
	
	public WeeklyArticleList getWeeklyArticles() {
		return weekly;
	}
	
	@Override
	protected void requestPage(JSONObject params, FetchCallback callback,
			boolean append) {
		// The params are unused here. The cache filename also serves as the request path.
		ApiCallback listener = new ArticleCalendarListener(this, append, callback);
		apiHandler = new ApiResponseHandler(listener);
		String cachePath = getCacheFilename();
		String url = ApiUrls.buildUrl(cachePath);
		ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, cachePath, url, apiHandler)).send();
	}

	void recordPosition(int index, int position) {
		positions.append(index, position);
	}
	
	public int getPosition(int sectionIndex) {
		// A section that has not been loaded gives INVALID_POSITION.
		return positions.get(sectionIndex, FastPinnedSectionListView.INVALID_POSITION);
	}
	
	@Override
	public void persist() {
		super.persist();
		// Saves the weekly list along with the feed items.
		weekly.persist();
	}
	
}
