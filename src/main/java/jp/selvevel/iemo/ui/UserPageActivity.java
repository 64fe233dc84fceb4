/*
 * Opens and hosts a user's page under a fading header. The two startWithUserName overloads build
 * the same intent, keyed by the name, and differ only in whether an activity or a fragment starts
 * it. createDefaultFragment chooses the page content from that extra. onCreateOptionsMenu uses the
 * same extra to decide whether the edit menu appears, and the edit item opens ProfileEditActivity.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import jp.obtarel.common.widget.FadingHeaderActivity;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.ui.fragment.UserPageListFragment;
import jp.selvevel.iemo.ui.fragment.UserPlaceHolderFragment;

/**
 * A user's page, opened by name. Without "extra_user_name" the guest placeholder page is shown
 * instead. The fragment sets the header alpha and title through setHeaderAlphaAndTitle(s).
 */
public class UserPageActivity extends FadingHeaderActivity {

    public static void startWithUserName(Activity activity, String name) {
        // The intent is built from the application context, and the caller's activity only starts
        // it.
        Intent intent = new Intent(IemoApp.getInstance(), UserPageActivity.class);
        intent.putExtra("extra_user_name", name);
        activity.startActivity(intent);
    }

    public static void startWithUserName(Fragment fragment, String name) {
        Intent intent = new Intent(IemoApp.getInstance(), UserPageActivity.class);
        intent.putExtra("extra_user_name", name);
        fragment.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only my own page gets the edit menu, and only while the base class shows no menu of its
        // own.
        if (!super.onCreateOptionsMenu(menu)) {
            if (AccountSession.isCurrentUser(getIntent().getStringExtra("extra_user_name"))) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.user_page, menu);
            }
        }
        // Returns true even when nothing was inflated, so the menu is displayed whatever the base
        // class returned.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than edit goes to the base class, and its result is returned.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                startActivity(new Intent(IemoApp.getInstance(), ProfileEditActivity.class));
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected Fragment createDefaultFragment() {
        // The name extra goes to the fragment unchanged; without it the guest placeholder is shown.
        if (getIntent().hasExtra("extra_user_name")) {
            return UserPageListFragment.newInstance(getIntent().getExtras());
        }
        return new UserPlaceHolderFragment();
    }
}
