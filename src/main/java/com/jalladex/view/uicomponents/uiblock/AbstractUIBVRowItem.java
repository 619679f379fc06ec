/*
 * Row item view that reads XML attributes through the brand color styleable array. Returning a
 * non-null array makes the AbstractUIBView constructor build params from the layout attributes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.ResourceIds3;

public abstract class AbstractUIBVRowItem<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends AbstractUIBView<P, B> {

	public AbstractUIBVRowItem(Context context) {
		super(context);
	}

	public AbstractUIBVRowItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@NonNull
	@Override
	protected int[] getStyleableTypedArrayRes() {
		return ResourceIds3.brandColorAttrs;
	}
}
