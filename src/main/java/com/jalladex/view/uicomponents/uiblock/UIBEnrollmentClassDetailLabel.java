/*
 * A text block used as the label half of a label-and-value pair; it names only its layout and text
 * view and leaves the text handling to AbstractUIBText.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBEnrollmentClassDetailLabel extends AbstractUIBText {
    
    UIBEnrollmentClassDetailLabel(@NonNull Context context) {
        super(context);
    }
    
    /**
     * Tells the base class which view in the layout receives the text.
     */
    @Override
    protected int getContentTextViewId() {
        return ResourceIds.uib_enrollment_class_detail_label_text;
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_enrollment_class_detail_label;
    }
    
    public static final class Params extends AbstractUIBText.Params<UIBEnrollmentClassDetailLabel> {
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
    }
    
}
