/*
 * Builds the views of one chat row from a shared layout. Sticker rows go to bindImageOnlyRow,
 * which shows only the left avatar in an image-only bubble. Other rows go to bindMessageRow, which
 * places text or an image on the left for the other user or on the right for the current user.
 * Each message is wrapped in a MessageRowData that splits its fields by ownership, and the bound
 * content views carry it as their tag for MessageLongClickListener. deleteMessage removes one
 * message on the server by id or, lacking one, by finding its ref id near the row's position.
 */
package app.inbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.profile.UserProfilePage;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.generic.ImageFullScreenPage;

public abstract class MessageRowViews
{
	/**
	 * Sticker rows ignore both messages. For other rows only sentTime of the previous message is
	 * read, so it is wrapped with the current row's ownership and avatar URL.
	 */
	public static View createView(final MainViewController controller, final BasePage page, final int positionInUserChat, final UserChatMessage userChatMessage, final UserChatMessage previousUserChatMessage, final View initialView, final ViewGroup parent,
	                       final boolean isOwnMessage, final boolean isSticker, final String avatarUrl, final boolean showBadge, final boolean isLastUnreadMessage, final String readStatusText) {
		// Sticker rows skip the message contents and the read status.
		if (isSticker) {
			return bindImageOnlyRow(controller, initialView, parent, avatarUrl, showBadge);
		} else {
			return bindMessageRow(controller, page, positionInUserChat, new MessageRowData(userChatMessage, isOwnMessage, avatarUrl, showBadge),
					previousUserChatMessage == null ? null : new MessageRowData(previousUserChatMessage, isOwnMessage, avatarUrl, showBadge),
					initialView, parent, isLastUnreadMessage, readStatusText);
		}
	}

	/**
	 * Every visible part is set on each call, because a recycled view keeps whatever the last row
	 * bound.
	 */
	private static View bindMessageRow(final MainViewController controller, final BasePage page, final int positionInUserChat, final MessageRowData rowData, final MessageRowData previousRowData, View initialView, final ViewGroup parent, final boolean isLastUnreadMessage, final String readStatusText) {
		final MainActivityController mainController = controller.getController();

		final View v = initialView == null
				? mainController.getActivity().getLayoutInflater().inflate(LayoutIds.chatMessageRow, parent, false)
				: initialView;

		// A supplied view is expected to carry a MessageRowHolder tag from an earlier bind; a
		// fresh layout gets a new holder.
		final MessageRowHolder holder = (initialView == null ? createMessageRowHolder(v) : (MessageRowHolder) v.getTag());
		v.setTag(holder);

		// Times are compared as formatted strings. For example, if three rows format as A, A, B,
		// the first shows A, the second hides its time and the third shows B.
		final String currentTimeText = formatMessageTime(mainController.getActivity(), rowData.sentTime);

		// ---- time (only when time changes between consecutive bubbles) ----
		if (previousRowData != null && formatMessageTime(mainController.getActivity(), previousRowData.sentTime).equals(currentTimeText)) {
			holder.timeText.setVisibility(View.GONE);
		} else {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(currentTimeText);
		}

		// ---- side: left = other user, right = current user ----
		final boolean isLeft = rowData.ownMessageText == null && rowData.ownImageUrl == null;
		// The side comes from ownMessageText and ownImageUrl, which MessageRowData fills only for own messages.
		if (isLeft) {
			holder.leftBubble.setVisibility(View.VISIBLE);
			// The background is reset here since the same bubble gets the image-only background in
			// sticker rows.
			holder.leftBubble.setBackgroundResource(DrawableIds.chatBubbleLeft);
			holder.leftAvatar.setVisibility(View.VISIBLE);
			// showLeftBadge is true only for the other user's rows with showBadge.
			holder.leftBadge.setVisibility(rowData.showLeftBadge ? View.VISIBLE : View.GONE);

			holder.rightBubble.setVisibility(View.GONE);
			holder.rightNameText.setVisibility(View.GONE);
			holder.rightAvatar.setVisibility(View.GONE);
			holder.rightBadge.setVisibility(View.GONE);

			// Profile picture of left user
			if (rowData.senderAvatarUrl == null) {
				// Empty avatar URLs were turned into null in MessageRowData, so they fall back to the
				// default drawable.
				holder.leftAvatar.setImageResource(DrawableIds.defaultAvatar);
			} else {
				holder.leftAvatar.setBitmapUrl(rowData.senderAvatarUrl);
			}

			// Message or image bubble
			if (rowData.imageUrl == null) {
				holder.leftNameText.setVisibility(View.VISIBLE);
				holder.leftImage.setVisibility(View.GONE);
				setTextOrHide(holder.leftNameText, rowData.messageText);
				holder.leftNameText.setTextColor(UiUtils.getColor(mainController.getActivity(), ColorIds.chatText));
			} else {
				holder.leftNameText.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.VISIBLE);
				holder.leftImage.setBitmapUrl(rowData.imageUrl);
				// A new click listener is set on each bind so it opens the image of the row
				// currently bound; the message id passed to analytics may be null.
				holder.leftImage.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(final View view, final ActionCallback actionCallback) {
						page.openPage(new ImageFullScreenPage(controller, rowData.imageUrl));
						actionCallback.executeWithExtra(rowData.messageId);
					}
				});
			}
		} else {
			holder.leftBubble.setVisibility(View.GONE);
			holder.leftAvatar.setVisibility(View.GONE);
			holder.leftBadge.setVisibility(View.GONE);
			holder.leftNameText.setVisibility(View.GONE);

			holder.rightBubble.setVisibility(View.VISIBLE);
			holder.rightAvatar.setVisibility(View.VISIBLE);
			// showRightBadge is isOwnMessage && showBadge.
			holder.rightBadge.setVisibility(rowData.showRightBadge ? View.VISIBLE : View.GONE);

			// A text bubble is used when the own message has no image and an image bubble
			// otherwise; the right avatar is set in both branches.
			if (rowData.ownImageUrl == null) {
				holder.rightNameText.setVisibility(View.VISIBLE);
				holder.rightImage.setVisibility(View.GONE);
				setTextOrHide(holder.rightNameText, rowData.ownMessageText);
				// ownAvatarUrl may be null here when it was empty.
				holder.rightAvatar.setBitmapUrl(rowData.ownAvatarUrl);
			} else {
				holder.rightNameText.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.VISIBLE);
				holder.rightImage.setBitmapUrl(rowData.ownImageUrl);
				holder.rightAvatar.setBitmapUrl(rowData.ownAvatarUrl);
				holder.rightImage.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(final View view, final ActionCallback actionCallback) {
						page.openPage(new ImageFullScreenPage(controller, rowData.ownImageUrl));
						actionCallback.executeWithExtra(rowData.messageId);
					}
				});
			}
		}

		// ---- read status / unread indicator ----
		if (isLastUnreadMessage) {
			// isLastUnreadMessage takes priority over readStatusText: the unread icon shows, and
			// the status text is INVISIBLE, so it keeps its space. With no status text the
			// container is hidden; otherwise the text and read icon are shown.
			holder.readStatusContainer.setVisibility(View.VISIBLE);
			holder.unreadIcon.setVisibility(View.VISIBLE);
			holder.readIcon.setVisibility(View.GONE);
			holder.readStatusText.setVisibility(View.INVISIBLE);
		} else if (readStatusText == null) {
			holder.readStatusContainer.setVisibility(View.GONE);
			holder.readIcon.setVisibility(View.GONE);
		} else {
			holder.readStatusContainer.setVisibility(View.VISIBLE);
			holder.unreadIcon.setVisibility(View.GONE);
			holder.readStatusText.setVisibility(View.VISIBLE);
			holder.readStatusText.setText(readStatusText);
			holder.readIcon.setVisibility(View.VISIBLE);
		}

		// All four content views are tagged and get a fresh long-click listener on every bind,
		// hidden ones included, so a recycled view acts on the row data and position bound last.
		holder.leftNameText.setTag(rowData);
		holder.leftImage.setTag(rowData);
		holder.rightNameText.setTag(rowData);
		holder.rightImage.setTag(rowData);
		attachLongClick(mainController, page, holder.leftNameText, positionInUserChat);
		attachLongClick(mainController, page, holder.leftImage, positionInUserChat);
		attachLongClick(mainController, page, holder.rightNameText, positionInUserChat);
		attachLongClick(mainController, page, holder.rightImage, positionInUserChat);

		return v;
	}

	/**
	 * The caller's showBadge arrives as showLeftBadge, so for sticker rows the badge is shown on
	 * the left side.
	 */
	private static View bindImageOnlyRow(final MainViewController controller, View v, final ViewGroup parent, final String avatarUrl, final boolean showLeftBadge) {
		final MainActivityController mainController = controller.getController();

		// Same template as a message row: only the avatar and an empty left bubble are shown
		if (v == null) {
			v = mainController.getActivity().getLayoutInflater().inflate(LayoutIds.chatMessageRow, parent, false);
			v.setTag(new MessageRowHolder(v));
		}

		final MessageRowHolder h = (MessageRowHolder) v.getTag();

		// Time and read status are hidden on every sticker bind.
		h.timeText.setVisibility(View.GONE);

		h.leftBubble.setVisibility(View.VISIBLE);
		h.leftBubble.setBackgroundResource(DrawableIds.chatBubbleImageOnly);
		h.leftAvatar.setVisibility(View.VISIBLE);
		h.leftBadge.setVisibility(showLeftBadge ? View.VISIBLE : View.GONE);

		h.rightBubble.setVisibility(View.GONE);
		h.rightNameText.setVisibility(View.GONE);
		h.rightAvatar.setVisibility(View.GONE);
		h.rightBadge.setVisibility(View.GONE);

		// avatarUrl is passed as given. Unlike MessageRowData, an empty string is not turned into null.
		h.leftAvatar.setBitmapUrl(avatarUrl);
		h.leftNameText.setVisibility(View.GONE);
		h.leftImage.setVisibility(View.GONE);

		h.readStatusContainer.setVisibility(View.GONE);

		return v;
	}

	/**
	 * Sets the text as given, null included, and leaves visibility to the caller.
	 */
	private static void setTextOrHide(final TextView textView, final String text) {
		textView.setText(text);
	}

	private static MessageRowHolder createMessageRowHolder(View layout) {
		return new MessageRowHolder(layout);
	}

	/**
	 * The listener gets the view itself so it can read that view's tag at press time.
	 */
	private static void attachLongClick(final MainActivityController controller, final BasePage page, final View view, final int positionInUserChat) {
		view.setOnLongClickListener(new MessageLongClickListener(AnalyticsAction.ROW_LONG_CLICK, view, controller, page, positionInUserChat));
	}

	/**
	 * Deletes one message, then calls page.refreshUI on success or shows an error toast otherwise.
	 * The server call needs the chat's UserProfilePage; on any other page the callback receives a
	 * locally built result with code 0 and no request is sent. A known id is deleted directly,
	 * while a row with only a ref id first fetches nearby messages. The delete option is offered
	 * only when one of the two is set.
	 */
	static void deleteMessage(final MainActivityController controller, final BasePage page, final int positionInUserChat, final MessageRowData messageRowData) {
		final DeleteRequestCallBack deleteRequestCallBack = new DeleteRequestCallBack() {
			@Override
			public void requestResult(final boolean res) {
				if (res) {
					page.refreshUI();
				} else {
					UiUtils.toastOnUiThread(controller.getActivity(), ResourceIds2.deleteError);
				}
			}
		};

		final Long userProfileId = (page instanceof UserProfilePage) ? ((UserProfilePage) page).getUserId() : null;
		if (userProfileId == null) {
			deleteRequestCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(0, null), null));

		} else {
			if (messageRowData.messageId != null) {
				controller.getServerRequests().deleteChatMessage(messageRowData.messageId, deleteRequestCallBack);

			} else if (messageRowData.messageRefId != null) {
				// the message id is unknown here, so the messages around the position are fetched to retrieve it

				final int start = Math.max(1, positionInUserChat - 9);
				final int stop = positionInUserChat + 11;

				// The window runs from positionInUserChat-9, floored at 1, to
				// positionInUserChat+11. Position 3 fetches 1 to 14, and position 50 fetches 41 to
				// 61.
				controller.getServerRequests().getUserChatMessages(userProfileId, start, stop, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
					@Override
					protected void requestResult(final ResourcesListResource<UserChatMessage> usersMessages, final int requestID, final String requestName) {
						// A failed fetch gets the same locally built result as the non-profile
						// case.
						if (usersMessages == null) {
							deleteRequestCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(0, null), null));

						} else {
							// we search for the message by its message_ref_id
							for (final UserChatMessage message : usersMessages.resourcesList) {
								// The first message whose message_ref_id matches is deleted by its
								// server id. When none matches, no delete is sent and the callback
								// is not called.
								if (CommonUtils.areEqual(message.message_ref_id, messageRowData.messageRefId)) {
									controller.getServerRequests().deleteChatMessage(message.id, deleteRequestCallBack);
									break;
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Used for both the row's time and the comparison with the previous row, treating the value as
	 * epoch seconds.
	 */
	private static String formatMessageTime(final Context ctxt, final long timestamp) {
		return RETimeFormatter.pastMessageTimeToString(ctxt, RETimeFormatter.Timestamp.fromEpochSeconds(timestamp));
	}

	/**
	 * For the other user's messages only messageText, imageUrl, senderAvatarUrl and showLeftBadge
	 * are filled. For own messages only the own fields and showRightBadge are filled, and
	 * bindMessageRow picks the side from which set is non-null.
	 */
	static final class MessageRowData {
		final Long messageId;
		final String messageRefId;
		final String senderAvatarUrl;
		final long sentTime;
		final boolean showLeftBadge;

		// for rows for the other user
		final String messageText;
		final String imageUrl;

		// for rows for the current user
		final String ownMessageText;
		final String ownImageUrl;
		final String ownAvatarUrl;
		final boolean showRightBadge;

		MessageRowData(final UserChatMessage userChatMessage, final boolean isOwnMessage, final String avatarUrl, final boolean showBadge) {
			this(userChatMessage.id, userChatMessage.message_ref_id,
					userChatMessage.time, isOwnMessage ? null : avatarUrl, !isOwnMessage && showBadge,
					isOwnMessage ? null : userChatMessage.message, isOwnMessage ? null : userChatMessage.image_url,
					isOwnMessage ? userChatMessage.message : null, isOwnMessage ? userChatMessage.image_url : null, isOwnMessage ? avatarUrl : null, isOwnMessage && showBadge);
		}

		private MessageRowData(final long id, final String messageRefId,
		                       final long sentTime, final String avatarUrl, final boolean showLeftBadge,
		                       final String messageText, final String imageUrl,
		                       final String ownMessageText, final String ownImageUrl, final String ownAvatarUrl, final boolean showRightBadge) {
			// An id of 0 is stored as null, meaning no server id, so hasDeletableContent and
			// deleteMessage then depend on messageRefId.
			this.messageId = id == 0 ? null : Long.valueOf(id);
			this.messageRefId = messageRefId;
			this.sentTime = sentTime;
			// An empty avatar URL becomes null so the avatar falls back to the default drawable.
			this.senderAvatarUrl = CommonUtils.isEmpty(avatarUrl) ? null : avatarUrl;
			this.showLeftBadge = showLeftBadge;
			this.messageText = messageText;
			// Empty image URLs become null so the row shows text instead of an image.
			this.imageUrl = CommonUtils.isEmpty(imageUrl) ? null : imageUrl;
			this.ownMessageText = ownMessageText;
			this.ownImageUrl = CommonUtils.isEmpty(ownImageUrl) ? null : ownImageUrl;
			this.ownAvatarUrl = CommonUtils.isEmpty(ownAvatarUrl) ? null : ownAvatarUrl;
			this.showRightBadge = showRightBadge;
		}

		/**
		 * True when the message can be found on the server by id or by ref id; the long-click menu
		 * offers delete only then.
		 */
		boolean hasDeletableContent() {
			return messageId != null || messageRefId != null;
		}
	}

	/**
	 * View references for the shared chat row layout, found once per inflation and kept as the
	 * row's tag; both binders read them.
	 */
	static final class MessageRowHolder {
		final TextView timeText;

		// Other user side
		final WebRoundImageView leftAvatar;
		final View leftBadge;
		final View leftBubble;
		final WebImageView leftImage;
		final TextView leftNameText;

		// Current user side
		final View rightBubble;
		final TextView rightNameText;
		final WebImageView rightImage;
		final WebRoundImageView rightAvatar;
		final View rightBadge;

		// Read status
		final View readStatusContainer;
		final TextView readStatusText;
		final View readIcon;
		final View unreadIcon;

		MessageRowHolder(final View v) {
			timeText = v.findViewById(ResourceIds.chatTimeText);

			leftBubble = v.findViewById(ResourceIds.chatLeftBubble);
			leftAvatar = v.findViewById(ResourceIds.chatLeftAvatar);
			leftBadge = v.findViewById(ResourceIds.chatLeftBadge);
			leftNameText = v.findViewById(ResourceIds.chatLeftText);
			leftImage = v.findViewById(ResourceIds.chatLeftImage);

			rightBubble = v.findViewById(ResourceIds.chatRightBubble);
			rightNameText = v.findViewById(ResourceIds.chatRightText);
			rightImage = v.findViewById(ResourceIds.chatRightImage);
			rightAvatar = v.findViewById(ResourceIds.chatRightAvatar);
			rightBadge = v.findViewById(ResourceIds.chatRightBadge);

			readStatusContainer = v.findViewById(ResourceIds.chatReadStatusContainer);
			readStatusText = v.findViewById(ResourceIds.chatReadStatusText);
			readIcon = v.findViewById(ResourceIds.chatReadIcon);
			unreadIcon = v.findViewById(ResourceIds.chatUnreadIcon);
		}
	}
}
