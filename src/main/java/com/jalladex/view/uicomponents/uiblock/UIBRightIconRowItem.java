/*
 * A concrete row item with an icon on the right. It adds nothing to AbstractUIBRightIconRowItem
 * except binding its own Params type. Each Params setter forwards to the base setter and returns
 * this, so a chain such as new Params(ctx).setTitle(...).setIconColor(...) still yields this
 * Params type.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/** Row item with an icon on the right */
public class UIBRightIconRowItem extends AbstractUIBRightIconRowItem<AbstractUIBRightIconRowItem.Params> {

    public UIBRightIconRowItem(@NonNull Context context) {
        super(context);
    }

    /* NOTE: the overrides only narrow the return type so that calls can be chained.
     */
    public static final class Params extends AbstractUIBRightIconRowItem.Params<UIBRightIconRowItem> {

        public Params(@NonNull Context context) {
            super(context);
        }

        /**
         * Description and title each have a String overload and an Integer resource-id overload.
         * Java picks one by argument type at compile time: an int literal boxes to Integer, while
         * a bare null is ambiguous and needs a cast.
         */
        @Override
        public Params setDescription(@Nullable String attrValue) {
            super.setDescription(attrValue);
            return this;
        }

        @Override
        public Params setDescription(@StringRes @Nullable Integer descriptionStringResId) {
            super.setDescription(descriptionStringResId);
            return this;
        }

        @Override
        public Params setIconColor(@ColorInt @Nullable Integer iconColor) {
            super.setIconColor(iconColor);
            return this;
        }

        @Override
        public Params setIconImageResId(@Nullable Integer iconImageResId) {
            super.setIconImageResId(iconImageResId);
            return this;
        }

        @Override
        public Params setTitle(@Nullable String attrValue) {
            super.setTitle(attrValue);
            return this;
        }

        @Override
        public Params setTitle(@StringRes @Nullable Integer titleStringResId) {
            super.setTitle(titleStringResId);
            return this;
        }
    }//Params
}//class UIBRightIconRowItem
