/*
 * Fills a term grade row from a TermGradeItem. The title, description and grade string are copied
 * directly. The grading mode is formatted through a string resource and hidden when the result is
 * empty.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.view.MainViewController;

/**
 * Represents a grade for a particular term<br/>
 * Layout: {@link LayoutIds#termGradeItem}*/
@SuppressWarnings("deprecation")
public final class TermGradeItemViewHolder extends AbstractREViewHolder<TermGradeItem> {
    private final TextView titleTextView;
    private final TextView descriptionTextView;
    private final TextView gradingModeTextView;
    private final TextView gradeTextView;

    TermGradeItemViewHolder(@NonNull MainViewController mainView, ViewGroup parent) {
        super(mainView, parent);

        titleTextView = rootView.findViewById(ResourceIds.termGradeTitle);
        descriptionTextView = rootView.findViewById(ResourceIds.termGradeDescription);
        gradingModeTextView = rootView.findViewById(ResourceIds.termGradeGradingMode);
        gradeTextView = rootView.findViewById(ResourceIds.termGradeGrade);
    }

    public static TermGradeItemViewHolder getViewHolder(MainViewController mainView, ViewGroup parent, View previousItemView, @Nullable TermGradeItem data) {
        return getViewHolder(TermGradeItemViewHolder.class, mainView, parent, previousItemView, data);
    }

    protected int getLayoutResId() {
        return LayoutIds.termGradeItem;
    }

    /**
     * There is no null check, so a null item throws on the first line. A null description is
     * passed straight to setText rather than hiding its view.
     */
    protected void setViewHolderContent(TermGradeItem termGradeItem) {
        titleTextView.setText(termGradeItem.title);
        descriptionTextView.setText(termGradeItem.description);
        // Formats gradingMode into ResourceIds2.termGradeGradingModeFormat with the activity's
        // getString. Both branches set visibility so a reused row doesn't keep the previous item's
        // state.
        String gradingModeText = mainView.getController().getActivity().getString(ResourceIds2.termGradeGradingModeFormat, termGradeItem.gradingMode);
        if (CommonUtils.isEmpty(gradingModeText)) gradingModeTextView.setVisibility(View.GONE);
        else {
            gradingModeTextView.setVisibility(View.VISIBLE);
            gradingModeTextView.setText(gradingModeText);
        }
        gradeTextView.setText(termGradeItem.gradeString);
    }
}
