package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.ArticleBlock;

/**
 * Passes the tagged ArticleBlock to the adapter's video listener at click time, and does nothing
 * while no listener is set.
 */
class VideoClickListener implements View.OnClickListener {
  final ArticleBlockAdapter adapter;
  final View view;

  VideoClickListener(ArticleBlockAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (adapter.videoListener != null) {
      ArticleBlock block = (ArticleBlock) view.getTag(R.id.tag_key_data);
      adapter.videoListener.onVideoClick(block);
    }
  }
}
