/*
 * Social-group feed built on the base feed, with a SocialGroupCommentsPage adapter and the shown
 * group chosen through setGroupId. The constructor attaches listeners, then registers a model
 * listener that updates, prepends or removes threads, and a session listener that refreshes when
 * the session state equals 2. Membership is cached per group, and on pause the feed reloads if the
 * user's membership has changed since. Posting and search rights come from the group's community
 * data, so a group missing there gives neither.
 */
package feed;

import android.view.View;

import app.comments.SocialGroupCommentsPage;
import app.comments.WallPostListAdapter;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.json.CommonUtils;
import app.notification.NotificationItem;
import app.selection.GroupIdProvider;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import ui.listener.AbstractPageListener;

import wall.edit.ThreadEditPage;

public class GroupFeedView extends BaseFeedView {
	private Long groupId;
	/**
	 * Membership seen at the last setGroupId or pause check; null while no group is set.
	 */
	private Boolean cachedMembership = null;

	public GroupFeedView(final MainActivityController activity, final MainViewController viewManager, final BasePage pageController, final View rootLayout) {
		super(activity, viewManager, pageController, rootLayout);

		initListeners();

		pageController.addModelListener(new SocialEventAdapter() {

			@Override public void onItemRemoved(long commentId)				{ adapter.updateById(commentId); }
			@Override public void onSubRangeChanged(long servicePostId, long maxId)	{ adapter.updateById(servicePostId); }
			
			@Override
			public boolean onEventConsumed(final NotificationItem notification) {
				if (notification.type == 6) {
					if (notification.extraObjId != null) { adapter.updateById(notification.extraObjId); }
				}

				// The handler always returns false after its optional item update.
				return false;
			}
			
			@Override public void onLikeChanged(long threadId)						{ adapter.updateById(threadId); }
			@Override public void onGroupCommentUpdated(SocialGroupComment socialGroupComment) { adapter.updateById(socialGroupComment.group_thread_id); }
			
			@Override
			public void onPause() {
				// E.g. cached false and the user has joined since, so the real value is true: the
				// cache becomes true and the feed reloads; if unchanged, nothing reloads.
				final boolean realMembership = activity.getAppState().getCommunityData().hasSocialGroup(groupId);
				if (!CommonUtils.areEqual(realMembership, cachedMembership)) {
					cachedMembership = realMembership;
					refresh();
				}
			}

			@Override
			public void onSelectionChanged(final long threadId) {
				activity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					adapter.removeById(threadId);
				}});
			}

			@Override
			public void onThreadAdded(final SocialGroupThread thread) {
				// Threads for another group, or any thread while no group is set, are ignored.
				if (groupId == null || thread.group_id != groupId) { return; }

				activity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					adapter.prependAndSelect(thread);
					adapter.onLoadComplete();
				}});
			}

			@Override public void onThreadUpdated(final SocialGroupThread thread) { adapter.updateItem(thread); }
		});


		pageController.addSessionManagerListener(new AbstractPageListener() {
			@Override public void onRefresh() { 
				if (activity.getAuthService().getSessionState() == 2) {
					refresh();
				}
			}});

		// Starts with no group shown.
		setGroupId(null);
	}

	private void refreshAll() {
		activity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
			updateVisibility();
			pageController.applyAccTravOrder();
			if (searchInfo != null) { searchInfo.refreshState(); }
		}});
	}

	private void updateVisibility() {
		final User user = activity.getAuthService().getUser();
		
		// A missing group or a signed-out user hides both the post header and search.
		if (groupId == null) {
			setHeaderVisible(false);
			setSearchEnabled(false);
			return;
		}
		if (user == null) {
			setSearchEnabled(false);
			setHeaderVisible(false);
			return;
		}

		setHeaderVisible(canPost());
		setSearchEnabled(isWallEnabled());
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(final Long newGroupId) {
		// An unchanged id returns before anything happens; unlike the channel feed, no header
		// refresh is posted first.
		if (CommonUtils.areEqual(groupId, newGroupId)) { return; }

		groupId = newGroupId;
		// The membership cache is reset to the new group's state so the next pause compares
		// against it.
		cachedMembership = groupId == null ? null : activity.getAppState().getCommunityData().hasSocialGroup(groupId);
		
		((SocialGroupCommentsPage)adapter).setGroupId(groupId);

		refresh();
	}

	@Override
	public void openDetailPage() {
		if (groupId == null) { return; }

		pageController.openPage(new ThreadEditPage(viewManager, groupId));
	}

	@Override
	protected WallPostListAdapter createAdapter(final FeedHeader feedHeader, final PullToRefreshListViewContainer listContainer) {
		return new SocialGroupCommentsPage(viewManager, pageController, this, listContainer, feedHeader, ((GroupIdProvider)pageController).getGroupId());	
	}

	@Override
	protected boolean canPost() {
		SocialGroup group = activity.getAppState().getCommunityData().getSocialGroupById(groupId);
		// Posting needs the user's member type to reach the group's minimum; e.g. type 2 against
		// minimum 1 allows it, and a group missing from the community data never does.
		return group != null && group.member_type >= group.min_posting_member_type;
	}

	@Override
	protected boolean isWallEnabled() {
		SocialGroup group = activity.getAppState().getCommunityData().getSocialGroupById(groupId);
		// Search is available only for a known group whose wall is not disabled.
		return group != null && !SocialGroup.isWallDisabled(group);
	}

	@Override 
	public void reloadData(final Runnable callbackOrNull) { 
		// Does nothing until the adapter exists; otherwise refreshAll is posted before the base
		// reload, and both run on the UI thread.
		if (adapter == null) { return; }
		refreshAll();
		super.reloadData(callbackOrNull);
	}
}
