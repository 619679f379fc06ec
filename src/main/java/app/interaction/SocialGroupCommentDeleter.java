/*
 * Deletes a social group thread comment by sending the thread id given at construction together
 * with the comment's own id. ResourceDeleter handles the task, the wait, and the removal from the
 * list.
 */
package app.interaction;

import app.content.MainActivityController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupCommentDeleter extends IdentifiedResourceDeleter
{
	public SocialGroupCommentDeleter(MainActivityController controller, SocialGroupComment comment, long threadId)
	{
		super(controller, comment, threadId);
	}

	@Override 
	protected void sendDeleteRequest(long commentId, DeleteRequestCallBack callback)
	{
		// resourceId holds the threadId from the constructor, and commentId is the comment's id
		// obtained through getResourceId.
		controller.getServerRequests().deleteSocialGroupThreadComment(resourceId, commentId, callback);
	}
	
	@Override
	protected long getResourceId(AbstractResource resource)
	{
		return getCommentId((SocialGroupComment) resource);
	}
	
	protected long getCommentId(SocialGroupComment comment)
	{
		return comment.id;
	}
}
