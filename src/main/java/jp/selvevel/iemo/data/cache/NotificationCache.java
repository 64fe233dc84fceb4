/*
 * Pages through the signed-in user's activity notifications, with PagedCache supplying the page
 * number. NotificationCacheListener parses each page, sets loadedCount to the page's raw entry
 * count, and raises unreadLikes when a like arrives with userId -1. clearUnreadLikes turns those
 * -1 ids into 0, so the flag stays down until a new one arrives. Without a login no request is
 * sent.
 */
package jp.selvevel.iemo.data.cache;

import com.android.volley.Request;

import java.util.ArrayList;

import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.JsonApiRequest;
import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.model.ActionType;
import jp.selvevel.iemo.model.Notification;

public class NotificationCache extends PagedCache<Notification> {
	
	private static NotificationCache instance;
	
	public static NotificationCache getInstance() {
		if (instance == null) {
			instance = new NotificationCache();
		}
		return instance;
	}
	
	/**
	 * Count of entries received with the last page, including those dropped as invalid.
	 */
	int loadedCount;

	/**
	 * Set by NotificationCacheListener and cleared by clearUnreadLikes or by a request made while
	 * logged out.
	 */
	boolean unreadLikes;
	public boolean hasUnreadLikes() {
		return unreadLikes;
	}
	
	public void clearUnreadLikes() {
		ArrayList<Notification> items = getItems();
		for (Notification notification : items) {
			// -1 is the unread-like marker written by NotificationCacheListener when thank_id is
			// absent.
			if (notification.actionType == ActionType.LIKE && notification.userId == -1) {
				notification.userId = 0;
			}
		}
		// The items are set back so the changed userIds are kept.
		setItems(items);
		unreadLikes = false;
	}

	public NotificationCache() {
		super(ApiUrls.ACTIVITIES);
	}
	
	@Override
	protected JSONObject getFirstPageParams() {
		return null;
	}

	@Override
	protected JSONObject getNextPageBaseParams() {
		return null;
	}

	/**
	 * True while the last page came full (20 entries), so a shorter page ends the list.
	 */
	@Override
	public boolean hasMore() {
		return loadedCount >= getPageSize();
	}
	
	@Override
	protected void requestPage(JSONObject params, FetchCallback callback, boolean append) {
		// When logged out, the flag is dropped and success is reported with the items untouched,
		// so no page is requested.
		if (!AccountSession.isLoggedIn()) {
			unreadLikes = false;
			notifySuccess(callback);
			return;
		}
		
		ApiCallback listener = new NotificationCacheListener(this, append, callback);
		apiHandler = new ApiResponseHandler(listener);
		String path = getCacheFilename();
		// The params are added to the path as a query string.
		String url = ApiUrls.buildUrlWithQuery(path, params);
		ApiRequests.applyHeaders(new JsonApiRequest(Request.Method.GET, path, url, apiHandler)).setReturnsArray(true).send();
	}
}
