/*
 * Opens the logo URL of the ArticleBlock tagged on the bound view. A click on a block that is not
 * highlighted does nothing.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.model.ArticleBlock;

class SpecialLogoClickListener implements View.OnClickListener {
  final ArticleBlockAdapter adapter;
  final View view;

  SpecialLogoClickListener(ArticleBlockAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    ArticleBlock block = (ArticleBlock) view.getTag(R.id.tag_key_data);
    if (block.highlighted) {
      ViewHelper.openUrl(block.logo.url);
    }
  }
}
