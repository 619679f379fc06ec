/*
 * Deletes a channel post with a request that needs only the post's id. ResourceDeleter runs it as
 * a progress task and removes the post from the adapter when the deletion succeeds.
 */
package app.interaction;

import app.content.MainActivityController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class ChannelPostDeleter extends ResourceDeleter
{
	public ChannelPostDeleter(MainActivityController controller, ChannelPost channelPost)
	{
		super(controller, channelPost);
	}
	
	@Override
	protected void sendDeleteRequest(long postId, DeleteRequestCallBack callback)
	{
		// postId is whatever getResourceId returned, which is the post's id field.
		controller.getServerRequests().deleteChannelPost(postId, callback);
	}
	
	@Override
	protected long getResourceId(AbstractResource resource)
	{
		return getPostId((ChannelPost) resource);
	}
	
	protected long getPostId(ChannelPost post)
	{
		return post.id;
	}
}
