/*
 * Shows Article items as cards, each in the article_item layout, with both holder creation and
 * binding handed to CardViewHolder's static helpers.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Article;

public class ArticleAdapter extends BaseDataAdapter<Article, CardViewHolder> {

    public ArticleAdapter(CachedListProvider<Article> loader) {
        super(loader);
    }

    @Override
    protected int getLayoutId(Article data) {
        return R.layout.article_item;
    }

    @Override
    protected CardViewHolder createViewHolder(Article data, View view) {
        return CardViewHolder.create(view);
    }

    @Override
    protected void bindViewHolder(Article data, CardViewHolder holder, View view) {
        // The adapter itself is passed along so the card helper can reach it while binding.
        CardViewHolder.bindItem(this, holder, data);
    }

}
