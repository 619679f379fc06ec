/*
 * Channel feed built on the base feed, with a ChannelCommentsPage adapter and the shown channel
 * chosen through setChannelId. The constructor attaches listeners, then registers a model listener
 * that updates, prepends or removes single posts, and a session listener that refreshes when the
 * session state equals 2. Each reload runs refreshAll first, which re-evaluates header and search
 * visibility, accessibility order and search state, and then the base reload. When the community
 * data has a use-as-member identity, its avatar replaces the header image and the badge is hidden.
 */
package feed;

import android.view.View;

import app.comments.ChannelCommentsPage;
import app.comments.WallPostListAdapter;
import app.community.CommunityPermissions;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.json.CommonUtils;
import app.notification.NotificationItem;
import app.selection.GroupIdProvider;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import tuple.SimplePair;

import ui.listener.AbstractPageListener;

import wall.edit.ChannelPostEditPage;

public class ChannelFeedView extends BaseFeedView {
	/**
	 * Null until setChannelId gets a value; while null the header and search stay hidden and
	 * openDetailPage does nothing.
	 */
	private Long channelId;
	
	public ChannelFeedView(final MainActivityController activity, final MainViewController viewManager, final BasePage pageController, final View rootLayout) {
		super(activity, viewManager, pageController, rootLayout);
		
		// Must run after super so that headerView and the list already exist.
		initListeners();
		
		pageController.addModelListener(new SocialEventAdapter() {
			
			@Override public void onNotificationsUpdated()							{ refresh(); }
			@Override public void onCommentRemoved(long commentId)					{ adapter.updateById(commentId); }
			@Override public void onRangeChanged(long servicePostId, long maxId)	{ adapter.updateById(servicePostId); }
			@Override public void onChannelCommentUpdated(ChannelComment comment)	{ adapter.updateById(comment.parent_post_id); }
			
			@Override 
			public void onChannelPostAdded(final ChannelPost channelPost) {
				// Posts for another channel, or any post while no channel is set, are ignored.
				if (channelId == null || channelPost.channel_id != channelId) { return; }
				
				// The prepend and load-complete steps are posted to the UI thread together.
				activity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					adapter.prependAndSelect(channelPost);
					adapter.onLoadComplete();
				}});
			}
			
			@Override public void onChannelPostUpdated(final ChannelPost channelPost) { adapter.updateItem(channelPost); }
			
			@Override
			public boolean onEventConsumed(final NotificationItem notification) {
				if (notification.type == 111) {
					if (notification.extraObjId != null) { adapter.updateById(notification.extraObjId); }
				}
				
				// The handler always returns false after its optional item update.
				return false;
			}

			@Override
			public void onThreadRemoved(final long threadId) {
				activity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					adapter.removeById(threadId);
				}});
			}
			
			@Override public void onUnreadCleared(final long threadId) { adapter.updateById(threadId); }
		});

		
		pageController.addSessionManagerListener(new AbstractPageListener() {
			@Override public void onRefresh() { 
				if (activity.getAuthService().getSessionState() == 2) {
					refresh();
				}
			}
		});
		
		// Starts with no channel; setChannelId always posts a header refresh first.
		setChannelId(null);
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
    
	    // A missing channel or a signed-out user hides both the post header and search.
	    if (channelId == null) {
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
	
	@Override
	protected boolean shouldShowBadge() {
		// The badge is hidden while acting as another member, even if the user has one.
		return activity.getAppState().getCommunityData().getUseAsMember() == null && super.shouldShowBadge();
	}
	
	public void setChannelId(final Long channelId) {
		// The header refresh runs even when the id is unchanged, so the avatar and badge can be
		// refreshed by passing the same id.
		refreshHeaderAsync();
		
		// Only a different id reaches the adapter and triggers a reload.
		if (CommonUtils.areEqual(this.channelId, channelId)) { return; }
		this.channelId = channelId;
		((ChannelCommentsPage)adapter).setChannelId(channelId);
		
		refresh();
	}

	@Override
	public void openDetailPage() {
		if (channelId == null) { return; }
		
		pageController.openPage(new ChannelPostEditPage(viewManager, channelId));
	}

	@Override
	protected WallPostListAdapter createAdapter(final FeedHeader feedHeader, final PullToRefreshListViewContainer listContainer) {
		return new ChannelCommentsPage(viewManager, pageController, this, listContainer, feedHeader, ((GroupIdProvider)pageController).getGroupId());	
	}
	
    @Override
    protected ImageUtils.ImageResource getHeaderImage() {
    	final SimplePair useAs = activity.getAppState().getCommunityData().getUseAsMember();
    	if (useAs == null) { return super.getHeaderImage(); }
    	
		// The first element of the use-as pair is cast to UseAsMemberInfo to get its avatar URL.
		return new ImageUtils.ImageResource(((CommunityMemberInterface.UseAsMemberInfo) useAs.getFirst()).avatarImageUrl);
	}
	
	@Override
	protected boolean canPost() {
		return CommunityPermissions.canCreateTopLevelPost(activity, channelId);
	}
	
	@Override
	protected boolean isWallEnabled() {
		// Search is offered whenever a channel and a user are present.
		return true;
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
