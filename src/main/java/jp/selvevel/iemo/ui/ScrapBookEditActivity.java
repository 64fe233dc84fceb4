package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import jp.obtarel.common.widget.BaseActivity;
import jp.obtarel.common.widget.BaseDialogFragment;
import jp.obtarel.common.widget.BooleanListener;
import jp.obtarel.common.widget.MessageDialogFragment;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.Album;

/**
 * Creates a scrap book when opened without "extra_book_data", otherwise edits or deletes that
 * book. Results: 100 created, 200 updated (with "extra_book_data"), 500 deleted.
 */
public class ScrapBookEditActivity extends BaseActivity implements BooleanListener {

    /**
     * null while creating a new book.
     */
    Album book;
    MenuItem saveMenuItem;
    /**
     * The delete button, shown only when editing. Disabled while the confirmation or the request
     * is pending.
     */
    View deleteButton;
    MessageDialogFragment confirmDialog;

    private EditText nameField;
    private EditText descriptionField;
    private CompoundButton privateSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = (Album) getIntent().getSerializableExtra("extra_book_data");
        getSupportActionBar().setTitle(book == null ? R.string.create_scrap_book : R.string.edit_scrap_book);

        setContentView(R.layout.scrap_book_edit);

        nameField = (EditText) findViewById(R.id.name);
        descriptionField = (EditText) findViewById(R.id.description);
        privateSwitch = (CompoundButton) findViewById(R.id.is_private);
        deleteButton = findViewById(R.id.delete);

        if (book != null) {
            nameField.setText(book.name);
            descriptionField.setText(book.description);
            privateSwitch.setChecked(book.isPrivate);
            deleteButton.setOnClickListener(new ScrapBookDeleteClickListener(this));
        } else {
            // A book not yet created cannot be deleted.
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A confirmation still open is dismissed so it does not outlive the activity.
        BaseDialogFragment.dismissSafely(confirmDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.finish, menu);
        saveMenuItem = menu.findItem(R.id.action_finish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_finish:
                // Disabled while the request is in flight; the callbacks enable it again on error.
                saveMenuItem.setEnabled(false);
                String name = nameField.getText().toString();
                String description = descriptionField.getText().toString();
                boolean isPrivate = privateSwitch.isChecked();
                if (book == null) {
                    ApiRequests.createScrapbook(name, description, isPrivate,
                            new ScrapBookCreateCallback(this));
                } else {
                    ApiRequests.updateScrapbook(book.id, name, description, isPrivate,
                            new ScrapBookUpdateCallback(this));
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Result of the delete confirmation.
     */
    @Override
    public void onToggled(boolean confirmed) {
        if (confirmed) {
            ApiRequests.deleteScrapbook(book.id, new ScrapBookDeleteCallback(this));
        } else {
            deleteButton.setEnabled(true);
        }
        // The dialog has closed, so its reference is dropped before onDestroy.
        confirmDialog = null;
    }
}
