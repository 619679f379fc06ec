/*
 * Base block that shows text in a single content TextView whose id each subclass supplies.
 * initView looks the view up by that id, and applyParams then copies the text, gravity, color,
 * size, padding and link analytics from Params onto it. Passing a null String or Spanned hides the
 * whole block, and a non-null one shows it again. Params setters return the same object, so a
 * caller can chain them before handing the params to the block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.RETextView;

import app.analytics.AnalyticsActionParams;

import ui.theme.ViewPadding;

public abstract class AbstractUIBText<P extends AbstractUIBText.Params> extends AbstractUIB<P> {

	private TextView textContentTextView;

	AbstractUIBText(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void initView(@NonNull View view) {
		textContentTextView = view.findViewById(getContentTextViewId());
	}

	/**
	 * Id of the TextView inside the subclass layout. initView reads it, so it must resolve to a
	 * view in the inflated layout.
	 */
	protected abstract int getContentTextViewId();

	/**
	 * Passes the link click analytics params to the content text view, if it supports them.
	 */
	public void setLinkClickAnalyticsActionParams(@Nullable AnalyticsActionParams linkClickAnalyticsParams) {
		if (textContentTextView instanceof RETextView) {
			((RETextView) textContentTextView).setLinkClickAnalyticsActionParams(linkClickAnalyticsParams);
		}
	}

	@Override
	protected void applyParams(@NonNull P params) {
		super.applyParams(params);

		// Only one text source is used, in this order: String, then resource id, then Spanned. If
		// a String and a Spanned are both set, the Spanned is ignored. If none is set, the current
		// text stays as it is.
		if (params.text != null) {
			setText(params.text);
		} else if (params.textResId != null) {
			setText(params.textResId);
		} else if (params.spannedText != null) {
			setText(params.spannedText);
		}

		// Gravity, color and size are applied only when set, so null keeps whatever the view
		// already has.
		if (params.textGravity != null) {
			textContentTextView.setGravity(params.textGravity);
		}

		if (params.textColor != null) {
			textContentTextView.setTextColor(params.textColor);
		}

		if (params.textSizeSP != null) {
			textContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSizeSP);
		}

		ViewPadding.applyPadding(params.paddingValues, textContentTextView);

		// Called on every apply, so a null value in the params is passed on to the content view as
		// well.
		setLinkClickAnalyticsActionParams(params.linkClickAnalyticsActionParams);
	}

	/**
	 * A null String hides the block. Any other value is wrapped in a SpannedString and goes
	 * through the Spanned overload, which makes the block visible.
	 */
	public void setText(@Nullable String text) {
		if (text == null) {
			setVisible(false);
		} else {
			setText(new SpannedString(text));
		}
	}

	/**
	 * Unlike the String and Spanned overloads, this one does not change the block's visibility.
	 */
	private void setText(int resId) {
		textContentTextView.setText(resId);
	}

	private void setText(@Nullable Spanned text) {
		if (text == null) {
			setVisible(false);
		} else {
			setVisible(true);
			textContentTextView.setText(text);
		}
	}

	public static abstract class Params<T extends AbstractUIBText> extends AbstractUIBParams<T> {

		// text related
		@Nullable
		protected String text;

		@Nullable
		@StringRes
		protected Integer textResId;

		@ColorInt
		@Nullable
		protected Integer textColor;

		/**
		 * Size in scaled pixels, applied with COMPLEX_UNIT_SP so it follows the user's font scale.
		 */
		@Nullable
		protected Integer textSizeSP;

		@Nullable
		protected Spanned spannedText;

		@Nullable
		protected ViewPadding paddingValues;

		@Nullable
		protected Integer textGravity;

		@Nullable
		protected AnalyticsActionParams linkClickAnalyticsActionParams;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setText(@Nullable String text) {
			this.text = text;
			return this;
		}

		/**
		 * Stored apart from the String text. applyParams uses it only when no String and no
		 * resource id are set.
		 */
		public Params setText(@Nullable Spanned text) {
			this.spannedText = text;
			return this;
		}

		public Params setTextResId(@Nullable Integer textResId) {
			this.textResId = textResId;
			return this;
		}

		public Params setTextColor(@Nullable Integer textColor) {
			this.textColor = textColor;
			return this;
		}

		public Params setTextSizeSP(@Nullable Integer textSizeSP) {
			this.textSizeSP = textSizeSP;
			return this;
		}

		public Params setPaddingValues(@Nullable ViewPadding paddingValues) {
			this.paddingValues = paddingValues;
			return this;
		}

		public Params setTextGravity(@Nullable Integer textGravity) {
			this.textGravity = textGravity;
			return this;
		}

		/**
		 * Sets the link click analytics params passed to the content text view.
		 */
		public Params setLinkClickAnalyticsActionParams(@Nullable AnalyticsActionParams linkClickAnalyticsActionParams) {
			this.linkClickAnalyticsActionParams = linkClickAnalyticsActionParams;
			return this;
		}
	}
}
