package jp.selvevel.iemo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import jp.obtarel.common.AppContext;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.AppLogger;
import jp.selvevel.iemo.analytics.AnalyticsLogger;

public class IemoApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static IemoApp instance;
    /**
     * Starts minus stops; while it is 0, the next start counts as a return to the foreground.
     */
    private int activityCount;
    /**
     * Whether the last stopped activity was stopped to be recreated (rotation); its new instance's
     * start is not a return to the foreground.
     */
    private boolean changingConfigurations;

    public static IemoApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // AppContext must be set before AppConfig is first touched, because its static setup reads
        // through AppInfo and Preferences.
        instance = this;
        AppContext.setContext(getInstance());
        AppContext.setDebug(AppConfig.isDebug());
        super.onCreate();
        AppLogger.setTag("homeapp");
        AppLogger.debug("onCreate()");
        if (AppConfig.isDebug()) {
            AppInfo.logKeyHash();
        }
        // Queued analytics events are sent once per process start, before the lifecycle callbacks
        // are registered.
        AnalyticsLogger.sendQueuedEvents(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // First visible activity: the app has come to the foreground
        if (this.activityCount == 0 && !this.changingConfigurations) {
            AnalyticsLogger.sendResumeEvent(this);
        }
        this.activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.activityCount--;
        this.changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
