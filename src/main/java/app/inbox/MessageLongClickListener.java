/*
 * Handles a long press on a chat message's text or image view by reading the MessageRowData stored
 * in that view's tag. It offers a centered dialog with copy to clipboard when the view is a
 * TextView with text, and delete message when the row has an id or ref id. Delete goes through
 * DeleteMessageRunnable, which reads controller, page and positionInUserChat from this listener.
 */
package app.inbox;

import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import action.Action;
import app.json.CommonUtils;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.LongClickListener;
import com.jalladex.view.page.BasePage;

class MessageLongClickListener extends LongClickListener
{
	/**
	 * The view this listener was attached to. Its tag, not the callback's view argument, supplies
	 * the row data, so the data set at the latest bind is what gets read.
	 */
	final View view;
	final MainActivityController controller;
	final BasePage page;
	final int positionInUserChat;

	MessageLongClickListener(final Action hooksAction, final View view, final MainActivityController controller, final BasePage page, final int positionInUserChat) {
		super(hooksAction);

		this.view = view;
		this.controller = controller;
		this.page = page;
		this.positionInUserChat = positionInUserChat;
	}

	@Override
	public boolean onLongClickImpl(final View view, final ActionCallback actionCallback) {
		final Object tag = this.view.getTag();
		if (tag instanceof MessageRowViews.MessageRowData) {
			final MessageRowViews.MessageRowData messageRowData = (MessageRowViews.MessageRowData) tag;

			final String textToCopy;
			if (this.view instanceof TextView) {
				textToCopy = ((TextView) this.view).getText().toString();
			} else {
				textToCopy = null;
			}

			final UiUtils.MultiChoiceBuilder multiChoiceBuilder = new UiUtils.MultiChoiceBuilder(controller.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

			if (!CommonUtils.isEmpty(textToCopy)) {
				multiChoiceBuilder
						.addItem(AnalyticsAction.COPY_TO_CLIPBOARD)
						.setText(ResourceIds2.copyToClipboard)
						.setClickRunnable(new Runnable() {
							@Override
							public void run() {
								UiUtils.copyToClipboard(controller.getActivity(), textToCopy);
							}
						});
			}

			if (messageRowData.hasDeletableContent()) {
				multiChoiceBuilder
						.addItem(AnalyticsAction.DELETE_CHAT_MESSAGE)
						.setText(ResourceIds2.deleteMessage)
						.setItemStyle(UiUtils.ItemStyle.LIGHT_RED_ROUNDED)
						.setClickRunnable(new DeleteMessageRunnable(this, messageRowData));
			}

			UiUtils.showMultiChoiceDialog(multiChoiceBuilder);

			actionCallback.execute();
			return true;
		} else {
			// Without row data in the tag the press is not consumed and no dialog appears.
			return false;
		}
	}
}
