/*
 * Shows a channel post's or comment's active auto-response as a campus-link block that users can
 * tap to open the link, or remove if allowed. Params carries the post and two flags. applyParams
 * hides the block unless the post, active auto-response data and a campus link are all present;
 * otherwise it fills the views that initView looked up and wires both click listeners. Removal
 * asks for confirmation in a dialog, then runs a progress task that sends a post or comment
 * removal request and waits on its callback, which shows an error dialog on any status other than
 * 200.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.campus.links.CampusLinkListPage;
import app.community.CommunityPermissions;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class UIBChannelPostAutoResponse extends AbstractUIB<UIBChannelPostAutoResponse.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBChannelPostAutoResponse> {
		@Nullable
		private AbstractChannelPost channelPost;
		
		private boolean             canRemoveAutoResponse;
		private boolean             hasTopSeparator;
		
		public Params(@NonNull final Context _context) {
			super(_context);
		}
		
		/**
		 * Anything that is not an AbstractChannelPost, null included, clears the post and both
		 * flags, so applyParams later hides the whole block. The method returns this so calls can
		 * be chained.
		 */
		public Params setAutoResponseInfo(@Nullable final WallPost _wallPost, final boolean _canRemoveAutoResponse, final boolean _hasTopSeparator) {
			if (_wallPost instanceof AbstractChannelPost) { //instanceof also checks for null
				channelPost           = (AbstractChannelPost) _wallPost;
				canRemoveAutoResponse = CommunityPermissions.asBoolean(_canRemoveAutoResponse);
				hasTopSeparator       = _hasTopSeparator;
			}else {
				channelPost           = null;
				canRemoveAutoResponse = false;
				hasTopSeparator       = false;
			}
			return this;
		}
	}
	
	/**
	 * These view references are set in initView and used by applyParams, so applyParams depends on
	 * initView having already run.
	 */
	private View topSeparator;
	private TextView titleTextView;
	private TextView messageTextView;
	private View chevronIcon;
	private View bgView;
	private View bgClickableButton;
	private View removeButton;
	
	public UIBChannelPostAutoResponse(@NonNull final Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.channelPostAutoResponse;
	}
	
	@Override
	protected void initView(final View _pageView) {
		topSeparator = _pageView.findViewById(ResourceIds.autoResponseTopSeparator);
		titleTextView = (TextView) _pageView.findViewById(ResourceIds.autoResponseTitle);
		messageTextView = (TextView) _pageView.findViewById(ResourceIds.autoResponseMessage);
		chevronIcon = _pageView.findViewById(ResourceIds.autoResponseChevron);
		
		{ // Accessibility
			// The separate texts and chevron are hidden from accessibility services; applyParams
			// instead puts one combined label on bgView or bgClickableButton.
			AccessibilityHelper.setImportance(topSeparator, AccessibilityHelper.Importance.NO);
			AccessibilityHelper.setImportance(titleTextView, AccessibilityHelper.Importance.NO);
			AccessibilityHelper.setImportance(messageTextView, AccessibilityHelper.Importance.NO);
			AccessibilityHelper.setImportance(chevronIcon, AccessibilityHelper.Importance.NO);
		}
		
		bgView = _pageView.findViewById(ResourceIds.autoResponseBackground);
		// bgView is made focusable so that it can carry the spoken label when the link is a no-op
		// and the button is disabled.
		bgView.setFocusable(true);
		
		bgClickableButton = _pageView.findViewById(ResourceIds.autoResponseClickableButton);
		removeButton = _pageView.findViewById(ResourceIds.autoResponseRemoveButton);
	}
	
	@Override
	protected void applyParams(@NonNull final Params _params) {
		super.applyParams(_params);
		
		final AbstractChannelPost channelPost = _params.channelPost;
		// Each of these three checks hides the block and stops: no post, no auto-response data or
		// an inactive one, and no campus link.
		if (channelPost == null) {
			setVisible(false);
			return;
		}
		final ChannelPostAutoResponseData channelPostAutoResponseData = channelPost.auto_response_data;
		if (channelPostAutoResponseData == null || !channelPostAutoResponseData.is_active) {
			setVisible(false);
			return;
		}
		final CampusLink campusLinkData = channelPostAutoResponseData.campus_link_data;
		if (campusLinkData == null) {
			setVisible(false);
			return;
		}
		
		setVisible(true);
		
		
		// Those variables are used in OnClickListener: inside those, they must be final.
		final long channelPostId = channelPost.id;
		final boolean isTopLevelPost = channelPost.isTopLevelPost();
		
		final String title = campusLinkData.name;
		final String message = campusLinkData.description;
		final boolean isNoop = campusLinkData.isNoop();
		
		titleTextView.setText(title);
		// A blank description uses GONE rather than an empty text view, so it takes no space.
		if (CommonUtils.isBlank(message)) {
			messageTextView.setVisibility(View.GONE);
		}else {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}
		// For a no-op link the chevron is hidden and the button is disabled, and no click listener
		// is set on it below.
		chevronIcon.setVisibility(isNoop ? View.GONE : View.VISIBLE);
		
		bgClickableButton.setEnabled(!isNoop);
		
		{ // Accessibility
			// The label folds the message into the formatted resource only when it is not blank.
			// For example, a title "Library" with the message "Open hours" gives "Library. Open
			// hours"; a blank message gives just "Library".
			final String label = context.getString(ResourceIds2.autoResponseAccessibilityLabel, CommonUtils.isBlank(message) ? title : title + ". " + message);
			// The label goes on whichever view is important for accessibility: bgView for a no-op
			// link, otherwise the clickable button.
			if (isNoop) {
				AccessibilityHelper.setImportance(bgView, AccessibilityHelper.Importance.YES);
				AccessibilityHelper.setImportance(bgClickableButton, AccessibilityHelper.Importance.NO);
				AccessibilityHelper.setContentDescriptionText(bgView, label);
			}else {
				AccessibilityHelper.setImportance(bgView, AccessibilityHelper.Importance.NO);
				AccessibilityHelper.setImportance(bgClickableButton, AccessibilityHelper.Importance.YES);
				AccessibilityHelper.setContentDescriptionText(bgClickableButton, label);
			}
		}
		
		final boolean canClickBackground = !isNoop;
		bgClickableButton.setOnClickListener(!canClickBackground ? null : new ClickListener(AnalyticsAction.AUTO_RESPONSE_CLICK) {
			@Override
			public void onClickImpl(final View _v, @NonNull final ActionCallback _callback) {
				// With no controller for this context, nothing happens and the analytics callback
				// is not run.
				final MainActivityController controller = MainActivityController.getController(UIBChannelPostAutoResponse.this.context);
				if (controller == null) {
					return;
				}
				// The link always opens. The click is sent to the server only if
				// CommunityPermissions.canRecordClickAction allows it for this controller and
				// post.
				CampusLinkListPage.openLink(controller.getPageNavigator(), campusLinkData);
				
				if (CommunityPermissions.canRecordClickAction(controller, channelPost)) {
					controller.getServerRequests().postChannelPostAutoResponseClick(channelPost.id);
				}
				
				// The callback receives the post id as its extra value.
				_callback.executeWithExtra(channelPostId);
			}
		});
		
		removeButton.setVisibility(_params.canRemoveAutoResponse ? View.VISIBLE : View.GONE);
		// Horizontal padding is 8 dp and vertical padding is 12 dp, each converted to pixels and
		// rounded to an int.
		final int removeButtonIconPaddingPx = Math.round(UiUtils.dpToPx(context, 8));
		final int removeButtonVerticalPaddingPx = Math.round(UiUtils.dpToPx(context, 12));
		removeButton.setPadding(removeButtonIconPaddingPx, removeButtonVerticalPaddingPx, removeButtonIconPaddingPx, removeButtonVerticalPaddingPx);
		// With no remove permission the button is both hidden and left without a listener.
		removeButton.setOnClickListener(!_params.canRemoveAutoResponse ? null : new ClickListener(AnalyticsAction.REMOVE_AUTO_RESPONSE) {
			@Override
			public void onClickImpl(final View _v, @NonNull final ActionCallback _callback) {
				// Passes the id and top-level flag captured at bind time, so a later rebind does
				// not change what this listener removes.
				handleRemoveAutoResponseAction(channelPostId, isTopLevelPost);
				_callback.executeWithExtra(channelPostId);
			}
		});
		
		topSeparator.setVisibility(_params.hasTopSeparator ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The boxed parameters accept null. If any argument or the controller is null, the method
	 * returns without showing the dialog. Only the positive button continues to the removal.
	 */
	private void handleRemoveAutoResponseAction(@Nullable final Long _channelPostId, @Nullable final Boolean _isTopLevelPost) {
		final MainActivityController controller = MainActivityController.getController(context);
		if (controller == null || _channelPostId == null || _isTopLevelPost == null) {
			return;
		}
		final Activity activity = controller.getActivity();
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity).setMessage(ResourceIds2.removeAutoResponseMessage).
				setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						handleRemoveAutoResponseActionConfirmed(controller, _channelPostId, _isTopLevelPost);
					}
				}).
				setPositiveText(ResourceIds2.removeAutoResponseConfirm).setPositiveAction(AnalyticsAction.REMOVE_BUTTON).
				setCancelText(ResourceIds2.removeAutoResponseCancel));
	}
	
	/**
	 * Static, so the queued task holds the controller and ids but not this block. The task runs
	 * startRemoveAutoResponse and then calls waitForRequestCompletion on the returned callback.
	 */
	private static void handleRemoveAutoResponseActionConfirmed(@NonNull final MainActivityController _controller, final long _channelPostId, final boolean _isTopLevelPost) {
		_controller.showTask(new MainActivityController.ProgressTaskBuilder().setMessageResId(ResourceIds2.removeAutoResponseProgress).setTask(new Runnable() {
			@Override
			public void run() {
				startRemoveAutoResponse(_controller, _channelPostId, _isTopLevelPost).waitForRequestCompletion();
			}
		}));
	}
	
	private static PutRequestCallBack<? extends AbstractChannelPost> startRemoveAutoResponse(@NonNull final MainActivityController _controller, final long _channelPostId, final boolean _isTopLevelPost) {
		// A top-level post uses the post removal request; any other post is treated as a comment.
		if (_isTopLevelPost) {
			return startRemoveAutoResponseForPost(_controller, _channelPostId);
		}else {
			return startRemoveAutoResponseForComment(_controller, _channelPostId);
		}
	}
	
	private static PutRequestCallBack<ChannelComment> startRemoveAutoResponseForComment(@NonNull final MainActivityController _controller, final long _channelPostId) {
		final PutRequestCallBack<ChannelComment> putRequestCallBack = new PutRequestCallBack<ChannelComment>() {
			@Override
			protected void requestResult(@Nullable final ChannelComment _result, final int _status, final String _errorMessage) {
				// The returned comment is ignored. Only status 200 counts as success; any other
				// status, for example 204, shows the controller's error dialog.
				if (_status != 200) {
					_controller.showErrorDialog(_status);
				}
			}
		};
		
		_controller.getServerRequests().removeChannelCommentAutoResponse(_channelPostId, putRequestCallBack);
		
		// The callback is returned after the request has been started, so the caller can wait on
		// it.
		return putRequestCallBack;
	}
	
	private static PutRequestCallBack<ChannelPost> startRemoveAutoResponseForPost(@NonNull final MainActivityController _controller, final long _channelPostId) {
		final PutRequestCallBack<ChannelPost> putRequestCallBack = new PutRequestCallBack<ChannelPost>() {
			@Override
			protected void requestResult(@Nullable final ChannelPost _result, final int _status, final String _errorMessage) {
				// As with comments, the result body is unused and any status other than 200 shows
				// an error dialog.
				if (_status != 200) {
					_controller.showErrorDialog(_status);
				}
			}
		};
		
		// The request is started before the callback is returned to startRemoveAutoResponse for
		// waiting.
		_controller.getServerRequests().removeChannelPostAutoResponse(_channelPostId, putRequestCallBack);
		
		return putRequestCallBack;
	}
	
	
}
