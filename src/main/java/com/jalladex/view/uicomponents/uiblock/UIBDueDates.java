/*
 * Plural due-dates row on the same neutral-colour left-icon base, differing from the single
 * due-date row only in its icon. Its Params keep the base title style, since applyFaintTitleStyle
 * is not called.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBDueDates extends AbstractUIBLeftNeutralColorIconRowItem<UIBDueDates.Params> {

    UIBDueDates(@NonNull Context context) {
        super(context);
    }


    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDates> {

        public Params(@NonNull Context context) {
            super(context);
        }

        @Override protected int getIconImageResId() { return DrawableIds.ic_due_dates; }

    }

}
