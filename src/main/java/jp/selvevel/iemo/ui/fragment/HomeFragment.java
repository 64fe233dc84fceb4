/*
 * Builds the home screen: a pinned-section article list over the shared ArticleCalendarCache, with
 * a cover banner added as a header and, below the rows, a weekly ranking list and a page_fix view
 * as footers. The hooks must run in the order initViews, createContentView, initData, because each
 * uses fields the one before it sets. Cache changes redraw the banner, and row taps go to
 * HomeItemClickListener. The fragment stays registered with the cache only while its views exist.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.ListChangeListener;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.BaseListFragment;
import jp.obtarel.common.widget.CustomAdapterView;
import jp.obtarel.common.widget.FastPinnedSectionListView;
import jp.obtarel.common.widget.TaggedScrollListener;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.ScreenTracker;
import jp.selvevel.iemo.data.cache.ArticleCalendarCache;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.ui.adapter.SectionAdapter;

public class HomeFragment extends BaseListFragment implements ListChangeListener {
    /**
     * Shared cache singleton that supplies the list rows, the cover article and the weekly ranking
     * provider. It is package-visible so HomeItemClickListener can read the cover.
     */
    ArticleCalendarCache homeRepository;
    /**
     * Also lends its image helper to the banner and, through WeeklyArticleAdapter, to the weekly
     * cards.
     */
    SectionAdapter articleAdapter;

    private WeeklyArticleAdapter weeklyAdapter;

    FastPinnedSectionListView articleList;
    private View bannerView;
    private ImageView bannerImage;
    private TextView bannerTitle;
    private TextView pvCount;
    private TextView scrapCount;

    private View weeklyArticlesView;

    private View pageFixView;

    /**
     * The base list class reads its provider, adapter and list view through these three hooks.
     * They return null until initViews and createContentView have set the fields.
     */
    @Override
    protected CachedListProvider getDataProvider() {
        return getRepository();
    }

    @Override
    protected BaseDataAdapter getAdapter() {
        return getArticleAdapter();
    }

    @Override
    protected AdapterView getListView() {
        return getArticleList();
    }

    @Override
    protected void initViews() {
        homeRepository = ArticleCalendarCache.getInstance();

        articleAdapter = new SectionAdapter(homeRepository);
        // Created before createContentView so that the weekly footer can bind to it when it is
        // first built.
        weeklyAdapter = new WeeklyArticleAdapter(this, homeRepository.getWeeklyArticles());
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.home, null);
        // The listener is removed in onDestroyView, so each time the view is recreated the
        // fragment registers exactly once.
        homeRepository.addListener(this);
        articleList = (FastPinnedSectionListView) view.findViewById(R.id.list);
        // The banner header is why HomeItemClickListener treats raw position 0 as the cover.
        articleList.addHeaderView(getBannerView());
        articleList.addFooterView(getWeeklyArticlesView());
        articleList.addFooterView(getPageFixView());
        return view;
    }

    @Override
    protected void initData() {
        articleList.setShadowVisible(false);
        articleList.setOnItemClickListener(new HomeItemClickListener(this));
        articleList.setOnScrollListener(new TaggedScrollListener(articleAdapter));
    }

    protected ArticleCalendarCache getRepository() {
        return homeRepository;
    }

    protected SectionAdapter getArticleAdapter() {
        return articleAdapter;
    }

    protected FastPinnedSectionListView getArticleList() {
        return articleList;
    }

    @Override
    public void onDestroyView() {
        articleList.removeHeaderView(bannerView);

        // Pairs with addListener in createContentView.
        homeRepository.removeListener(this);

        super.onDestroyView();
    }

    @Override
    public void onProviderChanged(int code) {
        // Every change code is handled the same way: the banner is redrawn from the current cover.
        updateBanner();
    }

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // Runs after every finished load, whether it started from the top or not and whether it
        // succeeded or not.
        AnalyticsLogger.sendTopEvent(0);
        ScreenTracker.trackScreen("Home");
    }

    private void updateBanner() {
        Article article = homeRepository.getCover();
        // The image loads through the section adapter's helper. The counts are shown as plain
        // decimal text, so 1234 pageviews becomes "1234".
        articleAdapter.loadImage(article.coverImageUrl).into(bannerImage);
        bannerTitle.setText(article.title);
        pvCount.setText(Integer.toString(article.pageview));
        scrapCount.setText(Integer.toString(article.favorites));
    }

    private View getBannerView() {
        // Inflated once with the application context and kept in the field, so a recreated view
        // reuses the same banner and its four child views.
        if (bannerView == null) {
            bannerView = View.inflate(IemoApp.getInstance(), R.layout.home_banner, null);
            bannerImage = (ImageView) bannerView.findViewById(R.id.image);
            bannerTitle = (TextView) bannerView.findViewById(R.id.title);
            pvCount = (TextView) bannerView.findViewById(R.id.pv_num);
            scrapCount = (TextView) bannerView.findViewById(R.id.scrap_num);
        }
        return bannerView;
    }

    private View getWeeklyArticlesView() {
        if (weeklyArticlesView == null) {
            weeklyArticlesView = View.inflate(IemoApp.getInstance(), R.layout.weekly_articles_container, null);
            View header = weeklyArticlesView.findViewById(R.id.header);
            CustomAdapterView list = (CustomAdapterView) weeklyArticlesView.findViewById(R.id.custom_list);
            list.setNonEmptyView(header);
            list.setAdapter(weeklyAdapter);
            // Weekly cards open their article through ArticleTagClickListener, not by position.
            // The see_more link opens the popular list.
            list.setOnItemClickListener(new ArticleTagClickListener(this));
            weeklyArticlesView.findViewById(R.id.see_more).setOnClickListener(new PopularClickListener(this));
        }
        return weeklyArticlesView;
    }

    private View getPageFixView() {
        // Built lazily like the other footer, so one instance is reused across view recreation.
        if (pageFixView == null) {
            pageFixView = View.inflate(IemoApp.getInstance(), R.layout.page_fix, null);
        }
        return pageFixView;
    }
}
