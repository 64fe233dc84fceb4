/*
 * Shows a URL in a WebView under a given action bar title. The URL and title are passed as intent
 * extras by either launch helper. JavaScript is enabled, and a MailtoWebViewClient receives the
 * page's client callbacks. Back presses step back through the web history before closing the
 * activity.
 */
package jp.obtarel.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

public class WebViewActivity extends BaseActivity {

	public static void launch(final Activity context, final String url, final String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("extra_url", url);
		intent.putExtra("extra_title", title);
		context.startActivity(intent);
	}

	public static void launch(final Fragment context, final String url, final String title) {
		// This variant builds the intent with the application instance as the context, then starts
		// it from the fragment.
		Intent intent = new Intent(IemoApp.getInstance(), WebViewActivity.class);
		intent.putExtra("extra_url", url);
		intent.putExtra("extra_title", title);
		context.startActivity(intent);
	}

	private String url;
	private String title;

	private WebView webView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("extra_url");
		title = getIntent().getStringExtra("extra_title");
		// The title is set before the content view is inflated.
		getSupportActionBar().setTitle(title);
		setContentView(R.layout.web_view);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new MailtoWebViewClient(this));
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history. Only when there is none left does the activity finish
		// as usual.
		if (webView.canGoBack()) webView.goBack();
		else super.onBackPressed();
	}

}
