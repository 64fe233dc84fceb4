/*
 * Static holder that must be filled at startup: setContext stores the context and takes its
 * content resolver and resources from it, and the getters check through AppInfo.require that
 * setContext ran first.
 */
package jp.obtarel.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.LoaderManager;

import jp.obtarel.common.util.AppInfo;

/**
 * Holds app-wide state in static fields, so one context, resources and loader manager are shared
 * by the whole process.
 */
public class AppContext {
    private static Context context;
    private static ContentResolver contentResolver;
    public static boolean debug = false;
    private static Resources resources;
    private static LoaderManager loaderManager;

    public static void setDebug(boolean debug){
        AppContext.debug = debug;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
        // The resolver and resources are read once, here, so a later setContext call replaces all
        // three together.
        contentResolver = context.getContentResolver();
        resources = context.getResources();
    }

    public static void setLoaderManager(LoaderManager manager) {
        // Stored as given, with no check for null.
        AppContext.loaderManager = manager;
    }

    public static Context getContext() {
        AppInfo.require(context != null, "you should set app context using AppProxy#setAppContext");
        return AppContext.context;
    }

    public static Resources getResources() {
        AppInfo.require(context != null, "you should set app context using AppProxy#setAppContext");
        return AppContext.resources;
    }
}
