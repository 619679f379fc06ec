/*
 * Adapts a ChannelPost to LikeToggler. The counts and the liked flag go through the post's
 * accessors, and the flag is converted to and from the 1 and 0 integers that LikeToggler uses.
 */
package app.interaction;

import app.content.MainActivityController;
import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostLikeToggler extends LikeToggler
{
	public ChannelPostLikeToggler(MainActivityController controller, ChannelPost channelPost)
	{
		super(controller, channelPost);
	}

	@Override
	void sendLikeRequest(Boolean liked, ResultCallback callback)
	{
		// A null from LikeToggler means unliking and becomes false here; only Boolean.TRUE becomes
		// true.
		controller.getServerRequests().setChannelPostLike(((ChannelPost) resource).id, Boolean.TRUE.equals(liked), callback);
	}

	@Override
	int readLikesCount()
	{
		return ((ChannelPost) resource).getLikesCount();
	}

	//1 if the current user liked the post, 0 otherwise
	@Override
	int readUserLiked()
	{
		return ((ChannelPost) resource).hasCurrentUserLiked() ? 1 : 0;
	}

	@Override
	void writeLikesCount(int likesCount)
	{
		((ChannelPost) resource).setLikesCount(likesCount);
	}

	/**
	 * Any value above 0 marks the post as liked: 1 sets the flag and 0 clears it.
	 */
	@Override
	void setUserLiked(int userLiked)
	{
		((ChannelPost) resource).setHasCurrentUserLiked(userLiked > 0);
	}
}
