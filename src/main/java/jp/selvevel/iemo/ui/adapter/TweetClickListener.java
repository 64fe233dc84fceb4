/*
 * Opens a tweet from the ArticleBlock tagged on the bound view. It first tries the Twitter app's
 * status URI scheme, and on any exception it opens a web status URL built from screen name and
 * status id.
 */
package jp.selvevel.iemo.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.model.ArticleBlock;

class TweetClickListener implements View.OnClickListener {
  final ArticleBlockAdapter adapter;
  final View view;

  TweetClickListener(ArticleBlockAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    ArticleBlock block = (ArticleBlock) view.getTag(R.id.tag_key_data);
    // The block's tweetId field supplies the screen name and its movieUrl field the status id.
    String screenName = block.tweetId;
    String statusId = block.movieUrl;

    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The activity is started from the application context, not an Activity, and Android requires
    // FLAG_ACTIVITY_NEW_TASK for that.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    try {
      intent.setData(Uri.parse("twitter://status?status_id=" + statusId));
      IemoApp.getInstance().startActivity(intent);
    } catch (Exception e) {
      // Twitter app not available, open the tweet in a browser
      String tweetUrl = String.format("http://twitter.com/%s/status/%s", screenName, statusId);
      ViewHelper.openUrl(tweetUrl);
    }
  }
}
