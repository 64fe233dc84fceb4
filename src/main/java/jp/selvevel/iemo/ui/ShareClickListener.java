/*
 * Shares the article as plain text: logs a favorite event for the page, then sends its title and
 * full URL through the system chooser.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.view.View;

import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.analytics.AnalyticsLogger;

class ShareClickListener implements View.OnClickListener {
	final ArticleDetailFragment articleFragment;

	ShareClickListener(ArticleDetailFragment fragment) {
		articleFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// analytics
		AnalyticsLogger.sendFavoriteEvent(articleFragment.articleModel.getPage(), false);
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The text is the title and AppConfig.buildUrl of the page url joined by one space; the
		// title alone also goes in as the subject.
		String text = String.format("%s %s",
                                   articleFragment.titleText.getText(),
                                   AppConfig
                                           .buildUrl(
                                                   articleFragment.articleModel.getPage().url)
		                          );

		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, articleFragment.titleText.getText());
		// createChooser makes the user pick the target app each time; the chooser title is empty.
		articleFragment.startActivity(Intent.createChooser(intent, ""));
	}
}
