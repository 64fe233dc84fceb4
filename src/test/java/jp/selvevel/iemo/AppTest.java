/*
 * Base for the app's Robolectric tests: before each test it resets the app's static state and
 * starts the replacement API server, and after each test it stops the server. All work on the main
 * looper is driven by hand. waitFor and the other helpers call idle, and they poll, so answers
 * coming back from network threads get processed. Subclasses reach screens the way a user does:
 * launch opens MainActivity, the drawer helpers tap entries, follow builds whichever activity was
 * started last, and logIn chains these steps. restartProcess clears, through reflection, the
 * statics that would otherwise carry from one test to the next. A test can also call it on its own
 * to simulate a new process.
 */
package jp.selvevel.iemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import iemo.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.selvevel.iemo.ui.LoginActivity;
import jp.selvevel.iemo.ui.MainActivity;
import jp.selvevel.iemo.widget.ChildItem;

/** The app under Robolectric against the replacement API server, as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set anew for each test by startServer; subclasses read and change its store to set up and
     * check records.
     */
    protected ApiServer server;

    /**
     * Robolectric keeps a class's statics from one test to the next: each test starts as a fresh
     * install does, with the app's singletons, caches, session and cached preferences dropped,
     * the count of report views at 0 and broadcast pushes on. (A test with a process of its own, whose application is not
     * created yet, has nothing to forget.)
     */
    @Before
    public void forgetAppState() throws Exception {
        if (IemoApp.getInstance() == null) {
            return;
        }
        restartProcess();
        // AppConfig is not in PROCESS_STATE, and restartProcess skips primitive fields anyway, so
        // these two flags are put back to a fresh install's values here.
        Field reportViewNum = AppConfig.class.getDeclaredField("reportViewNum");
        reportViewNum.setAccessible(true);
        reportViewNum.set(null, 0);
        Field receiveBroadcast = AppConfig.class.getDeclaredField("receiveBroadcast");
        receiveBroadcast.setAccessible(true);
        receiveBroadcast.set(null, true);
    }

    @Before
    public void startServer() {
        // Always the same port, so the server from one test must be stopped by stopServer before
        // the next test starts it again.
        server = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity from the launcher intent, as Android does (IemoApp is already created). */
    protected static ActivityController<MainActivity> launch() {
        // Requires IemoApp to exist already: if getInstance returned null this line would throw a
        // NullPointerException.
        Intent intent = IemoApp.getInstance().getPackageManager()
                .getLaunchIntentForPackage(IemoApp.getInstance().getPackageName());
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its views are laid out on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The intent as the started (or result-receiving) activity gets it: Android parcels it between
     * activities, so the receiver holds copies of its extras, never the sender's objects.
     */
    protected static Intent delivered(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // Writing moves the parcel's position to the end, so it must be rewound to 0 before
            // reading the copy back.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel goes back to the pool even if reading throws.
            parcel.recycle();
        }
    }

    /** Runs the main looper, letting the app's network threads answer, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every message now due on the main looper, including callbacks that network
            // threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested before the deadline, so one that turns true on the final
            // pass still counts.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Gives background threads real time to answer before the looper is run again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree: texts under an invisible parent are never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are kept, so blank labels don't shift the positions callers index
        // into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, with a parent's own text before its children's and children taken in
            // index order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    // ---- process state, drawer, login (helpers for the account and user-page tests) ------------

    /** Classes whose static state (singletons, caches, listener lists) lives as long as the process. */
    private static final String[] PROCESS_STATE = {
            "jp.selvevel.iemo.auth.AccountSession",
            "jp.selvevel.iemo.analytics.ReadHistoryStore",
            "jp.selvevel.iemo.data.cache.MyUserData",
            "jp.selvevel.iemo.data.cache.MyScrapBook",
            "jp.selvevel.iemo.data.cache.ActivityCountCache",
            "jp.selvevel.iemo.data.cache.PrefectureListLoader",
            "jp.selvevel.iemo.data.cache.NotificationCache",
            "jp.selvevel.iemo.data.cache.PhotoCategoryCache",
            "jp.selvevel.iemo.data.cache.PostingCategoryCache",
            "jp.selvevel.iemo.data.cache.SearchCategoryCache",
            "jp.selvevel.iemo.data.cache.SearchTagCategoryCache",
            "jp.selvevel.iemo.data.cache.CategoryPhotoLoader",
            "jp.selvevel.iemo.data.cache.PhotoListCache",
            "jp.selvevel.iemo.data.cache.ArticleCalendarCache",
            "jp.obtarel.common.util.Preferences",
            "com.facebook.Session",
            "com.google.android.gms.gcm.GoogleCloudMessaging",
    };

    /**
     * Forgets what the app keeps in static fields, as a new process does: Robolectric keeps them
     * from one test to the next (a session or cache of one test would show in the next), and a
     * test of a restart needs them gone. Listener lists are emptied, other references dropped;
     * ReadHistoryStore's account key is read again as its class initialiser does.
     */
    protected static void restartProcess() {
        try {
            for (String name : PROCESS_STATE) {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int mod = f.getModifiers();
                    Class<?> type = f.getType();
                    // Only static object references are touched; primitives and Strings cannot be
                    // cleared in place and keep their current values.
                    if (!Modifier.isStatic(mod) || type.isPrimitive() || type == String.class) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(null);
                    // Collections and maps are emptied in place rather than replaced, so a final
                    // listener list keeps its identity, and whoever holds it sees it empty.
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (!Modifier.isFinal(mod)) {
                        // A final field that is neither a collection nor a map is left as it is.
                        f.set(null, null);
                    }
                }
            }
            // Set only after the loop, so that getAuthorizationHeader runs against
            // AccountSession's statics once they have already been dropped.
            Field key = Class.forName("jp.selvevel.iemo.analytics.ReadHistoryStore").getDeclaredField("currentAccountKey");
            key.setAccessible(true);
            key.set(null, jp.selvevel.iemo.auth.AccountSession.getAuthorizationHeader());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the navigation drawer at once, as a swipe that ends fully open does. */
    protected static ExpandableListView openDrawer(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(list, false);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps the drawer's first group header: the login header as a guest, the profile header when logged in. */
    protected static void clickDrawerHeader(Activity activity) {
        ExpandableListView list = openDrawer(activity);
        // Position 0 of the flat adapter is the first group header, and it is clicked with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer entries shown now, by their text. */
    protected static List<String> drawerItems(Activity activity) {
        // Lists only the child entries, never group headers, turning each ChildItem's string
        // resource into text.
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.add(activity.getString(((ChildItem) adapter.getChild(g, c)).text));
            }
        }
        return out;
    }

    /** The badge on the drawer's Notifications entry, or null while it shows none. */
    protected static String drawerBadge(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Entries are matched by their string resource id, not by the text shown.
                if (((ChildItem) adapter.getChild(g, c)).text == R.string.notification) {
                    // With no view to reuse, getChildView inflates a new row, so the badge is read
                    // from the adapter's current data and not from a row on screen.
                    TextView badge = adapter.getChildView(g, c, false, null, list).findViewById(R.id.badge);
                    return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
                }
            }
        }
        throw new AssertionError("no notification entry in " + drawerItems(activity));
    }

    /**
     * Ends the drawer's closing slide that a tap on an entry starts (the host draws no frames), as
     * on a device: screens that show a category list in the action bar show it once it is closed.
     */
    protected static void endDrawerSlide(Activity activity) {
        ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .closeDrawer(activity.findViewById(R.id.left_drawer), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer and taps the entry with the given text. */
    protected static void clickDrawerItem(Activity activity, int textId) {
        ExpandableListView list = openDrawer(activity);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((ChildItem) adapter.getChild(g, c)).text == textId) {
                    // Converts the group and child into a position in the list as it is now
                    // expanded, which is the position the list's own click handler expects.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(list.getAdapter().getView(flat, null, list), flat, adapter.getChildId(g, c));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no drawer entry " + activity.getString(textId) + " in " + drawerItems(activity));
    }

    /** Starts the activity the given one asked for last, as Android would. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second follow for
        // the same start finds nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent with no component, which is an implicit intent, fails just as a start of the
        // wrong class does.
        if (next == null || next.getComponent() == null
                || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * Logs in through the drawer's login header and the login form, as a user does, and waits for
     * the login screen to close.
     */
    protected static void logIn(Activity main, String idOrEmail, String password) {
        // The header opens the login form only while logged out; if already logged in, follow
        // fails because the profile screen starts instead.
        clickDrawerHeader(main);
        LoginActivity login = follow(main, LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.login_id)).setText(idOrEmail);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // A refused login leaves the form open, so this times out after 15 s.
        waitFor("the login to finish", login::isFinishing);
    }
}
