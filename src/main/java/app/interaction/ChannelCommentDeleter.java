/*
 * Deletes a channel comment with a request that needs two ids: the focusId given at construction
 * and the comment's own id. ResourceDeleter handles the deletion flow and the adapter update.
 */
package app.interaction;

import app.content.MainActivityController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class ChannelCommentDeleter extends IdentifiedResourceDeleter
{
	public ChannelCommentDeleter(MainActivityController controller, ChannelComment channelComment, long focusId)
	{
		super(controller, channelComment, focusId);
	}

	@Override 
	protected void sendDeleteRequest(long commentId, DeleteRequestCallBack callback)
	{
		// resourceId is the focusId passed to the constructor, while commentId is the value
		// getResourceId returned for this comment.
		controller.getServerRequests().deleteChannelComment(resourceId, commentId, callback);
	}
	
	@Override
	protected long getResourceId(AbstractResource resource)
	{
		return getCommentId((ChannelComment) resource);
	}
	
	protected long getCommentId(ChannelComment comment)
	{
		return comment.id;
	}
}
