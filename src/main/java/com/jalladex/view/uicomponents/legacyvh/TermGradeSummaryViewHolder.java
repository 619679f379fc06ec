/*
 * Shows a term's GPA and the cumulative GPA from a TermGradeSummary in two text views.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.view.MainViewController;

/**
 * Represents terms's GPA and cumulative GPA<br/>
 * Layout: {@link LayoutIds#termGradeSummary}*/
@SuppressWarnings("deprecation")
public final class TermGradeSummaryViewHolder extends AbstractREViewHolder<TermGradeSummary> {
    private final TextView termGPATextView;
    private final TextView cumulativeGPATextView;

    TermGradeSummaryViewHolder(@NonNull MainViewController mainView, ViewGroup parent) {
        super(mainView, parent);

        termGPATextView = rootView.findViewById(ResourceIds.termGpa);
        cumulativeGPATextView = rootView.findViewById(ResourceIds.cumulativeGpa);
    }

    /**
     * Passes this class and the optional summary to the inherited factory.
     */
    public static TermGradeSummaryViewHolder getViewHolder(MainViewController mainView, ViewGroup parent, View previousItemView, @Nullable TermGradeSummary data) {
        return getViewHolder(TermGradeSummaryViewHolder.class, mainView, parent, previousItemView, data);
    }

    protected int getLayoutResId() {
        return LayoutIds.termGradeSummary;
    }

    /**
     * Both values go to setText as stored, with no formatting or hiding. A null summary throws
     * because it is dereferenced without a check.
     */
    protected void setViewHolderContent(TermGradeSummary termGradeSummary) {
        termGPATextView.setText(termGradeSummary.termGPA);
        cumulativeGPATextView.setText(termGradeSummary.cumulativeGPA);
    }
}
