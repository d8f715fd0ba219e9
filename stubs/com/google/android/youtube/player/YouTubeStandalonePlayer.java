/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (not on any registry). It
 * does not play anything: createVideoIntent returns an ACTION_VIEW Intent on
 * https://www.youtube.com/watch?v=<videoId>, so the video asked for can be read from the Intent's
 * data. The API key, start time, autoplay and lightbox arguments are ignored.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    private YouTubeStandalonePlayer() {}

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId)));
    }
}
