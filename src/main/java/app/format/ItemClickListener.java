/*
 * Handles a tap on one multi-choice row. If the item has a clickRunnable, it runs it, marks the
 * dialog as handled through the shared performedAction flag and dismisses the dialog. The item's
 * action and extra value are logged on every tap, with or without a runnable.
 */
package app.format;

import android.view.View;

import app.tracking.TrackingDispatcher;
import app.action.ActionContext;

class ItemClickListener implements View.OnClickListener {
    final ChoiceAdapter choiceAdapter;
    final UiUtils.MultiChoiceItem item;

    ItemClickListener(ChoiceAdapter choiceAdapter, UiUtils.MultiChoiceItem item) {
        this.choiceAdapter = choiceAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Context is read before the runnable runs, so the log reflects the state at tap time.
        ActionContext contextInfo = TrackingDispatcher.getContextInfo(choiceAdapter.builder.activity);

        if (item.clickRunnable != null) {
            item.clickRunnable.run();
            choiceAdapter.performedAction[0] = true;
            choiceAdapter.dialog.dismiss();
        }

        TrackingDispatcher.logEventWithTime(choiceAdapter.builder.activity, contextInfo, item.action, item.extraValue);
    }
}
