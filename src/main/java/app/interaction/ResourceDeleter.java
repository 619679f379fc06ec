/*
 * Deletes a resource inside a progress task and removes it from a WallPostListAdapter once the
 * server confirms. Subclasses supply the id to send and the request itself. deleteResource sends
 * the request with a DeleteCallback and blocks the task until the request completes. A failed
 * deletion leaves the adapter untouched.
 */
package app.interaction;

import app.comments.WallPostListAdapter;
import app.content.MainActivityController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

/**
 * Deletes a resource on the server and removes it from the adapter once the deletion succeeded.
 */
public abstract class ResourceDeleter
{
	final MainActivityController controller;
	final AbstractResource resource;
	
	ResourceDeleter(MainActivityController controller, AbstractResource resource)
	{
		this.controller = controller;
		this.resource = resource;
	}

	public final void deleteResource(final WallPostListAdapter adapter)
	{
		final DeleteRequestCallBack callback = new DeleteCallback(this, adapter);

		controller.showTask(new MainActivityController.ProgressTaskBuilder().setTask(new Runnable() {
			@Override
			public final void run()
			{
				// getResourceId is applied to the stored resource here, inside the task, not at
				// the moment deleteResource is called.
				sendDeleteRequest(getResourceId(resource), callback);

				// Blocking here keeps the progress task running until the server answers, instead
				// of letting it end as soon as the request is sent.
				callback.waitForRequestCompletion();
			}
		}));
	}
	
	protected abstract void sendDeleteRequest(long resourceId, DeleteRequestCallBack callback);
	
	protected abstract long getResourceId(AbstractResource resource);

	//the callback used to remove the deleted item from the adapter
	class DeleteCallback extends DeleteRequestCallBack
	{
		final ResourceDeleter deleter;
		final WallPostListAdapter adapter;
		
		DeleteCallback(ResourceDeleter deleter, WallPostListAdapter adapter)
		{
			this.deleter = deleter;
			this.adapter = adapter;
		}
		
		@Override
		public void requestResult(boolean success)
		{
			// Only a successful result changes the list; on failure nothing is removed and no
			// other feedback is given here.
			if(success) {
				deleter.controller.getActivity().runOnUiThread(new RemoveItemTask(this));
			}
		}
		
		class RemoveItemTask implements Runnable
		{
			final DeleteCallback callback;
			RemoveItemTask(DeleteCallback callback)
			{
				this.callback = callback;
			}
			
			@Override
			public void run()
			{
				// Removes the exact resource object this deleter was built with, and does so on
				// the UI thread, where the adapter is changed.
				callback.adapter.remove(deleter.resource);
			}	
		}
	}
}
