/*
 * Adapts a SocialGroupComment to LikeToggler by reading and writing its public likes and user_like
 * fields directly. user_like is already in the 1 or 0 form that LikeToggler expects.
 */
package app.interaction;

import app.content.MainActivityController;
import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

public class SocialGroupCommentLikeToggler extends LikeToggler
{
	public SocialGroupCommentLikeToggler(MainActivityController controller, SocialGroupComment comment)
	{
		super(controller, comment);
	}
	
	@Override
	void sendLikeRequest(Boolean liked, ResultCallback callback)
	{
		// liked is passed unchanged, so an unlike reaches the request as null rather than false.
		controller.getServerRequests().setSocialGroupThreadCommentLike(((SocialGroupComment) resource).id, liked, callback);
	}
	
	@Override
	int readLikesCount()
	{
		return ((SocialGroupComment) resource).likes;
	}
	
	@Override
	int readUserLiked()
	{
		// Returned as stored; LikeToggler treats any value below 1 as not liked.
		return ((SocialGroupComment) resource).user_like;
	}
	
	@Override
	void writeLikesCount(int likesCount)
	{
		((SocialGroupComment) resource).likes = likesCount;
	}
	
	@Override
	void setUserLiked(int liked)
	{
		((SocialGroupComment) resource).user_like = liked;
	}
}
