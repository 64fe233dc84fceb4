/*
 * Shows one scrap book as a staggered photo grid under a header with its cover, photo count and
 * description. initViews reads the book and edit flag from the arguments and builds the loader and
 * adapter. createContentView then lazily builds and binds the header, which needs that state, and
 * initData attaches a scroll listener that morphs the header as the grid scrolls. When editing is
 * allowed an edit menu item opens the editor with request code 100. Its result either rebinds the
 * header with the returned book (200) or passes the deletion on and closes the host activity
 * (500).
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.BaseListFragment;
import jp.obtarel.common.widget.ObservableStaggeredGridView;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.CachedPhotoListLoader;
import jp.selvevel.iemo.model.Album;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.adapter.PictureAdapter;
import jp.selvevel.iemo.ui.adapter.PictureListener;

public class ScrapBookDetailFragment extends BaseListFragment
    implements PictureListener, ScrapItemListener {
  /**
   * Loader over the book's own photo list, shared by the base list fragment and the adapter.
   */
  private CachedPhotoListLoader dataSource;
  private PictureAdapter pictureAdapter;
  private ObservableStaggeredGridView gridView;

  private View headerView;
  private TextView pictureCountView;
  private TextView descriptionView;
  private ImageView pictureView;

  // アクションバー変形用
  int headerHeight;
  int toolbarHeight;
  /**
   * Inner header view the scroll listener translates vertically.
   */
  View headerContainer;
  /**
   * Replaced by the editor's returned copy after a successful edit.
   */
  Album book;

  // 編集ボタン
  private MenuItem editMenuItem;
  // 編集を許可するかどうか
  private boolean canEdit;


  /**
   * Arguments must hold the Album under "extra_book_data" and may hold "extra_can_edit"; both are
   * read in initViews.
   */
  public static ScrapBookDetailFragment newInstance(Bundle args) {
    ScrapBookDetailFragment fragment = new ScrapBookDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected CachedListProvider getDataProvider() {
    return getDataSource();
  }

  @Override
  protected BaseDataAdapter getAdapter() {
    return getPictureAdapter();
  }

  @Override
  protected AdapterView getListView() {
    return getGridView();
  }

  @Override
  protected void initViews() {
    // Every later step reads book, so a missing argument fails here or soon after with a null
    // dereference.
    book = (Album) getArguments().getSerializable("extra_book_data");
    canEdit = getArguments().getBoolean("extra_can_edit");
    headerHeight = getResources().getDimensionPixelSize(R.dimen.scrap_book_detail_header_height);
    toolbarHeight = UiUtils.getActionBarSize();

    // Built from book.photos, so the grid shows the photos carried in the arguments.
    dataSource = new CachedPhotoListLoader(book.photos);
    pictureAdapter = new PictureAdapter(dataSource);
    pictureAdapter.setScrapListener(this);
    pictureAdapter.setPictureListener(this);

    if (canEdit) {
      // Without this the menu, and so editing, never appears.
      setHasOptionsMenu(true);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      // スクラップ編集
      case 100:
        // Guarded because the menu may not exist; re-enabled for any result of the edit request.
        if (editMenuItem != null) {
          editMenuItem.setEnabled(true);
        }
        switch (resultCode) {
          case 200:
            // The returned extra replaces book, then the header and title are rebound to it.
            if (book != null) {
              book = (Album) data.getSerializableExtra("extra_book_data");
              bindHeader();
              DrawerActivity.setActivityTitle(this, book.name);
            }
            break;

          case 500:
            Activity activity = getActivity();
            if (activity != null) {
              // Passes 500 up so the screen that opened this one also learns the book was deleted.
              activity.setResult(resultCode);
              activity.finish();
            }
            break;
        }
        break;
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.scrap_book_detail, menu);
    editMenuItem = menu.findItem(R.id.action_edit);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.action_edit:
        // Kept disabled until onActivityResult sees request 100, preventing a second editor
        // launch.
        editMenuItem.setEnabled(false);
        Intent intent = new Intent(IemoApp.getInstance(), ScrapBookEditActivity.class);
        intent.putExtra("extra_book_data", book);
        startActivityForResult(intent, 100);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected View createContentView(LayoutInflater inflater) {
    // Inflated without a parent, so the layout's root layout params are not applied.
    View view = inflater.inflate(R.layout.scrap_book_detail, null);
    gridView = (ObservableStaggeredGridView) view.findViewById(R.id.grid);
    // The header must be added before the grid gets its adapter; getHeaderView therefore runs
    // after initViews.
    gridView.addHeaderView(getHeaderView());
    return view;
  }

  @Override
  protected void initData() {
    // The adapter is passed as the listener's tag.
    gridView.setOnScrollListener(new ScrapBookDetailScrollListener(this, pictureAdapter));
  }

  // Accessors:

  protected CachedPhotoListLoader getDataSource() {
    return dataSource;
  }

  protected PictureAdapter getPictureAdapter() {
    return pictureAdapter;
  }

  protected ObservableStaggeredGridView getGridView() {
    return gridView;
  }

  // Implementation of ScrapItemListener and PictureListener.

  /**
   * スクラップが選択された時に、アイテムが渡ってくる
   */
  @Override
  public void onScrapSelected(Photo item) {
    // BookPhotoScrapLoginCallback performs the scrap only if login succeeds.
    requireLogin(new BookPhotoScrapLoginCallback(this, item),
        getString(R.string.picture_scrap_require_login));
  }

  @Override
  public void onPictureClick(Photo item) {
    // Opens the detail screen for the tapped photo.
    PictureDetailActivity.startPictureDetail(this, item);
  }

  final View getHeaderView() {
    // Inflated and bound once; later calls return the same view, which the scroll listener relies
    // on to read its position.
    if (headerView == null) {
        Context context = IemoApp.getInstance();
        headerView = View.inflate(context, R.layout.scrap_book_detail_header, null);
        headerContainer = headerView.findViewById(R.id.header);
        pictureView = (ImageView) headerView.findViewById(R.id.picture);
        pictureCountView = (TextView) headerView.findViewById(R.id.picture_num);
        descriptionView = (TextView) headerView.findViewById(R.id.description);
        // bindHeader uses pictureAdapter and book, so initViews must have run before the first call.
        bindHeader();
    }

    return headerView;
  }

  /**
   * Needs pictureView and the other header fields, so it only works after getHeaderView has
   * inflated them.
   */
  private void bindHeader() {
    pictureAdapter.loadImage(book.coverUrl).into(pictureView);
    pictureCountView.setText(getString(R.string.picture_count, book.photoCount));
    descriptionView.setText(book.description);
    // Tapping the cover opens the description screen for the current book.
    pictureView.setOnClickListener(new ScrapBookDescriptionClickListener(this));
  }
}
