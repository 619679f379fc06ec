/*
 * Two-column text row: a left and a right TextView with independent text, color, style, gravity
 * and size, plus padding on the root view and an optional click action. Params stores each
 * attribute as a nullable value, and applyParams changes only the attributes that are non-null,
 * while text, padding and the click listener are applied every time. The padding setters convert
 * dips to pixels when they are called, using the Params context.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.jalladex.androidutils.view.listeners.ClickListener;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.UiUtils;

public class UIBMultiColumnText extends AbstractUIB<UIBMultiColumnText.Params> {
	
	private TextView textLeftView;
	private TextView textRightView;
	
	UIBMultiColumnText(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_multi_column_text;
	}
	
	@Override
	protected void initView(View inflatedView) {
		textLeftView = inflatedView.findViewById(ResourceIds.uib_multi_column_text_left);
		textRightView = inflatedView.findViewById(ResourceIds.uib_multi_column_text_right);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		// The padding fields already hold pixels, so they are applied without conversion.
		getInflatedView().setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
		
		if (params.textLeftSize != null) {
			// TextView.setTextSize with a single argument uses scaled-pixel units, so a value of
			// 14 means 14 sp.
			textLeftView.setTextSize(params.textLeftSize);
		}
		if (params.textRightSize != null) {
			textRightView.setTextSize(params.textRightSize);
		}
		
		if (params.textLeftColor != null) {
			textLeftView.setTextColor(params.textLeftColor);
		}
		if (params.textRightColor != null) {
			textRightView.setTextColor(params.textRightColor);
		}
		
		if (params.textLeftStyle != null) {
			textLeftView.setTypeface(textLeftView.getTypeface(), params.textLeftStyle); //getTypeFace to add the styles to the already existing font.
		}
		if (params.textRightStyle != null) {
			textRightView.setTypeface(textRightView.getTypeface(), params.textRightStyle); //getTypeFace to add the styles to the already existing font.
		}
		
		// Each null attribute is skipped, so the view keeps its previous or layout-defined value;
		// for example, setTextLeft(String) nulls all four attributes, and the left text then keeps
		// its existing styling.
		if (params.textLeftGravity != null) {
			textLeftView.setGravity(params.textLeftGravity);
		}
		if (params.textRightGravity != null) {
			textRightView.setGravity(params.textRightGravity);
		}
		
		// The text is always applied; a null string shows as empty text.
		textLeftView.setText(params.textLeft);
		textRightView.setText(params.textRight);
		
		// Called even when onClickAction is null, so applying params without an action passes null
		// to the base class listener.
		setOnClickListener(params.onClickAction);
	}
	
	public static final class Params extends AbstractUIBParams<UIBMultiColumnText> {
		
		/**
		 * The defaults are assigned directly as pixel values (16, 0, 16, 0), whereas setPaddingDip
		 * converts dips through the display density.
		 */
		@Px private int paddingLeft = 16;
		@Px private int paddingTop = 0;
		@Px private int paddingRight = 16;
		@Px private int paddingBottom = 0;
		
		@Nullable private String textLeft;
		@Nullable @ColorInt private Integer textLeftColor;
		@Nullable private Integer textLeftStyle;
		@Nullable private Integer textLeftGravity;
		@Nullable private Integer textLeftSize;
		
		@Nullable private String textRight;
		@Nullable @ColorInt private Integer textRightColor;
		@Nullable private Integer textRightStyle;
		@Nullable private Integer textRightGravity;
		@Nullable private Integer textRightSize;
		
		@Nullable private ClickListener onClickAction;
	
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setOnClickAction(@Nullable ClickListener onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}
		
		public Params setPaddingDip(int paddingDip) {
			return setPaddingDip(paddingDip, paddingDip, paddingDip, paddingDip);
		}
		
		public Params setTextLeft(@Nullable String textLeft) {
			// Resets the left color, style, gravity and size to null, which discards any values
			// set earlier on this Params.
			return setTextLeft(textLeft, null, null, null, null);
		}
		
		public Params setTextLeftWithSize(@Nullable String textLeft, @Nullable Integer textLeftTextSize) {
			return setTextLeft(textLeft, null, null, null, textLeftTextSize);
		}
		
		public Params setTextRight(@Nullable String textRight) {
			return setTextRight(textRight, null, null, null, null);
		}
		
		/**
		 * The first argument is used for left and right, and the second for top and bottom.
		 */
		public Params setPaddingDip(int paddingHorizontalDip, int paddingVerticalDip) {
			return setPaddingDip(paddingHorizontalDip, paddingVerticalDip, paddingHorizontalDip, paddingVerticalDip);
		}
		
		public Params setTextLeft(@Nullable String textLeft, @Nullable @ColorInt Integer textLeftColor, @Nullable Integer textLeftStyle, @Nullable Integer textLeftGravity, @Nullable Integer textLeftSize) {
			this.textLeft = textLeft;
			this.textLeftColor = textLeftColor;
			this.textLeftStyle = textLeftStyle;
			this.textLeftGravity = textLeftGravity;
			this.textLeftSize = textLeftSize;
			return this;
		}
		
		public Params setTextRight(@Nullable String textRight, @Nullable @ColorInt Integer textRightColor, @Nullable Integer textRightStyle, @Nullable Integer textRightGravity, @Nullable Integer textRightSize) {
			this.textRight = textRight;
			this.textRightColor = textRightColor;
			this.textRightStyle = textRightStyle;
			this.textRightGravity = textRightGravity;
			this.textRightSize = textRightSize;
			return this;
		}
		
		public Params setPaddingDip(int paddingLeftDip, int paddingTopDip, int paddingRightDip, int paddingBottomDip) {
			// The (int) cast drops the fractional part of each converted value; for example, a
			// converted 13.125 becomes 13 pixels.
			this.paddingLeft = (int)UiUtils.dpToPx(context, paddingLeftDip);
			this.paddingTop = (int)UiUtils.dpToPx(context, paddingTopDip);
			this.paddingRight = (int)UiUtils.dpToPx(context, paddingRightDip);
			this.paddingBottom = (int)UiUtils.dpToPx(context, paddingBottomDip);
			return this;
		}
		
	}
	
}
