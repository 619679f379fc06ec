/*
 * Runs when the delete-conversation dialog is confirmed, asking the stored runnable's controller
 * to delete its inbox.
 */
package app.inbox;

class DeleteInboxConfirmRunnable implements Runnable
{
	final DeleteInboxRunnable deleteInboxRunnable;

	DeleteInboxConfirmRunnable(final DeleteInboxRunnable deleteInboxRunnable) {
		this.deleteInboxRunnable = deleteInboxRunnable;
	}

	@Override
	public void run() {
		deleteInboxRunnable.controller.deleteInbox(deleteInboxRunnable.inbox);
	}
}
