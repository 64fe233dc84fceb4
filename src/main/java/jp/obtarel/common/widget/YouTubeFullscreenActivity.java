/*
 * Plays one YouTube video full-screen. The video id comes from an intent extra, and the player
 * view is initialized with the configured API key. After a successful first initialization the
 * video is cued. If initialization fails with an error the user can resolve, the library's error
 * dialog is shown with request code 100, and onActivityResult retries initialization when that
 * request returns.
 */
package jp.obtarel.common.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

public class YouTubeFullscreenActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	public static void launch(final Fragment context, final String videoId) {
		Intent intent = new Intent(IemoApp.getInstance(), YouTubeFullscreenActivity.class);
		intent.putExtra("extra_video_id", videoId);
		context.startActivity(intent);
	}

	private String videoId;
	private YouTubePlayerView playerView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_player);
		videoId = getIntent().getStringExtra("extra_video_id");
		playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
		playerView.initialize(AppConfig.getGoogleApiKey(), this);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 100 matches the request code given to getErrorDialog, so initialization is retried after
		// the user deals with the error, whatever the result code.
		if (requestCode == 100) {
			playerView.initialize(AppConfig.getGoogleApiKey(), this);
		}
	}

	@Override
	public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
		// cueVideo loads the video without starting playback. A restored player keeps its existing
		// video and position, so nothing is cued.
		if (!wasRestored) player.cueVideo(videoId);
	}

	@Override
	public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult errorReason) {
		// Errors the user cannot resolve show nothing, and the player stays uninitialized.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, 100).show();
		}
	}

}
