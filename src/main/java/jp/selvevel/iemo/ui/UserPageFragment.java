/*
 * Base for a user's page. onCreate picks a data source from the arguments and measures the header.
 * onCreateView builds the layout through the subclass and starts a fetch, and each data change
 * fills the header and recomputes its collapse. Subclasses must call bindViews on the view they
 * return, since onProviderChanged and the collapse code use those fields. The collapse maps the
 * header container's bottom edge to a ratio from 0 to 1 that sets the title fading and shifts the
 * header.
 */
package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.provider.SingleChangeListener;
import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.EmptyUserData;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.data.cache.UserDataCache;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.ui.fragment.BaseFragment;

public abstract class UserPageFragment extends BaseFragment implements SingleChangeListener {

    protected ImageView background;
    protected UserDataCache userData;
    protected String userName;
    protected boolean isMyPage;
    protected EnhancedImageView thumbnail;
    protected TextView pvNum;
    protected TextView likeNum;
    protected TextView introText;
    protected View headerContainer;
    protected int headerHeight;
    protected int actionBarHeight;
    /**
     * Equals actionBarHeight minus headerHeight, so it is negative when the header is taller; for
     * example 150 - 600 = -450 is the furthest the header moves up.
     */
    protected int scrollRange;

    protected View header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String name = arguments.getString("extra_user_name", null);
            // isMyPage is true when the name matches the signed-in account; that account's shared
            // MyUserData is then used instead of a new cache.
            isMyPage = AccountSession.isCurrentUser(name);
            if (isMyPage) {
                userName = AccountSession.getUserId();
                userData = MyUserData.getInstance();
            } else {
                userName = name;
                userData = new UserDataCache(name);
            }
        } else {
            // With no arguments an EmptyUserData is used, userName stays null and isMyPage stays
            // false.
            userData = new EmptyUserData();
        }

        headerHeight = getResources().getDimensionPixelSize(R.dimen.user_page_image_height);
        actionBarHeight = UiUtils.getActionBarSize();
        scrollRange = actionBarHeight - headerHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = createHeaderView(inflater);
        // Registered with each new view before fetchData, so the result reaches its header;
        // onDestroyView removes it again.
        userData.addListener(this);
        userData.fetchData(null);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here keeps later data replies from writing to views of a destroyed
        // layout.
        userData.removeListener(this);
    }

    @Override
    public void onProviderChanged(int providerId) {
        // Runs for any provider change; providerId is not checked.
        User user = userData.getData();

        loadCroppedImage(user.coverUrl).into(background);
        ViewHelper.loadRoundedImage(user, loadCroppedImageWithPlaceholder(user.thumbnailUrl, false), thumbnail);

        pvNum.setText(Integer.toString(user.totalPageviews));
        likeNum.setText(Integer.toString(user.totalLiked));
        introText.setText(user.introduction);
        // A new listener replaces the previous one on each change.
        background.setOnClickListener(new IntroButtonClickListener(this));
        // The collapse is reapplied so the titles show the freshly loaded name.
        updateHeaderPosition();
    }

    protected abstract View createHeaderView(LayoutInflater inflater);

    protected void bindViews(View fragmentView) {
        header = fragmentView.findViewById(R.id.header);
        headerContainer = fragmentView.findViewById(R.id.header_container);
        background = (ImageView) fragmentView.findViewById(R.id.background);
        thumbnail = (EnhancedImageView) fragmentView.findViewById(R.id.user_thumbnail);
        pvNum = (TextView) fragmentView.findViewById(R.id.pv_num);
        likeNum = (TextView) fragmentView.findViewById(R.id.like_num);
        introText = (TextView) fragmentView.findViewById(R.id.intro_text);
    }

    protected void updateHeaderPosition() {
        // A height of 0 means the container has no layout yet; the header is then left unshifted,
        // as if fully expanded.
        if (headerContainer.getHeight() == 0) {
            applyScrollRatio(0f);
        } else {
            int bottom = headerContainer.getBottom();
            // Once the container bottom moves above actionBarHeight, the collapse is clamped at full.
            if (bottom < actionBarHeight) {
                applyScrollRatio(1f);
            } else {
                // The ratio runs from 0 to 1 as bottom goes from headerHeight to actionBarHeight.
                // With 600, 150 and bottom 375: (600 - 375) / 450 = 0.5.
                float ratio = (float) (headerHeight - bottom) / (float) (-scrollRange);
                applyScrollRatio(ratio);
            }
        }
    }

    protected void applyScrollRatio(float ratio) {
        User user = userData.getData();
        // Pro users get a second title from the pro_account string.
        if (user.isPro) {
            UserPageActivity.setHeaderAlphaAndTitles(this, ratio, user.getDisplayName(), getString(R.string.pro_account));
        } else {
            UserPageActivity.setHeaderAlphaAndTitle(this, ratio, user.getDisplayName());
        }

        // The header moves by ratio times scrollRange and the container half as far the other way:
        // ratio 0.5 with -450 gives -225 and +112.5.
        float translation = ratio * (float) scrollRange;
        UiUtils.translateYCompat(header, translation);
        UiUtils.translateYCompat(headerContainer, -translation / 2f);
    }

    public int getStatCount(int index) {
        int count = 0;
        User user = userData.getData();
        // Index 0 gives favorites, 1 scrapped photos, 2 postings and 3 articles; any other index
        // returns 0.
        switch (index) {
            case 0:
                count = user.favoritesCount;
                break;
            case 1:
                count = user.scrappedPhotoCount;
                break;
            case 2:
                count = user.postingsCount;
                break;
            case 3:
                count = user.articlesCount;
                break;
        }
        return count;
    }
}
