/*
 * Shows one article: the list's header and footer views are built once, filled from the
 * PageDetailCache whenever it reports a change, and ArticleBlockAdapter renders the body blocks
 * between them. initViews must run before createContentView, because the related and native-ad
 * footers bind adapters that initViews creates from the same cache. The fragment itself receives
 * the adapter's scrap, image, button and video events and hands out YouTube thumbnail loaders,
 * which it keeps per view and releases in onDestroyView. Three publisher ad slots are requested in
 * initData and follow the fragment's resume, pause and destroy calls. Package-visible fields let
 * the ad, scroll, share and scrap listener classes reach its views.
 */
package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.HashMap;
import java.util.Map;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.ListChangeListener;
import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.BaseListFragment;
import jp.obtarel.common.widget.CustomAdapterView;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.obtarel.common.widget.YouTubeFullscreenActivity;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.analytics.AdViewLifecycle;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.data.cache.PageDetailCache;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.model.ArticleBlock;
import jp.selvevel.iemo.model.ContentDetail;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.adapter.ArticleAdapter;
import jp.selvevel.iemo.ui.adapter.ArticleBlockAdapter;
import jp.selvevel.iemo.ui.adapter.ButtonListener;
import jp.selvevel.iemo.ui.adapter.ImageListener;
import jp.selvevel.iemo.ui.adapter.PlayerProvider;
import jp.selvevel.iemo.ui.adapter.VideoListener;
import jp.selvevel.iemo.ui.fragment.ArticleTagClickListener;
import jp.selvevel.iemo.widget.TagsContainer;

/**
 * Article detail screen. A ListView shows the ArticleBlockAdapter rows over a PageDetailCache, framed
 * by header views (banner image, info) and footer views (tips, tags, related articles, native ads,
 * three publisher ad slots). The fragment also acts as the adapter's scrap, image, button and
 * video listener and its player provider.
 */
public class ArticleDetailFragment extends BaseListFragment implements ListChangeListener,
                                                                       ButtonListener, VideoListener,
                                                                       PlayerProvider, ImageListener,
                                                                       ScrapItemListener {

    /*
     * Summary data (optional)
     */

    private int articleId;
    /**
     * Set only when the arguments carry a serialized Article; on a failed load analytics uses it
     * before falling back to the bare id.
     */
    private Article articleSummary;

    /*
    * Data
    */

    PageDetailCache articleModel;
    /**
     * Renders the article blocks from articleModel and reports block events back to this fragment;
     * it is the adapter the base class lists.
     */
    private ArticleBlockAdapter articleAdapter;
    /**
     * Both footer adapters wrap lists owned by articleModel (related articles and native ads), so
     * they show whatever the cache currently holds.
     */
    private ArticleAdapter relatedAdapter;
    private ArticleAdapter nativeAdsAdapter;

    /*
    * Views
    */

    private ListView listView;
    private View headerView;
    /**
     * Package-visible so the scroll listener can shift it vertically while the banner collapses.
     */
    ImageView headerImage;
    private View infoView;
    TextView titleText;
    private TextView timestampText;
    private TextView scrapCountText;
    private TextView pvCountText;
    private EnhancedImageView userThumbnail;
    private View proMarkView;
    private TextView userNameText;
    private TextView abstractText;
    private View tipsView;
    private View tipsContentView;
    private TextView tipsText;
    private View tagsView;
    private TagsContainer tagsContainer;
    private View relatedArticlesView;
    private View nativeAdsView;

    /**
     * Container inflated from dfp_ads that holds the header, three ad slots, two dividers and the
     * footer wired in createDfpView.
     */
    private View dfpAdsView;
    private View dfpHeaderView;
    PublisherAdView topAdView;
    private View topAdDivider;
    PublisherAdView middleAdView;
    private View middleAdDivider;
    PublisherAdView bottomAdView;
    private View dfpFooterView;
    /**
     * Number of onAdLoaded callbacks received across all three slots; it is never reset, so a slot
     * that loads again counts again.
     */
    private int loadedAdCount;

    /**
     * Package-visible because the scrap and unscrap request callbacks enable and select it after
     * the server answers.
     */
    ImageView scrapButton;
    private ImageView shareButton;

    /** list header height */
    int bannerHeight;
    /** minimum header height */
    int minHeaderHeight;

    /** YouTube thumbnail loaders */
    private final HashMap<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailPlayers =
            new HashMap<YouTubeThumbnailView, YouTubeThumbnailLoader>();
    /** YouTube error dialog shown */
    boolean errorDialogShown;


    @Override
    protected CachedListProvider getDataProvider() {
        // Null until initViews has run, like the adapter returned below.
        return getArticleModel();
    }

    @Override
    protected BaseDataAdapter getAdapter() {
        return getArticleAdapter();
    }

    /**
     * The arguments must hold either extraArticleData or extraArticleId; initViews reads them
     * without a null check.
     */
    public static ArticleDetailFragment newInstance(Bundle args) {
        final ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        final Bundle args = getArguments();
        // A passed summary supplies the id; otherwise it comes from extraArticleId, and
        // Bundle.getInt yields 0 if that key is missing too.
        if (args.containsKey(ArticleDetailActivity.extraArticleData)) {
            articleSummary = (Article) args.getSerializable(ArticleDetailActivity.extraArticleData);
            articleId = articleSummary.articleId;
        } else {
            articleId = args.getInt(ArticleDetailActivity.extraArticleId);
        }
        // Once the header's bottom edge drops to this height, ListScrollListener stops fading and
        // shows the full title.
        minHeaderHeight = UiUtils.getActionBarSize();

        // One cache per article id; all three adapters below read from it.
        articleModel = new PageDetailCache(articleId);
        articleAdapter = new ArticleBlockAdapter(getActivity(), articleModel);
        relatedAdapter = new ArticleAdapter(articleModel.getRelated());
        nativeAdsAdapter = new ArticleAdapter(articleModel.getNativeAds());

        // Registering the fragment for each kind of block event routes scraps, clicks and
        // thumbnail setup back into the methods below.
        articleAdapter.setScrapListener(this);
        articleAdapter.setImageListener(this);
        articleAdapter.setButtonListener(this);
        articleAdapter.setVideoListener(this);
        articleAdapter.setPlayerProvider(this);

        // From here on, every change in the cache calls onProviderChanged, which fills the header
        // and footer views.
        articleModel.addListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        final View rootView = inflater.inflate(R.layout.article_detail, null);
        listView = (ListView) rootView.findViewById(R.id.list);
        scrapButton = (ImageView) rootView.findViewById(R.id.scrap);
        shareButton = (ImageView) rootView.findViewById(R.id.share);

        // The call order is the on-screen order: banner, info, then the article blocks, then tips,
        // tags, related articles, native ads and the ad slots. Each create method caches its view,
        // so a second call returns the same instance.
        listView.addHeaderView(createHeaderView());
        listView.addHeaderView(createInfoView());
        listView.addFooterView(createTipsView());
        listView.addFooterView(createTagsView());
        listView.addFooterView(createRelatedView());
        listView.addFooterView(createNativeAdsView());
        listView.addFooterView(createDfpView());
        headerOffset = UiUtils.getActionBarSize();

        return rootView;
    }

    @Override
    protected void initData() {
        // Pull-to-refresh is switched off for this screen.
        refreshLayout.setEnabled(false);

        // Drives the banner fade: with a 600 px banner, a 112 px minimum and the header's bottom
        // at 356 px, the proportion is (600-356)/(600-112)=0.5, which goes to
        // setHeaderAlphaAndTitle, and the image moves 0.25*488=122 px.
        listView.setOnScrollListener(new ListScrollListener(this, articleAdapter));

        // Each slot is requested once here; it becomes visible only when its listener's onAdLoaded
        // fires.
        topAdView.loadAd(new PublisherAdRequest.Builder().build());
        middleAdView.loadAd(new PublisherAdRequest.Builder().build());
        bottomAdView.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three slots are resumed after the base class and paused before it, in step with the
        // fragment.
        AdViewLifecycle.resumeAd(topAdView);
        AdViewLifecycle.resumeAd(middleAdView);
        AdViewLifecycle.resumeAd(bottomAdView);
    }

    @Override
    public void onPause() {
        AdViewLifecycle.pauseAd(topAdView);
        AdViewLifecycle.pauseAd(middleAdView);
        AdViewLifecycle.pauseAd(bottomAdView);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Loaders are released with the view hierarchy and the map is cleared, so
        // getThumbnailLoader returns null for views of a destroyed layout.
        super.onDestroyView();
        // clean up YouTube thumbnail loaders
        for (Map.Entry<YouTubeThumbnailView, YouTubeThumbnailLoader> entry : thumbnailPlayers.entrySet()) {
            entry.getValue().release();
        }
        thumbnailPlayers.clear();
    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed with the fragment itself rather than its view, since the create
        // methods build each footer only once per fragment.
        AdViewLifecycle.destroyAd(topAdView);
        AdViewLifecycle.destroyAd(middleAdView);
        AdViewLifecycle.destroyAd(bottomAdView);
        super.onDestroy();
    }

    protected PageDetailCache getArticleModel() {
        return articleModel;
    }

    protected ArticleBlockAdapter getArticleAdapter() {
        return articleAdapter;
    }

    @Override
    protected AdapterView getListView() {
        return listView;
    }

    @Override
    public void onProviderChanged(int providerId) {
        // providerId is ignored: every change re-reads the whole page and rewrites every header
        // and footer field, so repeated calls must leave the same result.
        final ContentDetail data = articleModel.getPage();

        // header views
        articleAdapter.loadImage(data.imageUrl).skipMemoryCache().into(headerImage);
        titleText.setText(data.title);
        timestampText.setText(DateUtils.timeAgo(data.timestamp));
        // Counts are formatted as plain integers, e.g. 1234 shows as "1234" with no grouping.
        scrapCountText.setText(Integer.toString(data.scrapCount));
        pvCountText.setText(Integer.toString(data.pvCount));

        // user data (thumbnail + name)
        final String userName = data.user.name;
        // The thumbnail request goes through the block adapter's image loader, and ViewHelper
        // applies the rounded image for this user.
        ViewHelper.loadRoundedImage(data.user,
                articleAdapter.loadImage(data.user.thumbnailUrl),
                userThumbnail);
        proMarkView.setVisibility(data.user.isPro
                                  ? View.VISIBLE
                                  : View.GONE);
        userNameText.setText(data.user.getDisplayName());
        // A user id of 0 gets no click listeners here, so thumbnail and name open nothing; other
        // ids open the user page through ArticleUserPageClickListener with the user's name.
        if (data.user.id != 0) {
            final View.OnClickListener listener =
                    new ArticleUserPageClickListener(this, userName);
            userThumbnail.setOnClickListener(listener);
            userNameText.setOnClickListener(listener);
        } else {
            // simply disable check state
            userThumbnail.setCheckState(false);
        }

        // article synopsis
        abstractText.setText(data.abstractText);

        // tips
        if (org.apache.commons.lang3.StringUtils.isNotBlank(data.tipsText)) {
            // Blank tips (null, empty or whitespace only, per StringUtils.isNotBlank) hide only
            // the content part; the tips footer itself stays in the list.
            tipsContentView.setVisibility(View.VISIBLE);
            tipsText.setText(data.tipsText);
        } else {
            tipsContentView.setVisibility(View.GONE);
        }

        // article tags
        tagsContainer.removeAllViews();
        // The old tags were removed first, so repeated change callbacks don't stack duplicate tag
        // views.
        tagsContainer.setTags(data.tags);

        // article scrap state
        scrapButton.setSelected(data.scrapped);
        // Fresh listeners replace the previous ones on each change, so each button holds exactly
        // one listener.
        scrapButton.setOnClickListener(new ArticleScrapClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    @Override
    public void onScrapSelected(final Photo item) {
        // Scrapping a photo needs a signed-in user; requireLogin gets the callback that carries
        // the photo and the login prompt text.
        requireLogin(new PhotoScrapLoginCallback(this, item),
                getString(R.string.picture_scrap_require_login));
    }

    @Override
    public void onImageClick(Photo item) {
        PictureDetailActivity.startPictureDetail(this, item);
    }

    @Override
    public void onButtonClick(ArticleBlock item) {
        ViewHelper.openUrl(item.mediaUrl);
    }

    @Override
    public void onVideoClick(ArticleBlock item) {
        // The block's linkText is passed as the video to play full screen.
        YouTubeFullscreenActivity.launch(this, item.linkText);
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader player) {
        // The video id was stored on the view under tag_video_id; the loader is kept per view so
        // later binds can reuse it and onDestroyView can release it.
        final String id = (String) view.getTag(R.id.tag_video_id);
        thumbnailPlayers.put(view, player);
        player.setVideo(id);
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
        AppLogger.error("Could not load " + view.getTag(R.id.tag_video_id));
        // The dialog is offered only for user-recoverable errors, only while the activity is
        // attached and only while errorDialogShown is unset, so several failing thumbnails raise a
        // single dialog; other failures are just logged.
        if (!errorDialogShown && getActivity() != null) {
            if (result.isUserRecoverableError()) {
                errorDialogShown = true;
                result.getErrorDialog(getActivity(), 100,
                        new ErrorDialogCancelListener(this)).show();
            }
        }
    }

    @Override
    public YouTubeThumbnailLoader getThumbnailLoader(YouTubeThumbnailView view) {
        // Null means this view's loader has not initialised yet or has been released.
        return thumbnailPlayers.get(view);
    }

    /*
     * Ads
     */

    final void onAdShown() {
        // Called by each slot's listener after it made the slot visible. Example: top then middle
        // load, count reaches 2 and the top divider appears; bottom then loads, count 3, middle
        // divider appears. If only top and bottom load, the middle divider appears but the top one
        // stays hidden.
        loadedAdCount += 1;
        dfpHeaderView.setVisibility(View.VISIBLE);
        dfpFooterView.setVisibility(View.VISIBLE);
        if (loadedAdCount > 1) {
            // display dividers when more than 1 ad is shown
            if (topAdView.getVisibility() == View.VISIBLE
                    && middleAdView.getVisibility() == View.VISIBLE) {
                topAdDivider.setVisibility(View.VISIBLE);
            }
            if (bottomAdView.getVisibility() == View.VISIBLE) {
                middleAdDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * Views
     */

    final View createHeaderView() {
        // Built lazily once; ListScrollListener calls this on every scroll just to read the
        // header's current bottom edge.
        if (headerView == null) {
            // bannerHeight is the full header height, the upper end of the scroll-fade range.
            bannerHeight = getResources()
                    .getDimensionPixelSize(R.dimen.article_detail_banner_height);
            // Inflated with the application context and no parent, as are the other header and
            // footer views.
            headerView = View.inflate(IemoApp.getInstance(), R.layout.article_header, null);
            headerImage = (ImageView) headerView.findViewById(R.id.image);
        }
        return headerView;
    }

    private View createInfoView() {
        // Looks up the text, thumbnail and pro-mark views that onProviderChanged fills.
        if (infoView == null) {
            infoView = View.inflate(IemoApp.getInstance(), R.layout.article_info, null);
            titleText = (TextView) infoView.findViewById(R.id.title);
            timestampText = (TextView) infoView.findViewById(R.id.timestamp);
            scrapCountText = (TextView) infoView.findViewById(R.id.scrap_num);
            pvCountText = (TextView) infoView.findViewById(R.id.pv_num);
            userThumbnail = (EnhancedImageView) infoView.findViewById(R.id.user_thumbnail);
            proMarkView = infoView.findViewById(R.id.pro_mark);
            userNameText = (TextView) infoView.findViewById(R.id.user_name);
            abstractText = (TextView) infoView.findViewById(R.id.abstract_txt);
        }
        return infoView;
    }

    private View createTipsView() {
        if (tipsView == null) {
            tipsView = View.inflate(IemoApp.getInstance(), R.layout.article_tips, null);
            tipsContentView = tipsView.findViewById(R.id.tips_content);
            tipsText = (TextView) tipsView.findViewById(R.id.text);
        }
        return tipsView;
    }

    private View createTagsView() {
        if (tagsView == null) {
            tagsView = View.inflate(IemoApp.getInstance(), R.layout.article_tags, null);
            tagsContainer = (TagsContainer) tagsView.findViewById(R.id.tags);
            // Selecting a tag is handled by TagSelectListener with this fragment.
            tagsContainer.setChildSelectListener(new TagSelectListener(this));
        }
        return tagsView;
    }

    private View createRelatedView() {
        if (relatedArticlesView == null) {
            relatedArticlesView = View.inflate(IemoApp.getInstance(),
                    R.layout.related_articles_container, null);
            final View header = relatedArticlesView.findViewById(R.id.header);
            final CustomAdapterView customList =
                    (CustomAdapterView) relatedArticlesView.findViewById(R.id.custom_list);
            // The section header is handed to the list as its non-empty view, and rows come from
            // relatedAdapter, which must already exist here.
            customList.setNonEmptyView(header);
            customList.setAdapter(relatedAdapter);
            // Related article rows and native ad rows both use ArticleTagClickListener.
            customList.setOnItemClickListener(new ArticleTagClickListener(this));
        }
        return relatedArticlesView;
    }

    private View createNativeAdsView() {
        if (nativeAdsView == null) {
            nativeAdsView = View.inflate(IemoApp.getInstance(),
                    R.layout.native_ads_container, null);
            final View header = nativeAdsView.findViewById(R.id.header);
            final CustomAdapterView customList =
                    (CustomAdapterView) nativeAdsView.findViewById(R.id.custom_list);
            customList.setNonEmptyView(header);
            customList.setAdapter(nativeAdsAdapter);
            customList.setOnItemClickListener(new ArticleTagClickListener(this));
        }
        return nativeAdsView;
    }

    private View createDfpView() {
        if (dfpAdsView == null) {
            dfpAdsView = View.inflate(IemoApp.getInstance(), R.layout.dfp_ads, null);
            dfpHeaderView = dfpAdsView.findViewById(R.id.header);
            topAdView = (PublisherAdView) dfpAdsView.findViewById(R.id.ad_view_1);
            topAdDivider = dfpAdsView.findViewById(R.id.ad_divider_1);
            middleAdView = (PublisherAdView) dfpAdsView.findViewById(R.id.ad_view_2);
            middleAdDivider = dfpAdsView.findViewById(R.id.ad_divider_2);
            bottomAdView = (PublisherAdView) dfpAdsView.findViewById(R.id.ad_view_3);
            dfpFooterView = dfpAdsView.findViewById(R.id.footer);

            // Each slot gets its own listener, which makes that slot visible and then calls
            // onAdShown.
            topAdView.setAdListener(new TopAdListener(this));
            middleAdView.setAdListener(new MiddleAdListener(this));
            bottomAdView.setAdListener(new BottomAdListener(this));
        }
        return dfpAdsView;
    }

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // A successful load logs the full content view and sets up the scrap tutorial over the
        // scrap button.
        if (success) {

            // analytics
            AnalyticsLogger.sendViewContent(articleModel.getPage());

            // scrap tutorial
            final ViewTarget target =
                    new ViewTarget(scrapButton);
            // Places the tutorial button at the right, below the action bar: with a 16 px margin,
            // a 48 px action_bar_offset and an 8 px text_padding the top margin is 72 px and the
            // other sides 16 px.
            final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
            final int margins = getResources().getDimensionPixelSize(R.dimen.button_margin);
            lps.setMargins(margins,
                        margins + getResources().getDimensionPixelSize(R.dimen.action_bar_offset)
                                + getResources().getDimensionPixelOffset(R.dimen.text_padding),
                           margins,
                           margins);

            // singleShot makes the library show this scrap tutorial only once; the overlay points
            // at the scrap button and uses the button position set below.
            final ShowcaseView showcaseView = new ShowcaseView.Builder(getActivity(), true)
                    .setTarget(target)
                    .singleShot(100L)
                    .setStyle(R.style.ShowcaseView_Iemo)
                    .setContentTitle(R.string.tutorial_scrap_title)
                    .setContentText(R.string.tutorial_scrap_text)
                    .build();
            // position the showcase button
            showcaseView.setButtonPosition(lps);

            // consume all touch events
            showcaseView.setOnTouchListener(new ShowcaseTouchListener(this));
        } else {
            // A failed load still logs a view: from the summary if one was passed, otherwise by id
            // alone.
            if (articleSummary != null) {
                // send view event from given summary info
                AnalyticsLogger.sendViewSummary(articleSummary);
            } else {
                // send view content with only id
                AnalyticsLogger.sendViewContentById(articleId);
            }
        }
    }
}
