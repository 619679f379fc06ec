package com.jalladex.androidutils.view.uidatainfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.accessibility.AccessibilityHelper;
import app.format.UiUtils;
import app.tracking.TrackingDispatcher;

import action.Action;

/**
 * Provides functionality for a spinner that maps its items to a generic array of values. <br/>
 */
public abstract class ValueSpinner {

	/**
	 * Parallel to the labels array: values[i] belongs to spinner position i.
	 */
	private final Object[] values;

	private final Spinner spinner;
	/**
	 * Starts at 0, the spinner's initial position, so a selection event for position 0 is not
	 * reported as a change.
	 */
	private int lastSelectedIndex = 0;

	/**
	 * Set by selectIndexForValue so programmatic selection does not call selectedValueChanged or
	 * log tracking. selectIndex resets it.
	 */
	private boolean ignoreItemSelectionEvents = false;

	/**
	 * @param context Android context
	 * @param parentView The parent that contains the spinner as a child
	 * @param valueTitleViewId id of the Linearlayout that holds the label and spinner
	 * @param spinnerId id of the spinner
	 * @param labelsArrayRes id of the resource array containing string labels for values
	 * @param valuesArrayRes id of the resource array containing values; must contain same number of elements as the labels array
	 * @param trackingVE VE for tracking the change of values. Tracking event's value parameter is set to current spinner index
	 */
	ValueSpinner(Context context, View parentView, int valueTitleViewId, int spinnerId, int labelsArrayRes, int valuesArrayRes, Action trackingVE) {
		// For larger font sizes, stack the label & spinner instead of placing them side by side
		View valueTitleView = parentView.findViewById(valueTitleViewId);
		if (valueTitleView instanceof LinearLayout) {
			if (AccessibilityHelper.getFontScale(context) > 1) {
				((LinearLayout)valueTitleView).setOrientation(LinearLayout.VERTICAL);
			}
			else {
				((LinearLayout)valueTitleView).setOrientation(LinearLayout.HORIZONTAL);
			}
		}

		spinner = (Spinner) parentView.findViewById(spinnerId);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (ignoreItemSelectionEvents) {
					return;
				}

				// Re-selecting the current position is ignored, so the hook and tracking run only
				// on real changes.
				if (position == lastSelectedIndex) {
					return;
				}

				lastSelectedIndex = position;

				selectedValueChanged();

				TrackingDispatcher.logViewWithTime(spinner, trackingVE, position);
			}
		});

		String[] labels = context.getResources().getStringArray(labelsArrayRes);
		values = createValuesArray(context.getResources(), valuesArrayRes);

		spinner.setAdapter(UiUtils.createSpinnerAdapter(context, labels));
	}

	/**
	 * Create an array of objects containing the values of this spinner, which will be mapped automatically to the labels shown
	 * @param resources Android resources container
	 * @param valuesArrayRes ID of the array where the values in this spinner are stored
	 * @return an array of values in this spinner
	 */
	protected abstract Object[] createValuesArray(Resources resources, int valuesArrayRes);

	protected void selectedValueChanged() { }

	/**
	 * @return the object representing the value currently selected in the spinner
	 */
	public Object getSelectedValue() {
		// With no item selected the position is -1 and this lookup throws.
		return values[spinner.getSelectedItemPosition()];
	}

	public Spinner getSpinner() {
		return spinner;
	}

	public void selectIndex(int newIndex) {
		// Rejects -1, which selectIndexForValue uses for no match, and positions past the
		// adapter's count. The selection then stays as it was.
		if (newIndex != -1 && newIndex < spinner.getCount()) {
			spinner.setSelection(newIndex);
			// Recording the index here means a selection event for it that arrives after the flag
			// is cleared is still dropped by the position check.
			lastSelectedIndex = newIndex;
		}
		// Cleared even when the index was rejected.
		ignoreItemSelectionEvents = false;
	}

	public void selectIndexForValue(Object value) {
		ignoreItemSelectionEvents = true;

		int newIndex = -1;
		for (int i = 0; i < values.length; ++i) {
			// value must be non-null. Matching uses equals, not identity.
			if (value.equals(values[i])) {
				newIndex = i;
				break;
			}
		}

		selectIndex(newIndex);
	}

	public void setEnabled(boolean enabled) {
		spinner.setEnabled(enabled);
	}

}
