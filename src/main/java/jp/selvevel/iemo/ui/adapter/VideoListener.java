package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.ArticleBlock;

/**
 * Callback that receives the article block whose video was clicked.
 */
public interface VideoListener {
  void onVideoClick(ArticleBlock item);
}
