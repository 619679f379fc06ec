/*
 * Flags the post after confirmation, skipping the call if the adapter already reports it flagged.
 */
package app.comments;

class FlagConfirmRunnable implements Runnable {
	
	final FlagPostRunnable parent;
	
	FlagConfirmRunnable(FlagPostRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		if (!parent.adapter.isFlagged(parent.post)) {
			parent.adapter.flagPost(parent.post);
		}
	}
}
