/*
 * Shows one photo in a zoomable view with an action panel for opening the source site, adding to a
 * scrapbook and sharing. Photo data comes from the fragment arguments or, when only an ID is
 * given, from an API call whose callback fills pictureData and calls bindPictureDetails. After the
 * image loads, a callback saves its bitmap to a temporary file kept in imageFile, which is deleted
 * when the view is destroyed. At minimum scale a tap toggles the panel and action bar together;
 * when zoomed in, a tap resets the scale, and zooming hides the panel.
 */
package jp.selvevel.iemo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import jp.obtarel.common.widget.RestrictedPhotoView;
import jp.obtarel.common.widget.ZoomStateListener;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.analytics.AnalyticsLogger;
import jp.selvevel.iemo.api.ApiRequests;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.fragment.BaseFragment;

public class PictureDetailFragment extends BaseFragment
        implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener, ZoomStateListener {

    /**
     * Set in onCreate from the serialized Photo when present, otherwise from the integer argument;
     * used for analytics and the API fetch.
     */
    int pictureId;

    Photo pictureData;

    RestrictedPhotoView photoView;

    private TextView originalDomainView;

    private View scrapAddButton;

    private View shareButton;

    private View actionPanel;

    /**
     * Starts true, so the panel counts as shown at first; show and hide check it so repeated zoom
     * events don't restart the fade or toggle the action bar again.
     */
    private boolean panelVisible = true;

    /**
     * Written by the background save task; false with imageFile null when saving failed.
     */
    boolean imageSaved = false;

    File imageFile;

    public static PictureDetailFragment newInstance(Bundle args) {
        PictureDetailFragment fragment = new PictureDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full Photo data, when passed, lets onCreateView bind at once instead of requesting it by
        // ID.
        boolean hasData = getArguments().containsKey("extra_picture_data");
        if (hasData) {
            pictureData = (Photo) getArguments().getSerializable("extra_picture_data");
            pictureId = pictureData.id;
        } else {
            pictureId = getArguments().getInt("extra_picture_id");
        }

        AnalyticsLogger.sendPhotoViewEvent(pictureId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.picture_detail, null);

        photoView = (RestrictedPhotoView) rootView.findViewById(R.id.picture);
        actionPanel = rootView.findViewById(R.id.action_panel);
        originalDomainView = (TextView) rootView.findViewById(R.id.original_domain);
        scrapAddButton = rootView.findViewById(R.id.scrap_add);
        shareButton = rootView.findViewById(R.id.share);

        // Sets photo callbacks
        photoView.setOnPhotoScaleListener(this);
        photoView.setOnPhotoTapListener(this);

        if (pictureData != null) {
            bindPictureDetails();
        } else {
            // Loads picture details
            ApiRequests.getPhoto(pictureId, new PictureLoadCallback(this));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Deletes image cache
        if (imageFile != null) {
            // Deletion runs on a background task because file I/O can block the main thread.
            new DeleteImageFileTask(this, imageFile).execute();
        }
    }

    @Override
    public void onMinScale() {
        showActionPanel();
    }

    @Override
    public void onZoomed() {
        hideActionPanel();
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Exact float comparison: e.g. after zooming to 2x a tap only snaps back to the minimum,
        // and a second tap then toggles the panel.
        if (photoView.getScale() == photoView.getMinimumScale()) {
            if (panelVisible) {
                hideActionPanel();
            } else {
                showActionPanel();
            }
        } else {
            photoView.setScale(photoView.getMinimumScale());
        }
    }

    /**
     * Called from onCreateView or PictureLoadCallback; needs pictureData non-null and the views
     * already looked up in onCreateView.
     */
    final void bindPictureDetails() {
        // Updates title overlay
        PictureDetailActivity.setActivityTitle(this, pictureData.title);

        // Loads picture image
        loadImage(pictureData.imageUrl).skipMemoryCache().into(photoView, new PictureImageLoadCallback(this));

        // Loads original domain
        originalDomainView.setText(pictureData.host);

        // Original domain click listener
        originalDomainView.setOnClickListener(new OriginalDomainClickListener(this, pictureData.url));

        // Scrap add
        scrapAddButton.setOnClickListener(new ScrapAddClickListener(this));

        // Set share action
        shareButton.setOnClickListener(new PictureShareClickListener(this));
    }

    private void showActionPanel() {
        if (!panelVisible) {
            com.nineoldandroids.view.ViewPropertyAnimator.animate(actionPanel).alpha(1f);
            PictureDetailActivity.setActionBarVisible(this, true);
            panelVisible = true;
        }
    }

    private void hideActionPanel() {
        if (panelVisible) {
            com.nineoldandroids.view.ViewPropertyAnimator.animate(actionPanel).alpha(0f);
            PictureDetailActivity.setActionBarVisible(this, false);
            panelVisible = false;
        }
    }
}
