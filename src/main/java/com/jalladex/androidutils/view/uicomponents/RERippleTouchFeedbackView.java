/*
 * Reads a view's ripple attributes into an Attrs, then turns the effect number into a
 * touch-feedback background made by TouchFeedbackDrawable. Building an Attrs only reads the
 * attributes. apply or applyEffect installs the background on a target view. Either can be called
 * again, and effects 0 and 8 read the theme color on each call. Views that take these attributes
 * build an Attrs in their constructor and apply it to themselves, as this view does.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drawable.TouchFeedbackDrawable;
import app.format.StyleableAttrs;
import app.theme.ThemeColors;

/**
 * A plain view with touch feedback from its XML ripple attributes (effect 1 when none are given).
 * Its Attrs read and apply those attributes for other views too.
 */
public class RERippleTouchFeedbackView extends View
{
	public RERippleTouchFeedbackView(Context context) {
		super(context);
		new Attrs(context, null, 1).apply(context, this);
	}

	public RERippleTouchFeedbackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Attrs(context, attrs, 1).apply(context, this);
	}

	public static class Attrs
	{
		/**
		 * Picked by applyEffect; a value with no branch, such as REButton's 10, leaves the
		 * target's background as it is.
		 */
		public final int effectType;
		public Integer rippleColor;
		public Integer highlightColor;

		public Attrs(@NonNull Context context, @Nullable AttributeSet attrs, int defaultEffect)
		{
			if (attrs != null)
			{
				// The attributes are resolved against the theme with no default style, and the
				// TypedArray is recycled in the finally block however reading ends.
				TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.rippleAttrs, 0, 0 );
				try {
					effectType = ta.getInteger(StyleableAttrs.effectType, defaultEffect);

					// Two reads tell an absent color from one set to 0 (transparent): absent gives
					// 0, then -1, so null; set to 0 gives 0 both times and stays 0. A color of -1
					// (opaque white) passes the first read unchanged.
					Integer rippleColor = ta.getColor(StyleableAttrs.rippleColor, 0);
					if (rippleColor == 0)
					{
						rippleColor = ta.getColor(StyleableAttrs.rippleColor, -1);
						if (rippleColor == -1)
						{
							rippleColor = null;
						}
					}
					this.rippleColor = rippleColor;

					Integer highlightColor = ta.getColor(StyleableAttrs.highlightColor, 0);
					if (highlightColor == 0)
					{
						highlightColor = ta.getColor(StyleableAttrs.highlightColor, -1);
						if (highlightColor == -1)
						{
							highlightColor = null;
						}
					}
					this.highlightColor = highlightColor;
				}
				finally {
					ta.recycle();
				}
			}
			else
			{
				effectType = defaultEffect;
				rippleColor = null;
				highlightColor = null;
			}
		}

		public void apply(Context context, View target) {
			applyEffect(context, target, true);
		}

		/**
		 * isBackgroundTinted reaches only effects 0 and 11 to 16; the customizable ones also get
		 * rippleColor and highlightColor, which are null when the XML gave none.
		 */
		public void applyEffect(Context context, View target, boolean isBackgroundTinted) {
			if (effectType == 1) {
				TouchFeedbackDrawable.createRaisedDefault(target);
			} else if (effectType == 0) {
				// The theme color is read here on each call, not when the Attrs was built.
				TouchFeedbackDrawable.createUnboundedWithColor(target, isBackgroundTinted, ThemeColors.getThemeColor(context) );
			} else if (effectType == 2) {
				TouchFeedbackDrawable.createFlatDefault(target);
			} else if (effectType == 3) {
				TouchFeedbackDrawable.createPresetRaised(target);
			} else if (effectType == 4) {
				TouchFeedbackDrawable.createPresetFlat(target);
			} else if (effectType == 5) {
				TouchFeedbackDrawable.createPreset(target);
			} else if (effectType == 8) {
				TouchFeedbackDrawable.createPresetTinted(target, ThemeColors.getThemeColor(context) );
			}
			else if (effectType == 6) {
				TouchFeedbackDrawable.createRoundedAccent(target);
			}
			else if (effectType == 7) {
				TouchFeedbackDrawable.createRoundedCard(target);
			}
			else if (effectType == 9) {
				TouchFeedbackDrawable.createAccent(target);
			}
			// Customizable:
			else if(effectType == 11) {
				TouchFeedbackDrawable.createUnbounded(target, isBackgroundTinted, rippleColor, highlightColor);
			} else if(effectType == 12) {
				TouchFeedbackDrawable.createOutlined(target, isBackgroundTinted, rippleColor, highlightColor);
			} else if(effectType == 13) {
				TouchFeedbackDrawable.createFlat(target, isBackgroundTinted, rippleColor, highlightColor);
			} else if(effectType == 14) {
				TouchFeedbackDrawable.createFlatOutlined(target, isBackgroundTinted, rippleColor, highlightColor);
			} else if(effectType == 15) {
				TouchFeedbackDrawable.createRounded(target, isBackgroundTinted, rippleColor, highlightColor);
			} else if(effectType == 16) {
				TouchFeedbackDrawable.createRoundedStroke(target, isBackgroundTinted, rippleColor, highlightColor);
			}
		}
	}
}
