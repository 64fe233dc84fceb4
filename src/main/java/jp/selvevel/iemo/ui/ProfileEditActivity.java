/*
 * Profile edit screen. onCreate binds the views and starts the user fetch. onFetchComplete fills
 * the form from MyUserData and only then makes the text rows clickable, because their dialogs read
 * currentUser. A text edit runs through onClick, showDialog, onDialogResult and one update request
 * per field. An image edit runs through the picker, onActivityResult, a progress dialog, and an
 * upload whose callback gets this activity and the PickedImage.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.provider.FetchCallback;
import jp.obtarel.common.util.JsonHelper;
import jp.obtarel.common.widget.EditTextDialogActivity;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.obtarel.common.widget.ImagePickerActivity;
import jp.obtarel.common.widget.PickedImage;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;

import org.json.JSONObject;

/**
 * Edits my profile: nickname, introduction and website through the text dialog, avatar and cover
 * through the image picker. Like the account settings, each text row disables itself before its
 * dialog opens and is enabled again when the dialog is cancelled or the update callback returns.
 */
public class ProfileEditActivity extends EditTextDialogActivity implements
        View.OnClickListener, FetchCallback {

    /**
     * Null until MyUserData has loaded; the text rows become clickable only then.
     */
    User currentUser;
    /**
     * Rows and their value views are package-visible, so the update callbacks given this activity
     * can reach them.
     */
    View nicknameItem;
    TextView nicknameText;
    View introItem;
    TextView introText;
    View websiteItem;
    TextView websiteText;
    /**
     * Avatar view, filled through ViewHelper.loadRoundedImage.
     */
    EnhancedImageView profileImage;
    ImageView backgroundImage;
    /**
     * The images last uploaded; each is released when replaced and in onDestroy.
     */
    PickedImage profileImageData;
    PickedImage backgroundImageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.edit_profile);

        setContentView(R.layout.profile_edit);

        backgroundImage = (ImageView) findViewById(R.id.background);
        profileImage = (EnhancedImageView) findViewById(R.id.user_thumbnail);
        nicknameItem = findViewById(R.id.nickname_item);
        nicknameText = (TextView) findViewById(R.id.nickname);
        introItem = findViewById(R.id.intro_item);
        introText = (TextView) findViewById(R.id.intro_text);
        websiteItem = findViewById(R.id.website_item);
        websiteText = (TextView) findViewById(R.id.website);

        // The image views are clickable at once, since picking an image does not read currentUser.
        backgroundImage.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        // The form is filled once the user data has loaded, see onFetchComplete.
        MyUserData.getInstance().fetchData(this);
    }

    @Override
    protected void onDestroy() {
        // Each field is null until an image is stored in it, so releaseImage can be given null
        // here.
        super.onDestroy();
        ImagePickerActivity.releaseImage(profileImageData);
        ImagePickerActivity.releaseImage(backgroundImageData);
    }

    @Override
    public void onFetchComplete(boolean success) {
        // On failure nothing is bound and the text rows stay without a click listener.
        if (success) {
            // Kept so onClick can prefill each dialog with the field's current value.
            currentUser = MyUserData.getInstance().getData();

            // The avatar goes through loadImage with false and the cover through the one-argument
            // form; what the flag changes is decided inside loadImage.
            ViewHelper.loadRoundedImage(currentUser, loadImage(currentUser.thumbnailUrl, false), profileImage);
            loadImage(currentUser.coverUrl).into(backgroundImage);
            nicknameText.setText(currentUser.nickname);
            // Listeners are attached here rather than in onCreate, so a tap before the data
            // arrives never reaches onClick with currentUser still null.
            nicknameItem.setOnClickListener(this);
            introText.setText(currentUser.introduction);
            introItem.setOnClickListener(this);
            websiteText.setText(currentUser.website);
            websiteItem.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The view id doubles as the dialog id, so onDialogResult can tell which field was edited.
        int viewId = view.getId();
        switch (viewId) {
        case R.id.nickname_item:
            // Disabled so a second tap cannot open another dialog for the same row while one is
            // pending.
            nicknameItem.setEnabled(false);
            showDialog(viewId, getString(R.string.nickname), currentUser.nickname);
            break;
        case R.id.intro_item:
            introItem.setEnabled(false);
            showDialog(viewId, getString(R.string.introduction), currentUser.introduction, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            break;
        case R.id.website_item:
            websiteItem.setEnabled(false);
            // The URI input variation asks for a keyboard suited to addresses.
            showDialog(viewId, getString(R.string.website), currentUser.website, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            break;
        // The picker answers with the request code given here: 100 for the avatar, 200 for the
        // cover.
        case R.id.user_thumbnail:
            startActivityForResult(new Intent(IemoApp.getInstance(), ImagePickerActivity.class), 100);
            break;
        case R.id.background:
            startActivityForResult(new Intent(IemoApp.getInstance(), ImagePickerActivity.class), 200);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns result code 100 with the image; any other result leaves the profile
        // as it is.
        if (ImagePickerActivity.isPickRequest(resultCode)) {
            // The picked image may be null; then nothing is uploaded and no progress dialog
            // appears.
            PickedImage image = ImagePickerActivity.getImageFromIntent(data);
            if (image != null) {
                switch (requestCode) {
                case 100:
                    // The progress dialog opens before the request is sent, so the user cannot act
                    // during the upload.
                    showProgressDialog("", getString(R.string.is_uploading));
                    // The callback receives the PickedImage together with this activity.
                    ApiRequests.uploadAvatarImage(image.getFile(), new ProfileThumbnailUpdateCallback(this, image));
                    break;
                case 200:
                    showProgressDialog("", getString(R.string.is_uploading));
                    ApiRequests.uploadCoverImage(image.getFile(), new ProfileCoverUpdateCallback(this, image));
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    protected void onDialogResult(int viewId, boolean confirmed) {
        // params is null when cancelled, and only the confirmed branches use it.
        JSONObject params = confirmed ? new JSONObject() : null;
        switch (viewId) {
        case R.id.nickname_item:
            if (confirmed) {
                // Only one field goes into each request. Example: confirming "abc" for the
                // nickname sends {"nickname":"abc"}.
                JsonHelper.putValue(params, "nickname", getInputText());
                ApiRequests.updateAccount(params, new ProfileNicknameUpdateCallback(this));
            } else {
                // Only a cancel re-enables the row here; after a confirm the update callback is
                // left to do it.
                nicknameItem.setEnabled(true);
            }
            break;
        case R.id.intro_item:
            if (confirmed) {
                JsonHelper.putValue(params, "introduction", getInputText());
                ApiRequests.updateAccount(params, new ProfileIntroductionUpdateCallback(this));
            } else {
                introItem.setEnabled(true);
            }
            break;
        case R.id.website_item:
            if (confirmed) {
                JsonHelper.putValue(params, "website", getInputText());
                ApiRequests.updateAccount(params, new ProfileWebsiteUpdateCallback(this));
            } else {
                websiteItem.setEnabled(true);
            }
            break;
        default:
            break;
        }
    }
}
