/*
 * Shows the comments of one group wall thread and lets the user post new ones. When the page is
 * built with a thread object, initComponents calls setupViews at once; when built with only an id,
 * it first fetches the thread and then runs setupViews on the UI thread, or closes the page with
 * the HTTP error code if nothing comes back. setupViews wires the comment footer, the comment list
 * presenter and a listener that shows or hides the footer by the user's membership level.
 * dataAdapter exists from construction, but its change notices reach the list only once setupViews
 * has created listPresenter.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import app.analytics.Screen;
import app.comments.SocialGroupCommentsBase;
import app.comments.SocialThreadWallBase;
import app.events2.SocialEventAdapter;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.selection.GroupScopedPage;
import app.format.ChatListAdapter;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;

import java.util.List;

import tuple.SimplePair;

public final class WallCommentsPage extends GroupScopedPage {
	
	/**
	 * Always set, even when thread is null, so posting, notification clearing and loading by id
	 * all work.
	 */
	private final long threadId;//used for server requests
	
	private final SocialThreadWallBase dataAdapter;
	
	
	private SocialGroupCommentsBase listPresenter;

	private WriteNewCommentFooterView footerView;

	private final SocialGroupThread thread; //It can be null, then it is loaded in initComponents
	
    public WallCommentsPage(MainViewController mainView, long threadId) {
        this(mainView, threadId, null);
    }
    
    public WallCommentsPage(MainViewController mainView, SocialGroupThread thread) {
        this(mainView, thread, null);
    }
    
    public WallCommentsPage(MainViewController mainView, long threadId, Long requestedGroupId) {
        this(mainView, threadId, null, requestedGroupId);//will not be able to use thread in that case.
    }
    
    public WallCommentsPage(MainViewController mainView, SocialGroupThread thread, Long requestedGroupId) {
    	// thread must be non-null here, because thread.id is read before delegating.
    	this(mainView, thread.id, thread, requestedGroupId);
    }
    
	private WallCommentsPage(MainViewController mainView, long threadId, SocialGroupThread thread, Long requestedGroupId) {
		super(mainView, requestedGroupId);
		
		
		this.threadId = threadId;
		this.thread = thread;
		
		 // fetchRange is empty, so this adapter never loads comments itself; it serves only as the
		 // data holder handed to listPresenter.
		 dataAdapter = new SocialThreadWallBase(mainView, this,  new PullToRefreshListViewContainer(controller.getActivity()), null){

			@Override//intentionally empty
			protected void fetchRange(int existingCommentsCount, int maxToLoad, Runnable r200, Runnable r100) {
			}
			@Override
			public void notifyDataSetChanged() {
				// Change notices that arrive before setupViews has run are dropped.
				if (listPresenter == null)
					return; /*listPresenter needs at least to have been created:*/
				listPresenter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Touches views, so it runs on the UI thread: called directly from initComponents or posted by
	 * ThreadDisplayTask.
	 */
	final void setupViews(View rootView, final SocialGroupThread thread) {
		footerView =  rootView.findViewById(ResourceIds.pageWallComments_writeNewCommentFooter);
		footerView.setUp(controller, this, rootView, new WriteNewCommentFooterView.CommentRequestFactory() {
			@Override
			protected Integer getMaxLength() {
				// The character limit is looked up per group, using the thread's group_id.
				return getPostCharLimit(controller, thread.group_id);
			}
			@Override
			protected boolean isRichTextEnabled() {
				return false;
			}
			@Override
			protected AbstractRequestCallBack createPostRequest(String text, List fileUploads, List lockMode) {
				// lockMode is ignored; the comment is always posted to this page's threadId.
				return postComment(text, fileUploads);
			}
		});
		
		// Footer visibility is recomputed on pause, since membership level may have changed.
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onPause() {
				refreshOnUiThread(thread);
			}
		});
		
        PullToRefreshListViewContainer pullToRefreshListViewContainer = rootView.findViewById(ResourceIds.pageWallComments_commentListPullToRefreshListViewContainer);
		/*following need to be done after footerview is init:*/
		listPresenter = new SocialGroupCommentsBase(mainView, this, pullToRefreshListViewContainer, dataAdapter, thread, groupId) {
			@Override
			public void refreshWith(Runnable updateUICallbackTask) {
				refreshOnUiThread(thread); //We need to update when we have loaded comments
				super.refreshWith(updateUICallbackTask);
			}
			
			@Override
			protected void loadComments(int requestTime, int currentDataCount, Runnable preExecuteTask,
					Runnable postExecuteTask, NullableResultCallback callback) {
				// Only when requestTime equals 1 is the service manager refreshed before the
				// normal comment load.
				if (requestTime == 1) {
					app.getServiceManager().refresh();
				}
				
				super.loadComments(requestTime, currentDataCount, preExecuteTask, postExecuteTask, callback);
			}
			
		};
		
		pullToRefreshListViewContainer.setAdapter(new ChatListAdapter(listPresenter));
		

		// Starts the first comment load; the wait view is then hidden without waiting for the
		// result.
		listPresenter.refresh();
		
		setWaitViewVisible(false);
	}
	
	private AbstractRequestCallBack postComment(String commentText, List<String> fileUploadsIds) {
		PostRequestCallBack requestCallBack = new PostRequestCallBack();
		controller.getServerRequests().postSocialGroupThreadComment(null, threadId, commentText, fileUploadsIds, requestCallBack);
		return requestCallBack;
	}
	
	private void refreshOnUiThread(final SocialGroupThread thread) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateFooterVisibility(thread);
			}
		});
	}
	
	/**
	 * Footer and title follow the group's commenting level; for example member_type 2 with
	 * min_commenting_member_type 3 hides the footer and shows "Replies", while 3 and 3 shows it
	 * with "Comments". A group missing from the social state also hides the footer.
	 */
	private void updateFooterVisibility(final SocialGroupThread thread) {
		long groupId = thread.group_id;
		SocialGroup group = controller.getAppState().getSocialState().getSocialGroupById(groupId);
		
		if (group != null && group.member_type >= group.min_commenting_member_type) {
			footerView.setVisibility(View.VISIBLE);
			setTitleComponentText(ResourceIds2.Comments);
		}
		else {
			footerView.setVisibility(View.GONE);
			setTitleComponentText(ResourceIds2.Replies);
		}
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CLASS_WALL_COMMENTS;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.page_wall_comments;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.comments_title;
	}

	@Override
	protected void getViewedNotification(List res) {
		// Viewing the page clears both new-comment and new-like notifications for this thread.
		res.add(new SimplePair(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT, threadId)); //we need to delete the notification when it is viewed
		res.add(new SimplePair(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE, threadId));
	}

	@Override
	public void initComponents(View rootView) {
		if (thread == null) {/*we need to load thread first*/ 
			ThreadLoadCallBack loadRequestCallback = new ThreadLoadCallBack(this, rootView);
			controller.getServerRequests().getSocialGroupThread(threadId, loadRequestCallback);
		}
		else {
			setupViews(rootView, thread);
		}
	}
	
	
	
	/**
	 * Keeps the page and root view so setupViews can run once the thread arrives.
	 */
	private class ThreadLoadCallBack extends GetRequestCallBack {
		final WallCommentsPage page;
		final View rootView;
		
		ThreadLoadCallBack(WallCommentsPage page, View rootView) {
			this.page = page;
			this.rootView = rootView;
		}
		
		protected void onThreadLoaded(final SocialGroupThread loadedThread, final int errorCode, final String errorMessage) {
			// A null result closes the page with the request's error code; otherwise view setup is
			// posted to the UI thread because it touches views.
			if (loadedThread == null) {
				page.closeSubPageWithHttpErrorCode(errorCode);
			}
			else {
				page.controller.getActivity().runOnUiThread(new ThreadDisplayTask(this, loadedThread));
			}
		}
		
		private class ThreadDisplayTask implements Runnable {
			final ThreadLoadCallBack callback;
			final SocialGroupThread loadedThread;
			
			ThreadDisplayTask(ThreadLoadCallBack callback, SocialGroupThread loadedThread) {
				this.callback = callback;
				this.loadedThread = loadedThread;
			}
			
			@Override
			public void run() {
				callback.page.setupViews(callback.rootView, loadedThread);
			}
		}

		@Override
		protected void requestResult(Object resultObj, int errorCode, String errorMessage) {
			// The result is cast to SocialGroupThread; any other non-null type would throw
			// ClassCastException.
			onThreadLoaded((SocialGroupThread) resultObj, errorCode, errorMessage);
		}
	}

}
