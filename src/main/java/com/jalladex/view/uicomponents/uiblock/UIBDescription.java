/*
 * Plain text block that only tells AbstractUIBText which layout to inflate and which text view
 * inside it holds the content. All text handling, including Params setters such as setTextResId
 * used by other blocks, lives in the base class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBDescription extends AbstractUIBText {

    UIBDescription(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_description;
    }

    @Override
    protected int getContentTextViewId() {
        return ResourceIds.uib_description_text;
    }

    public static final class Params extends AbstractUIBText.Params<UIBDescription> {

        public Params(@NonNull Context context) {
            super(context);
        }

    }

}
