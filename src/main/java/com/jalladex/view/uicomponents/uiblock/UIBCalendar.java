/*
 * Calendar row item that adds nothing beyond telling the generic left-icon row base which drawable
 * to show.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBCalendar extends AbstractUIBLeftNeutralColorIconRowItem<UIBCalendar.Params> {

    UIBCalendar(@NonNull Context context) {
        super(context);
    }


    //----------------------------------------------------------------------------------------------
    //region == Params ==
    //----------------------------------------------------------------------------------------------

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCalendar> {

        public Params(@NonNull Context context) {
            super(context);
        }

        /**
         * The base Params asks for this id, and the calendar drawable is all that makes this row
         * differ from the base.
         */
        @Override
        protected int getIconImageResId() {
            return DrawableIds.ic_calendar;
        }
    }

    //----------------------------------------------------------------------------------------------
    //endregion
    //----------------------------------------------------------------------------------------------
}
