/*
 * Builds the action area on another user's profile: friend-state buttons and rows, plus chat,
 * block and report rows. refreshContent binds the profile and copies the user's friend flags from
 * page.profileUser into fields. rebuildActions turns those fields into views by clearing
 * blocksLayout and re-adding rows. Click handlers confirm with a dialog, set an in-flight flag and
 * start a server request. Each callback then updates the flags and calls refreshOnUiThread, so the
 * rows are rebuilt on the UI thread. Besides these fields, the rebuild reads page.profileUser and
 * the chat setting from the app state.
 */
package app.profile;

import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLeftNeutralColorIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.content.MainActivityController;
import app.resources2.DrawableIds;
import app.format.UiUtils;
import app.json.ResultCallback;
import app.model2.ProfileSection;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class FriendActionsPage extends ProfileActions {
	/**
	 * Set from the profile user in refreshContent. While it is still null, rebuildActions returns
	 * without touching any view, so no row appears before the first user is bound.
	 */
	private Long userId = null;
	private boolean isFriend = false;
	/**
	 * These mirror the user's pending-request flags. refreshContent resets them from
	 * page.profileUser, and the accept, decline and add-friend callbacks change them locally in
	 * between.
	 */
	private boolean hasIncomingRequest;
	private boolean hasOutgoingRequest;
	/**
	 * requestInFlight covers the add-friend and unfriend requests, and responseInFlight covers the
	 * accept and decline responses. Each is set before its request starts and cleared in its
	 * callback, and rebuildActions checks them to show an in-progress state.
	 */
	private boolean requestInFlight = false;
	private boolean responseInFlight = false;

	private ProfileSection.ProfileViewHolder profileViewHolder;
	private View actionsView;
	private View acceptButton;
	private View declineButton;
	private LinearLayout blocksLayout;

	FriendActionsPage(MainActivityController activity, MainViewController mainView, UserProfilePage page) {
		super(activity, mainView, page);
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.friendActionsLayout;
	}

	@Override
	public void initView(View v) {
		// These view fields are used by rebuildActions without null checks, so initView must have
		// run before refreshContent binds a user.
		profileViewHolder = new ProfileSection.ProfileViewHolder(v);
		actionsView = v.findViewById(ResourceIds.actionsView);
		acceptButton = v.findViewById(ResourceIds.acceptButton);
		declineButton = v.findViewById(ResourceIds.declineButton);
		blocksLayout = v.findViewById(ResourceIds.blocksLayout);

		acceptButton.setOnClickListener(new ClickListener(AnalyticsAction.ACCEPT) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// The user is read at click time, so a click before any profile is loaded does
				// nothing. It is held as a final local for the dialog callback.
				final User user = page.profileUser;
				if (user == null) {
					return;
				}

				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
						.setMessage(ResourceIds2.acceptFriendRequestConfirmMessage)
						.setCancelText(ResourceIds2.cancel)
						.setPositiveText(ResourceIds2.confirm)
						.setPositiveRunnable(new Runnable() {
							@Override
							public void run() {
								// Marks the response as running and rebuilds at once, so the
								// accept and decline buttons show disabled until the callback
								// clears the flag.
								responseInFlight = true;
								refreshOnUiThread();
								FriendRequestResponder.respondToFriendRequest(controller, user.id, true, new ResultCallback<Boolean>() {
									@Override
									public void result(Boolean success) {
										responseInFlight = false;
										// Only a TRUE result changes the friend state. FALSE or
										// null leaves the incoming request in place, so the
										// buttons are enabled again for another try.
										if (Boolean.TRUE.equals(success)) {
											isFriend = true;
											hasIncomingRequest = false;
										}
										refreshOnUiThread();
									}
								});
							}
						}));
				callback.execute();
			}
		});

		declineButton.setOnClickListener(new ClickListener(AnalyticsAction.DECLINE) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				final User user = page.profileUser;
				if (user == null) {
					return;
				}

				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
						.setMessage(ResourceIds2.declineFriendRequestConfirmMessage)
						.setCancelText(ResourceIds2.cancel)
						.setPositiveText(ResourceIds2.confirm)
						.setPositiveRunnable(new Runnable() {
							@Override
							public void run() {
								responseInFlight = true;
								refreshOnUiThread();
								FriendRequestResponder.respondToFriendRequest(controller, user.id, false, new ResultCallback<Boolean>() {
									@Override
									public void result(Boolean success) {
										responseInFlight = false;
										// A successful decline only clears the incoming request
										// while isFriend stays false, so the next rebuild falls
										// through to the outgoing-request or add-friend branch.
										if (Boolean.TRUE.equals(success)) {
											hasIncomingRequest = false;
										}
										refreshOnUiThread();
									}
								});
							}
						}));
				callback.execute();
			}
		});
	}

	@Override
	public void refreshContent() {
		User user = page.profileUser;
		// The profile is bound even when the user is null. The friend fields are reassigned only
		// when a user exists, so otherwise they keep their last values.
		ProfileSection.bindProfileOnUiThread(controller, profileViewHolder, user, true);
		if (user == null) {
			return;
		}

		userId = user.id;
		// Boolean.TRUE.equals treats a null server flag as false.
		isFriend = Boolean.TRUE.equals(user.is_friend);
		hasIncomingRequest = Boolean.TRUE.equals(user.pending_friend_request_received);
		hasOutgoingRequest = Boolean.TRUE.equals(user.pending_friend_request_sent);
		rebuildActions();
	}

	// Adds an icon row followed by a horizontal separator
	private void addRow(LinearLayout blocksLayout, int titleStringResId, int iconId, ClickListener clickListener) {
		UIBLeftNeutralColorIconRowItem.Params rowParams = (UIBLeftNeutralColorIconRowItem.Params) new UIBLeftNeutralColorIconRowItem.Params(controller.getActivity())
				.setIconImageResId(iconId)
				.setTitle(titleStringResId)
				.setOnClickListener(clickListener);
		// Each call inflates a row and then a separator, so every row added here, including the
		// last, is followed by its own separator.
		blocksLayout.addView(UIBlocksContainer.createUIBlock(controller.getActivity(), rowParams).getInflatedView());

		blocksLayout.addView(UIBlocksContainer
						.createUIBlock(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()))
						.getInflatedView()
		);
	}

	/**
	 * Message and title text are chosen by the block flag. Only the positive action calls
	 * toggleBlock, so cancelling sends no request.
	 */
	private void confirmBlockToggle(final User user, final boolean block) {
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
				.setMessage(block ? ResourceIds2.blockUserConfirmMessage : ResourceIds2.unblockUserConfirmMessage)
				.setTitle(controller.getActivity().getString(block ? ResourceIds2.blockConfirmButton : ResourceIds2.unblockConfirmButton))
				.setCancelText(controller.getActivity().getString(ResourceIds2.cancel))
				.setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						toggleBlock(user, block);
					}
				}));
	}

	private void refreshOnUiThread() {
		// runOnUiThread lets server callbacks, which may arrive on another thread, rebuild the
		// views. When already on the UI thread it runs immediately.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rebuildActions();
			}
		});
	}

	private void toggleBlock(final User user, final boolean block) {
		page.setWaitViewVisible(true);
		PutRequestCallBack callback = new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User updatedUser, int statusCode, String statusMessage) {
				// Calls page.refreshUI whatever the status, and shows the blocked notice only
				// after a block, not after an unblock.
				page.refreshUI();
				if (block) {
					UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
							.setTitle(ResourceIds2.userBlockedTitle)
							.setMessage(ResourceIds2.userBlockedMessage));
				}
			}
		};

		if (block) {
			controller.getServerRequests().putUserBlock(user.id, callback);
		} else {
			controller.getServerRequests().putUserUnblock(user.id, callback);
		}
	}

	private void rebuildActions() {
		if (userId == null) {
			return;
		}

		// Each rebuild starts from an empty layout, so rows never pile up across refreshes. The
		// accept and decline buttons live in actionsView outside blocksLayout and are only shown,
		// hidden or enabled.
		blocksLayout.removeAllViews();

		// Branches are checked in priority order: friend, response in flight, request in flight,
		// incoming, outgoing, then add friend. For example, a user with both isFriend and
		// hasIncomingRequest gets only the friend row.
		if (isFriend) {
			actionsView.setVisibility(View.GONE);
			addRow(blocksLayout, ResourceIds2.friendRowTitle, DrawableIds.removeFriendIcon, new ClickListener(AnalyticsAction.OPEN_REMOVE_FRIEND_DIALOG) {
				@Override
				public void onClickImpl(View v, ActionCallback callback) {
					final User user = page.profileUser;
					if (user == null) {
						return;
					}

					UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
							.setMessage(controller.getActivity().getString(ResourceIds2.removeFriendConfirmMessage, user.username))
							.setTitle(controller.getActivity().getString(ResourceIds2.removeFriendConfirmButton))
							.setCancelText(controller.getActivity().getString(ResourceIds2.cancel))
							.setPositiveRunnable(new Runnable() {
								@Override
								public void run() {
									requestInFlight = true;
									refreshOnUiThread();
									// Uses the userId field set by refreshContent. A non-null
									// result is taken as success and clears isFriend.
									controller.getServerRequests().putUserUnfriend(userId, new PutRequestCallBack<User>() {
										@Override
										protected void requestResult(User user) {
											if (user != null) {
												isFriend = false;
											}
											requestInFlight = false;
											refreshOnUiThread();
										}
									});
								}
							}));
					callback.execute();
				}
			});
		} else if (responseInFlight) {
			actionsView.setVisibility(View.VISIBLE);
			acceptButton.setEnabled(false);
			declineButton.setEnabled(false);
		} else if (requestInFlight) {
			actionsView.setVisibility(View.GONE);
			// The row is added with no click listener and only shows that an action is running.
			addRow(blocksLayout, ResourceIds2.friendActionInProgress, DrawableIds.friendIcon, null);
		} else if (hasIncomingRequest) {
			actionsView.setVisibility(View.VISIBLE);
			acceptButton.setEnabled(true);
			declineButton.setEnabled(true);
		} else if (hasOutgoingRequest) {
			actionsView.setVisibility(View.GONE);
			addRow(blocksLayout, ResourceIds2.friendRequestSent, DrawableIds.removeFriendIcon, null);
		} else {
			actionsView.setVisibility(View.GONE);
			ClickListener addFriendClickListener = new ClickListener(AnalyticsAction.ADD_FRIEND) {
				@Override
				public void onClickImpl(View v, ActionCallback callback) {
					// Stops a second tap from starting a duplicate request before the rebuild
					// replaces this row.
					if (requestInFlight) {
						return;
					}

					requestInFlight = true;
					refreshOnUiThread();
					controller.getServerRequests().postFriendRequest(userId, new PostRequestCallBack<FriendRequest>() {
						@Override
						protected void requestResult(FriendRequest result, int statusCode, String errorMessage) {
							requestInFlight = false;
							if (result == null) {
								// A null result with status 403 shows the not-allowed dialog.
								// Other failures only clear the flag, and the rebuild shows the
								// add-friend row again.
								if (statusCode == 403) {
									UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
											.setTitle(ResourceIds2.friendRequestErrorTitle)
											.setMessage(ResourceIds2.friendRequestNotAllowedMessage));
								}
							} else {
								hasOutgoingRequest = true;
							}
							refreshOnUiThread();
						}
					});
					callback.execute();
				}
			};

			User user = page.profileUser;
			// The add-friend row is offered only when the user allows friend requests; otherwise
			// this branch adds no friend row.
			if (user != null && user.allow_friend_requests) {
				addRow(blocksLayout, ResourceIds2.addFriend, DrawableIds.friendIcon, addFriendClickListener);
			}
		}

		// The chat, block and report rows are appended after whichever friend branch ran, so they
		// follow the friend rows in every state.
		if (controller.getAppState().getSettings().isChatEnabled()) {
			addRow(blocksLayout, ResourceIds2.openChat, DrawableIds.chatIcon, new ClickListener(AnalyticsAction.OPEN_OTHER_USER_CHAT) {
				@Override
				public void onClickImpl(View v, ActionCallback callback) {
					// Passes mainView, the bound userId and 1.
					CommunityPermissions.openUserProfile(mainView, userId, 1);
					callback.execute();
				}
			});
		}

		final User user = page.profileUser;
		if (user != null) {
			// The block state is read at rebuild time, and tapping asks for the opposite. For
			// example, a blocked user's row confirms an unblock.
			final boolean blocked = Boolean.TRUE.equals(user.is_blocked);
			addRow(blocksLayout, blocked ? ResourceIds2.unblockUserRowTitle : ResourceIds2.blockUserRowTitle, DrawableIds.blockIcon, new ClickListener(blocked ? AnalyticsAction.UNBLOCK_USER : AnalyticsAction.BLOCK_USER) {
				@Override
				public void onClickImpl(View v, ActionCallback callback) {
					confirmBlockToggle(user, !blocked);
					callback.execute();
				}
			});

			addRow(blocksLayout, ResourceIds2.reportUser, DrawableIds.reportIcon, new ClickListener(AnalyticsAction.REPORT_USER) {
				@Override
				public void onClickImpl(View v, ActionCallback callback) {
					// Opens the report page for the same userId that refreshContent bound.
					mainView.openPage2(new ReportUserPage(mainView, userId));
					callback.execute();
				}
			});
		}
	}

	@Override
	public int getTitleResId() {
		return ResourceIds2.otherUserProfileTitle;
	}

	@Override
	public Screen getAnalyticsContext() {
		return Screen.OTHER_USER_PROFILE;
	}
}
