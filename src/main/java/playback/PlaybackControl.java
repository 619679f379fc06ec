/*
 * Declares playback operations: overall and per-track volume, fading a track named by music id,
 * stopping, pausing, and listener-based play and download checks.
 */
package playback;

import app.youtube.YouTubePlayerListener;

public interface PlaybackControl { 

	public boolean canPlay(YouTubePlayerListener listener);
	
	public void setVolume(float volume);
	
	public boolean canDownload(YouTubePlayerListener listener);
	
	public void fadeTo(String musicId, float volume);
		
	public void stop();
	
	public void pause();
	
	public void setTrackVolume(String musicId, float trackVolume);
}
