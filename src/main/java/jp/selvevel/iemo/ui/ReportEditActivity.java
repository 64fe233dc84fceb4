package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.obtarel.common.widget.BaseActivity;
import jp.obtarel.common.widget.ImagePickerActivity;
import jp.obtarel.common.widget.PickedImage;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.data.cache.PostingCategoryCache;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.model.PhotoDetail;

/**
 * Posts a new report with a picked image, or edits the title, description and category of an
 * existing one. A new post can pick its image again; an edit keeps the posted image.
 */
public class ReportEditActivity extends BaseActivity {

    private static final String EXTRA_PICKED_IMAGE = "extra_picked_image";

    /**
     * The report being edited; null for a new post.
     */
    PhotoDetail report;
    Category category;
    ReportItemAdapter categoryAdapter;
    boolean isNewPost;
    MenuItem postMenuItem;

    private PickedImage image;
    private ImageView pictureView;
    private EditText titleField;
    private EditText descriptionField;

    public static void startPostWithImage(Fragment fragment, PickedImage image) {
        Intent intent = new Intent(IemoApp.getInstance(), ReportEditActivity.class);
        intent.putExtra(EXTRA_PICKED_IMAGE, image);
        fragment.startActivity(intent);
    }

    public static void startEditForResult(Fragment fragment, PhotoDetail report, int requestCode) {
        Intent intent = new Intent(IemoApp.getInstance(), ReportEditActivity.class);
        intent.putExtra(ReportDetailActivity.EXTRA_REPORT_DATA, report);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        report = (PhotoDetail) getIntent().getSerializableExtra(ReportDetailActivity.EXTRA_REPORT_DATA);
        isNewPost = report == null;
        getSupportActionBar().setTitle(isNewPost ? R.string.post_a_report : R.string.edit_report);

        setContentView(R.layout.report_edit);

        pictureView = (ImageView) findViewById(R.id.picture);
        titleField = (EditText) findViewById(R.id.title);
        descriptionField = (EditText) findViewById(R.id.description);
        Spinner categorySpinner = (Spinner) findViewById(R.id.category);

        // The spinner listener keeps the chosen category in category (and in report when
        // editing).
        ArrayList<Category> categories = PostingCategoryCache.getInstance().getItems();
        categoryAdapter = new ReportItemAdapter(this);
        categoryAdapter.addAll(categories);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new ReportEditSpinnerListener(this));

        if (isNewPost) {
            image = (PickedImage) getIntent().getSerializableExtra(EXTRA_PICKED_IMAGE);
            loadImage(image.getFile()).into(pictureView);
            pictureView.setOnClickListener(new ReportEditClickListener(this));
        } else {
            loadImage(report.thumbnailUrl).into(pictureView);
            titleField.setText(report.title);
            descriptionField.setText(report.description);
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).categoryId == report.category.categoryId) {
                    categorySpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picked image belongs to this screen; a temporary file is deleted with it.
        ImagePickerActivity.releaseImage(image);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.finish, menu);
        postMenuItem = menu.findItem(R.id.action_finish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_finish:
                // Disabled while the request is in flight; the callbacks enable it again on error.
                postMenuItem.setEnabled(false);
                String title = titleField.getText().toString();
                String description = descriptionField.getText().toString();
                if (isNewPost) {
                    // -1 sends no category.
                    int categoryId = category != null ? category.categoryId : -1;
                    showProgressDialog("", getString(R.string.is_posting));
                    ApiRequests.uploadPosting(image.getFile(), title, description, categoryId,
                            new ReportCreateCallback(this, categoryId));
                } else {
                    ApiRequests.updatePosting(report.id, title, description,
                            report.category.categoryId, new ReportUpdateCallback(this));
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers request 100 with result code 100.
        if (requestCode == ImagePickerActivity.PICK_BITMAP_REQUEST_CODE && ImagePickerActivity.isPickRequest(resultCode)) {
            PickedImage picked = ImagePickerActivity.getImageFromIntent(data);
            if (picked != null) {
                ImagePickerActivity.releaseImage(image);
                image = picked;
                loadImage(image.getFile()).into(pictureView);
            }
        }
    }

    /**
     * Opens the picker again to replace the image of a new post.
     */
    void pickImage() {
        startActivityForResult(new Intent(IemoApp.getInstance(), ImagePickerActivity.class), ImagePickerActivity.PICK_BITMAP_REQUEST_CODE);
    }
}
