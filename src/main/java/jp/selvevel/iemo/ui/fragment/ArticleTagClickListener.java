package jp.selvevel.iemo.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import jp.obtarel.common.widget.ItemClickCallback;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.ui.ArticleDetailActivity;

public class ArticleTagClickListener implements ItemClickCallback {
    final Fragment fragment;

    /**
     * Opens the article stored under tag_key_data on the clicked view. Each bound item view
     * must carry that tag.
     */
    public ArticleTagClickListener(Fragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Article article = (Article) view.getTag(R.id.tag_key_data);
        ArticleDetailActivity.startWithData(fragment, article);
    }
}
