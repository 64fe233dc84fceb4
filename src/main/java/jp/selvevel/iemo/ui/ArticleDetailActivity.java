/*
 * Shows one article, started either by numeric id or with an already loaded Article object. Each
 * start method puts its value in the intent extras, and createDefaultFragment hands the whole
 * extras bundle to ArticleDetailFragment.
 */
package jp.selvevel.iemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.obtarel.common.widget.FadingHeaderActivity;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.model.Article;

public class ArticleDetailActivity extends FadingHeaderActivity {

    static String extraArticleId = "extra_article_id";
    static String extraArticleData = "extra_article_data";

    public static void startWithId(Activity activity, int id) {
        Intent intent = new Intent(IemoApp.getInstance(), ArticleDetailActivity.class);
        intent.putExtra(extraArticleId, id);
        activity.startActivity(intent);
    }

    public static void startWithData(Fragment fragment, Article article) {
        Intent intent = new Intent(IemoApp.getInstance(), ArticleDetailActivity.class);
        intent.putExtra(extraArticleData, article);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createDefaultFragment() {
        // The bundle holds either extra_article_id or extra_article_data, depending on which start
        // method was used.
        return ArticleDetailFragment.newInstance(getIntent().getExtras());
    }
}
