/*
 * Says which post a comments page is for: an already loaded post, a post id, or a comment id whose
 * parent post must be found. load turns any of these into a ChannelPost and reports it through the
 * caller's callback. Once a post is fetched it is cached, so getPost returns it and later loads
 * answer without a request. Each factory sets one source; channelId is read by CommentsPage as its
 * group scope.
 */
package com.jalladex.view.page.community.wall.comments;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.content.MainActivityController;

public class CommentsTarget
{
  private final Long commentId;

  /**
   * Not final, because loadPost fills it once a post is fetched.
   */
  private ChannelPost post;
  private final Long postId;
  final Long channelId;

  private CommentsTarget(Long postId, Long commentId, ChannelPost post, Long channelId)
  {
    this.postId = postId;
    this.commentId = commentId;
    this.post = post;
    this.channelId = channelId;
  }

  public static CommentsTarget forComment(long commentId, Long channelId)
  {
    // The comment's parent post is looked up only when load runs.
    return new CommentsTarget(null, Long.valueOf(commentId), null, channelId);
  }

  public static CommentsTarget forPost(ChannelPost post) {
    // No channelId is set here, so a page built from this target has a null group scope.
    return new CommentsTarget(null, null, post, null);
  }

  public static CommentsTarget forPostId(long postId) {
    return forPostIdAndChannel(postId, null);
  }

  public static CommentsTarget forPostIdAndChannel(long postId, Long channelId) {
    return new CommentsTarget(Long.valueOf(postId), null, null, channelId);
  }

  // Loads the comment first, then the post it belongs to
  private void loadParentPost(final MainActivityController controller, long commentId, final GetRequestCallBack callback) {
    // A comment is fetched as a ChannelPost; its parent_post_id names the post whose comments are
    // shown.
    controller.getServerRequests().getChannelPost(commentId, new GetRequestCallBack()
    {
      @Override
      protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result)
      {
        Object resource = result.resource;
        if (resource == null)
        {
          // A missing comment passes its result straight on, so the caller sees that request's
          // status.
          callback.requestCompleted(result);
          return;
        }
        // Going through loadPost means the parent post gets cached and the final result reaches
        // the caller.
        CommentsTarget.this.loadPost(controller, ((ChannelPost)resource).parent_post_id, callback);
      }
    });
  }

  ChannelPost getPost()
  {
    return this.post;
  }

  void load(MainActivityController controller, GetRequestCallBack callback)
  {
    // Sources are checked in this order. A cached post answers at once with a made-up 200 result;
    // a target with no source gets a 404 result and no request is made.
    if (this.post != null) {
      callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(this.post, new SLMAPIHTTPRequestResponse(200, null), null));
    }
    else if (this.postId != null) {
      loadPost(controller, this.postId.longValue(), callback);
    }
    else if (this.commentId != null) {
      loadParentPost(controller, this.commentId.longValue(), callback);
    }
    else
      callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(404, null), null));
  }

  private void loadPost(final MainActivityController controller, long postId, final GetRequestCallBack callback)
  {
    controller.getServerRequests().getChannelPost(postId, new GetRequestCallBack()
    {
      @Override
      protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result)
      {
        // Only a non-null resource replaces the cached post; the result is passed on either way.
        if (result.resource != null)
          CommentsTarget.this.post = ((ChannelPost)result.resource);
        callback.requestCompleted(result);
      }
    });
  }
}
