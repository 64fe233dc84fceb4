/*
 * Lets fragments fade the action bar background through static helpers, which do nothing unless
 * the host activity is this class. The requested alpha is kept in headerAlpha. While the drawer is
 * open, the bar is held fully opaque and new requests are ignored without being recorded. When the
 * drawer closes, the last alpha requested before it opened is applied again.
 */
package jp.obtarel.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ui.DrawerActivity;

public class FadingHeaderActivity extends DrawerActivity {

    private ColorDrawable actionBarDrawable;
    private boolean alphaLocked;
    private float headerAlpha;

    private Drawable.Callback drawableCallback = new HeaderDrawableCallback(this);

    /**
     * modify Header's alpha and title of FadingHeaderActivity.
     */
    public static void setHeaderAlphaAndTitle(Fragment fragment, float alpha, String title) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof FadingHeaderActivity) {
            FadingHeaderActivity headerActivity = (FadingHeaderActivity)activity;
            headerActivity.setHeaderAlpha(alpha);
            headerActivity.applyTitle(title);
        }
    }

    /**
     * modify Header's alpha, title and subtitle of FadingHeaderActivity.
     */
    public static void setHeaderAlphaAndTitles(Fragment fragment, float alpha, String title, String subTitle) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof FadingHeaderActivity) {
            FadingHeaderActivity headerActivity = (FadingHeaderActivity)activity;
            headerActivity.setHeaderAlpha(alpha);
            headerActivity.setTitles(title, subTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int color = getResources().getColor(R.color.dark_green);
        actionBarDrawable = new ColorDrawable(color);
        if (!AppInfo.isJellyBeanMr1OrLater()) {
            actionBarDrawable.setCallback(drawableCallback);
        }
		getSupportActionBar().setBackgroundDrawable(actionBarDrawable);

        getDrawerList().setPadding(0, UiUtils.getActionBarSize(), 0, 0);
    }

    protected void setHeaderAlpha(float alpha) {
        applyAlpha(alpha, true);
    }

    /**
     * isExternalInvoking separates caller requests, which are recorded in headerAlpha, from the
     * drawer's own opaque and restore steps, which must not overwrite the stored value.
     */
    private void applyAlpha(float alpha, boolean isExternalInvoking) {
        if (alphaLocked) {
            // wait for restore alpha in onDrawerSlide
            return;
        }

        if (isExternalInvoking) {
            headerAlpha = alpha;
        }

        // Alpha 0 to 1 is scaled to 0 to 255; for example, 0.5 becomes 127 because the cast
        // truncates 127.5.
        actionBarDrawable.setAlpha((int) (alpha * 0xff));
    }

    @Override
    protected void onDrawerSlide(float slideOffset) {
        super.onDrawerSlide(slideOffset);

        if (slideOffset > 0) {
            // Applied before the lock is set, because applyAlpha returns early while locked.
            applyAlpha(1f, false);
            alphaLocked = true;
        } else {
            // Cleared before applyAlpha for the same reason, so the stored alpha is actually
            // restored.
            alphaLocked = false;
            applyAlpha(headerAlpha, false);
        }
    }
}
