/*
 * Course row item that shows a fixed course icon. Its Params apply the faint title style when they
 * are constructed.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBCourse extends AbstractUIBLeftNeutralColorIconRowItem<UIBCourse.Params> {

    UIBCourse(@NonNull Context _context) {
        super(_context);
    }

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCourse> {

        public Params(@NonNull Context _context) {
            super(_context);

            applyFaintTitleStyle();
        }

        @Override
        protected int getIconImageResId() {
            return DrawableIds.ic_course;
        }
    }
}
