/*
 * Posted to the UI thread by PostLoadCallback so that CommentsPage.setUpView builds the comment
 * views there, for the loaded post and the view that initComponents received.
 */
package com.jalladex.view.page.community.wall.comments;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

class ShowPostRunnable
  implements Runnable
{
  final PostLoadCallback owner;
  final ChannelPost post;

  ShowPostRunnable(PostLoadCallback owner, ChannelPost post)
  {
    this.owner = owner;
    this.post = post;
  }

  @Override
  public void run()
  {
    this.owner.page.setUpView(this.owner.view, this.post);
  }
}
