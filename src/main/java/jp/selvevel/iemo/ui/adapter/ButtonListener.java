/*
 * Callback that receives the article block whose button was clicked.
 */
package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.ArticleBlock;

public interface ButtonListener {
  void onButtonClick(ArticleBlock item);
}
