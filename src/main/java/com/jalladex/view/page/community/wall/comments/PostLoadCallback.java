/*
 * Takes the post a comments page resolved to. A missing post closes the page with the request's
 * HTTP status; otherwise building the page's views is posted to the UI thread through
 * ShowPostRunnable.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class PostLoadCallback extends GetRequestCallBack<ChannelPost>
{
  final CommentsPage page;
  final View view;

  PostLoadCallback(CommentsPage page, View view)
  {
    this.page = page;
    this.view = view;
  }

  @Override
  protected void requestResult(ChannelPost post, int httpStatusCode, String message)
  {
    if (post == null) {
      // For a target with no source, this is the 404 that CommentsTarget.load reports.
      this.page.closeSubPageWithHttpErrorCode(httpStatusCode);
      return;
    }
    this.page.controller.getActivity().runOnUiThread(new ShowPostRunnable(this, post));
  }
}
