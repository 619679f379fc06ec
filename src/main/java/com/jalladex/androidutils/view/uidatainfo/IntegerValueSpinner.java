/*
 * Value spinner whose values come from an integer array resource, boxed so each spinner position
 * maps to an Integer.
 */
package com.jalladex.androidutils.view.uidatainfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import action.Action;

public class IntegerValueSpinner extends ValueSpinner {

	public IntegerValueSpinner(Context context, View parentView, int valueTitleViewId, int spinnerId, int labelsArrayRes, int valuesArrayRes, Action trackingVE) {
		super(context, parentView, valueTitleViewId, spinnerId, labelsArrayRes, valuesArrayRes, trackingVE);
	}

	@Override
	protected Integer[] createValuesArray(Resources resources, int valuesArrayRes) {
		int[] intVal = resources.getIntArray(valuesArrayRes);
		// Runs from the superclass constructor; boxing lets selectIndexForValue match with equals,
		// so an Integer 5 finds the position holding 5, and an empty resource array gives no
		// values.
		Integer[] wrappedValues = new Integer[intVal.length];
		for (int i = 0; i < intVal.length; ++i) {
			wrappedValues[i] = intVal[i];
		}
		return wrappedValues;
	}

}
