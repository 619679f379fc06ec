/*
 * Offers a spinner of reminder choices whose labels and integer values come from array resources,
 * and reports each selection change to a Runnable set by the caller. Params adds nothing of its
 * own and applyParams does nothing, so the block's state lives only in the spinner.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uidatainfo.IntegerValueSpinner;

import app.analytics.AnalyticsAction;
import app.resources2.ArrayIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * Represents a UIBlock to setup a reminder on Page
 */
public class UIBReminder extends AbstractUIB<UIBReminder.Params> {

    public static final class Params extends AbstractUIBParams<UIBReminder> {
        public Params(@NonNull Context context) {
            super(context);
        }
    }//Params

    /**
     * Stays null until setOnReminderValueChangedRunnable is called; selection changes made before
     * then are not reported.
     */
    private Runnable onReminderChangedRunnable = null;
    public View reminderContainer;
    public IntegerValueSpinner reminderInfo;

    UIBReminder(@NonNull Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_reminder;
    }

    @Override
    protected void initView(View rootView) {
        reminderContainer = rootView.findViewById(ResourceIds.uib_reminder_container);
        // The anonymous subclass forwards each selection change to the runnable. The field is read
        // at call time, so a runnable set after initView still takes effect.
        reminderInfo = new IntegerValueSpinner(rootView.getContext(), rootView, ResourceIds.uib_reminder_container, ResourceIds.uib_reminder_value,
                ArrayIds.reminder_option_labels, ArrayIds.reminder_option_values, AnalyticsAction.REMINDER_VALUE_SELECTED) {
            @Override
            protected void selectedValueChanged() {
                if (onReminderChangedRunnable != null) onReminderChangedRunnable.run();
            }
        };
    }

    @Override
    protected void applyParams(@NonNull Params params) {
    }

    public void setOnReminderValueChangedRunnable(Runnable onReminderChangedRunnable) {
        this.onReminderChangedRunnable = onReminderChangedRunnable;
    }

    /**
     * Valid only after initView has created reminderInfo. The cast assumes the values array yields
     * Integer objects.
     */
    public Integer getSelectedValue() {
        return (Integer) reminderInfo.getSelectedValue();
    }
}
