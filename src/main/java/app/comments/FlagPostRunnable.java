/*
 * Runs from the post overflow menu and either tells the user that the post is locked or asks them
 * to confirm flagging it. On confirmation a FlagConfirmRunnable reads this runnable's adapter and
 * post to do the flagging.
 */
package app.comments;

import app.format.UiUtils;
import app.resources2.ResourceIds2;
import com.jalladex.studentlifemobileapi.resource.WallPost;

class FlagPostRunnable implements Runnable {
	
	final WallPostListAdapter adapter;
	final WallPost post;
	
	FlagPostRunnable(WallPostListAdapter adapter, WallPost post) {
		this.adapter = adapter;
		this.post = post;
	}
	
	@Override
	public void run() {
		Boolean locked = adapter.isPostLocked(post);
		// isPostLocked returns a Boolean, so equals is used: a null result counts as unlocked and
		// leads to the confirm dialog instead of failing on unboxing.
		if (Boolean.TRUE.equals(locked)) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(adapter.app.getActivity()).setTitle(ResourceIds2.lockedTitle).setMessage(ResourceIds2.lockedMessage));
		} else {
			FlagConfirmRunnable flagConfirmRunnable = new FlagConfirmRunnable(this);
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(adapter.app.getActivity())
				.setTitle(ResourceIds2.flagConfirmTitle)
				.setMessage(ResourceIds2.flagConfirmMessage)
				.setPositiveText(ResourceIds2.confirm)
				.setCancelText(ResourceIds2.cancel)
				.setPositiveRunnable(flagConfirmRunnable)
			);
		}
	}
}
