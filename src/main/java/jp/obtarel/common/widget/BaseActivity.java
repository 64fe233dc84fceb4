/*
 * Base for activities. On create it turns on the action bar's up button and tints the status bar,
 * and the home item simply finishes the activity. Image requests built here carry the activity as
 * their Picasso tag, so onDestroy can cancel them all in one call. The class keeps one progress
 * dialog and one alert dialog reference. Each show call dismisses the previous dialog before
 * storing the new one, and onDestroy dismisses both.
 */
package jp.obtarel.common.widget;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;

public abstract class BaseActivity extends ActionBarActivity {
    private MessageDialogFragment alertDialog;
    private ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() can return null; the action bar setup is then skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.status_bar_color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up button closes this activity instead of navigating to a declared parent, and
            // true marks the item handled.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity in loadImage, so none completes
        // into views of a destroyed activity.
        Picasso.with(this).cancelTag(this);
        dismissProgressDialog();
        dismissAlertDialog();
    }

    protected RequestCreator loadImage(String url) {
        return loadImage(url, true);
    }

    protected RequestCreator loadImage(String url, boolean usePlaceholder) {
        // The request is returned without into(), so nothing loads until the caller calls into().
        // fit() sizes the image to the target view and centerCrop fills it.
        RequestCreator imageRequest = Picasso.with(this).load(url).fit().centerCrop().tag(this);
        if (usePlaceholder) {
            // The colour shows in the view until the image arrives; with usePlaceholder false the
            // view keeps whatever it showed before.
            imageRequest.placeholder(R.color.alternative_background);
        }
        return imageRequest;
    }

    public RequestCreator loadImage(File file) {
        return loadImage(file, true);
    }

    public RequestCreator loadImage(File file, boolean usePlaceholder) {
        // Same chain as the URL overload, with the same tag, so file loads are cancelled by
        // onDestroy too.
        RequestCreator imageRequest = Picasso.with(this).load(file).fit().centerCrop().tag(this);
        if (usePlaceholder) {
            imageRequest.placeholder(R.color.alternative_background);
        }
        return imageRequest;
    }

    protected void showProgressDialog(String title, String message) {
        // Dismissing first keeps a second call from leaving the older dialog on screen after its
        // reference is overwritten.
        dismissProgressDialog();
        this.progressDialog = ProgressDialogFragment.show(this, title, message);
    }

    public void dismissProgressDialog() {
        BaseDialogFragment.dismissSafely(this.progressDialog);
    }

    public void showAlertDialog(String message) {
        dismissAlertDialog();
        // No title and a single OK button.
        this.alertDialog = MessageDialogFragment.show(this, null, message, getString(R.string.ok));
    }

    protected void dismissAlertDialog() {
        if (this.alertDialog != null && this.alertDialog.isDialogShowing()) {
            this.alertDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call never acts on a stale
        // fragment.
        this.alertDialog = null;
    }
}
