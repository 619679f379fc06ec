/*
 * Holds four optional texts in final public fields, set once by the constructor and never changed
 * after.
 */
package com.jalladex.view.uicomponents.legacyvh;

import androidx.annotation.Nullable;

/**
 * One term's grade for a course, as shown by TermGradeItemViewHolder.
 */
public final class TermGradeItem {
    @Nullable
    public final String title;
    @Nullable
    public final String description;
    @Nullable
    public final String gradingMode;
    @Nullable
    public final String gradeString;

    /**
     * Stores each argument as given, with no checks; any or all may be null, so readers must allow
     * for absent values.
     */
    public TermGradeItem(@Nullable String title, @Nullable String description, @Nullable String gradingMode, @Nullable String gradeString) {
        this.title = title;
        this.description = description;
        this.gradingMode = gradingMode;
        this.gradeString = gradeString;
    }
}
