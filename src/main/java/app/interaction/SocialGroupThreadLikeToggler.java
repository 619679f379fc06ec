/*
 * Adapts a SocialGroupThread to LikeToggler using its public likes and user_like fields. These
 * already hold the count and the 1 or 0 flag that LikeToggler works with.
 */
package app.interaction;

import app.content.MainActivityController;
import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

public class SocialGroupThreadLikeToggler extends LikeToggler
{
	public SocialGroupThreadLikeToggler(MainActivityController controller, SocialGroupThread thread)
	{
		super(controller, thread);
	}
	
	@Override
	void sendLikeRequest(Boolean liked, ResultCallback callback)
	{
		// The Boolean is passed through unchanged: TRUE when liking and null when unliking.
		controller.getServerRequests().setSocialGroupThreadLike(((SocialGroupThread) resource).id, liked, callback);
	}
	
	@Override
	int readLikesCount()
	{
		return ((SocialGroupThread) resource).likes;
	}
	
	@Override
	int readUserLiked()
	{
		return ((SocialGroupThread) resource).user_like;
	}
	
	/**
	 * Writes the count that LikeToggler computed, such as 4 becoming 5 on a like, or the saved
	 * count when a failed toggle is reverted.
	 */
	@Override
	void writeLikesCount(int likesCount)
	{
		((SocialGroupThread) resource).likes = likesCount;
	}
	
	@Override
	void setUserLiked(int liked)
	{
		((SocialGroupThread) resource).user_like = liked;
	}
}
