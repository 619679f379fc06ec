/*
 * Shows a confirmation dialog for deleting one conversation. Confirming it runs
 * DeleteInboxConfirmRunnable, which calls back into the same controller's deleteInbox with the
 * inbox captured here.
 */
package app.inbox;

import app.format.UiUtils;
import app.resources2.ResourceIds2;

import com.jalladex.studentlifemobileapi.resource.UserInbox;

class DeleteInboxRunnable implements Runnable
{
	final InboxListController controller;
	final UserInbox inbox;

	DeleteInboxRunnable(final InboxListController controller, final UserInbox inbox) {
		this.controller = controller;
		this.inbox = inbox;
	}

	@Override
	public void run() {
		// The dialog is built on the controller host's activity, and nothing is deleted until the
		// positive button runs.
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.host.getActivity())
				.setTitle(ResourceIds2.deleteConversation)
				.setMessage(ResourceIds2.deleteConversationConfirmation)
				.setPositiveText(ResourceIds2.dialogConfirm)
				.setCancelText(ResourceIds2.dialogCancel)
				.setPositiveRunnable(new DeleteInboxConfirmRunnable(this))
		);
	}
}
