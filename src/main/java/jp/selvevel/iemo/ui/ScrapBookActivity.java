package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.data.cache.MyScrapBook;
import jp.selvevel.iemo.model.Album;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.adapter.ScrapBookAdapter;

/**
 * Translucent chooser over the current screen: the photo sits on a mask, and the list of my scrap
 * books slides in from the right. The list has two header rows, a title and a "new scrap book"
 * row, so list position 2 is scrap book 0. Choosing a book adds the photo to it; the
 * ScrapBookScrapCallback chain then animates and finishes with result 100.
 */
public class ScrapBookActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    Photo picture;
    /**
     * Width of the list, measured once it is laid out. The list slides in and out by this much.
     */
    int listWidth;

    private View maskView;
    private ImageView pictureView;
    private ListView listView;
    private ScrapBookAdapter adapter;

    public static void start(Fragment fragment, Photo picture) {
        Intent intent = new Intent(IemoApp.getInstance(), ScrapBookActivity.class);
        intent.putExtra("extra_picture_data", picture);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrap_book);

        picture = (Photo) getIntent().getSerializableExtra("extra_picture_data");

        maskView = findViewById(R.id.mask);
        pictureView = (ImageView) findViewById(R.id.picture);
        listView = (ListView) findViewById(R.id.list);

        // Header rows: the title (not selectable), then the row that creates a new book.
        listView.addHeaderView(View.inflate(this, R.layout.scrap_book_header, null), null, false);
        listView.addHeaderView(View.inflate(this, R.layout.scrap_book_add_item, null));
        adapter = new ScrapBookAdapter(MyScrapBook.getInstance());
        // The list is fetched afresh: after a login just made through the gate nothing has loaded
        // it yet.
        MyScrapBook.getInstance().fetchData(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadImage(picture.displayUrl()).into(pictureView);

        // Hidden until ScrapBookEnterRunnable has moved it out to the right for its slide-in.
        listView.setVisibility(View.INVISIBLE);
        listView.post(new ScrapBookEnterRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            // The "new scrap book" row. A created book joins MyScrapBook and so this list.
            startActivity(new Intent(IemoApp.getInstance(), ScrapBookEditActivity.class));
            return;
        }
        // Position 2 is the first book, as ScrapBookFinishRunnable also assumes.
        int index = position - 2;
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        Album book = adapter.getItem(index);
        // analytics
        AnalyticsLogger.sendPhotoActionEvent(picture.id, true);
        ApiRequests.addPhotoToScrapbook(picture.id, book.id,
                new ScrapBookScrapCallback(this, book, view, position));
    }

    ListView getListView() {
        return listView;
    }

    View getPictureView() {
        return pictureView;
    }

    View getMaskView() {
        return maskView;
    }
}
