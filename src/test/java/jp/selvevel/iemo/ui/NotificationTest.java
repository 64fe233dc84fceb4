/*
 * Drives push registration and delivery, the in-app activity feed, thanks for likes and the
 * notification settings against the stub server, with pushes injected as GCM broadcasts. push
 * sends a message to the app's receiver, runs the GCMIntentService it starts and returns what was
 * posted. tap then fires that notification's PendingIntent into the running MainActivity, and
 * returns what MainActivity opens in turn. The feed helpers reach rows through the
 * NotificationFragment's list, counting past its header views, and likeOfTaros seeds likes and
 * matching activities for user 1. The server's store is also touched by the server's own thread,
 * so reads and writes of it from here are taken under a lock on the store.
 */
package jp.selvevel.iemo.ui;

import jp.obtarel.common.widget.BidirectionalSwipeRefreshLayout;
import android.view.MotionEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import iemo.stub.Store;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.gcm.GCMIntentService;
import jp.selvevel.iemo.model.ActionType;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.model.Notification;
import jp.selvevel.iemo.model.TargetType;
import jp.selvevel.iemo.ui.adapter.NotificationViewHolder;
import jp.selvevel.iemo.ui.fragment.NotificationFragment;
import jp.selvevel.iemo.ui.fragment.PictureListFragment;
import jp.selvevel.iemo.ui.fragment.ReportListFragment;

/** Push registration and delivery, the activity feed, thanks and the notification settings. */
public class NotificationTest extends AppTest {

    // ---- push registration ----

    @Test
    public void registersTheDeviceForPushAndUnregistersOnLogout() {
        ActivityController<MainActivity> main = launch();
        // The device is registered on start, before any login.
        waitFor("the device registered at start", () -> devices().size() == 1);
        String token = devices().get(0).get("device_token").getAsString();
        assertEquals("android", devices().get(0).get("device_type").getAsString());
        // While logged out, the registration carries account 0.
        assertEquals(0, devices().get(0).get("account_id").getAsInt());

        logIn(main.get(), "taro@example.com", "taropass1");
        waitFor("the device tied to taro", () -> devices().size() == 1
                && devices().get(0).get("account_id").getAsInt() == 1);
        // After login the same device token is kept, now tied to account 1, and no second entry is
        // added.
        assertEquals(token, devices().get(0).get("device_token").getAsString());

        clickDrawerItem(main.get(), R.string.logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logging out from the drawer goes through a confirmation dialog, and only its positive
        // button proceeds.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out removes the device's registration from the server.
        waitFor("the device unregistered", () -> devices().isEmpty());
        assertFalse(AccountSession.isLoggedIn());
    }

    // ---- push delivery ----

    @Test
    public void pushOpensItsArticle() {
        ActivityController<MainActivity> main = launch();

        // Article pushes use notification id 2, and their target comes as JSON inside the
        // custom_params extra.
        android.app.Notification n = push(2, "custom_params", "{\"article_id\":\"3\"}", "message", "新着まとめ");
        assertEquals("新着まとめ", shadowOf(n).getContentText());
        // The tap goes through MainActivity, which then starts the article screen.
        Intent article = tap(n, main, ArticleDetailActivity.class);
        // The started intent is built into a real activity, to show that it carries enough to load
        // the article.
        Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class, article).setup().get();
        waitFor("the article's title", () -> texts(detail).contains("100均アイテムで作るキッチン収納"));
    }

    @Test
    public void eachPushOpensItsTarget() {
        ActivityController<MainActivity> main = launch();

        // A photo: the picture tab, then the photo.
        Intent photo = tap(push(2, "custom_params", "{\"photo_id\":\"105\"}", "message", "新着写真"),
                main, PictureDetailActivity.class);
        // The photo id from the JSON string reaches the detail screen as an int.
        assertEquals(105, photo.getIntExtra("extra_picture_id", -1));
        // MainActivity also switches to the picture list behind the detail screen.
        assertTrue(main.get().fragment instanceof PictureListFragment);

        // Both ids: the article wins.
        Intent article = tap(push(2, "custom_params", "{\"article_id\":\"4\",\"photo_id\":\"105\"}", "message", "両方"),
                main, ArticleDetailActivity.class);
        // With both ids given, the article id is the one that is used.
        assertEquals(4, article.getIntExtra("extra_article_id", -1));

        // No target, or an id that is no number: nothing is posted.
        assertNull(push(2, "custom_params", "{}", "message", "宛先なし"));
        // A non-numeric id also posts nothing, not a broken notification.
        assertNull(push(2, "custom_params", "{\"article_id\":\"abc\"}", "message", "壊れたid"));
        // A personal notice while logged out: nothing.
        assertNull(push(1, "message", "お知らせ"));

        // Personal pushes, under notification id 1, are only posted while logged in.
        logIn(main.get(), "taro@example.com", "taropass1");
        // A notice of a report: the report tab, then the report.
        Intent report = tap(push(1, "id", "201", "sort", "Posting", "message", "コメントがつきました"),
                main, ReportDetailActivity.class);
        // The id extra is parsed as the report id.
        assertEquals(201, report.getIntExtra(ReportDetailActivity.EXTRA_REPORT_ID, -1));
        // The report list is shown behind the report screen.
        assertTrue(main.get().fragment instanceof ReportListFragment);
        // An id of anything else: nothing.
        assertNull(push(1, "id", "4", "sort", "Article", "message", "記事"));
        // No id: the notifications tab.
        tap(push(1, "message", "いいねされました"), main, null);
        // With no id, MainActivity opens nothing on top and shows the notification list itself.
        assertTrue(main.get().fragment instanceof NotificationFragment);
    }

    // ---- notification settings ----

    @Test
    public void notificationSettingsGatePushesAndSaveTheMailMagazine() {
        ActivityController<MainActivity> main = launch();
        logIn(main.get(), "taro@example.com", "taropass1");

        clickDrawerItem(main.get(), R.string.notification_setting);
        NotificationSettingActivity settings = follow(main.get(), NotificationSettingActivity.class).get();
        CompoundButton pushSwitch = (CompoundButton) settings.findViewById(R.id.push_notification_switch);
        CompoundButton userSwitch = (CompoundButton) settings.findViewById(R.id.user_notification_switch);
        // Both push switches start on for this user.
        assertTrue(pushSwitch.isChecked());
        assertTrue(userSwitch.isChecked());
        // The mail magazine state comes from the server, and the finish action is enabled only
        // after it has loaded.
        waitFor("the mail magazine switch loaded", () -> settings.mailMagazineSwitch.isChecked()
                && settings.finishMenuItem.isEnabled());

        // The push switches take effect at once, before the screen is left, as the pushes below
        // show.
        pushSwitch.performClick();
        userSwitch.performClick();
        // With both switches off, neither kind of push posts anything.
        assertNull(push(2, "custom_params", "{\"article_id\":\"3\"}", "message", "新着まとめ"));
        assertNull(push(1, "message", "いいねされました"));

        settings.mailMagazineSwitch.performClick();
        // Finishing is what sends the mail magazine choice to the server.
        shadowOf(settings).clickMenuItem(R.id.action_finish);
        waitFor("the settings screen closed", settings::isFinishing);
        // The server now holds the mail magazine as switched off for user 1.
        assertFalse(server.store().users.get(1).readMailMagazine);

        // Switched back on, pushes show again.
        clickDrawerItem(main.get(), R.string.notification_setting);
        NotificationSettingActivity again = follow(main.get(), NotificationSettingActivity.class).get();
        CompoundButton pushAgain = (CompoundButton) again.findViewById(R.id.push_notification_switch);
        // The push switch reopens in its saved off state.
        assertFalse(pushAgain.isChecked());
        pushAgain.performClick();
        ((CompoundButton) again.findViewById(R.id.user_notification_switch)).performClick();
        // Once switched on again, both kinds post at once.
        assertNotNull(push(2, "custom_params", "{\"article_id\":\"3\"}", "message", "新着まとめ"));
        assertNotNull(push(1, "message", "いいねされました"));
    }

    // ---- activity feed ----

    @Test
    public void activityFeedShowsReadMarksAndReadsATappedRow() {
        ActivityController<MainActivity> main = launch();
        // The unseen count is read before login, so it is the count the badge should show.
        String unseen = String.valueOf(unreadCount());
        logIn(main.get(), "taro@example.com", "taropass1");
        waitFor("the unread badge", () -> unseen.equals(drawerBadge(main.get())));

        NotificationFragment feed = openNotifications(main);
        List<Notification> rows = items(feed);
        // One row for each of user 1's activities on the server.
        assertEquals(taroActivities(), rows.size());
        // The badge is reset on opening; reading marks stay per row.
        waitFor("the badge reset", () -> drawerBadge(main.get()) == null);
        assertEquals(0, unreadCount());
        Notification unread = null;
        for (Notification row : rows) {
            View view = rowView(feed, row);
            // A row's activated state mirrors its read flag.
            assertEquals(row.read, view.isActivated());
            // Remembers the last unread row that points to an article.
            if (!row.read && row.entry.article != null) {
                unread = row;
            }
        }
        assertNotNull("an unread like of taro's article", unread);
        assertEquals(ActionType.LIKE, unread.actionType);

        // A final copy, so that the lambda below can use it.
        final Notification tapped = unread;
        tapRow(feed, tapped);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tap marks the row read both in the model and on the redrawn view.
        waitFor("the row marked read", () -> tapped.read && rowView(feed, tapped).isActivated());
        // The read mark is also stored on the server's activity.
        assertTrue(server.store().activities.get(tapped.id).read);
    }

    @Test
    public void unreadCountAfterReadingFollowsPushes() {
        ActivityController<MainActivity> main = launch();
        logIn(main.get(), "taro@example.com", "taropass1");
        openNotifications(main);
        // The first opening has reset the badge, so the count starts from zero.
        waitFor("the badge reset", () -> drawerBadge(main.get()) == null);

        // A new notice on the server; its push refreshes the count whatever it shows.
        synchronized (server.store()) {
            // The store lock is held because the server thread may read the same activities.
            server.store().activities.values().stream().filter(a -> a.userId == 1).findFirst().get().seen = false;
        }
        // A personal push with no id only refreshes the count.
        push(1, "message", "いいねされました");
        waitFor("the badge back at 1", () -> "1".equals(drawerBadge(main.get())));

        // Opening the feed again reads it.
        clickDrawerItem(main.get(), R.string.article);
        openNotifications(main);
        waitFor("the badge reset again", () -> drawerBadge(main.get()) == null);
        // Reopening marks the new notice as seen on the server too.
        assertEquals(0, unreadCount());
    }

    @Test
    public void eachFeedRowOpensItsTarget() {
        // Seeds a like on the photo of report 201, so that the feed has a picture row.
        synchronized (server.store()) {
            // jiro scraps the photo of taro's first report.
            likeOfTaros(3, "Photo", server.store().postings.get(201).photoId, System.currentTimeMillis());
        }
        ActivityController<MainActivity> main = launch();
        logIn(main.get(), "taro@example.com", "taropass1");
        NotificationFragment feed = openNotifications(main);

        for (TargetType type : new TargetType[]{TargetType.ARTICLE, TargetType.REPORT, TargetType.COMMENT, TargetType.PICTURE}) {
            // The first row of each type is used; the test fails here if a type is missing.
            Notification row = items(feed).stream().filter(n -> n.entry.targetType == type).findFirst().get();
            tapRow(feed, row);
            Intent opened = shadowOf(main.get()).getNextStartedActivity();
            switch (type) {
                case ARTICLE:
                    assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
                    // Article rows pass the whole article, whose id must match the row's.
                    assertEquals(row.entry.article.articleId, ((Article) opened.getSerializableExtra("extra_article_data")).articleId);
                    break;
                case PICTURE:
                    assertEquals(PictureDetailActivity.class.getName(), opened.getComponent().getClassName());
                    // The picture row opens the photo by its id, the photo of report 201.
                    assertEquals(server.store().postings.get(201).photoId, opened.getIntExtra("extra_picture_id", -1));
                    break;
                default:
                    // A report, or the report a comment is on.
                    assertEquals(ReportDetailActivity.class.getName(), opened.getComponent().getClassName());
                    // A comment row opens the report that the comment is on, not the comment
                    // itself.
                    int report = type == TargetType.REPORT ? row.entry.report.id : row.entry.comment.target.id;
                    assertEquals(report, ReportDetailActivity.getReportFromIntent(opened).id);
                    break;
            }
        }
    }

    /** The notification cache's own paging rule: a short page ends the feed. */
    @Test
    public void feedPagingEndsAtAShortPage() {
        long old = 1400000000000L; // 2014, before every seeded activity
        synchronized (server.store()) {
            for (int i = 0; i < 25; i++) {
                // Twenty-five likes on report 202 with times old, old + 1, up to old + 24, so they
                // sort after the seeded activities.
                likeOfTaros(3, "Posting", 202, old + i);
            }
        }
        // The total is taken after seeding, so it includes the 25 added likes.
        int total = taroActivities();
        ActivityController<MainActivity> main = launch();
        logIn(main.get(), "taro@example.com", "taropass1");
        NotificationFragment feed = openNotifications(main);
        // The first page holds 20 rows.
        assertEquals(20, items(feed).size());

        pullUpAtTheBottom(feed);
        // The second page brings all remaining rows, total - 20, as one page.
        waitFor("the second page", () -> items(feed).size() == total);

        // The second page came short: a further pull asks for nothing, even with more on the server.
        synchronized (server.store()) {
            for (int i = 0; i < 10; i++) {
                // Ten more, still older, that a further page would return if one were asked for.
                likeOfTaros(3, "Posting", 202, old - 1000 - i);
            }
        }
        BidirectionalSwipeRefreshLayout layout = (BidirectionalSwipeRefreshLayout) feed.getView().findViewById(R.id.refresh_layout);
        pullUpAtTheBottom(feed);
        // No bottom refresh started, so no request went out.
        assertFalse("still loading", layout.isRefreshingBottom());
        // The feed keeps exactly the rows it had.
        assertEquals(total, items(feed).size());
    }

    // ---- thanks ----

    @Test
    public void thankOneLikeThenAll() {
        ActivityController<MainActivity> main = launch();
        logIn(main.get(), "taro@example.com", "taropass1");
        NotificationFragment feed = openNotifications(main);
        // The thank-all button shows while there are unthanked likes.
        View thankAll = feed.getView().findViewById(R.id.thank_all);
        assertEquals(View.VISIBLE, thankAll.getVisibility());

        Notification like = null;
        for (Notification row : items(feed)) {
            // A LIKE row whose userId is -1 is one not yet thanked; after thanking, userId holds
            // the thank's id.
            if (row.actionType == ActionType.LIKE && row.userId == -1) {
                like = row;
                break;
            }
        }
        assertNotNull("an unthanked like", like);
        final Notification thanked = like;
        // The row's view holder is kept in the view's tag under tag_key_view.
        NotificationViewHolder holder = (NotificationViewHolder) rowView(feed, thanked).getTag(R.id.tag_key_view);
        holder.thankButton.performClick();
        // Polls until the row's userId is set to the stored thank's id.
        waitFor("the thank stored", () -> thanked.userId > 0);
        // The button fades away.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0f, ((NotificationViewHolder) rowView(feed, thanked).getTag(R.id.tag_key_view)).thankButton.getAlpha(), 0f);
        // The server's like now points to the thank by that id.
        assertEquals(thanked.userId, server.store().likes.get(thanked.entry.id).thankId);
        // The thank belongs to account 1, the logged-in user.
        assertEquals(1, server.store().thanks.get(thanked.userId).accountId);
        // A second tap sends nothing more.
        int thanks = server.store().thanks.size();
        // A second tap on the same row's button sends no further request.
        holder.thankButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thanks, server.store().thanks.size());

        thankAll.performClick();
        // After thank-all, both the button and the bulk thanks area are hidden.
        waitFor("the thank-all button hidden", () -> thankAll.getVisibility() == View.GONE);
        assertEquals(View.GONE, feed.getView().findViewById(R.id.bulk_thanks).getVisibility());
        // Every like on something that account 1 owns is thanked on the server.
        for (Store.Like l : server.store().likes.values()) {
            if (owner(l) == 1) {
                assertTrue("like " + l.id + " thanked", l.thankId != 0);
            }
        }
        // No unthanked LIKE row is left in the feed.
        for (Notification row : items(feed)) {
            assertTrue(row.actionType != ActionType.LIKE || row.userId != -1);
        }
    }

    @Test
    public void failedThanksCanBeSentAgain() {
        ActivityController<MainActivity> main = launch();
        logIn(main.get(), "taro@example.com", "taropass1");
        NotificationFragment feed = openNotifications(main);
        // The first unthanked like; get() fails the test if there is none.
        Notification like = items(feed).stream().filter(n -> n.actionType == ActionType.LIKE && n.userId == -1).findFirst().get();
        NotificationViewHolder holder = (NotificationViewHolder) rowView(feed, like).getTag(R.id.tag_key_view);
        View thankAll = feed.getView().findViewById(R.id.thank_all);
        int thanks = server.store().thanks.size();
        // Clearing the tokens makes the server reject the session on the next request.
        synchronized (server.store()) {
            // The server no longer knows the session.
            server.store().tokens.clear();
        }

        holder.thankButton.performClick();
        // The button is disabled while its request is in flight.
        assertFalse(holder.thankButton.isEnabled());
        // The failure enables the button again.
        waitFor("the thank button enabled again", () -> holder.thankButton.isEnabled());
        // The row stays unthanked, so it can be sent again.
        assertEquals(-1, like.userId);

        thankAll.performClick();
        // The thank-all button is likewise disabled during its request.
        assertFalse(thankAll.isEnabled());
        waitFor("the thank-all button enabled again", thankAll::isEnabled);
        assertEquals(View.VISIBLE, thankAll.getVisibility());
        // A failed thank-all shows its own toast and keeps the button visible.
        assertEquals(app().getString(R.string.toast_thank_all_failed), ShadowToast.getTextOfLatestToast());
        // No thank was stored on the server.
        assertEquals(thanks, server.store().thanks.size());
    }

    // ---- helpers ----

    static Application app() {
        // The application under test, reached through Robolectric.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * One counter feeds both likes and activities, so each likeOfTaros call uses two ids in a row,
     * for example 9000 for the like and 9001 for its activity; JUnit makes a new instance for each
     * test, so it starts again at 9000.
     */
    private int nextId = 9000;

    /** A like by actor on taro's model and taro's activity telling of it, as the server makes them. */
    static void pullUpAtTheBottom(NotificationFragment feed) {
        ListView list = list(feed);
        // The list is scrolled to its last row first, since a pull-up only counts at the bottom.
        list.setSelection(list.getCount() - 1);
        // Idling lets layout run, so the refresh layout has a real size.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = feed.getView().findViewById(R.id.refresh_layout);
        float x = layout.getWidth() / 2f;
        // The finger goes down at the horizontal middle, 5 pixels above the bottom.
        float y = layout.getHeight() - 5;
        // The move distances are measured from the touch slop, so that the drag counts as a drag
        // on this configuration.
        float slop = android.view.ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
        long t = android.os.SystemClock.uptimeMillis();
        // Two moves just past the slop start the drag, then one jump to a height's length above
        // the top carries it past any trigger distance.
        float[] ys = {y, y - slop - 2, y - slop - 4, -layout.getHeight()};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            // The down and the three moves come 10 ms apart.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
        }
        // The finger is lifted at the far point, 50 ms after it went down.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, -layout.getHeight(), 0));
        // Runs the request that the pull started and its callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void likeOfTaros(int actor, String type, int modelId, long at) {
        // A like by the actor on the given model, stamped with the given time.
        Store.Like l = new Store.Like();
        l.id = nextId++;
        l.accountId = actor;
        l.modelType = type;
        l.modelId = modelId;
        l.createdAt = at;
        // Written straight into the store, so callers take the store lock around this method.
        server.store().likes.put(l.id, l);
        // The activity for user 1 points to the like through refId and has the same time, so it
        // sorts with it.
        Store.Activity a = new Store.Activity();
        a.id = nextId++;
        a.userId = 1;
        a.actorId = actor;
        a.type = "Like";
        a.refId = l.id;
        a.createdAt = at;
        server.store().activities.put(a.id, a);
    }

    private List<JsonObject> devices() {
        synchronized (server.store()) {
            // Copied under the lock, so callers can read the list after the lock is released.
            return new ArrayList<>(server.store().devices.values());
        }
    }

    private int unreadCount() {
        synchronized (server.store()) {
            // Counts user 1's activities not yet seen, which is what the badge shows.
            return (int) server.store().activities.values().stream().filter(a -> a.userId == 1 && !a.seen).count();
        }
    }

    private int taroActivities() {
        synchronized (server.store()) {
            // Every activity of user 1, seen or not.
            return (int) server.store().activities.values().stream().filter(a -> a.userId == 1).count();
        }
    }

    private int owner(Store.Like l) {
        // Finds the account that owns the liked model, by its type.
        switch (l.modelType) {
            case "Posting": return server.store().postings.get(l.modelId).accountId;
            case "Comment": return server.store().comments.get(l.modelId).accountId;
            case "Article": return server.store().articles.get(l.modelId).accountId;
            // Any other type is looked up as a photo, whose owner field is named differently.
            default: return server.store().photos.get(l.modelId).ownerId;
        }
    }

    static NotificationFragment openNotifications(ActivityController<MainActivity> main) {
        // The drawer pick swaps MainActivity's fragment to the feed.
        clickDrawerItem(main.get(), R.string.notification);
        NotificationFragment feed = (NotificationFragment) main.get().fragment;
        // The wait lasts until the view exists, no refresh is running, and at least one row is
        // listed.
        waitFor("the activity feed", () -> feed.getView() != null && !feed.isRefreshing() && !items(feed).isEmpty());
        return feed;
    }

    static ListView list(NotificationFragment feed) {
        // The feed's ListView, which is where the header and footer views are counted.
        return (ListView) feed.getView().findViewById(R.id.list);
    }

    /** The notifications the feed lists, below its two headers. */
    static List<Notification> items(NotificationFragment feed) {
        ListView list = list(feed);
        List<Notification> out = new ArrayList<>();
        // Positions run from past the headers to before the footers, so only notification rows are
        // read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add((Notification) list.getItemAtPosition(i));
        }
        return out;
    }

    /** The row on screen showing that notification, scrolled to. */
    static View rowView(NotificationFragment feed, Notification item) {
        ListView list = list(feed);
        // The list position is the index among the rows plus the header count.
        int position = items(feed).indexOf(item) + list.getHeaderViewsCount();
        // Scrolls the row into view, because a ListView only has child views for the visible rows.
        list.setSelection(position);
        // Idling applies the selection and lays out the rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible position, so the offset is subtracted.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Fails with the position when the row was not laid out.
        assertNotNull("row " + position + " not shown", row);
        return row;
    }

    static void tapRow(NotificationFragment feed, Notification item) {
        ListView list = list(feed);
        View row = rowView(feed, item);
        // The same position as in rowView, used to make the click.
        int position = items(feed).indexOf(item) + list.getHeaderViewsCount();
        // The row id comes from the adapter, as a real tap would pass it.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Delivers a GCM message to the app's receiver as Google's service does, runs the service it
     * starts, and returns the notification posted under that id (null when none).
     */
    static android.app.Notification push(int notificationId, String... extras) {
        // The GCM receive action, which the app's receiver listens for.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category is the app's package, which a GCM message carries.
        message.addCategory(app().getPackageName());
        // Extras come as key and value pairs, so an odd count ends in an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shade starts empty, so a message that posts nothing is seen as such.
        manager.cancelAll();
        ShadowNotificationManager shadow = shadowOf(manager);
        // Sent as an ordered broadcast, as GCM delivers its messages.
        app().sendOrderedBroadcast(message, null);
        // Idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must have started a service in turn.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The started service is run here, synchronously, because Robolectric does not start
        // services by itself.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        // Runs anything the service posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was posted under that id.
        return shadow.getNotification(notificationId);
    }

    /**
     * Taps the notification: its PendingIntent goes to the running MainActivity (single top).
     * Returns the screen that MainActivity then starts, checked to be the target (none when null).
     */
    static Intent tap(android.app.Notification n, ActivityController<MainActivity> main, Class<? extends Activity> target) {
        // Fails at once if the push posted no notification.
        assertNotNull("no notification", n);
        try {
            // Fires the notification's PendingIntent, as a tap in the shade would.
            n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Robolectric merges the extras of an updated PendingIntent where Android replaces them;
        // cancelling it after the tap lets the next push start from a fresh one, as on a device.
        n.contentIntent.cancel();
        // The PendingIntent must lead to MainActivity.
        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The intent is handed to the running activity, as a single top launch would hand it over.
        main.newIntent(launch);
        // Runs MainActivity's handling of the new intent.
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever MainActivity started in answer to the intent.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (target == null) {
            // With no target expected, MainActivity must not start any screen.
            assertNull(next);
            return null;
        }
        assertNotNull("nothing opened", next);
        // The started screen must be the expected target.
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }
}
