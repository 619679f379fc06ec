/*
 * Performs the post deletion after the user accepts the delete confirmation dialog.
 */
package app.comments;

class DeleteConfirmRunnable implements Runnable {
	
	final DeletePostRunnable parent;
	
	DeleteConfirmRunnable(DeletePostRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.adapter.deletePost(parent.post);
	}
	
}
