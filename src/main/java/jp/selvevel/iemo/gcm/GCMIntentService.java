/*
 * Handles push messages delivered by Google Cloud Messaging and turns them into system
 * notifications that reopen MainActivity. onHandleIntent reads the message type, ignores send
 * errors and deletions, and for normal messages handles two payload shapes. The first is a
 * broadcast message carrying a JSON custom_params string, handled only when the receive-broadcast
 * setting is on. The second is a user message carrying plain id and sort extras, handled only when
 * the user is logged in and the user-notification setting is on. Both paths build the launch
 * intent with createLaunchIntent and post through showNotification, and the receiver's wake lock
 * is released at the end of every call.
 */
package jp.selvevel.iemo.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.apache.commons.lang3.StringUtils;

import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.ReadHistoryStore;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.ActivityCountCache;
import jp.selvevel.iemo.ui.MainActivity;
import jp.selvevel.iemo.ui.MenuGroupType;
import jp.selvevel.iemo.ui.MenuItemType;

import org.json.JSONObject;

public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extras may be null or empty; then no message handling runs, but the wake lock is
        // still released at the end.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send errors are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // Deleted messages are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // custom_params marks a broadcast payload; its value is a JSON string such as
                // {"article_id":"42"}.
                boolean customParamsIncluded = extras.containsKey("custom_params");
                if (customParamsIncluded) {
                    if (AppConfig.isReceiveBroadcast()) {
                        try {
                            String message = extras.getString("message");
                            String params = extras.getString("custom_params");
                            // A malformed JSON string throws here and is caught below, so no
                            // notification is posted for it.
                            JSONObject json = new JSONObject(params);
                            String targetId = null;
                            Intent launchIntent = createLaunchIntent();
                            // article_id is checked before photo_id, so a payload holding both
                            // opens the article.
                            if (json.has("article_id")) {
                                targetId = JsonHelper.getString(json, "article_id");
                                launchIntent.putExtra("open_article", true);
                            } else if (json.has("photo_id")) {
                                targetId = JsonHelper.getString(json, "photo_id");
                                launchIntent.putExtra("open_picture", true);
                                launchIntent.putExtra("group_position", MenuGroupType.CONTENT_GROUP.getCode());
                                launchIntent.putExtra("child_position", MenuItemType.PICTURE.getCode());
                            }
                            // Show a notification only when the message has a target
                            if (targetId != null) {
                                // parseInt throws on a non-numeric id such as "abc", and the catch
                                // below logs it with nothing shown. The int stored here is what
                                // MainActivity.handleIntent reads with getInt.
                                launchIntent.putExtra("id", Integer.parseInt(targetId));
                                showNotification(message, launchIntent, true);
                            }
                        } catch (Exception e) {
                            AppLogger.error("Could not parse extra", e);
                        }
                    }
                } else {
                    if (AccountSession.isLoggedIn() && ReadHistoryStore.getInstance().isShowUserNotification()) {
                        String message = extras.getString("message");
                        Intent launchIntent = createLaunchIntent();
                        // Without an id the message opens the notification list instead of a
                        // specific item.
                        String targetId = extras.getString("id", null);
                        String sort = extras.getString("sort", null);
                        if (targetId != null) {
                            try {
                                launchIntent.putExtra("id", Integer.parseInt(targetId));
                                // Only sort "Posting" posts a notification for a message with an
                                // id; any other sort, or a null one, leaves launchIntent unused
                                // and shows nothing.
                                if (StringUtils.equals(sort, "Posting")) {
                                    launchIntent.putExtra("group_position", MenuGroupType.CONTENT_GROUP.getCode());
                                    launchIntent.putExtra("child_position", MenuItemType.REPORT.getCode());
                                    launchIntent.putExtra("open_report", true);
                                    notifyWithDefault(message, launchIntent);
                                }
                            } catch (Exception e) {
                                AppLogger.error("Could not parse extra", e);
                            }
                        } else {
                            launchIntent.putExtra("group_position", MenuGroupType.CONTENT_GROUP.getCode());
                            launchIntent.putExtra("child_position", MenuItemType.NOTIFICATION.getCode());
                            notifyWithDefault(message, launchIntent);
                        }
                    }
                }

                // Runs for every normal message, whichever branch was taken and whether or not a
                // notification was shown, so the activity count is refreshed on each push.
                ActivityCountCache.getInstance().fetchData(null);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and delivers the
     * intent to its onNewIntent instead of stacking a new instance.
     */
    private Intent createLaunchIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Posts with hasTarget false, so these notifications share request code 0 and notification id
     * 1; this includes report messages that carry an id.
     */
    private void notifyWithDefault(String parsedText, Intent launchIntent) {
        showNotification(parsedText, launchIntent, false);
    }

    // Put the message into a notification and post it.
    private void showNotification(String parsedText, Intent launchIntent, boolean hasTarget) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Targeted notifications use request code 1 and id 2, the others 0 and 1.
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code and intent, and
        // notify with the same id replaces the shown notification. A new notification of one kind
        // therefore overwrites the extras and the display of the earlier one, so at most one of
        // each kind is on screen.
        PendingIntent contentIntent = PendingIntent.getActivity(this, hasTarget ? 1 : 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The big-text style shows the whole message when expanded; auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(parsedText))
                .setContentText(parsedText)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        mNotificationManager.notify(hasTarget ? 2 : 1, mBuilder.build());
    }
}
