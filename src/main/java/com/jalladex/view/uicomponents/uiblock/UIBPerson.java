/*
 * Row that shows a small green person icon on the left; all layout and text handling comes from
 * AbstractUIBLeftNeutralColorIconRowItem.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBPerson extends AbstractUIBLeftNeutralColorIconRowItem<UIBPerson.Params> {

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPerson> {
        public Params(@NonNull Context context) {
            super(context);
        }

        /**
         * Supplies the icon that the base row draws on its left.
         */
        @Override
        protected int getIconImageResId() {
            return DrawableIds.ic_person_small_green;
        }
    }

    UIBPerson(@NonNull Context context) {
        super(context);
    }
}
