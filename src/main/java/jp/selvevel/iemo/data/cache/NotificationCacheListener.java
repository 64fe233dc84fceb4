/*
 * Turns one page of activity entries into Notification items on NotificationCache, adding to the
 * list or replacing it as append says. Each entry's kind is derived from its action type and its
 * target type. Entries of kind INVALID are dropped but still counted in loadedCount, so paging
 * compares the server's full page against the page size. The owner's items are set once, after the
 * loop, and then the callback is told of success.
 */
package jp.selvevel.iemo.data.cache;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiRequest;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.model.ActionType;
import jp.selvevel.iemo.model.Comment;
import jp.selvevel.iemo.model.Notification;
import jp.selvevel.iemo.model.NotificationEntry;
import jp.selvevel.iemo.model.NotificationKind;
import jp.selvevel.iemo.model.User;

class NotificationCacheListener implements ApiCallback {

	final NotificationCache owner;
	final boolean append;
	final FetchCallback callback;
	
	NotificationCacheListener(NotificationCache owner, boolean append, FetchCallback callback) {
		this.owner = owner;
		this.append = append;
		this.callback = callback;
	}

	@Override
	public void onSuccess(ApiResult result) throws ParseException,
			JSONException {
		// A first-page load resets the counters; an append load keeps the unread-likes flag.
		if (!append) {
			owner.loadedCount = 0;
			owner.unreadLikes = false;
		}
		ArrayList<Notification> allItems = owner.getItemsOrReset(append);
		JSONArray array = ApiRequest.extractArrayData(result.getResponse());
		// Counts every entry of this page, including those dropped as INVALID below.
		owner.loadedCount = array.length();
		for (int i = 0; i < array.length(); i++) {
			Notification item = new Notification();
			JSONObject obj = array.getJSONObject(i);
			item.id = JsonHelper.getInt(obj, "id");
			JSONObject trackable = JsonHelper.getJsonObject(obj, "trackable"); // Or comment
			item.entry = NotificationEntry.fromJson(trackable);
			// userId is -1 when thank_id is missing, and that is what marks a like as unread.
			item.userId = JsonHelper.getInt(trackable, "thank_id", -1);
			item.actionType = ActionType.fromName(JsonHelper.getString(obj, "trackable_type"));
			// Only entries of a valid kind go on to have their sender, time and read state parsed.
			item.kind = NotificationKind.kindOf(item.actionType, item.entry.targetType);
			if (item.kind != NotificationKind.INVALID) {
				// Within a page the flag only ever turns on; a single unread like is enough.
				if (!owner.unreadLikes && item.actionType == ActionType.LIKE && item.userId == -1) {
					owner.unreadLikes = true;
				}
				
				JSONObject from = JsonHelper.getJsonObject(obj, "from");
				item.account = User.fromJson(from);
				
				// The timestamp carries milliseconds and a zone offset, and is stored as seconds
				// since the epoch.
				item.createdAt = DateUtils.parseToEpochSeconds(
						JsonHelper.getString(obj, "created_at"),
						"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
				
				if (item.kind == NotificationKind.COMMENT_REPORT) {
					// For comment reports, the same trackable object is parsed a second time as a
					// Comment.
					item.comment = Comment.fromJson(trackable);
				}
				
				item.read = JsonHelper.getBoolean(obj, "has_read");
				allItems.add(item);
			}
		}
		owner.setItems(allItems);
		NotificationCache.notifySuccess(callback);
	}

	@Override
	public void onError(ApiError error) {
		NotificationCache.notifyFailure(callback);
	}
}
