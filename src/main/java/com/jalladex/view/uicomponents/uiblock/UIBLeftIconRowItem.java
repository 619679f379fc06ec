/*
 * Concrete left-icon row whose behaviour comes entirely from AbstractUIBLeftIconRowItem. It adds a
 * public constructor and a Params whose setters return this concrete type for chaining.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UIBLeftIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftIconRowItem.Params> {
    
    public UIBLeftIconRowItem(@NonNull final Context _context) {
        super(_context);
    }
    
    /**
     * Every setter calls the base setter and returns this, so chains keep this type without any
     * cast.
     */
    public static final class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftIconRowItem> {
        
        public Params(@NonNull final Context _context) {
            super(_context);
        }
    
        @Override
        public Params setIconColor(@ColorInt @Nullable final Integer _iconColor) {
            super.setIconColor(_iconColor);
            return this;
        }
    
        @Override
        public Params setIconImageResId(@Nullable final Integer _iconImageResId) {
            super.setIconImageResId(_iconImageResId);
            return this;
        }
    
        @Override
        public Params setDescription(@Nullable final String _description) {
            super.setDescription(_description);
            return this;
        }
    
        @Override
        public Params setTitle(@Nullable final String _title) {
            super.setTitle(_title);
            return this;
        }
    
        /**
         * A literal null matches both the String and Integer overloads of setDescription and
         * setTitle and will not compile; cast it, e.g. setTitle((String) null).
         */
        @Override
        public Params setDescription(@Nullable final Integer _descriptionResId) {
            super.setDescription(_descriptionResId);
            return this;
        }
        
        @Override
        public Params setTitle(@Nullable final Integer _titleResId) {
            super.setTitle(_titleResId);
            return this;
        }
    
    }
}
