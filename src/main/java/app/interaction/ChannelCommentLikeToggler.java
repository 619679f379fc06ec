/*
 * Adapts a ChannelComment to LikeToggler. Its likes count and liked flag are read and written
 * through the comment's accessors, and the like request is sent with the comment's id.
 */
package app.interaction;

import app.content.MainActivityController;
import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentLikeToggler extends LikeToggler
{
	public ChannelCommentLikeToggler(MainActivityController controller, ChannelComment channelComment)
	{
		super(controller, channelComment);
	}
	
	@Override
	void sendLikeRequest(Boolean liked, ResultCallback callback)
	{
		// Boolean.TRUE.equals turns the toggler's null (unliking) into false, so the request
		// always gets a plain true or false.
		controller.getServerRequests().setChannelPostLike(((ChannelComment) resource).id, Boolean.TRUE.equals(liked), callback);
	}
	
	@Override
	int readLikesCount()
	{
		return ((ChannelComment) resource).getLikesCount();
	}
	
	@Override
	int readUserLiked()
	{
		// Turns the boolean flag into the 1 or 0 that LikeToggler compares against 1.
		return ((ChannelComment) resource).hasCurrentUserLiked()? 1 : 0;
	}
	
	@Override
	void writeLikesCount(int likesCount)
	{
		((ChannelComment) resource).setLikesCount(likesCount);
	}
	
	/**
	 * Any value above 0 counts as liked, so 1 sets the flag and 0 clears it.
	 */
	@Override
	void setUserLiked(int liked)
	{
		((ChannelComment) resource).setHasCurrentUserLiked(liked > 0);
	}
}
