package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;

/**
 * Settings of one UI block, applied by AbstractUIB.applyParams. The block class is the type
 * argument, so a params class names the block that shows it. Setters return this, typed as the
 * params class the caller expects, for chaining.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractUIBParams<B extends AbstractUIB> {

	@NonNull
	protected final Context context;

	@Nullable
	ClickListener onClickListener;
	@Nullable
	View.OnLongClickListener onLongClickListener;

	/**
	 * Background shown while the block has no click listener.
	 */
	@Nullable
	Drawable backgroundDrawableDisabled;
	/**
	 * Background shown while the block has a click listener.
	 */
	@Nullable
	Drawable backgroundDrawableActive;

	/**
	 * The source object the params were built from (a resource, an event...), read back when the
	 * row is clicked.
	 */
	@Nullable
	private Object associatedObject;

	public AbstractUIBParams(@NonNull Context context) {
		this.context = context;
	}

	/**
	 * Returns the object associated with params, or null when params are null or carry none.
	 */
	@SuppressWarnings("unchecked")
	@Nullable
	public static <T> T getAssociatedObject(@Nullable Object params) {
		if (!(params instanceof AbstractUIBParams)) {
			return null;
		}
		return (T) ((AbstractUIBParams) params).associatedObject;
	}

	public <T extends AbstractUIBParams<B>> T setAssociatedObject(@Nullable Object associatedObject) {
		this.associatedObject = associatedObject;
		return (T) this;
	}

	public <T extends AbstractUIBParams<B>> T setOnClickListener(@Nullable ClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return (T) this;
	}

	public <T extends AbstractUIBParams<B>> T setOnLongClickListener(@Nullable View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
		return (T) this;
	}

	/**
	 * The same color serves with and without a click listener.
	 */
	public <T extends AbstractUIBParams<B>> T setBackgroundColor(@ColorInt int backgroundColor) {
		this.backgroundDrawableDisabled = new ColorDrawable(backgroundColor);
		this.backgroundDrawableActive = new ColorDrawable(backgroundColor);
		return (T) this;
	}

	public <T extends AbstractUIBParams<B>> T setBackgroundDrawableActive(@Nullable Drawable backgroundDrawableActive) {
		this.backgroundDrawableActive = backgroundDrawableActive;
		return (T) this;
	}

	public <T extends AbstractUIBParams<B>> T setBackgroundDrawableDisabled(@Nullable Drawable backgroundDrawableDisabled) {
		this.backgroundDrawableDisabled = backgroundDrawableDisabled;
		return (T) this;
	}
}
