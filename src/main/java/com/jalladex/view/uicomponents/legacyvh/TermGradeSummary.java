package com.jalladex.view.uicomponents.legacyvh;

import androidx.annotation.Nullable;

/**
 * A term's GPA and the cumulative GPA, as shown by TermGradeSummaryViewHolder.
 */
public final class TermGradeSummary {
    @Nullable
    public final String termGPA;
    @Nullable
    public final String cumulativeGPA;

    public TermGradeSummary(@Nullable String termGPA, @Nullable String cumulativeGPA) {
        this.termGPA = termGPA;
        this.cumulativeGPA = cumulativeGPA;
    }
}
