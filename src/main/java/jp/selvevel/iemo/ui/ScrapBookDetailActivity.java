package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import jp.obtarel.common.widget.FadingHeaderActivity;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.model.Album;

/**
 * Shows one scrap book's photos. canEdit gives the owner the edit menu.
 */
public class ScrapBookDetailActivity extends FadingHeaderActivity {

    public static void start(Fragment fragment, Album book, boolean canEdit) {
        Intent intent = new Intent(IemoApp.getInstance(), ScrapBookDetailActivity.class);
        intent.putExtra("extra_book_data", book);
        intent.putExtra("extra_can_edit", canEdit);
        fragment.startActivity(intent);
    }

    @Override
    protected Fragment createDefaultFragment() {
        // The fragment reads "extra_book_data" and "extra_can_edit" from these extras.
        return ScrapBookDetailFragment.newInstance(getIntent().getExtras());
    }
}
