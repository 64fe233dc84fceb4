/*
 * Click listener for the source-domain label that opens the picture's page URL, stored when the
 * listener is created.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.ViewHelper;

class OriginalDomainClickListener implements View.OnClickListener {
    final PictureDetailFragment fragment;
    final String domainUrl;

    OriginalDomainClickListener(PictureDetailFragment f, String url) {
        fragment = f;
        domainUrl = url;
    }

    @Override
    public void onClick(View v) {
        ViewHelper.openUrl(domainUrl);
    }
}
