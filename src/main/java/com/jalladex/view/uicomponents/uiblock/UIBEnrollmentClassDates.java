/*
 * Shows a class's start and end dates in two text views, and hides the whole block when neither is
 * given. The Params setters turn blank strings into null, so applyParams treats blank and missing
 * dates alike.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBEnrollmentClassDates extends AbstractUIB<UIBEnrollmentClassDates.Params> {
    
    UIBEnrollmentClassDates(@NonNull Context context) {
        super(context);
    }
    
    private TextView startDateView;
    private TextView endDateView;
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_enrollment_class_dates;
    }
    
    @Override
    protected void initView(final View inflatedView) {
        startDateView = (TextView)inflatedView.findViewById(ResourceIds.uib_enrollment_class_dates_start_date);
        endDateView = (TextView)inflatedView.findViewById(ResourceIds.uib_enrollment_class_dates_end_date);
    }
    
    @Override
    protected void applyParams(@NonNull final Params params) {
        super.applyParams(params);
        
        // Hides the inflated root. If only one date exists, the other text view gets null and
        // shows no text.
        if (params.startDate == null && params.endDate == null) {
            getInflatedView().setVisibility(View.GONE);
            return;
        }
        
        startDateView.setText(params.startDate);
        endDateView.setText(params.endDate);
    }
    
    public static final class Params extends AbstractUIBParams<UIBEnrollmentClassDates> {
        
        @Nullable private String startDate;
        @Nullable private String endDate;
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        /**
         * Package-private setter. The blank check stores a value such as "   " as null.
         */
        Params setStartDate(@Nullable String startDate) {
            this.startDate = CommonUtils.isBlank(startDate)? null : startDate;
            return this;
        }
        
        Params setEndDate(@Nullable String endDate) {
            this.endDate = CommonUtils.isBlank(endDate)? null : endDate;
            return this;
        }
        
    }
    
}
