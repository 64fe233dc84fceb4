package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.ui.fragment.ReportListFragment;

/**
 * The reports of one category, titled with the category label.
 */
public class ReportListActivity extends DrawerActivity {

    public static void startWithCategory(Fragment fragment, Category category) {
        Intent intent = new Intent(IemoApp.getInstance(), ReportListActivity.class);
        intent.putExtra("extra_category_data", category);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTitle(((Category) getIntent().getSerializableExtra("extra_category_data")).label);
    }

    @Override
    protected Fragment createDefaultFragment() {
        Category category = (Category) getIntent().getSerializableExtra("extra_category_data");
        return ReportListFragment.newCategoryInstance(category.categoryId);
    }
}
