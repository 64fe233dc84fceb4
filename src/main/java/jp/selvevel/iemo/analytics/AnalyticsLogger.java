/*
 * Builds named analytics events with string payloads and hands them to AdEventReporter. Most send
 * methods create an AnalyticsEvent from one of the event-name constants, fill payload entries
 * under the key constants, and pass it to sendEvent (application context) or sendEventWithContext.
 * Both end in sendEventWithQueueFallback, which attaches the logged-in user id and passes an
 * AnalyticsEventCallback that queues the event when sending fails. sendQueuedEvents later retries
 * that queue. Launch events take a separate path with their own callback and are never queued.
 */
package jp.selvevel.iemo.analytics;

import android.content.Context;

import com.ralnevan.android.ad.AdEventReporter;
import com.ralnevan.android.ad.AnalyticsEvent;
import com.ralnevan.android.ad.LaunchEvent;
import com.ralnevan.android.ad.ResumeEvent;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.model.Category2;
import jp.selvevel.iemo.model.ContentDetail;

public class AnalyticsLogger {

  /*
  * events
  * - top
  * - view_content
  * - content_action
  * - content_search
  * - photo
  * - report
  * - report_detail
  * - report_action
  * - favorite_list
  * - info_list
  * - info_content
  * - login_page
  * - register_page
  * - register_success
  * - login_success
  * - web_view
  * - photo_view
  * - photo_action
  * */

  private static String topEvent = "top";
  /**
   * Event names passed to the AnalyticsEvent constructor; view_content is used by three senders:
   * full detail, summary and id only.
   */
  private static String viewContentEvent = "view_content";
  private static String contentActionEvent = "content_action";
  private static String contentSearchEvent = "content_search";
  private static String photoEvent = "photo";
  private static String reportEvent = "report";
  private static String reportDetailEvent = "report_detail";
  private static String reportActionEvent = "report_action";
  private static String favoriteListEvent = "favorite_list";
  private static String infoListEvent = "info_list";
  private static String infoContentEvent = "info_content";
  private static String loginPageEvent = "login_page";
  private static String registerPageEvent = "register_page";
  private static String registerSuccessEvent = "register_success";
  private static String loginSuccessEvent = "login_success";
  private static String webViewEvent = "web_view";
  private static String photoViewEvent = "photo_view";
  private static String photoActionEvent = "photo_action";

  // key
  private static String pageKey = "page";
  /**
   * Payload keys; every value stored under them is a string, with ints as decimal text and boolean
   * flags as "1" or "0".
   */
  private static String contentIdKey = "content_id";
  private static String contentTypeKey = "content_type";
  private static String categoryIdKey = "category_id";
  private static String curatorIdKey = "curator_id";
  private static String tagsKey = "tags";
  private static String searchWordKey = "search_word";
  private static String isPreparedKey = "is_prepared";
  private static String favoriteKey = "favorite";
  private static String goodKey = "good";
  private static String favoriteTabKey = "favorite_tab";
  private static String isPurchaseKey = "is_purchase";
  private static String shareKey = "share";

  /**
   * Trigger the sending of any unsent analytics events. The result of each re-sent event is
   * reported to the onComplete callback.
   */
  public static void sendQueuedEvents(Context context) {
    new AdEventReporter(context);
    // Each resend result goes to ResendEventsCallback, which logs it by event id, at error level
    // when the result carries an error.
    AdEventReporter
        .tryToResendQueuedEvents(context, new ResendEventsCallback());

  }

  /**
   * Sends a launch event, carrying the user id when the user is logged in.
   */
  public static void sendLaunchEvent(Context context) {
    LaunchEvent launchEvent = new LaunchEvent();
    // An anonymous launch is still sent, just without a user id.
    if (AccountSession.isLoggedIn()) {
      launchEvent.setUserId(AccountSession.getUserId());
    }

    AdEventReporter theReporter = new AdEventReporter(context);
    // Unlike other events this skips sendEventWithQueueFallback, so a failed launch is only logged
    // by LaunchEventCallback and not queued for resend.
    theReporter.sendLaunchEvent(launchEvent, new LaunchEventCallback());
  }


  /**
   * Send a ResumeEvent
   */
  public static void sendResumeEvent(Context context) {
    AnalyticsEvent event = new ResumeEvent();
    // Goes through the caller's context rather than the application instance; it is still queued
    // on failure and gets the user id downstream.
    sendEventWithContext(context, event);
  }

  /*
  * event sender
  * */

  public static void sendTopEvent(int page) {
    AnalyticsEvent event = new AnalyticsEvent(topEvent);
    // Page is sent as decimal text, e.g. 3 becomes "3".
    event.putPayload(pageKey, Integer.toString(page));
    sendEvent(event);
  }

  /**
   * content.category, content.user and content.tags must be non-null, or building the payload
   * throws before anything is sent.
   */
  public static void sendViewContent(ContentDetail content) {
    AnalyticsEvent event = new AnalyticsEvent(viewContentEvent);
    event.putPayload(contentIdKey, Integer.toString(content.id));
    event.putPayload(categoryIdKey, Integer.toString(content.category.categoryId));
    event.putPayload(curatorIdKey, Integer.toString(content.user.id));
    // Tag ids are joined with commas, e.g. tags 4 and 12 give "4,12"; an empty tag list gives an
    // empty string.
    ArrayList<String> tags = new ArrayList<String>();
    for (Category2 tag:content.tags) {
      tags.add(Integer.toString(tag.id));
    }
    event.putPayload(tagsKey, StringUtils.join(tags, ","));
    sendEvent(event);
  }

  public static void sendViewSummary(Article article) {
    // Same event name as sendViewContent but without category or tags, which are sent as empty
    // strings; article.account must be non-null.
    AnalyticsEvent event = new AnalyticsEvent(viewContentEvent);
    event.putPayload(contentIdKey, Integer.toString(article.articleId));
    event.putPayload(categoryIdKey, "");
    event.putPayload(curatorIdKey, Integer.toString(article.account.id));
    event.putPayload(tagsKey, "");
    sendEvent(event);
  }

  public static void sendViewContentById(int contentId) {
    // Only the id is known here, so the other three view_content keys are sent empty to keep the
    // same key set.
    AnalyticsEvent event = new AnalyticsEvent(viewContentEvent);
    event.putPayload(contentIdKey, Integer.toString(contentId));
    event.putPayload(categoryIdKey, "");
    event.putPayload(curatorIdKey, "");
    event.putPayload(tagsKey, "");
    sendEvent(event);
  }

  public static void sendFavoriteEvent(ContentDetail content, boolean favorite) {
    AnalyticsEvent event = new AnalyticsEvent(contentActionEvent);
    event.putPayload(favoriteKey, favorite ? "1" : "0");
    // share is always the opposite of favorite: true gives favorite=1, share=0; false gives
    // favorite=0, share=1.
    event.putPayload(shareKey, favorite ? "0" : "1");
    sendEvent(event);
  }

  public static void sendSearchEvent(String word, SearchSource searchSource) {
    AnalyticsEvent event = new AnalyticsEvent(contentSearchEvent);
    event.putPayload(searchWordKey, word);
    // searchSource must be non-null; OTHER is sent as "0" and the rest as their lowercase names.
    event.putPayload(isPreparedKey, searchSource.getValue());
    sendEvent(event);
  }

  public static void sendPhotoEvent(int page, int category_id) {
    AnalyticsEvent event = new AnalyticsEvent(photoEvent);
    event.putPayload(pageKey, Integer.toString(page));
    event.putPayload(categoryIdKey, Integer.toString(category_id));
    sendEvent(event);
  }

  public static void sendReportEvent(int page, int category_id) {
    AnalyticsEvent event = new AnalyticsEvent(reportEvent);
    event.putPayload(pageKey, Integer.toString(page));
    event.putPayload(categoryIdKey, Integer.toString(category_id));
    sendEvent(event);
  }

  public static void sendReportDetailEvent(int contentId) {
    AnalyticsEvent event = new AnalyticsEvent(reportDetailEvent);
    event.putPayload(contentIdKey, Integer.toString(contentId));
    sendEvent(event);
  }

  public static void sendReportActionEvent(boolean good) {
    AnalyticsEvent event = new AnalyticsEvent(reportActionEvent);
    event.putPayload(goodKey, good ? "1" : "0");
    // Same complementary pattern as favorite: good=1 gives share=0 and the reverse.
    event.putPayload(shareKey, good ? "0" : "1");
    sendEvent(event);
  }

  public static void sendFavoriteListEvent(boolean article_flg) {
    AnalyticsEvent event = new AnalyticsEvent(favoriteListEvent);
    // true sends "content" (ARTICLE), false sends "photo" (PICTURE).
    event.putPayload(favoriteTabKey, article_flg ? ContentKind.ARTICLE.getValue() : ContentKind.PICTURE.getValue());
    sendEvent(event);
  }

  public static void sendInfoListEvent() {
    AnalyticsEvent event = new AnalyticsEvent(infoListEvent);
    sendEvent(event);
  }

  public static void sendInfoContentEvent(int contentId, ContentKind kind) {
    AnalyticsEvent event = new AnalyticsEvent(infoContentEvent);
    event.putPayload(contentIdKey, Integer.toString(contentId));
    // kind must be non-null; REPORT sends "report".
    event.putPayload(contentTypeKey, kind.getValue());
    sendEvent(event);
  }

  public static void sendLoginPageEvent() {
    AnalyticsEvent event = new AnalyticsEvent(loginPageEvent);
    sendEvent(event);
  }

  public static void sendRegisterPageEvent() {
    AnalyticsEvent event = new AnalyticsEvent(registerPageEvent);
    sendEvent(event);
  }

  public static void sendRegisterSuccessEvent() {
    AnalyticsEvent event = new AnalyticsEvent(registerSuccessEvent);
    sendEvent(event);
  }

  public static void sendLoginSuccessEvent() {
    AnalyticsEvent event = new AnalyticsEvent(loginSuccessEvent);
    sendEvent(event);
  }

  public static void sendPhotoViewEvent(int contentId) {
    AnalyticsEvent event = new AnalyticsEvent(photoViewEvent);
    event.putPayload(contentIdKey, Integer.toString(contentId));
    sendEvent(event);
  }

  public static void sendPhotoActionEvent(int contentId, boolean favorite) {
    AnalyticsEvent event = new AnalyticsEvent(photoActionEvent);
    event.putPayload(contentIdKey, Integer.toString(contentId));
    event.putPayload(favoriteKey, favorite ? "1" : "0");
    // share again takes the opposite of favorite.
    event.putPayload(shareKey, favorite ? "0" : "1");
    sendEvent(event);
  }

  /*
  * Sending
  *
  * */

  /**
   * Send an AnalyticsEvent
   *
   * @param event is the AnalyticsEvent to send
   */
  public static void sendEvent(AnalyticsEvent event) {
    // Uses the application instance as context and always asks for queueing on failure.
    sendEventWithQueueFallback(IemoApp.getInstance(), event, true);
  }

  public static void sendEventWithContext(Context context, AnalyticsEvent event) {
    sendEventWithQueueFallback(context, event, true);
  }

  /**
   * Sends the event. If queueOnFailure is true, the event is queued when reporting fails.
   *
   * @param event is the AnalyticsEvent to fire
   * @param queueOnFailure is boolean flag to tell the reporter to queue the event if sending
   * fails. call sendQueuedEvents(), elsewhere, to send it again.
   */
  public static void sendEventWithQueueFallback(Context context, AnalyticsEvent event,
      boolean queueOnFailure) {
    // Send normal event
    AdEventReporter theReporter = new AdEventReporter(context);
    // The user id is attached here, on the caller's event object, so individual senders never set
    // it; logged-out events go without one.
    if (AccountSession.isLoggedIn()) {
      event.setUserId(AccountSession.getUserId());
    }
    // The callback keeps the event and context so its onError can enqueue this same event for a
    // later sendQueuedEvents.
    AnalyticsEventCallback callback = new AnalyticsEventCallback(event, queueOnFailure, context);
    // Overloads are chosen by static type, so the cast is needed to reach the ResumeEvent form of
    // sendAnalyticsEvent; without it every event would use the general one.
    if (event instanceof ResumeEvent) {
      theReporter.sendAnalyticsEvent((ResumeEvent)event, callback);
    } else {
      theReporter.sendAnalyticsEvent(event, callback);
    }

  }
}
