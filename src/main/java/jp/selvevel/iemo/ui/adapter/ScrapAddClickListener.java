/*
 * Passes the photo of the tagged ArticleBlock to the adapter's scrap listener via onScrapSelected.
 * Nothing happens while no scrap listener is set.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.ArticleBlock;

class ScrapAddClickListener implements View.OnClickListener {
  final ArticleBlockAdapter adapter;
  final View view;

  ScrapAddClickListener(ArticleBlockAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (adapter.scrapListener != null) {
      ArticleBlock block = (ArticleBlock) view.getTag(R.id.tag_key_data);
      adapter.scrapListener.onScrapSelected(block.photo);
    }
  }
}
