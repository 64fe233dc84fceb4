package jp.selvevel.iemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import iemo.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.obtarel.common.util.Preferences;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.ui.MainActivity;

/** The app under Robolectric against the replacement API server, as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    /**
     * Robolectric keeps a class's statics from one test to the next: the app's singletons (the
     * session, the user's data, the shared caches), the session's listeners, the cached
     * preferences of the last test's app and the count of report views read from them are
     * dropped, so each test starts as a fresh install does.
     */
    @Before
    public void forgetAppSingletons() throws Exception {
        for (String name : new String[] {"auth.AccountSession", "analytics.ReadHistoryStore",
                "data.cache.ActivityCountCache", "data.cache.ArticleCalendarCache",
                "data.cache.CategoryArticleCache", "data.cache.CategoryPhotoLoader",
                "data.cache.MyScrapBook", "data.cache.MyUserData", "data.cache.NotificationCache",
                "data.cache.PhotoCategoryCache", "data.cache.PostingCategoryCache",
                "data.cache.PrefectureListLoader", "data.cache.SearchCategoryCache",
                "data.cache.SearchTagCategoryCache"}) {
            Field instance = Class.forName("jp.selvevel.iemo." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AccountSession.listeners.clear();
        Field reportViewNum = AppConfig.class.getDeclaredField("reportViewNum");
        reportViewNum.setAccessible(true);
        reportViewNum.set(null, 0);
        Field preferences = Preferences.class.getDeclaredField("defaultPreferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    @Before
    public void startServer() {
        server = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity from the launcher intent, as Android does (IemoApp is already created). */
    protected static ActivityController<MainActivity> launch() {
        Intent intent = IemoApp.getInstance().getPackageManager()
                .getLaunchIntentForPackage(IemoApp.getInstance().getPackageName());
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
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Runs the main looper, letting the app's network threads answer, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
