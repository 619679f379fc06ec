/*
 * Shows the comments under one channel post, with a footer for writing new ones. The constructor
 * only builds a list adapter whose change notices go to the comments list once that list exists.
 * initComponents asks the CommentsTarget to load the post; PostLoadCallback then has setUpView run
 * on the UI thread. setUpView builds the footer, the comments list and the listeners that recheck
 * the comment permission. New comments go through createCommentRequest, which sends either
 * rich-text JSON or plain text with image URLs, depending on the rich-text setting.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import app.analytics.Screen;
import app.comments.ChannelCommentsBase;
import app.comments.ChannelPostWallBase;
import app.community.CommunityPermissions;
import app.events2.SocialEventAdapter;
import app.format.ChatListAdapter;
import app.resources2.R;
import app.selection.GroupScopedPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainViewController;

import java.util.List;

import org.json.JSONObject;

import tuple.SimplePair;

public final class CommentsPage extends GroupScopedPage
{
  /**
   * Built before any post is known. Its fetchRange does nothing, and it is handed to the comments
   * list built in setUpView.
   */
  private final ChannelPostWallBase commentListAdapter;
  private final CommentsTarget commentsTarget;
  /**
   * Null until setUpView runs, which is why notifyDataSetChanged checks it and drops earlier
   * notices.
   */
  private ChannelCommentsBase commentsList;
  /**
   * Null until setUpView runs; updateTitle dereferences it. Only the listeners that setUpView
   * creates post updateTitle, and they exist only after this is set.
   */
  private WriteNewCommentFooterView footerView;

  public CommentsPage(MainViewController mainViewController, CommentsTarget commentsTarget)
  {
    // The group scope is the target's channelId, which is null for targets made by forPost.
    super(mainViewController, commentsTarget.channelId);
    this.commentsTarget = commentsTarget;
    this.commentListAdapter = new ChannelPostWallBase(this.mainView, this, new PullToRefreshListViewContainer(this.controller.getActivity()), null)
    {
      @Override
      protected void fetchRange(int first, int second, Runnable onSuccess, Runnable onFailure)
      {
      }

      @Override
      public void notifyDataSetChanged()
      {
        if (CommentsPage.this.commentsList == null)
          return;
        CommentsPage.this.commentsList.notifyDataSetChanged();
      }
    };
  }

  private AbstractRequestCallBack createCommentRequest(String message, List imageUrls, List images)
  {
    JSONObject richTextObject;
    String plainMessage;
    List attachedImages;
    // With rich text on, the message and images travel only inside the rich-text JSON, and the
    // plain message and URL list are sent as null. With it off, the rich-text object is null
    // instead.
    if (this.controller.getAppState().getSettings().isRichTextEnabled()) {
      richTextObject = new CommunityMessageData(message, images).toRichText((ReadyRichText) null).toJSONObject();
      CommunityMessageData.stripRRTObjectFromDefaultableFields(richTextObject);
      plainMessage = null;
      attachedImages = null;
    }
    else {
      plainMessage = message;
      attachedImages = imageUrls;
      richTextObject = null;
    }

    ChannelPost post = this.commentsTarget.getPost();
    long channelId;
    long postId;
    // Without a loaded post, the request is sent with 0 for both the channel id and the post id.
    if (post == null) {
      channelId = 0L;
      postId = 0L;
    } else {
      channelId = post.channel_id;
      postId = post.id;
    }
    // The callback is returned through the footer's factory to the PostComposer whose
    // createRequest asked for it.
    PostRequestCallBack postRequestCallBack = new PostRequestCallBack();
    this.controller.getServerRequests().postChannelComment(channelId, postId, plainMessage, richTextObject, attachedImages, postRequestCallBack);
    return postRequestCallBack;
  }

  private void refreshOnUiThread(final ChannelPost post)
  {
    // Views may only be changed on the UI thread, so the update is posted there from whichever
    // thread calls this.
    this.controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        CommentsPage.this.updateTitle(post);
      }
    });
  }

  private void updateTitle(ChannelPost post)
  {
    // Users allowed to add sub-level posts see the footer and the write title. Everyone else gets
    // the locked title and no footer.
    if (CommunityPermissions.canCreateSubLevelPosts(this.controller, post.channel_id)) {
      this.footerView.setVisibility(View.VISIBLE);
      setTitleComponentText(R.string.write_new_comment_title);
    } else {
      this.footerView.setVisibility(View.GONE);
      setTitleComponentText(R.string.comments_title_locked);
    }
  }

  @Override
  public Screen getAnalyticsCurrentContext()
  {
    return Screen.CHANNEL_POST_COMMENTS;
  }

  @Override
  public int getLayoutID() {
    return R.layout.page_comments;
  }

  @Override
  protected Long getLogEventPageViewedExtraId() {
    // With no post loaded, the page-view event carries no extra id.
    AbstractChannelPost post = this.commentsTarget.getPost();
    if (post == null)
      return null;
    return Long.valueOf(post.id);
  }

  @Override
  protected int getTitleStringResId()
  {
    return R.string.comments_title;
  }

  @Override
  protected void getViewedNotification(List notifications) {
    // Adds the new sub-level post and reaction notification keys, both for this post's id; adds
    // nothing when no post is loaded.
    AbstractChannelPost post = this.commentsTarget.getPost();
    if (post == null)
      return;
    notifications.add(new SimplePair(NotificationHelper.NotificationType.NEW_CHANNEL_SUB_LEVEL_POST, Long.valueOf(post.id)));
    notifications.add(new SimplePair(NotificationHelper.NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST, Long.valueOf(post.id)));
  }

  @Override
  public void initComponents(View view) {
    // The page's views are built only once the target resolves a post, through PostLoadCallback
    // and ShowPostRunnable.
    this.commentsTarget.load(this.controller, new PostLoadCallback(this, view));
  }

  /**
   * Runs on the UI thread by way of ShowPostRunnable. Each call adds another model listener and
   * replaces the comments list.
   */
  final void setUpView(View view, final ChannelPost post) {
    this.footerView = ((WriteNewCommentFooterView)view.findViewById(R.id.comments_footer));
    this.footerView.setUp(this.controller, this, view, new WriteNewCommentFooterView.CommentRequestFactory() {
      @Override
      protected AbstractRequestCallBack createPostRequest(String message, List imageUrls, List images) {
        return CommentsPage.this.createCommentRequest(message, imageUrls, images);
      }

      @Override
      protected Integer getMaxLength()
      {
        // A comment is capped at 750; the footer passes this cap on to its PostComposer.
        return Integer.valueOf(750);
      }

      @Override
      protected boolean isRichTextEnabled()
      {
        return CommentsPage.this.controller.getAppState().getSettings().isRichTextEnabled();
      }
    });
    // Each onPause event on this page's model reruns the permission check for this post.
    addModelListener(new SocialEventAdapter()
    {
      @Override
      public void onPause() {
        CommentsPage.this.refreshOnUiThread(post);
      }
    });
    PullToRefreshListViewContainer listContainer = (PullToRefreshListViewContainer)view.findViewById(R.id.comments_container);
    this.commentsList = new ChannelCommentsBase(this.mainView, this, listContainer, this.commentListAdapter, post, this.groupId)
    {
      @Override
      public void refreshWith(Runnable onComplete) {
        // Every list refresh also rechecks the permission before the normal refresh runs.
        CommentsPage.this.refreshOnUiThread(post);
        super.refreshWith(onComplete);
      }
    };
    listContainer.setAdapter(new ChatListAdapter(this.commentsList));
    // Starts loading the comments, then hides the wait view straight away.
    this.commentsList.refresh();
    setWaitViewVisible(false);
  }
}
