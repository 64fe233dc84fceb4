package jp.selvevel.iemo.ui.fragment;

import android.view.View;

import jp.obtarel.common.widget.ItemClickCallback;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.RankedArticle;
import jp.selvevel.iemo.ui.ArticleDetailActivity;

class ArticleTagClickListener implements ItemClickCallback {
    final HomeFragment fragment;

    /**
     * Opens the ranked article stored under tag_key_data on the clicked view. Each bound item view
     * must carry that tag.
     */
    ArticleTagClickListener(HomeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        RankedArticle article = (RankedArticle) view.getTag(R.id.tag_key_data);
        ArticleDetailActivity.startWithData(fragment, article);
    }
}
