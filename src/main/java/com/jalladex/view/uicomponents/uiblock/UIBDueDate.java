/*
 * Due-date row built on the neutral-colour left-icon row. Its Params supply the due-date icon and
 * switch the title to the faint style in the constructor, so every instance starts with a faint
 * title.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBDueDate extends AbstractUIBLeftNeutralColorIconRowItem<UIBDueDate.Params> {

    UIBDueDate(@NonNull Context context) {
        super(context);
    }


    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDate> {

        public Params(@NonNull Context context) {
            super(context);
            applyFaintTitleStyle();
        }

        @Override protected int getIconImageResId() { return DrawableIds.ic_due_date; }

    }

}
