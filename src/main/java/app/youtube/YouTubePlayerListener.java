package app.youtube;

import playback.PlaybackControl;
import playback.PlaybackError;
import playback.PlaybackQuality;
import playback.PlaybackRate;
import playback.PlaybackState;

/**
 * Every callback receives the PlaybackControl of the player that raised it, so handlers can act on
 * that player directly.
 */
public interface YouTubePlayerListener {
    void onReady(PlaybackControl playbackControl);

    void onStateChange(PlaybackControl playbackControl, PlaybackState state);

    void onPlaybackQualityChange(PlaybackControl playbackControl, PlaybackQuality playbackQuality);

    void onPlaybackRateChange(PlaybackControl playbackControl, PlaybackRate playbackRate);

    void onError(PlaybackControl playbackControl, PlaybackError playbackError);

    void onCurrentSecond(PlaybackControl playbackControl, float second);

    void onVideoDuration(PlaybackControl playbackControl, float duration);

    void onVideoLoadedFraction(PlaybackControl playbackControl, float loadedFraction);

    void onVideoId(PlaybackControl playbackControl, String videoId);

    void onApiChange(PlaybackControl playbackControl);
}
