package jp.obtarel.common.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MailtoWebViewClient extends WebViewClient {

	final WebViewActivity activity;

	MailtoWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean rc = false;

		// mailto: links go to a mail app through ACTION_SENDTO, when the device has one, and return
		// true, so the WebView does not load them. Other URLs get default handling.
		if (url.startsWith("mailto:")) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SENDTO);
			i.setData(Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				// No mail app on the device: the link is left unopened.
			}
			rc = true;
		} else {
			rc = super.shouldOverrideUrlLoading(view, url);
		}

		return rc;
	}
}
