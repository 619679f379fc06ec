/*
 * Full-screen page in immersive landscape mode that plays one video by ID in a block player.
 * Leaving the player's full-screen mode closes the page, and every close through closeSubPage then
 * calls the subclass hook. Back presses go to the player instead of the default page handling.
 */
package com.jalladex.view.page.generic;

import android.view.View;

import androidx.annotation.NonNull;

import app.analytics.Screen;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBVYoutubePlayer;
import com.jalladex.view.uicomponents.uiblock.UIBYoutubePlayer;

public abstract class YoutubeFullScreenPage extends SubPage {

	@NonNull
	private final String videoId;

	private UIBVYoutubePlayer uibvYouTubePlayer;

	public YoutubeFullScreenPage(MainViewController controller, String videoId) {
		super(controller);
		this.videoId = videoId;
	}

	protected abstract void onYoutubeFullScreenPlayerPageClosed();

	@Override
	public void closeSubPage() {
		// The hook runs after the base close, so the page is already closing when subclasses
		// react.
		super.closeSubPage();

		onYoutubeFullScreenPlayerPageClosed();
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.YOUTUBE_FULLSCREEN_PLAYER;
	}

	@Override
	public int getInAnimation() {
		return 4;
	}

	@Override
	public int getOutAnimation() {
		return 4;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.youtube_full_screen_page;
	}

	@Override
	protected void initComponents(View v) {
		uibvYouTubePlayer = (UIBVYoutubePlayer) v.findViewById(ResourceIds.youtube_player);
		uibvYouTubePlayer.setParams(
				new UIBYoutubePlayer.Params(controller.getActivity())
						.setFullScreenView(true)
						.setVideoId(videoId)
						.setOnFullScreenExited(new Runnable() {
							@Override
							public void run() {
								// Ends in closeSubPage, so this path also calls the closed hook.
								closeSubPage();
							}
						}));
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	protected boolean isImmersiveLandscapeFullScreen() {
		return true;
	}

	@Override
	public boolean interceptBackButtonAction() {
		// The press goes to the player, and true is returned every time.
		uibvYouTubePlayer.onSystemBackButtonClicked();
		return true;
	}
}
