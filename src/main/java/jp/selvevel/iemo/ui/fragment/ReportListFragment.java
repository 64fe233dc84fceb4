/*
 * Shows a list of reports and hands its loader, adapter and list to ObservableListFragment through
 * the get hooks. A report tap records pendingPosition and opens the detail screen.
 * onActivityResult then updates or removes that row and may arm the posting tutorial, which
 * onResume shows. On the no-argument page, ReportScrollListener and animatePostButton slide the
 * post button in and out. The button goes through a login prompt to ImagePickLauncher, and a
 * picked image then opens ReportEditActivity.
 */
package jp.selvevel.iemo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.ImagePickerActivity;
import jp.obtarel.common.widget.ObservableListFragment;
import jp.obtarel.common.widget.ObservableListView;
import jp.obtarel.common.widget.PickedImage;
import jp.obtarel.common.widget.ScrollListener;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.ScreenTracker;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.CategoryPhotoLoader;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.data.cache.UserPostingsLoader;
import jp.selvevel.iemo.model.PhotoDetail;
import jp.selvevel.iemo.ui.ReportDetailActivity;
import jp.selvevel.iemo.ui.ReportEditActivity;
import jp.selvevel.iemo.ui.adapter.ReportAdapter;
import jp.selvevel.iemo.ui.adapter.ReportLikeListener;
import jp.selvevel.iemo.ui.adapter.ReportViewHolder;
import jp.selvevel.iemo.widget.ExpandableSelectionListener;
import jp.selvevel.iemo.widget.InfoView;

/**
 * The mode comes from the arguments. A user name gives a UserPostingsLoader, and isUserReports is
 * set when it is the current user. A category id gives its own CategoryPhotoLoader. No arguments
 * gives the shared loader, plus the post button, tutorial and analytics.
 */
public class ReportListFragment extends ObservableListFragment implements ReportLikeListener, ExpandableSelectionListener {

    /**
     * True only for the current user's own posting list, where the empty view offers a post
     * action.
     */
    private boolean isUserReports;

    private CategoryPhotoLoader reportSource;

    /**
     * isPosting and isOwnPage are both set only when there are no arguments. isPosting gates
     * analytics and the tutorial, and isOwnPage gates the post button.
     */
    private boolean isPosting;

    /**
     * Set in onActivityResult, then shown and cleared by onResume.
     */
    private boolean showTutorial;

    /**
     * Adapter index of the report opened for a result, or -1 when none is pending. Written by
     * ReportItemClickListener.
     */
    int pendingPosition = -1;

    private boolean isOwnPage;

    private View postReportButton;

    /**
     * Scroll state that ReportScrollListener keeps between events. lastBottom starts at
     * Integer.MAX_VALUE, so the first comparison has an upper bound.
     */
    boolean isScrollingUp;

    int lastFirstVisible;

    int lastBottom = Integer.MAX_VALUE;

    ReportAdapter adapter;

    ObservableListView listView;

    /**
     * How far the post button slides down when hidden; this is the action bar size.
     */
    private float hiddenOffset;

    /**
     * The running post-button animation, kept so that a new animation can cancel it.
     */
    private com.nineoldandroids.view.ViewPropertyAnimator hideAnimator;

    @Override
    protected CachedListProvider getDataProvider() {
        return getReportSource();
    }

    @Override
    protected BaseDataAdapter getAdapter() {
        return getReportAdapter();
    }

    @Override
    protected AdapterView getListView() {
        return getReportListView();
    }

    public static ReportListFragment newUserInstance(String user) {
        ReportListFragment f = new ReportListFragment();
        Bundle b = new Bundle();
        b.putString("extra_user_name", user);
        f.setArguments(b);
        return f;
    }

    public static ReportListFragment newCategoryInstance(int id) {
        ReportListFragment f = new ReportListFragment();
        Bundle b = new Bundle();
        b.putSerializable("category_id", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A picked image opens the post editor, but only when isPickRequest accepts the result
            // code and an image is present.
            case ImagePickerActivity.PICK_BITMAP_REQUEST_CODE:
                if (ImagePickerActivity.isPickRequest(resultCode)) {
                    PickedImage image = ImagePickerActivity.getImageFromIntent(data);
                    if (image != null) {
                        ReportEditActivity.startPostWithImage(this, image);
                    }
                }
                break;
            // Result of the detail screen opened by ReportItemClickListener; pendingPosition says
            // which row to change.
            case 200:
                switch (resultCode) {
                    // Code 100 replaces the row with the report sent back in the intent.
                    case 100:
                        if (reportSource != null) {
                            reportSource.update(pendingPosition, ReportDetailActivity.getReportFromIntent(data));
                        }
                        break;
                    case 200:
                        if (reportSource != null) {
                            // Code 200 also replaces the row when the loader has no category
                            // filter (-1), but removes the row when a category is set.
                            if (reportSource.getCategoryId() == -1) {
                                reportSource.update(pendingPosition, ReportDetailActivity.getReportFromIntent(data));
                            } else {
                                reportSource.removeAt(pendingPosition);
                            }
                        }
                        break;
                    case 300:
                        // Code 300 calls decrementPostingsCount on the user data and removes the report.
                        MyUserData myUserData = MyUserData.getInstance();
                        myUserData.decrementPostingsCount();
                        if (reportSource != null) {
                            reportSource.removeAt(pendingPosition);
                        }
                        break;
                }
                // Cleared after every detail result, whatever the code, so a later result cannot
                // change a stale row.
                pendingPosition = -1;
                if (isPosting) {
                    // Happens only on the no-argument page. The tutorial is armed only when
                    // nextReportViewNum returns exactly 3, and onResume, which runs after this
                    // callback when the user comes back, shows it.
                    if (AppConfig.nextReportViewNum() == 3) {
                        showTutorial = true;
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPosting && showTutorial) {
            // The button slides into view first, so the showcase points at the button and not at
            // its hidden place.
            animatePostButton(true);

            com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(postReportButton);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // The showcase button's margins are button_margin on each side, with the top also
            // pushed down by action_bar_offset and text_padding. With 16, 56 and 8 pixels, the top
            // margin is 56 + 16 + 8 = 80.
            int margin = getResources().getDimensionPixelSize(R.dimen.button_margin);
            buttonParams.setMargins(margin, getResources().getDimensionPixelSize(R.dimen.action_bar_offset) + margin + getResources().getDimensionPixelOffset(R.dimen.text_padding),
                    margin, margin);
            com.github.amlcurran.showcaseview.ShowcaseView showcaseView = new com.github.amlcurran.showcaseview.ShowcaseView.Builder(getActivity(), true)
                    .setTarget(target)
                    .setStyle(R.style.ShowcaseView_Iemo)
                    .setContentTitle(R.string.tutorial_post_title)
                    .setContentText(R.string.tutorial_post_text)
                    .build();
            showcaseView.setButtonPosition(buttonParams);
            showcaseView.setOnTouchListener(new ShowcaseTouchListener(this));
            // Cleared so the tutorial shows once each time it is armed.
            showTutorial = false;
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onChildSelected(int previousSelected, int currentSelected, long id) {
        // The first selection (previous -1) does not reload. A real change sets the category,
        // jumps the list to the top and reloads from the top. Unlike in PictureListFragment, the
        // adapter is not cleared first.
        if (previousSelected != -1 && currentSelected != previousSelected) {
            reportSource.setCategoryId((int) id);
            listView.setSelectionFromTop(0, 0);
            startLoading(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the loader's category back to -1. For the shared loader, this keeps a filter picked
        // here from staying on it.
        reportSource.setCategoryId(-1);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("extra_user_name")) {
                String name = bundle.getString("extra_user_name");
                // Only the current user's own list gets the post action on its empty view.
                isUserReports = AccountSession.isCurrentUser(name);
                reportSource = new UserPostingsLoader(name);
            } else if (bundle.containsKey("category_id")) {
                int id = bundle.getInt("category_id");
                reportSource = new CategoryPhotoLoader(id);
            }
        } else {
            isOwnPage = true;
            reportSource = CategoryPhotoLoader.getInstance();
            isPosting = true;
        }

        adapter = new ReportAdapter(reportSource);

        hiddenOffset = UiUtils.getActionBarSize();

        // The status view is built only when the base class says the fragment is observable.
        // createContentViewWithOffset adds it as a header under the same check.
        if (isObservable()) {
            if (isUserReports) {
                statusView = InfoView.create(R.drawable.empty_post_my, R.string.post_report_info, R.string.post_a_report, new EmptyPostClickListener(this));
            } else {
                statusView = InfoView.create(R.drawable.empty_post_my, R.string.post_report_empty);
            }
        }

        adapter.setLikeListener(this);

    }

    @Override
    protected View createContentViewWithOffset(LayoutInflater inflater, int offset) {
        View contentView = inflater.inflate(R.layout.report, null);

        listView = (ObservableListView) contentView.findViewById(R.id.list);
        postReportButton = contentView.findViewById(R.id.post_report);

        // Headers go in this order: the offset spacer, then the status view, then a
        // default_padding spacer. ReportItemClickListener subtracts all of them from tap
        // positions.
        if (offset != 0) {
            View offsetHeader = createFakeHeightView(listView, offset);
            listView.addHeaderView(offsetHeader);
        }

        if (isObservable()) {
            listView.initAnimations();
            listView.addHeaderView(statusView);
        }
        View padding = createFakeHeightView(listView, getResources().getDimensionPixelSize(R.dimen.default_padding));
        listView.addHeaderView(padding);

        return contentView;
    }

    @Override
    protected void initData() {
        refreshLayout.setEnableBottomRefresh(true);

        listView.setOnItemClickListener(new ReportItemClickListener(this));

        // Pages other than the no-argument one hide the post button and use the plain
        // ScrollListener. The own page uses ReportScrollListener, which also moves the button.
        if (!isOwnPage) {
            listView.setOnScrollListener(new ScrollListener(adapter));
            postReportButton.setVisibility(View.GONE);
        } else {
            listView.setOnScrollListener(new ReportScrollListener(this, adapter));
            postReportButton.setOnClickListener(new PostButtonClickListener(this));
        }
    }

    @Override
    public void onLikeClick(int position, final ReportViewHolder reportViewHolder, final PhotoDetail report) {
        // Liking needs login. LikeLoginCallback sends the like or the unlike only on success,
        // choosing by the report's liked flag.
        LoginResultCallback loginResultCallback = new LikeLoginCallback(this, reportViewHolder, report, position);
        requireLogin(loginResultCallback, getString(R.string.like_require_login));
    }

    protected CategoryPhotoLoader getReportSource() {
        return reportSource;
    }

    protected ReportAdapter getReportAdapter() {
        return adapter;
    }

    protected ObservableListView getReportListView() {
        return listView;
    }

    void animatePostButton(boolean toShow) {
        // Cancelling first keeps an earlier slide from fighting the new one when scroll events
        // come quickly.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Showing means translationY 0. Hiding moves the button down by hiddenOffset.
        if (toShow) {
            hideAnimator = com.nineoldandroids.view.ViewPropertyAnimator.animate(postReportButton).translationY(0.0F);
            hideAnimator.start();
        } else {
            hideAnimator = com.nineoldandroids.view.ViewPropertyAnimator.animate(postReportButton).translationY(hiddenOffset);
            hideAnimator.start();
        }
    }

    final void postReport() {
        // Called from the empty-state button. requireLogin passes the login result to
        // ImagePickLauncher, and a picked image comes back through onActivityResult.
        requireLogin(new ImagePickLauncher(this), getString(R.string.report_post_require_login));
    }

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // Only the no-argument page tracks the Posting screen. The page number it reports follows
        // the same rule as in PictureListFragment.
        if (isPosting) {
            ScreenTracker.trackScreen("Posting");
            if (fromTop || success) {
                AnalyticsLogger.sendReportEvent(reportSource.getLoadedPages(), reportSource.getCategoryId());
            } else {
                AnalyticsLogger.sendReportEvent(reportSource.getNextPage(), reportSource.getCategoryId());
            }
        }
    }
}
