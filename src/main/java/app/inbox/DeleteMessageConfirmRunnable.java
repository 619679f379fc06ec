/*
 * Runs when the delete-message dialog is confirmed, passing the long-click listener's controller,
 * page and chat position plus the captured row data to MessageRowViews.deleteMessage.
 */
package app.inbox;

class DeleteMessageConfirmRunnable implements Runnable
{
	final DeleteMessageRunnable deleteMessageRunnable;

	DeleteMessageConfirmRunnable(final DeleteMessageRunnable deleteMessageRunnable) {
		this.deleteMessageRunnable = deleteMessageRunnable;
	}

	@Override
	public void run() {
		MessageRowViews.deleteMessage(deleteMessageRunnable.messageLongClickListener.controller, deleteMessageRunnable.messageLongClickListener.page, deleteMessageRunnable.messageLongClickListener.positionInUserChat, deleteMessageRunnable.messageRowData);
	}
}
