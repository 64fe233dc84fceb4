package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.widget.BaseActivity;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Album;

/**
 * Shows a scrap book's cover, name and whole description. Tapping close finishes it.
 */
public class ScrapBookDescriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrap_book_description);

        Album book = (Album) getIntent().getSerializableExtra("extra_book_data");

        loadImage(book.coverUrl).into((ImageView) findViewById(R.id.picture));
        ((TextView) findViewById(R.id.title)).setText(book.name);
        ((TextView) findViewById(R.id.description)).setText(book.description);
        findViewById(R.id.close).setOnClickListener(new ScrapBookDescriptionCloseListener(this));
    }
}
