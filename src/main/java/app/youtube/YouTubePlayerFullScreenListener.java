/*
 * Callback pair for a YouTube player entering or leaving full screen.
 */
package app.youtube;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
