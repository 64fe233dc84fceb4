/*
 * Shows the user's activity notifications as a list over the shared NotificationCache. A thank-all
 * action for unread likes appears in two places: a button in the list header and a floating bar
 * over the list. ThankAllScrollListener switches between the two as the list scrolls, reading and
 * writing the scroll fields kept here. onClick sends the thank-all request, and ThankAllCallback
 * finishes it. Row taps go to NotificationItemClickListener, and a user tapped inside a row opens
 * that user's page.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.BaseListFragment;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.ScreenTracker;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.data.cache.ActivityCountCache;
import jp.selvevel.iemo.data.cache.NotificationCache;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.ui.UserPageActivity;
import jp.selvevel.iemo.ui.adapter.UserClickListener;
import jp.selvevel.iemo.ui.adapter.NotificationAdapter;
import jp.selvevel.iemo.widget.InfoView;

public class NotificationFragment extends BaseListFragment implements View.OnClickListener, UserClickListener {

    private NotificationCache repository;
    NotificationAdapter notificationAdapter;

    ListView listView;
    View bulkThanksView;
    View thankAllButton;
    private View headerView;

    // whether there are unread likes that can be thanked
    boolean thankAllVisible = false;
    // true while the list is scrolled away from its top
    boolean isScrolling = false;
    /**
     * The scroll direction, the last first visible position and the last first-child bottom are
     * kept between scroll-state events so that ThankAllScrollListener can compare each event with
     * the one before. The bottom starts at Integer.MAX_VALUE.
     */
    boolean scrollingUp;
    int lastFirstVisiblePosition;
    int lastChildBottom = Integer.MAX_VALUE;

    /**
     * The distance the floating bar slides upward to hide, read from bulk_thanks_height in
     * initViews.
     */
    private float bulkThanksHeight;
    /**
     * Kept so that a new animation can cancel the current one first.
     */
    private com.nineoldandroids.view.ViewPropertyAnimator animator;

    @Override
    protected CachedListProvider getDataProvider() {
        return getRepository();
    }

    @Override
    protected BaseDataAdapter getAdapter() {
        return getNotificationAdapter();
    }

    @Override
    protected AdapterView getListView() {
        return getNotificationListView();
    }

    @Override
    protected void initViews() {
        repository = NotificationCache.getInstance();
        notificationAdapter = new NotificationAdapter(repository);
        notificationAdapter.setListener(this);

        bulkThanksHeight = getActivity().getResources().getDimension(R.dimen.bulk_thanks_height);

        // The unread activity count is reset each time this fragment builds its views.
        ActivityCountCache.getInstance().resetCount();

        View emptyView = LayoutInflater.from(IemoApp.getInstance()).inflate(R.layout.notification_empty, null);
        emptyView.findViewById(R.id.button).setOnClickListener(new ReportClickListener(this));
        // createContentView adds statusView as a header, so initViews must run first.
        statusView = InfoView.wrap(emptyView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.notification, null);
        bulkThanksView = view.findViewById(R.id.bulk_thanks);
        listView = (ListView) view.findViewById(R.id.list);
        // Added as a non-selectable header ahead of the thank-all header. This gives two header
        // rows, which NotificationItemClickListener subtracts from tap positions.
        listView.addHeaderView(statusView, null, false);
        listView.addHeaderView(getHeaderView());
        return view;
    }

    @Override
    protected void initData() {
        refreshLayout.setEnableBottomRefresh(true);
        bulkThanksView.setOnClickListener(this);
        listView.setOnScrollListener(new ThankAllScrollListener(this, notificationAdapter));
        listView.setOnItemClickListener(new NotificationItemClickListener(this));
    }

    /**
     * Shared by the header button and the floating bar. Both controls stay disabled until
     * ThankAllCallback re-enables them on success or on failure, so only one request is in flight
     * at a time.
     */
    @Override
    public void onClick(View view) {
        //disable until we got result
        thankAllButton.setEnabled(false);
        bulkThanksView.setEnabled(false);
        ApiRequests.fetchThanks(new ThankAllCallback(this));
    }

    @Override
    public void onUserClick(User user) {
        UserPageActivity.startWithUserName(this, user.name);
    }

    protected NotificationCache getRepository() {
        return repository;
    }

    protected NotificationAdapter getNotificationAdapter() {
        return notificationAdapter;
    }

    protected ListView getNotificationListView() {
        return listView;
    }

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // Only a successful load updates the unread-likes flag. A failed load keeps the previous
        // visibility.
        if (success) {
            thankAllVisible = getRepository().hasUnreadLikes();
            updateThankAllVisibility();
        }
        // Analytics and screen tracking run after every finished load, whether it succeeded or
        // not.
        AnalyticsLogger.sendInfoListEvent();
        ScreenTracker.trackScreen("Activity");
    }

    void animateBulkThanks(boolean toTop) {
        // Cancelling first means that a quick show-then-hide ends at the position requested last.
        if (animator != null) {
            animator.cancel();
        }
        if (toTop) {
            // translationY 0 puts the bar at its layout position. The other branch moves it up by
            // its full height, so a 48-pixel height gives -48.
            animator = com.nineoldandroids.view.ViewPropertyAnimator.animate(bulkThanksView).translationY(0.0F);
            animator.start();
        } else {
            animator = com.nineoldandroids.view.ViewPropertyAnimator.animate(bulkThanksView).translationY(-bulkThanksHeight);
            animator.start();
        }
    }

    private View getHeaderView() {
        // thankAllButton is set only here, so it is null until createContentView has run.
        if (headerView == null) {
            headerView = View.inflate(IemoApp.getInstance(), R.layout.notification_header, null);
            thankAllButton = headerView.findViewById(R.id.thank_all);
            thankAllButton.setOnClickListener(this);
        }

        return headerView;
    }

    /**
     * Applies thankAllVisible to both controls. GONE also takes the header button out of the
     * layout.
     */
    final void updateThankAllVisibility() {
        if (thankAllVisible) {
            thankAllButton.setVisibility(View.VISIBLE);
            bulkThanksView.setVisibility(View.VISIBLE);
        } else {
            thankAllButton.setVisibility(View.GONE);
            bulkThanksView.setVisibility(View.GONE);
        }
    }
}
