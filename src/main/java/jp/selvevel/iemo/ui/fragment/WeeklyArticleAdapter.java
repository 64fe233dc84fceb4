/*
 * Adapts the weekly ranked articles into cards for the home footer list. The FIRST rank gets the
 * special layout, and binding is passed to CardViewHolder.bindRankingItem with the home section
 * adapter.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Rank;
import jp.selvevel.iemo.model.RankedArticle;
import jp.selvevel.iemo.ui.adapter.CardViewHolder;

class WeeklyArticleAdapter extends BaseDataAdapter<RankedArticle, CardViewHolder> {
    final HomeFragment fragment;

    public WeeklyArticleAdapter(HomeFragment fragment, CachedListProvider aProvider) {
        super(aProvider);
        this.fragment = fragment;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows position while getLayoutId follows rank. The two agree only when
        // the FIRST-ranked article is at position 0.
        return position == 0 ? 0 : 1;
    }

    @Override
    protected int getLayoutId(RankedArticle data) {
        return data.rank == Rank.FIRST ? R.layout.article_special_item : R.layout.article_item;
    }

    @Override
    protected CardViewHolder createViewHolder(RankedArticle data, View rootView) {
        return CardViewHolder.create(rootView);
    }

    @Override
    protected void bindViewHolder(RankedArticle data, CardViewHolder holder, View rootView) {
        CardViewHolder.bindRankingItem(fragment.articleAdapter, holder, data);
    }
}
