/*
 * Shows a delete confirmation dialog for one post; only the dialog's positive button leads to
 * deletion, through a DeleteConfirmRunnable that reads this runnable's adapter and post.
 * Cancelling the dialog does nothing, so nothing is removed until the user confirms.
 */
package app.comments;

import app.format.UiUtils;
import app.resources2.ResourceIds2;
import com.jalladex.studentlifemobileapi.resource.WallPost;

class DeletePostRunnable implements Runnable {
	
	final WallPostListAdapter adapter;
	final WallPost post;
	
	DeletePostRunnable(WallPostListAdapter adapter, WallPost post) {
		this.adapter = adapter;
		this.post = post;
	}
	
	@Override
	public void run() {
		DeleteConfirmRunnable deleteConfirmRunnable = new DeleteConfirmRunnable(this);
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(adapter.app.getActivity())
			.setTitle(ResourceIds2.deleteConfirmTitle)
			.setMessage(ResourceIds2.deleteConfirmMessage)
			.setPositiveText(ResourceIds2.confirm)
			.setCancelText(ResourceIds2.cancel)
			.setPositiveRunnable(deleteConfirmRunnable)
		);
	}
}
