/*
 * Covers the app's start and its navigation drawer: the device uuid on a first start, Home as the
 * launch screen, the double back press to leave, the chosen entry kept across rotation, the
 * notification badge, the support mail, the terms web page and the debug server switch. Each test
 * launches MainActivity against AppTest's stub server, acts through drawer clicks or activity
 * callbacks, and checks the started intents, views or server store. Some tests restart the process
 * or start a second server; those put back shared state such as the saved server settings before
 * they end.
 */
package jp.selvevel.iemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import iemo.stub.ApiServer;
import iemo.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.obtarel.common.util.Preferences;
import jp.obtarel.common.widget.WebViewActivity;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.AppTest;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ServerConfig;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.ui.fragment.HomeFragment;
import jp.selvevel.iemo.ui.fragment.PictureListFragment;

/** The start and the drawer: launch, drawer entries and badge, contact, terms, debug settings. */
public class MainActivityTest extends AppTest {
    /**
     * A process's first start asks the server for a device uuid and keeps it. A sandbox of its
     * own makes this a new process, and the application is created once the server is up.
     */
    @Test
    @LazyApplication(LazyLoad.ON)
    @Config(instrumentedPackages = "jp.selvevel.iemo.firststart")
    public void firstStartGetsDeviceUuid() {
        // With the lazy application setting, this call is what creates the application, and it
        // runs only after the stub server is already up.
        RuntimeEnvironment.getApplication();
        // The uuid arrives asynchronously from the server, so it is polled for.
        waitFor("the device uuid", () -> AppConfig.getDeviceUuid() != null);
        // The value must be one the server handed out, not one made up on the device.
        assertTrue(server.store().uuids.contains(AppConfig.getDeviceUuid()));
        // It is also persisted under the device_uuid preference key, so that later starts can
        // reuse it.
        assertEquals(AppConfig.getDeviceUuid(), Preferences.getString("device_uuid", null));
    }

    /** The launcher opens Home in the drawer screen (the launch event: AdEventReporterTest). */
    @Test
    public void launchShowsHomeWithDrawer() {
        MainActivity main = launch().get();
        // The cover article's title on screen shows that the home feed has loaded.
        waitFor("the home feed", () -> texts(main).contains("100均アイテムで作るキッチン収納"));

        // MainActivity's fragment field holds the screen shown for the current drawer entry.
        assertTrue(main.fragment instanceof HomeFragment);
        assertEquals("まとめ", main.getSupportActionBar().getTitle());
        // The top level shows the drawer's image in place of the up arrow.
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) main.findViewById(R.id.action_bar);
        // The toolbar's navigation icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.icon_drawer_navigation, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
    }

    /** Back on Home asks for a second press, which leaves; leaving Home in between starts over. */
    @Test
    public void backTwiceLeavesHome() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // The first press only shows the exit prompt as a toast and leaves the activity running.
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.confirm_exit)));
        assertFalse(main.isFinishing());

        // Pausing and resuming in between resets the pending confirmation, so the next press
        // counts as a first press again.
        controller.pause().resume();
        main.onBackPressed();
        // This press is the first after the resume, so the activity stays.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press in a row finishes the activity.
        assertTrue(main.isFinishing());
    }

    /**
     * The screen rebuilt after a rotation keeps the chosen entry: picking it again keeps the
     * shown list, also after a second rotation.
     */
    @Test
    public void rotationKeepsTheChosenEntry() {
        ActivityController<MainActivity> controller = launch();
        clickDrawerItem(controller.get(), R.string.picture);
        // The drawer's slide is ended before the recreations, so that the pick has taken effect
        // when the state is saved.
        endDrawerSlide(controller.get());
        controller.recreate();
        // Two recreations in a row check that the kept entry survives a second rebuild, not just
        // one.
        controller.recreate();
        MainActivity main = controller.get();
        // The reference is kept to compare object identity after the drawer pick below.
        android.support.v4.app.Fragment pictures = main.fragment;
        assertTrue(pictures instanceof PictureListFragment);

        clickDrawerItem(main, R.string.picture);
        // Picking the entry that is already shown keeps the same fragment instance instead of
        // building a new one.
        assertSame(pictures, main.fragment);
    }

    /**
     * The notification entry shows the unread count after login and, at the next start, the
     * count the server has then; logging out takes it away.
     */
    @Test
    public void notificationBadgeShowsUnreadCount() {
        ActivityController<MainActivity> first = launch();
        logIn(first.get(), "taro@example.com", "taropass1");
        // Counts the server's unseen activities of user 1 at this moment; the count must be
        // positive for the badge to show at all.
        long unread = unread(1);
        assertTrue(unread > 0);
        // The badge shows the count as plain digits.
        waitFor("the badge", () -> String.valueOf(unread).equals(drawerBadge(first.get())));

        // A notification arrives while the app is closed.
        Store.Activity seen = server.store().activities.values().stream()
                .filter(a -> a.userId == 1 && a.seen).findFirst().get();
        // Turning one seen activity back to unseen raises the server's count by one, to unread +
        // 1.
        seen.seen = false;
        first.pause().stop().destroy();
        // The badge after the restart must come from a fresh server request, since the process
        // state is gone.
        restartProcess();

        MainActivity main = launch().get();
        waitFor("the badge", () -> String.valueOf(unread + 1).equals(drawerBadge(main)));
        AccountSession.logout();
        // Idling delivers the logout to the drawer before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        // No badge text at all, not "0", once logged out.
        assertEquals(null, drawerBadge(main));
    }

    /** Contact us opens a mail to support with the device, version and user lines. */
    @Test
    public void contactSupportByMail() {
        MainActivity main = launch().get();
        logIn(main, "taro@example.com", "taropass1");

        clickDrawerItem(main, R.string.contact_us);
        // Contact goes through a chooser, and the mail itself is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first and only recipient checked is the fixed support address.
        assertEquals("support@example.invalid", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(main.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body opens with the mail template string.
        assertTrue(body, body.startsWith(main.getString(R.string.mail_text)));
        // The version line is included as a key=value line ending in a newline.
        assertTrue(body, body.contains("MOBILE_APP_VERSION=1.0\n"));
        // The last line names the logged-in user's id, so this test logs in first.
        assertTrue(body, body.endsWith("MOBILE_IEMO_ID=taro\n"));
    }

    /** The terms entry shows the server's terms page in the app's web view. */
    @Test
    public void termsPageInWebView() {
        MainActivity main = launch().get();
        clickDrawerItem(main, R.string.agreement);
        // The terms open in the shared WebViewActivity, followed from MainActivity's next started
        // intent.
        WebViewActivity web = follow(main, WebViewActivity.class).get();

        assertEquals("利用規約", web.getSupportActionBar().getTitle());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page is loaded from the stub server's base address plus the agreement path.
        assertEquals("http://127.0.0.1:18765/agreement", url);
    }

    /** Debug settings switch the app to another server and restart it there. */
    @Test
    public void debugSettingsSwitchServerAndRestart() {
        // A second stub server on another port; the finally block stops it even when an assertion
        // fails.
        ApiServer other = ApiServer.start(18766);
        try {
            // Article 3 is retitled only on the second server, so its home feed can be told apart
            // from the first server's.
            other.store().articles.get(3).title = "別サーバーの記事";
            MainActivity main = launch().get();
            clickDrawerItem(main, R.string.debug_setting);
            DebugSettingActivity debug = follow(main, DebugSettingActivity.class).get();
            Switch production = (Switch) debug.findViewById(R.id.use_production_switch);
            // Both rows start at the default stub server, with the API address derived from the
            // base address.
            assertEquals(List.of("http://127.0.0.1:18765", "http://127.0.0.1:18765/api/v2"), urls(debug));

            // The URLs open for editing only with the custom server on, which locks the production switch.
            debug.findViewById(R.id.base_server_item).performClick();
            // With the custom server off, the row opens no dialog.
            assertEquals(null, ShadowDialog.getLatestDialog());
            debug.findViewById(R.id.use_custom_server_switch).performClick();
            // Turning the custom server on disables the production switch.
            assertFalse(production.isEnabled());
            debug.findViewById(R.id.base_server_item).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_text)).setText("http://127.0.0.1:18766");
            // Confirming the dialog saves the new base address.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // One edit changes both rows, since the API address follows the base address.
            assertEquals(List.of("http://127.0.0.1:18766", "http://127.0.0.1:18766/api/v2"), urls(debug));

            shadowOf(debug).clickMenuItem(R.id.action_restart);
            Intent restart = shadowOf(debug).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // Both flags are masked out and compared, so the restart clears the old task and
            // starts a new one.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // The restart intent is played by hand, since Robolectric does not launch started
            // activities itself.
            MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
            // Content that exists only on the second server shows that the restarted app talks to
            // it.
            waitFor("the other server's home feed", () -> texts(again).contains("別サーバーの記事"));
        } finally {
            // Saves the default settings back, so later tests reach the usual stub server again.
            ServerConfig.saveSettings(false, false, null, null);
            other.stop();
        }
    }

    /**
     * Returns the base row first, then the API row, matching the order of the expected lists
     * above.
     */
    private static List<String> urls(DebugSettingActivity debug) {
        return List.of(((TextView) debug.findViewById(R.id.base_server)).getText().toString(),
                ((TextView) debug.findViewById(R.id.api_server)).getText().toString());
    }

    /** The server's unread notifications of a user. */
    private long unread(int userId) {
        // A notification counts as unread while its seen flag is false.
        return server.store().activities.values().stream().filter(a -> a.userId == userId && !a.seen).count();
    }
}
