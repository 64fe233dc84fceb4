/*
 * Parses a home-feed response into ArticleCalendarCache: the cover article, the weekly articles
 * ranked by their order, and for each day a header item followed by that day's articles and an
 * optional pickup article. Headers and their children share one position value, the section index,
 * which also keys the owner's positions map. The first and last days, counted as days since the
 * epoch, go to ReadHistoryStore. The owner's items are replaced only after the whole response is
 * parsed, and then the callback is told of success.
 */
package jp.selvevel.iemo.data.cache;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.model.HomeFeedItem;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.model.RankedArticle;

class ArticleCalendarListener implements ApiCallback {

	private final ArticleCalendarCache owner;
	private final boolean append;
	private final FetchCallback callback;

	ArticleCalendarListener(ArticleCalendarCache owner, boolean append, FetchCallback callback) {
		this.owner = owner;
		this.append = append;
		this.callback = callback;
	}

	@Override
	public void onSuccess(ApiResult result) throws ParseException, JSONException {
		// A fresh load numbers its sections again from 0, so the old header positions must be
		// cleared.
		if (!append) {
			owner.positions.clear();
		}
		
		ArrayList<HomeFeedItem> allItems = owner.getItemsOrReset(append);
		
		JSONObject response = result.getResponse();
		
		// Cover article
		JSONObject cover = JsonHelper.getJsonObject(response, "cover");
		owner.cover = Article.fromJson(cover);
		
		// Weekly articles
		JSONObject weekly = JsonHelper.getJsonObject(response, "weekly");
		JSONArray articles = JsonHelper.getJsonArray(weekly, "articles");

		ArrayList<RankedArticle> weeklyItems = new ArrayList<RankedArticle>();
		for (int i = 0; i < articles.length(); i++) {
			// The rank is the article's index in the response, starting at 0.
			weeklyItems.add(RankedArticle.fromJsonWithRank(
					articles.getJSONObject(i), i));
		}
		owner.weekly.setItems(weeklyItems);

		// Calendar
		JSONArray days = JsonHelper.getJsonArray(response, "days");
		
		Calendar cal = Calendar.getInstance();
		
		int lastDay = 0;
		int firstDay = 0;
		final int maxHomeDays = ReadHistoryStore.getInstance().getHomeEndDay();
		
		for (int i = 0; i < days.length(); i++) {
			JSONObject dayObj = days.getJSONObject(i);
			
			// Build group header
			String dayText = JsonHelper.getString(dayObj, "day");
			Date display = DateUtils.parseDate(dayText, "yyyy-MM-dd HH:mm:ss Z");
			
			// Track first and last day
			if (i == 0) {
				// Dividing milliseconds by 86,400,000 gives whole days since the epoch, e.g.
				// 172,800,000 ms gives day 2.
				firstDay = (int) (display.getTime() / 86400000L);
			} else if (i == days.length() - 1) {
				lastDay = (int) (display.getTime() / 86400000L);
			}

			JSONArray articleArr = JsonHelper.getJsonArray(dayObj, "articles");
			HomeFeedItem group = new HomeFeedItem();
			group.unread = true;
			cal.setTime(display);
			// Header items carry their date in the count fields: the month as 1–12 (Calendar.MONTH
			// counts from 0), the day of the month, and the day of the week (1 is Sunday).
			group.thankCount = 1 + cal.get(Calendar.MONTH);
			group.likeCount = cal.get(Calendar.DAY_OF_MONTH);
			group.commentCount = cal.get(Calendar.DAY_OF_WEEK);
			
			// The new section index is the current map size, and its header goes at the end of the
			// list. E.g. a first day with three articles and a pickup fills positions 0–4, so the
			// second header is recorded as section 1 at position 5.
			owner.recordPosition(owner.positions.size(), allItems.size());
			group.position = owner.positions.size() - 1;
			allItems.add(group);
			
			// Build child items
			for (int j = 0; j < articleArr.length(); j++) {
				JSONObject jsonArticle = articleArr.getJSONObject(j);
				HomeFeedItem item = new HomeFeedItem();
				item.article = Article.fromJson(jsonArticle);
				
				item.position = owner.positions.size() - 1;
				// Only items whose age is within maxHomeDays get isPublic from
				// ReadHistoryStore.isRead, passing the days that remain. Other items keep
				// HomeFeedItem's default.
				int age = firstDay - item.position;
				if (age <= maxHomeDays) {
					item.isPublic = ReadHistoryStore.getInstance().isRead(item.article.articleId, 
							maxHomeDays - age);
				}
				
				allItems.add(item);
			}
			
			// Pickup article goes into the same section
			JSONObject pickupObj = JsonHelper.getJsonObject(dayObj, "pickup");
			// When there is no pickup, nothing is added. When there is one, it joins the current
			// section marked as new.
			if (pickupObj != null) {
				HomeFeedItem item = new HomeFeedItem();
				item.article = Article.fromJson(pickupObj);
				item.position = owner.positions.size() - 1;
				item.isNew = true;
				
				allItems.add(item);
			}
		}
		
		// Stored after the loop, since firstDay and lastDay come from the first and last entries.
		ReadHistoryStore.getInstance().setHomeDays(lastDay, firstDay);
		owner.setItems(allItems);

		ArticleCalendarCache.notifySuccess(callback);
	}

	@Override
	public void onError(ApiError error) {
		ArticleCalendarCache.notifyFailure(callback);
	}
}
