/*
 * Receives events from an embedded YouTube player and uses the androidyoutubeplayer library's
 * constants for state, quality, rate and error. Each callback is handed the PlaybackControl it
 * came from, so a single listener can act back on whichever player sent the event.
 */
package app.youtube;

import playback.PlaybackControl;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;

public interface YouTubePlayerListener {
    void onReady(PlaybackControl playbackControl);

    void onStateChange(PlaybackControl playbackControl, PlayerState state);

    void onPlaybackQualityChange(PlaybackControl playbackControl, PlaybackQuality playbackQuality);

    void onPlaybackRateChange(PlaybackControl playbackControl, PlaybackRate playbackRate);

    void onError(PlaybackControl playbackControl, PlayerError playbackError);

    /**
     * Timing and load progress arrive as floats: the current position, the total duration and the
     * fraction loaded.
     */
    void onCurrentSecond(PlaybackControl playbackControl, float second);

    void onVideoDuration(PlaybackControl playbackControl, float duration);

    void onVideoLoadedFraction(PlaybackControl playbackControl, float loadedFraction);

    void onVideoId(PlaybackControl playbackControl, String videoId);

    void onApiChange(PlaybackControl playbackControl);
}
