// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeBaseActivity):
// no registry serves the API. A plain Activity to host a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * An empty Activity, unlike the API's, which passes lifecycle events to the player views it hosts.
 */
public class YouTubeBaseActivity extends Activity {
}
