package app.interaction;

import app.comments.WallPostListAdapter;
import app.content.MainActivityController;
import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/**
 * Toggles the current user's like on a resource: the resource is updated before the request
 * is sent and restored if the request does not succeed.
 */
public abstract class LikeToggler
{
	final MainActivityController controller;
	
	final AbstractResource resource;
	
	private int userLiked = 0;
	
	private int likesCount = 0;
	
	private boolean liked = false;
	
	LikeToggler(MainActivityController controller, AbstractResource resource)
	{
		this.controller = controller;
		
		this.resource = resource;
	}

	//modify the resource directly (typically called on the UI thread before sending the request)
	private void applyOptimisticLike()
	{
		//the userLiked and likesCount used to revert like if the toggle fails
		userLiked = readUserLiked();
		
		likesCount = readLikesCount();
		
		final int _userLiked;
		
		final int _likesCount;
		
		// Any value below 1 counts as not liked. Example: 0 and 5 likes becomes 1 and 6; 1 and 5
		// likes becomes 0 and 4.
		if(userLiked < 1) {
			_userLiked = 1;
			
			_likesCount = likesCount + 1;
			
			liked = true;
		}
		else {
			_userLiked = 0;
			
			_likesCount = likesCount - 1;
			
			liked = false;
		}
		
		setUserLiked(_userLiked);
		
		writeLikesCount(_likesCount);
	}
	
	private void revertLike()
	{
		// Restores the values saved before the toggle instead of undoing the arithmetic.
		setUserLiked(userLiked);
		
		writeLikesCount(likesCount);
	}
	
	/**
	 * The optimistic update and the revert both run on the UI thread.
	 */
	public final void toggle(final WallPostListAdapter adapter)
	{
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public final void run()
			{
				applyOptimisticLike();
				
				//notify adapter the state has changed so the UI can update immediately
				adapter.notifyDataSetChanged();
			}
		});
		
		//Sending Boolean.TRUE means the user is liking (rather than unliking)
		sendLikeRequest(liked? Boolean.TRUE : null, new ResultCallback<Boolean>() {
			@Override
			public void result(Boolean result)
			{
				// A null result also counts as failure, so the like is reverted unless the server
				// returns TRUE.
				if(!Boolean.TRUE.equals(result)) {
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							revertLike();
						
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	/**
	 * The first argument is Boolean.TRUE to like and null to unlike.
	 */
	abstract void sendLikeRequest(Boolean result, ResultCallback callback);
	
	abstract int readLikesCount();
	
	abstract int readUserLiked();
	
	abstract void writeLikesCount(int likesCount);
	
	abstract void setUserLiked(int liked);
}
