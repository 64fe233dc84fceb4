/*
 * Shows one report as a list: the header holds the author, picture, text, category and likers, and
 * the rows are comments. Below the list, a switcher toggles between the action buttons and a
 * comment box. initViews reads either a full report or only an id from the arguments and builds a
 * PhotoDetailLoader, and each change the loader reports refills the header from the loaded post.
 * Actions that need an account go through requireLogin with one of this package's small callback
 * classes, which call the API and write results into this fragment's package-visible fields.
 * Likes, comments and edits set flags that reloadIfChanged uses to hand the updated report back to
 * the calling activity.
 */
package jp.selvevel.iemo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.text.NumberFormat;

import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.ListChangeListener;
import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.BaseDialogFragment;
import jp.obtarel.common.widget.BaseListFragment;
import jp.obtarel.common.widget.BooleanListener;
import jp.obtarel.common.widget.CustomAdapterView;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.obtarel.common.widget.MessageDialogFragment;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.PhotoDetailLoader;
import jp.selvevel.iemo.model.Posting;
import jp.selvevel.iemo.model.Comment;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.model.PhotoDetail;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.ui.adapter.CommentAdapter;
import jp.selvevel.iemo.ui.adapter.CommentLikeListener;
import jp.selvevel.iemo.ui.adapter.CommentReplyListener;
import jp.selvevel.iemo.ui.adapter.CommentUserListener;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.analytics.DateUtils;
import jp.selvevel.iemo.widget.ExpandableSelectionListener;

public class ReportDetailFragment extends BaseListFragment implements
        View.OnClickListener, ListChangeListener, BooleanListener, CommentReplyListener,
        CommentLikeListener, CommentUserListener, ExpandableSelectionListener {
    /**
     * Request code for the edit screen. onActivityResult matches it to re-enable the edit item and
     * take in the edited report.
     */
    private static final int MENU_REQUEST_EDIT = 100;

    // Arguments:
    int reportId;

    // State:
    private MenuItem editMenuItem;
    /**
     * Package-visible so ReportDeleteCallback can re-enable it after a failed delete. It is null
     * when the menu was never inflated because canEdit was false.
     */
    MenuItem deleteMenuItem;
    private MessageDialogFragment deleteDialog;
    private boolean canEdit;
    /**
     * Set by CommentPostCallback, and only when a report object was passed in.
     */
    boolean commentAdded;
    /**
     * Flipped by each successful like or unlike on a passed-in report, so an even number of
     * toggles leaves it false.
     */
    boolean likeToggled;
    private boolean categoryChanged;

    /** The category the passed-in report had when the screen opened. */
    private int openedCategoryId;

    /** Set when the report was edited from this screen. */
    private boolean reportEdited;

    // Data:
    PhotoDetail report;
    /**
     * True when the arguments carried a full report, which report then holds and the callbacks
     * keep in step. Otherwise report stays null until onProviderChanged builds one for the current
     * user's own post, and stays null for other users' posts.
     */
    boolean hasReportObject;
    PhotoDetailLoader reportModel;
    CommentAdapter commentAdapter;
    private LikeUserAdapter likeUserAdapter;

    // Views:
    private ListView listView;
    ViewSwitcher switcher;
    View likeButton;
    EditText commentBox;
    View sendButton;
    EnhancedImageView pictureView;
    /**
     * Height of the picture in pixels. It stays 0 until the post loads, and while it is 0
     * HeaderScrollListener leaves the picture where it is.
     */
    int pictureHeight;
    private View commentButton;
    private View shareButton;
    View commentPanel;

    // Header & Footer:
    private View headerView;
    private View footerView;

    private EnhancedImageView userThumbnail;
    private TextView userNameView;
    private TextView titleView;
    private TextView timestampView;
    private TextView pvCountView;
    private View scrapButton;
    private TextView descriptionView;
    private TextView categoryView;
    private TextView likeCountView;
    private CustomAdapterView likeUserList;

    public ReportDetailFragment() {
    }

    /**
     * The arguments must hold either EXTRA_REPORT_DATA or EXTRA_REPORT_ID. initViews checks for
     * the first and falls back to the second.
     */
    public static ReportDetailFragment newInstance(Bundle arguments) {
        ReportDetailFragment fragment = new ReportDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The base list fragment loads and shows data through this provider, adapter and list view.
     * All three are null until initViews and createContentView have run.
     */
    @Override
    protected CachedListProvider getDataProvider() {
        return reportModel;
    }

    @Override
    protected BaseDataAdapter getAdapter() {
        return commentAdapter;
    }

    @Override
    protected AdapterView getListView() {
        return listView;
    }

    /**
     * Writes local changes back into the passed-in report and sets the activity result. It does
     * nothing when the screen was opened by id only, or when no comment, like or edit happened. A
     * category id other than the one the screen opened with picks the updated result instead of the
     * edited one.
     */
    final void reloadIfChanged() {
        // Example: a report was passed in, no comment was posted, it was liked then unliked so
        // likeToggled is false, and it was not edited. The method returns here without setting a
        // result.
        if (!hasReportObject || (!commentAdded && !likeToggled && !reportEdited)) {
            return;
        }
        Posting updated = reportModel.getPost();
        // Compares against the category captured in initViews. An edit that moved the report to
        // another category picks setUpdatedResult instead of setEditedResult.
        categoryChanged = updated.category.categoryId != openedCategoryId;

        // Copy updated fields to local report object for setResult:
        report.description = updated.body;
        // Uses the same field pairing as onActivityResult, which copies the edited title into the
        // post's thumbnailUrl, so values round-trip between the two.
        report.title = updated.thumbnailUrl;

        if (!categoryChanged) {
            ReportDetailActivity.setEditedResult(this, report);
        } else {
            ReportDetailActivity.setUpdatedResult(this, report);
        }
    }

    /**
     * Recomputes canEdit for a login state. With a passed-in report the owner is its account;
     * otherwise it is the loaded post's author. A post that has not loaded yet counts as not
     * editable. The options menu is not refreshed here.
     */
    void updateEditable(boolean login) {
        if (login) {
            if (hasReportObject) {
                canEdit = AccountSession.isCurrentUser(report.account.name);
            } else {
                Posting updated = reportModel.getPost();
                canEdit = updated != null && AccountSession.isCurrentUser(updated.author.name);
            }
        } else {
            canEdit = false;
        }
    }

    @Override
    protected void initViews() {
        // Without this, onCreateOptionsMenu is never called. Even then, the menu is only inflated
        // while canEdit is true.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // With a full report the owner check can run before loading, so the edit menu can appear
        // immediately. With only an id, canEdit waits for onProviderChanged.
        if (args.containsKey(ReportDetailActivity.EXTRA_REPORT_DATA)) {
            // The minimal data we need is available:
            report = (PhotoDetail) getArguments().getSerializable(ReportDetailActivity.EXTRA_REPORT_DATA);
            reportId = report.id;
            openedCategoryId = report.category.categoryId;
            hasReportObject = true;

            if (AccountSession.isCurrentUser(report.account.name)) {
                canEdit = true;
                ReportDetailActivity.refreshOptionsMenu(this);
            }
        } else {
            reportId = args.getInt(ReportDetailActivity.EXTRA_REPORT_ID);
        }
        // The loader is the single data source: it supplies comments to commentAdapter, likers to
        // the header row, and the post to onProviderChanged through the listener registered below.
        reportModel = new PhotoDetailLoader(reportId);
        commentAdapter = new CommentAdapter(reportModel);
        // createHeaderView binds this adapter to the likers row, so the adapter must exist before
        // createContentView runs.
        likeUserAdapter = new LikeUserAdapter(this, reportModel.getLikers());
        reportModel.addListener(this);
        commentAdapter.setReplyListener(this);
        commentAdapter.setLikeListener(this);
        commentAdapter.setUserListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.report_detail, null);

        listView = (ListView) contentView.findViewById(R.id.list);
        switcher = (ViewSwitcher) contentView.findViewById(R.id.switcher);
        commentButton = contentView.findViewById(R.id.comment);
        likeButton = contentView.findViewById(R.id.like);
        shareButton = contentView.findViewById(R.id.share);
        commentPanel = contentView.findViewById(R.id.comment_panel);
        commentBox = (EditText) contentView.findViewById(R.id.comment_box);
        sendButton = contentView.findViewById(R.id.send);

        // The header has to be built here, before any data arrives, because onProviderChanged
        // writes to its child views without building it.
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());
        return contentView;
    }

    @Override
    protected void initData() {
        // Turns off the base class's refresh layout for this screen.
        refreshLayout.setEnabled(false);
        listView.setOnScrollListener(new HeaderScrollListener(this, commentAdapter));

        commentBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text keeps send disabled. When CommentPostCallback clears the box, this
                // disables the button again.
                sendButton.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    protected void onLoadFinished(boolean fromTop, boolean success) {
        // The action switcher stays hidden until a load succeeds. A failed load leaves it as it
        // is.
        if (success) {
            switcher.setVisibility(View.VISIBLE);
        }
        // Sent on every finished load, failed ones included.
        AnalyticsLogger.sendReportDetailEvent(reportId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // canEdit is set in initViews or onProviderChanged, and both call refreshOptionsMenu so
        // this method runs again.
        if (canEdit) {
            inflater.inflate(R.menu.report_detail, menu);
            editMenuItem = menu.findItem(R.id.action_edit);
            deleteMenuItem = menu.findItem(R.id.action_delete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_edit:
                // Disabled while the edit screen is open. onActivityResult re-enables it whatever
                // result comes back.
                editMenuItem.setEnabled(false);
                ReportEditActivity.startEditForResult(this, report, MENU_REQUEST_EDIT);
                break;
            case R.id.action_delete:
                // Re-enabled by onToggled when the answer is negative, or by ReportDeleteCallback
                // when the delete fails.
                deleteMenuItem.setEnabled(false);
                deleteDialog = MessageDialogFragment.showConfirm(this,
                        getString(R.string.delete_report), getString(R.string.confirm_delete_report),
                        getString(R.string.delete), this);
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MENU_REQUEST_EDIT:
                if (editMenuItem != null) {
                    editMenuItem.setEnabled(true);
                }
                // Only result code 100 carries an edited report in its data. Any other code just
                // re-enables the edit item.
                if (resultCode == 100) {
                    // Copy the edited fields into the loaded report, and keep the edited report
                    // to hand to the next edit and back to the list:
                    if (reportModel != null) {
                        PhotoDetail postData = (PhotoDetail) data.getSerializableExtra(
                                ReportDetailActivity.EXTRA_REPORT_DATA);
                        report = postData;

                        Posting localPost = reportModel.getPost();
                        localPost.body = postData.description;
                        localPost.thumbnailUrl = postData.title;
                        localPost.category = postData.category;

                        reportModel.setPost(localPost);
                    }
                    // Makes reloadIfChanged write a result even when no comment was posted and no
                    // like was toggled.
                    reportEdited = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to this view and must not outlive it.
        BaseDialogFragment.dismissSafely(deleteDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Made in initViews, so a view created again reuses it until the fragment goes.
        likeUserAdapter.release();
    }

    @Override
    public void onProviderChanged(int providerId) {
        // Runs on every change of the loader's data. It refills all header views from the post and
        // reassigns their click listeners each time.
        Posting updated = reportModel.getPost();
        // Reports of the current user become editable:
        if (!hasReportObject && AccountSession.isCurrentUser(updated.author.name)) {
            canEdit = true;
            ReportDetailActivity.refreshOptionsMenu(this);

            report = new PhotoDetail();
            Posting postData = reportModel.getPost();
            report.id = postData.id;
            report.description = postData.body;
            report.title = postData.thumbnailUrl;
            report.category = postData.category;
            report.thumbnailUrl = postData.photo.imageUrl;
        }

        ViewHelper.loadRoundedImage(updated.author,
                commentAdapter.loadImageOptional(updated.author.thumbnailUrl,
                        false).placeholder(R.color.default_background),
                userThumbnail);
        userThumbnail.setOnClickListener(new UserPageClickListener(this, updated.author.name));
        userNameView.setText(updated.author.getDisplayName());
        titleView.setText(updated.thumbnailUrl);
        timestampView.setText(DateUtils.timeAgo(updated.pageViews));
        pvCountView.setText(Integer.toString(updated.likesCount));

        Photo picture = updated.photo;
        pictureView.setOnClickListener(new PictureClickListener(this, picture));
        // Example: a ratio of 0.75 on a 1080-pixel-wide screen gives 810 pixels, which
        // HeaderScrollListener uses as the parallax range.
        pictureHeight = (int) (updated.photo.ratio * UiUtils.getScreenWidth());
        likeButton.setSelected(updated.liked);
        scrapButton.setOnClickListener(new ScrapClickListener(this));
        UiUtils.loadScaledImage(commentAdapter.loadImageDefault(
                picture.imageUrl), updated.photo.ratio, pictureView);
        descriptionView.setText(updated.body);
        categoryView.setText(updated.category.label);
        categoryView.setOnClickListener(new CategoryClickListener(this));
        updateLikeCount(updated);

        // The action buttons get their listener only once a post has loaded, so taps before that
        // do nothing.
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
    }

    @Override
    public void onReplyClick(Comment comment) {
        // A reply goes through login first. ReplyLoginCallback then opens the comment box prefixed
        // with this display name.
        String author = comment.author.getDisplayName();
        requireLogin(new ReplyLoginCallback(this, author),
                getString(R.string.comment_require_login));
    }

    @Override
    public void onLikeClick(View view, Comment comment) {
        // The tapped view travels with the comment so the like callbacks can disable and re-enable
        // that exact view.
        requireLogin(new CommentLikeLoginCallback(this, view, comment),
                getString(R.string.like_require_login));
    }

    @Override
    public void onUserClick(User user) {
        UserPageActivity.startWithUserName(this, user.name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment:
                requireLogin(new CommentLoginCallback(this),
                        getString(R.string.comment_require_login));
                break;
            case R.id.like:
                requireLogin(new LikeLoginCallback(this),
                        getString(R.string.like_require_login));
                break;
            case R.id.share:
                AnalyticsLogger.sendReportActionEvent(false);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is AppConfig.buildUrl applied to the post's title field. The
                // subject is whatever the header title view shows.
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        AppConfig.buildUrl(reportModel.getPost().title));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleView.getText());
                startActivity(Intent.createChooser(shareIntent, ""));
                break;
            case R.id.send:
                // Stays disabled until CommentPostCallback re-enables it on error. On success the
                // cleared box keeps it disabled until the user types again.
                sendButton.setEnabled(false);
                // The post object goes to the callback, which raises its count after a successful
                // post.
                final Posting report = reportModel.getPost();
                ApiRequests.postComment(reportId,
                        commentBox.getText().toString(),
                        new CommentPostCallback(this, report));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSelectable() {
        // Close the comment panel if it is showing:
        if (switcher.getCurrentView().getId() == R.id.comment_panel) {
            switcher.showPrevious();
            return true;
        }
        return false;
    }

    @Override
    public void onChildSelected(int groupPosition, int childPosition, long id) {
    }

    protected PhotoDetailLoader getReportModel() {
        return reportModel;
    }

    protected CommentAdapter getCommentAdapter() {
        return commentAdapter;
    }

    protected ListView getCommentListView() {
        return listView;
    }

    /**
     * Builds the header once with the application context and caches it along with its child
     * views. Later calls, such as those from HeaderScrollListener on each scroll, return the same
     * view.
     */
    final View createHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(IemoApp.getInstance(), R.layout.report_detail_body,
                    null);

            userThumbnail = (EnhancedImageView) headerView.findViewById(R.id.user_thumbnail);
            userNameView = (TextView) headerView.findViewById(R.id.user_name);
            titleView = (TextView) headerView.findViewById(R.id.title);
            timestampView = (TextView) headerView.findViewById(R.id.timestamp);
            pvCountView = (TextView) headerView.findViewById(R.id.pv_num);
            pictureView = (EnhancedImageView) headerView.findViewById(R.id.picture);
            scrapButton = headerView.findViewById(R.id.scrap);
            descriptionView = (TextView) headerView.findViewById(R.id.text);
            categoryView = (TextView) headerView.findViewById(R.id.category);
            likeCountView = (TextView) headerView.findViewById(R.id.like_count);
            likeUserList = (CustomAdapterView) headerView.findViewById(R.id.like_user_list);
            // likeUserAdapter must already exist at this first call, otherwise the likers row gets
            // a null adapter.
            likeUserList.setAdapter(likeUserAdapter);
        }
        return headerView;
    }

    private View createFooterView() {
        if (footerView == null) {
            footerView = View.inflate(IemoApp.getInstance(),
                    R.layout.page_fix_white, null);
        }
        return footerView;
    }

    /**
     * A null prefix opens an empty box; otherwise the prefix replaces any text and the cursor goes
     * after it. The keyboard and prefix are applied only if the EditText actually takes focus.
     */
    void showCommentBox(String prefix) {
        switcher.showNext();
        if (commentBox.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) IemoApp.getInstance().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentBox, InputMethodManager.SHOW_IMPLICIT);
            if (prefix != null) {
                commentBox.setText(prefix);
                commentBox.setSelection(prefix.length());
            }
        }
    }

    void updateLikeCount(Posting report) {
        int count;
        int resId;
        if (report.liked) {
            // The shown count is read from commentsCount. Example: liked with commentsCount 3
            // gives count 2 and the "you and others" string with "2". Liked with a count of 1
            // gives 0 and the "only you" string.
            count = report.commentsCount - 1;
            resId = count == 0 ? R.string.only_you_liked_this : R.string.you_and_others_liked_this;
        } else {
            count = report.commentsCount;
            resId = count == 0 ? R.string.nobody_liked_this : R.string.users_liked_this;
        }
        // The zero-count strings take no argument. Other counts are formatted with grouping, for
        // example 1234 as "1,234" in an English locale.
        if (count == 0) {
            likeCountView.setText(resId);
        } else {
            likeCountView.setText(getString(resId, NumberFormat.getIntegerInstance().format(count)));
        }
    }

    // Result of the delete confirmation dialog:
    @Override
    public void onToggled(boolean positive) {
        // A positive answer sends the delete, and ReportDeleteCallback handles both outcomes.
        if (positive) {
            ApiRequests.deletePosting(reportId, new ReportDeleteCallback(this));
        } else {
            deleteMenuItem.setEnabled(true);
        }
        // Cleared so onDestroyView does not try to dismiss a dialog that has already closed.
        deleteDialog = null;
    }
}
