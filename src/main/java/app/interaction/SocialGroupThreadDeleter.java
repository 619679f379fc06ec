/*
 * Deletes a social group thread with a request that takes only the thread's id. ResourceDeleter
 * removes the thread from the adapter after a successful deletion.
 */
package app.interaction;

import app.content.MainActivityController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupThreadDeleter extends ResourceDeleter
{
	public SocialGroupThreadDeleter(MainActivityController controller, SocialGroupThread thread)
	{
		super(controller, thread);
	}
	
	@Override 
	protected void sendDeleteRequest(long threadId, DeleteRequestCallBack callback)
	{
		// threadId is the thread's id field, obtained through getResourceId.
		controller.getServerRequests().deleteSocialGroupThread(threadId, callback);
	}
	
	@Override
	protected long getResourceId(AbstractResource resource)
	{
		return getThreadId((SocialGroupThread) resource);
	}
	
	protected long getThreadId(SocialGroupThread thread)
	{
		return thread.id;
	}
}
