/*
 * Shows a staggered photo grid and hands its loader, adapter and grid to ObservableListFragment
 * through the three get hooks. initViews has to run before createContentViewWithOffset, because it
 * picks the loader and builds the search header that the later step adds. Picture taps open the
 * detail screen directly, while scrap taps go through a login prompt to LoginScrapCallback. A
 * change of category clears the grid and reloads it from the top.
 */
package jp.selvevel.iemo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.ObservableListFragment;
import jp.obtarel.common.widget.ObservableStaggeredGridView;
import jp.obtarel.common.widget.ScrollListener;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.ScreenTracker;
import jp.selvevel.iemo.data.cache.PhotoListCache;
import jp.selvevel.iemo.data.cache.PhotoSearchLoader;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.PictureDetailActivity;
import jp.selvevel.iemo.ui.ScrapItemListener;
import jp.selvevel.iemo.ui.adapter.PictureAdapter;
import jp.selvevel.iemo.ui.adapter.PictureListener;
import jp.selvevel.iemo.widget.ExpandableSelectionListener;
import jp.selvevel.iemo.widget.InfoView;

/**
 * Photo grid with two modes picked from its arguments. With a search word it uses its own
 * PhotoSearchLoader and shows an empty-result header. Without one it browses the shared
 * PhotoListCache.
 */
public class PictureListFragment extends ObservableListFragment implements PictureListener, ScrapItemListener, ExpandableSelectionListener {

    /**
     * Either the shared PhotoListCache or a PhotoSearchLoader made for the search word; set once
     * in initViews.
     */
    private PhotoListCache pictureSource;
    private ObservableStaggeredGridView gridView;
    private PictureAdapter adapter;

    /**
     * isBrowsing and isSearch are set in opposite branches of initViews, so exactly one is true
     * afterwards. isBrowsing gates analytics and isSearch gates the empty-result header.
     */
    private boolean isBrowsing;

    /**
     * Kept so the empty-result text can name the word that was searched.
     */
    private String searchWord;

    private boolean isSearch;

    @Override
    protected CachedListProvider getDataProvider() {
        return getPictureSource();
    }

    @Override
    protected BaseDataAdapter getAdapter() {
        return getPictureAdapter();
    }

    @Override
    protected AdapterView getListView() {
        return getGridView();
    }

    /**
     * The key is always stored, so every instance built here runs in search mode. Browse mode
     * needs a fragment without this argument.
     */
    public static PictureListFragment newInstance(String searchWord) {
        PictureListFragment fragment = new PictureListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_search_word", searchWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onChildSelected(int previousSelected, int currentSelected, long id) {
        // A previousSelected of -1 means there was no earlier selection, so the first selection
        // does not reload. A real change, say from 2 to 5, sets the loader's category to the row
        // id, empties the adapter and reloads from the top.
        if (previousSelected != -1 && currentSelected != previousSelected) {
            pictureSource.setCategoryId((int) id);
            adapter.clear();
            startLoading(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the loader's category back to -1. In browse mode the loader is the shared cache, so
        // a filter picked here does not stay on it after this view is gone.
        pictureSource.setCategoryId(-1);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // A bundle carrying the search key selects search mode with a private loader. No bundle,
        // or a bundle without the key, uses the shared cache.
        if (bundle != null && bundle.containsKey("arg_search_word")) {
            searchWord = bundle.getString("arg_search_word");
            pictureSource = new PhotoSearchLoader(searchWord);
            isSearch = true;
        } else {
            pictureSource = PhotoListCache.getInstance();
            isBrowsing = true;
        }

        // Both listeners point back at this fragment, which handles scrap taps and picture taps.
        adapter = new PictureAdapter(pictureSource);
        adapter.setScrapListener(this);
        adapter.setPictureListener(this);
        if (isSearch) {
            // The header text fills the searched word into no_picture_result. InfoView.wrap turns
            // the header into the statusView that createContentViewWithOffset adds to the grid.
            View searchEmptyView = LayoutInflater.from(IemoApp.getInstance()).inflate(R.layout.search_result_empty, null);
            TextView textView = (TextView) searchEmptyView.findViewById(R.id.text);
            textView.setText(getString(R.string.no_picture_result, searchWord));
            statusView = InfoView.wrap(searchEmptyView);
        }
    }

    @Override
    protected View createContentViewWithOffset(LayoutInflater inflater, int offset) {
        View contentView = inflater.inflate(R.layout.picture, null);
        gridView = (ObservableStaggeredGridView) contentView.findViewById(R.id.grid);

        // The search header is added before the offset header, so it comes first among the grid's
        // headers.
        if (isSearch) {
            gridView.addHeaderView(statusView);
        }

        // A non-zero offset adds a blank header of that height, made by createFakeHeightView, so
        // the photos start below it.
        if (offset != 0) {
            View offsetHeader = createFakeHeightView(gridView, offset);
            gridView.addHeaderView(offsetHeader);
        }

        // Grid animations are set up only when the base class reports the fragment as observable.
        if (isObservable()) {
            gridView.initAnimations();
        }

        return contentView;
    }


    @Override
    protected void initData() {
        // Enables refresh from the bottom, which lets the grid load further pages as well as
        // reloading from the top.
        refreshLayout.setEnableBottomRefresh(true);
        gridView.setOnScrollListener(new ScrollListener(adapter));
    }

    protected PhotoListCache getPictureSource() {
        return pictureSource;
    }

    protected PictureAdapter getPictureAdapter() {
        return adapter;
    }

    protected ObservableStaggeredGridView getGridView() {
        return gridView;
    }

    @Override
    public void onScrapSelected(final Photo photo) {
        // Scraping needs a logged-in user. requireLogin gets the callback and the
        // picture_scrap_require_login message, and LoginScrapCallback opens the scrap book only on
        // a successful result.
        LoginResultCallback loginCallback = new LoginScrapCallback(this, photo);
        requireLogin(loginCallback, getString(R.string.picture_scrap_require_login));
    }

    @Override
    public void onPictureClick(Photo photo) {
        // Picture taps need no login and open the detail screen directly.
        PictureDetailActivity.startPictureDetail(this, photo);
    }

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // Only browse mode reports the Photo screen and a photo event with the current category
        // id. Search mode logs nothing here.
        if (isBrowsing) {
            ScreenTracker.trackScreen("Photo");
            // Loads from the top and successful loads report the count of loaded pages. Any other
            // load reports the next page number.
            if (fromTop || success) {
                AnalyticsLogger.sendPhotoEvent(pictureSource.getLoadedPages(), pictureSource.getCategoryId());
            } else {
                AnalyticsLogger.sendPhotoEvent(pictureSource.getNextPage(), pictureSource.getCategoryId());
            }
        }
    }
}
