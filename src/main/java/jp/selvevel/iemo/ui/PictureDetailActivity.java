/*
 * Drawer activity hosting PictureDetailFragment. The three start methods put either a photo id or
 * a whole Photo into the intent under fixed keys, and createDefaultFragment hands those extras to
 * the fragment. setActionBarVisible lets that fragment toggle this activity's action bar.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.model.Photo;

/**
 * Shows one photo, opened either by id (notifications) or with a Photo already loaded.
 */
public class PictureDetailActivity extends DrawerActivity {

    public static void startPictureDetail(Activity activity, int id) {
        // Built on the application context; the intent only names the target class, and the
        // caller's startActivity launches it.
        Intent intent = new Intent(IemoApp.getInstance(), PictureDetailActivity.class);
        intent.putExtra("extra_picture_id", id);
        activity.startActivity(intent);
    }

    public static void startPictureDetail(Fragment fragment, int id) {
        Intent intent = new Intent(IemoApp.getInstance(), PictureDetailActivity.class);
        intent.putExtra("extra_picture_id", id);
        fragment.startActivity(intent);
    }

    /**
     * Puts the whole Photo into the extras, under a different key from the id variants.
     */
    public static void startPictureDetail(Fragment fragment, Photo picture) {
        Intent intent = new Intent(IemoApp.getInstance(), PictureDetailActivity.class);
        intent.putExtra("extra_picture_data", picture);
        fragment.startActivity(intent);
    }

    /**
     * Shows or hides the action bar together with the photo's action panel.
     */
    static void setActionBarVisible(Fragment fragment, boolean visible) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment hosted elsewhere, or detached so getActivity is null, makes the call do
        // nothing, since instanceof is false for null.
        if (activity instanceof PictureDetailActivity) {
            android.support.v7.app.ActionBar ab = ((PictureDetailActivity) activity).getSupportActionBar();
            if (visible) {
                ab.show();
            } else {
                ab.hide();
            }
        }
    }

    @Override
    protected Fragment createDefaultFragment() {
        // All intent extras go to the fragment unchanged, either "extra_picture_data" or
        // "extra_picture_id".
        return PictureDetailFragment.newInstance(getIntent().getExtras());
    }
}
