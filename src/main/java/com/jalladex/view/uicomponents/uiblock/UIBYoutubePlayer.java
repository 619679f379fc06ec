/*
 * Hosts a YouTube player inside a UI block and carries the video's position and playing flag
 * across blocks, such as between an inline block and a full-screen page for the same video.
 * initView wires the fullscreen, attach and player listeners. Once the player reports ready,
 * applyParams cues the video from the Params' initial state and, when needed, starts a play-retry
 * loop. Player callbacks record play time and state into currentState and publish it as the shared
 * active state. Publishing starts only after the first visible PLAYING event, and only while the
 * view is attached and not locked for full screen. A block later built for the same video id,
 * within two seconds of the last publish, picks that state up again.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.jalladex.androidutils.view.DisplayRatioFittedFrameLayout;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.generic.YoutubeFullScreenPage;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;

import app.content.MainActivityController;

import java.util.List;

import app.analytics.AnalyticsAction;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.format.UiUtils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.json.CommonUtils;

import app.action.ActionContext;

public class UIBYoutubePlayer extends AbstractUIB<UIBYoutubePlayer.Params>{
	/**
	 * Delay between play attempts in retryPlayUntilItWorks, and the delay before the follow-up
	 * pause when alsoPauseSoon is set.
	 */
	private static final long PLAYER_COMMAND_RETRY_INTERVAL_MILLIS = 100L;
	
	/**
	 * Null until onReady hands over the player; the command paths check it before use.
	 */
	@Nullable private YouTubePlayer         youTubePlayer;
	@Nullable private YouTubePlayerView      youTubePlayerView;
	@Nullable private DisplayRatioFittedFrameLayout youTubePlayerViewContainer;
	@Nullable private View                   waitIndicator;
	
	/**
	 * Follows window attachment of the player view; play retries stop and state is not published
	 * while it is false.
	 */
	private boolean playerViewAttached = false;
	/**
	 * True while a full-screen page shows this video; it keeps a PLAYING event from switching
	 * publishing back on.
	 */
	private boolean broadCastStateChangesLocked = false;
	/**
	 * Publishing switch: turned on by the first PLAYING event while the view is shown and not
	 * locked, and turned off on detach and when entering or leaving full screen.
	 */
	private boolean broadCastStateChanges = false;

	/**
	 * setPlayerState may swap this for the instance held as the static active state, so edits made
	 * here can show up in another block holding the same object.
	 */
	@NonNull private UIBYoutubePlayerState currentState = new UIBYoutubePlayerState();

	/**
	 * Set when a play loop starts. Cleared only by a PLAYING event that follows BUFFERING or
	 * UNSTARTED while publishing is on, which ends the retry loop.
	 */
	private boolean hasUnfullfilledPlayingAttempt = false;

	/**
	 * Playback snapshot for one video. One static instance is the last published state, matched by
	 * video id and stamped with its publish time.
	 */
	private static final class UIBYoutubePlayerState{
		/**
		 * How long a published state stays reusable, in milliseconds.
		 */
		private static final long PLAYER_STATE_TTL = 2000L;
		
		@NonNull private static UIBYoutubePlayerState activePlayerStatePlayerState = new UIBYoutubePlayerState();
		
		private long lastEditTimeEpochMillis = System.currentTimeMillis();
		
		@Nullable private String videoId;
		private float playTime = 0;
		private boolean isPlaying = false;
		@Nullable private PlayerState secondLastState;
		@Nullable private PlayerState latestState;

		
		UIBYoutubePlayerState(){
			
		}
		
		UIBYoutubePlayerState(@Nullable String videoId){
			this.videoId = videoId;
		}
		@NonNull static UIBYoutubePlayerState getStateForVideoId(@Nullable String videoId){
			// Reuse only when the ids match; a null id always gets a fresh state.
			if (videoId != null && CommonUtils.areEqual(activePlayerStatePlayerState.videoId, videoId)){
				long currentTimeMillis = System.currentTimeMillis();
				// Published at 10000 and asked at 12500: 10000 < 10500, so a fresh state is
				// returned. Asked at 11500: 10000 < 9500 is false, so the shared instance itself
				// is returned.
				if (activePlayerStatePlayerState.lastEditTimeEpochMillis < currentTimeMillis - PLAYER_STATE_TTL){
					return new UIBYoutubePlayerState(videoId);
				}
				
				//We reuse the recent state matching the current videoId
				return activePlayerStatePlayerState;
			}
			
			return new UIBYoutubePlayerState(videoId);
		}
		
		/**
		 * Makes newState the shared state and restarts its TTL by stamping the current time.
		 */
		static void updateActivePlayerState(@NonNull UIBYoutubePlayerState newState){
			activePlayerStatePlayerState = newState;
			newState.lastEditTimeEpochMillis = System.currentTimeMillis();
		}
	}
	
	public UIBYoutubePlayer(@NonNull Context context){
		super(context);
	}
	
	@Override protected int getLayoutResId(){
		return LayoutIds.uib_youtube_player;
	}

	@Override protected void initView(View inflatedView){
		MainActivityController controller = MainActivityController.getController(context);
		// Without a controller no views are looked up, so the view fields stay null and the
		// null-checking methods below do nothing.
		if (controller == null){
			return;
		}
		
		youTubePlayerViewContainer = inflatedView.findViewById(ResourceIds.youtube_player_view_container);
		
		youTubePlayerView = inflatedView.findViewById(ResourceIds.youtube_player_view);
		
		waitIndicator = inflatedView.findViewById(ResourceIds.wait_indicator);
		// Hidden at start; shown only while a resume play is pending, and hidden again on PLAYING.
		setWaitIndicatorVisible(false);
		
		youTubePlayerView.addFullscreenListener(new FullscreenListener(){
			// The app shows full screen on a page of its own, so the player's own full screen is
			// left at once. In the full-screen page, the same button leaves that page.
			@Override public void onEnterFullscreen(@NonNull View fullscreenView, @NonNull Function0<Unit> exitFullscreen){
				exitFullscreen.invoke();
				Params params = UIBYoutubePlayer.this.params;
				if (params != null && params.isFullScreenView) {
					onYouTubePlayerExitFullScreen();
				} else {
					onYouTubePlayerEnterFullScreen();
				}
			}
			@Override public void onExitFullscreen(){}
			private void onYouTubePlayerEnterFullScreen(){
				Params params = UIBYoutubePlayer.this.params;
				if (params == null || params.isFullScreenView){ //We don't think for enter/exit events if we are already in a full screen view...
					return;
				}
				
				final String videoId = currentState.videoId;
				if (videoId == null){
					return;
				}
				
				// Publish before locking, so the last position and playing flag are the shared
				// state for this video when the page opens.
				broadCastStateChanged();
				//We lock the state changes for this player while we are in fullscreen mode.
				broadCastStateChangesLocked = true;
				broadCastStateChanges = false;
				
				BasePage.switchSystemUiToImmersiveLandscapeFullScreen(controller.getActivity());
				
				ActionContext actionContext = controller.getDefaultAnalyticsContext();
				controller.getPageNavigator().openPage(new YoutubeFullScreenPage(controller.getPageNavigator(), videoId){
					// On return, publishing unlocks and the block reloads the shared state for the
					// video. If that state was published within the TTL, its values are used;
					// otherwise a fresh state at time zero is only cued.
					@Override protected void onYoutubeFullScreenPlayerPageClosed(){
						broadCastStateChangesLocked = false;
						setPlayerState(UIBYoutubePlayerState.getStateForVideoId(videoId), false);
					}
				});
				
				MainActivityController.sendAnalyticsEvent(context, actionContext, AnalyticsAction.YOUTUBE_PLAYER_ENTER_FULLSCREEN, null);
			}
			private void onYouTubePlayerExitFullScreen(){
				if (currentState.videoId == null || params == null || !params.isFullScreenView){//We don't think for enter/exit events if we are in a normal view...
					return;
				}
				
				ActionContext actionContext = controller.getDefaultAnalyticsContext();
				performFullScreenExit();
				MainActivityController.sendAnalyticsEvent(context, actionContext, AnalyticsAction.YOUTUBE_PLAYER_EXIT_FULLSCREEN, null);
			}
		});
		
		//Ties the player view to the activity lifecycle
		controller.getActivity().getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View view) {
				playerViewAttached = true;
				// Registered again on each attach because detaching removes it.
				controller.getActivity().getLifecycle().addObserver(youTubePlayerView);
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View view) {
				// Detaching pauses playback and stops publishing, so a player off the window
				// neither plays nor overwrites the shared state.
				playerViewAttached = false;
				broadCastStateChanges = false;
				controller.getActivity().getLifecycle().removeObserver(youTubePlayerView);
				if (youTubePlayer != null) {
					youTubePlayer.pause();
				}
            }
        });

		// Initialized here rather than by the view (the layout turns that off), so the player's
		// controls include the full screen button.
		youTubePlayerView.initialize(new AbstractYouTubePlayerListener(){
			// Params applied before the player existed stopped early in setPlayerState; applying
			// them again here gets the video cued.
			@Override public void onReady(@NonNull YouTubePlayer _player) {
				youTubePlayer = _player;
				
				Params params = UIBYoutubePlayer.this.params;
				if (params != null){
					applyParams(params);
				}
			}
			
			@Override public void onStateChange(@NonNull YouTubePlayer unusedPlayer, @NonNull PlayerState newState){
				// The two most recent states let the code tell a PLAYING that follows BUFFERING or
				// UNSTARTED from other starts.
				currentState.secondLastState = currentState.latestState;
				currentState.latestState = newState;
				if (newState == PlayerState.PLAYING) {
					setWaitIndicatorVisible(false);
				}
				// Publishing starts only with a PLAYING event on a shown view, so a block never
				// played on screen does not overwrite the shared state.
				if(!broadCastStateChanges && !broadCastStateChangesLocked && newState == PlayerState.PLAYING && youTubePlayerView.isShown()){
					broadCastStateChanges = true;
				}
				
				// Past this point isPlaying changes only while publishing and attached, and only
				// on PLAYING or PAUSED.
				if (!broadCastStateChanges || !playerViewAttached){
					return;
				}

				if (newState == PlayerState.PLAYING){
					currentState.isPlaying = true;
					// A start after buffering or unstarted counts as the pending play attempt
					// succeeding, which ends the retry loop.
					if (currentState.secondLastState == PlayerState.BUFFERING || currentState.secondLastState == PlayerState.UNSTARTED){
						hasUnfullfilledPlayingAttempt = false;
					}
					broadCastStateChanged();
				}
				else if (newState == PlayerState.PAUSED){
					currentState.isPlaying = false;
					broadCastStateChanged();
				}
			}

			// While publishing, each reported second is stored and republished, keeping the shared
			// position current.
			@Override public void onCurrentSecond(@NonNull YouTubePlayer unusedPlayer, float second) {
				if(broadCastStateChanges){
					currentState.playTime = second;
					broadCastStateChanged();
				}
				// While playing, each tick rechecks placement and pauses when shouldPausePlayer
				// says so.
				if(currentState.isPlaying) checkAndPauseIfNeeded();
			}
		}, new IFramePlayerOptions.Builder().controls(1).fullscreen(1).build());
	}
	
	/**
	 * Used in a full-screen block: publishes the final state, locks publishing so later events
	 * cannot overwrite it, then runs the exit callback.
	 */
	void performFullScreenExit() {
		if (currentState.videoId == null || params == null || !params.isFullScreenView){//We don't think for enter/exit events if we are in a normal view...
			return;
		}
		broadCastStateChanged();
		broadCastStateChangesLocked = true;
		broadCastStateChanges = false;

		if (params.onFullScreenExited != null) {
			params.onFullScreenExited.run();
		}
	}

	@UiThread private void setWaitIndicatorVisible(boolean isVisible){
		if (waitIndicator == null){
			return;
		}
		
		waitIndicator.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns true, meaning pause, unless the block sits on the top page of its
	 * MainViewPagesContainer, a VDrawer found among the parents is open, and at least half its
	 * height is visible.
	 */
	private boolean shouldPausePlayer(){
		View        inflatedView = getInflatedView();
		
		if(inflatedView == null) return true;
		
		// The code takes the last entry as the container and the entries before it as the views in
		// between.
		List<View> viewParents = UiUtils.findParents(inflatedView, MainViewPagesContainer.class);
		
		if(viewParents == null || viewParents.isEmpty()) {
			return true;
		}
		
		// A closed VDrawer among the parents means the block is hidden.
		VDrawer vDrawerOpt = (VDrawer)UiUtils.findInList(viewParents, VDrawer.class);
		if (vDrawerOpt != null && !vDrawerOpt.isOpen()){
			return true;
		}
		
		View mainViewPagesContainerView = viewParents.remove(viewParents.size() - 1);
		if(!(mainViewPagesContainerView instanceof MainViewPagesContainer)){
			return true;
		}
		BasePage basePage = ((MainViewPagesContainer)mainViewPagesContainerView).getTopPage(); //The page at the top is what is being shown
		if (basePage == null){
			return true;
		}
		View basePageView = basePage.getView();
		View basePageViewParent;
		// The top page's view must be the second entry below the container; fewer levels or a
		// different view means another page is showing.
		if(!viewParents.isEmpty()) {
			basePageViewParent = viewParents.remove(viewParents.size() - 1);
			if(!viewParents.isEmpty()){
				basePageViewParent = viewParents.remove(viewParents.size() - 1);
				if(basePageView != basePageViewParent) return true;
			}
			else {
				return true;
			}
		}else {
			return true;
		}
		
		//Pause when less than half of the view is visible
		int inflatedViewHeight = inflatedView.getMeasuredHeight();
		Rect inflatedViewVisibleRect = new Rect();
		// If no part is visible, the check returns false and the player pauses. Example: with a
		// height of 400 and 150 visible, 150 < 200, so pause; with 250 visible it keeps playing.
		if(!inflatedView.getLocalVisibleRect(inflatedViewVisibleRect)) return true;
		return inflatedViewVisibleRect.bottom - inflatedViewVisibleRect.top < inflatedViewHeight/2;
	}
	
	private void checkAndPauseIfNeeded(){
		if (shouldPausePlayer() && youTubePlayer != null){
			youTubePlayer.pause();
		}
	}

	/**
	 * Starts the loop only when the view is attached and the player is ready. alsoPauseSoon pauses
	 * once the attempt has gone through, leaving the video loaded at its position but stopped.
	 */
	private void attemptPlayUntilItWorks(boolean alsoPauseSoon) {
		if (!playerViewAttached) return;
		YouTubePlayerView youTubePlayerViewLocal = this.youTubePlayerView;
		YouTubePlayer youTubePlayerLocal = this.youTubePlayer;
		if (youTubePlayerViewLocal == null || youTubePlayerLocal == null) return;
		hasUnfullfilledPlayingAttempt = true;
		retryPlayUntilItWorks(youTubePlayerViewLocal, youTubePlayerLocal, alsoPauseSoon);
	}

	private void retryPlayUntilItWorks(@NonNull YouTubePlayerView playerView, @NonNull YouTubePlayer player, boolean alsoPauseSoon) {
		// Each round asks the player to play and re-checks after 100 ms. This repeats for as long as
		// the attempt stays pending and the view stays attached.
		player.play();
		playerView.postDelayed(new Runnable() {
			public void run() {
				if (!UIBYoutubePlayer.this.playerViewAttached) return;
				if (hasUnfullfilledPlayingAttempt) {
					retryPlayUntilItWorks(playerView, player, alsoPauseSoon);
				} else if (alsoPauseSoon) {
					player.pause();
				}
			}
		}, PLAYER_COMMAND_RETRY_INTERVAL_MILLIS);
	}

	
	/**
	 * The check reads the Params' initial state, not currentState, so a block configured without a
	 * video id never publishes.
	 */
	private void broadCastStateChanged(){
		Params localParams = params;
		if (localParams == null || localParams.initialState.videoId == null) return;
		UIBYoutubePlayerState.updateActivePlayerState(currentState);
	}
	
	/**
	 * Only applies when the player view sits in a FrameLayout; other layout params are left
	 * unchanged.
	 */
	private void applyVideoViewAlignment(@NonNull Params localParams){
		View localYouTubePlayerViewf = youTubePlayerView;
		if(localYouTubePlayerViewf == null){
			return;
		}
		ViewGroup.LayoutParams layoutParams = localYouTubePlayerViewf.getLayoutParams();
		if(!(layoutParams instanceof FrameLayout.LayoutParams)){
			return;
		}
		((FrameLayout.LayoutParams)layoutParams).gravity = localParams.videoAlignment;
		localYouTubePlayerViewf.setLayoutParams(layoutParams);
	}
	
	private void applyVideoViewPadding(@NonNull Params localParams){
		if(youTubePlayerViewContainer == null) return;
		youTubePlayerViewContainer.setPadding(localParams.paddingLeft, localParams.paddingTop, localParams.paddingRight, localParams.paddingBottom);
	}
	
	/**
	 * Base params first, then layout, then playback; before onReady the playback step returns
	 * without cueing.
	 */
	@Override protected void applyParams(@NonNull Params localParams){
		super.applyParams(localParams);

		applyVideoViewAlignment(localParams);
		applyVideoViewPadding(localParams);
		
		boolean isFullScreenView = localParams.isFullScreenView;
		UIBYoutubePlayerState initialState = localParams.initialState;
		setPlayerState(initialState, isFullScreenView);
	}
	
	private void setPlayerState(@NonNull UIBYoutubePlayerState newState, boolean isFullScreenView) {
		// Set before the readiness check, so the callbacks update the new state even when nothing
		// can be cued yet.
		currentState = newState;
		
		final YouTubePlayerView youTubePlayerViewLocal = this.youTubePlayerView;
		final YouTubePlayer youTubePlayerLocal = this.youTubePlayer;
		if (youTubePlayerViewLocal == null || youTubePlayerLocal == null){
			return;
		}
		
		String videoId = currentState.videoId;
		if(videoId == null){
			return;
		}

		// Cued, not started: the play attempts below start it when needed.
		youTubePlayerLocal.cueVideo(videoId, currentState.playTime);

		// A full-screen block resumes at once. A playing state plays with the wait indicator
		// shown; a paused one plays, then pauses, so the cued position takes effect.
		if(isFullScreenView) {
			setWaitIndicatorVisible(false);
			if(currentState.isPlaying) {
				setWaitIndicatorVisible(true);
				attemptPlayUntilItWorks(false);
			}
			else {
				attemptPlayUntilItWorks(true);
			}
		}
		else {
			// Inline playback is deferred with post and starts nothing while a
			// YoutubeFullScreenPage is on top. A playing state resumes, a paused one with a
			// nonzero position plays then pauses, and one at zero stays only cued.
			youTubePlayerViewLocal.post(new Runnable() {
				@Override public void run() {
					setWaitIndicatorVisible(false);
					MainViewPagesContainer mainViewPagesContainer = (MainViewPagesContainer) UiUtils.findParent(youTubePlayerView, MainViewPagesContainer.class);
					BasePage                basePage               = mainViewPagesContainer == null ? null : mainViewPagesContainer.getTopPage();
					if (!(basePage instanceof YoutubeFullScreenPage)) {
						if (currentState.isPlaying) {
							setWaitIndicatorVisible(true);
							attemptPlayUntilItWorks(false);
						}
						else if (currentState.playTime != 0) {
							attemptPlayUntilItWorks(true);
						}
					}
				}});
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBYoutubePlayer>{
		/**
		 * Defaults to a state with no video id, so Params applied without setVideoId cue nothing.
		 */
		@NonNull private UIBYoutubePlayerState initialState = new UIBYoutubePlayerState();
		
		/**
		 * Marks the full-screen player: its full screen button leaves instead of entering, and
		 * playback resumes without the top-page check.
		 */
		private boolean isFullScreenView;
		/**
		 * Run by performFullScreenExit after the final state is published.
		 */
		@Nullable private Runnable onFullScreenExited;
		
		/**
		 * Gravity of the player view inside its FrameLayout container.
		 */
		private int videoAlignment = Gravity.CENTER;
		/**
		 * Padding of the container in pixels, filled by the dip setters.
		 */
		private int paddingTop      = 0;
		private int paddingLeft     = 0;
		private int paddingBottom   = 0;
		private int paddingRight    = 0;
		
		public Params(@NonNull Context context){
			super(context);
		}
		
		public Params setFullScreenView(boolean isFullScreenView){
			this.isFullScreenView = isFullScreenView;
			return this;
		}
		public UIBYoutubePlayer.Params setOnFullScreenExited(@Nullable Runnable onFullScreenExited){
			this.onFullScreenExited = onFullScreenExited;
			return this;
		}
		public Params setVideoAlignment(int videoAlignment){
			this.videoAlignment = videoAlignment;
			return this;
		}
		/**
		 * Converts dips to pixels and rounds to the nearest pixel.
		 */
		public Params setPaddingTopDip(int paddingTopDip){
			this.paddingTop = Math.round(UiUtils.dpToPx(context, paddingTopDip));
			return this;
		}
		public Params setPaddingLeftDip(int paddingLeftDip){
			this.paddingLeft = Math.round(UiUtils.dpToPx(context, paddingLeftDip));
			return this;
		}
		public Params setPaddingBottomDip(int paddingBottomDip){
			this.paddingBottom = Math.round(UiUtils.dpToPx(context, paddingBottomDip));
			return this;
		}
		public Params setPaddingRightDip(int paddingRightDip){
			this.paddingRight = Math.round(UiUtils.dpToPx(context, paddingRightDip));
			return this;
		}
		/**
		 * The shared-state lookup happens here, so the two-second reuse window is measured when
		 * Params is built, not when it is applied. A null id keeps the previous state.
		 */
		public UIBYoutubePlayer.Params setVideoId(@Nullable String videoId){
			if(videoId != null){
				initialState = UIBYoutubePlayerState.getStateForVideoId(videoId);
			}
			
			return this;
		}
	}
}
