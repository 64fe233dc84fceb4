/*
 * Click handler that reads the ArticleBlock stored under tag_key_data on the view given at
 * construction, not on the clicked view, and passes it to the adapter's button listener when one
 * is set.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.ArticleBlock;

class ButtonClickListener implements View.OnClickListener {
  final ArticleBlockAdapter adapter;
  final View view;

  ButtonClickListener(ArticleBlockAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (adapter.buttonListener != null) {
      ArticleBlock block = (ArticleBlock) view.getTag(R.id.tag_key_data);
      adapter.buttonListener.onButtonClick(block);
    }
  }
}
