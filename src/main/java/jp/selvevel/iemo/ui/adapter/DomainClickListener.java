/*
 * Opens the url of the ArticleBlock stored under tag_key_data on the view given at construction.
 * It goes through ViewHelper.openUrl without checking any adapter listener.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.model.ArticleBlock;

class DomainClickListener implements View.OnClickListener {
  final ArticleBlockAdapter adapter;
  final View view;

  DomainClickListener(ArticleBlockAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    ArticleBlock block = (ArticleBlock) view.getTag(R.id.tag_key_data);
    ViewHelper.openUrl(block.url);
  }
}
