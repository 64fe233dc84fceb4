/*
 * Opens the agreement page in an in-app web view when the agreement view on the sign-up screen is
 * tapped, building the URL from a path string resource through AppConfig.buildUrl.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.obtarel.common.widget.WebViewActivity;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.R;

class AgreementClickListener implements View.OnClickListener {
    final SignUpFragment owner;

    AgreementClickListener(final SignUpFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View view) {
        WebViewActivity.launch(owner,
                AppConfig.buildUrl(owner.getString(R.string.agreement_path)),
                owner.getString(R.string.agreement));
    }
}
