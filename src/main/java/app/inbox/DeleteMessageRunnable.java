/*
 * Shows the confirmation dialog for deleting one chat message, opened from the message long-click
 * menu. Only the positive button reaches DeleteMessageConfirmRunnable, which performs the
 * deletion.
 */
package app.inbox;

import app.format.UiUtils;
import app.resources2.ResourceIds2;

class DeleteMessageRunnable implements Runnable
{
	final MessageLongClickListener messageLongClickListener;
	/**
	 * Row data read from the long-pressed view's tag when the menu was opened.
	 */
	final MessageRowViews.MessageRowData messageRowData;

	DeleteMessageRunnable(final MessageLongClickListener messageLongClickListener, final MessageRowViews.MessageRowData messageRowData) {
		this.messageLongClickListener = messageLongClickListener;
		this.messageRowData = messageRowData;
	}

	@Override
	public void run() {
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(messageLongClickListener.controller.getActivity())
						.setTitle(ResourceIds2.deleteMessage)
						.setMessage(ResourceIds2.deleteMessageConfirmation)
						.setPositiveText(ResourceIds2.dialogConfirm)
						.setCancelText(ResourceIds2.dialogCancel)
						.setPositiveRunnable(new DeleteMessageConfirmRunnable(this))
		);
	}
}
