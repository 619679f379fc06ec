/*
 * Shows a list row whose clickable, background-carrying part is a rounded button with a selected
 * and an unselected look, plus an optional tinted icon. initView creates one TouchFeedbackDrawable
 * for the button. applyParams hands that drawable to the base params as both the active and the
 * disabled background. It then recolors the drawable, the text and the icon from the Params, and
 * sets padding that leaves room for the icon.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

import app.format.ImageUtils;
import app.format.UiUtils;

import app.drawable.TouchFeedbackDrawable;

import app.resources2.ColorIds;

public class UIBlockListItemWithSelectableButton extends AbstractUIB<UIBlockListItemWithSelectableButton.Params>{
	
	/**
	 * Paddings in pixels, truncated from dips: 16 dip without an icon, and 52 dip (16 plus 36)
	 * with one so the text clears the icon; 4 dip top and bottom.
	 */
	private final int hPaddingNoIcon;
	private final int hPaddingWithIcon;
	private final int vPadding;
	private REButton selectableButton;
	/**
	 * One drawable reused across applyParams calls; its stroke and fill are reset on each call.
	 */
	private TouchFeedbackDrawable selectableButtonBgDrawable;
	private ViewWithFlatScaledBackground buttonIcon;

	UIBlockListItemWithSelectableButton(@NonNull Context context){
		super(context);
		hPaddingNoIcon = (int)UiUtils.dpToPx(context, 16);
		hPaddingWithIcon = (int)UiUtils.dpToPx(context, 16+36);
		vPadding = (int)UiUtils.dpToPx(context, 4);
	}
	
	@Override protected int getLayoutResId(){
		return LayoutIds.uib_list_item_with_selectable_button;
	}

	/**
	 * Clicks go to the button rather than the whole row.
	 */
	@Override @NonNull protected View getOnClickListenerTargetView(){
		return selectableButton;
	}

	@Override protected void initView(View view){
		selectableButton = view.findViewById(ResourceIds.selectable_button);
		selectableButtonBgDrawable = TouchFeedbackDrawable.createRounded(selectableButton, true, null, UiUtils.getColor(context, ColorIds.selectable_button_stroke));
		selectableButton.setIgnoreBrandingRefresh(true);
		buttonIcon = view.findViewById(ResourceIds.button_icon);
	}

	@Override protected void applyParams(@NonNull Params params){
		selectableButton.setText(params.buttonText);
		// Set on the params before the base call, so the base works with this drawable in both
		// states.
		params.setBackgroundDrawableActive(selectableButtonBgDrawable);
		params.setBackgroundDrawableDisabled(selectableButtonBgDrawable);
		super.applyParams(params);
		// Selected drops the stroke and uses the selected fill and text color; unselected draws a
		// stroke of width 1 in the fixed stroke color.
		if(params.selected){
			selectableButtonBgDrawable.setStrokeWidth(0);
			selectableButtonBgDrawable.setFillColor(params.selectedBGColor);
			selectableButton.setTextColor(params.selectedTextColor);
		}
		else{
			selectableButtonBgDrawable.setStrokeWidth(1);
			selectableButtonBgDrawable.setStrokeColor(UiUtils.getColor(context, ColorIds.selectable_button_stroke));
			selectableButtonBgDrawable.setFillColor(params.unselectedBGColor);
			selectableButton.setTextColor(params.unselectedTextColor);
		}
		int hPadding = hPaddingNoIcon;
		// Without an icon the icon view is hidden and the narrow padding stays; with one it is
		// tinted with the current text color and the wide padding applies.
		if(params.iconResId == null) {
			 buttonIcon.setVisibility(View.GONE);
		}
		else {
			hPadding = hPaddingWithIcon;
			if(params.selected){
				buttonIcon.setAllPaintColors(params.selectedTextColor);
			}
			else{
				buttonIcon.setAllPaintColors(params.unselectedTextColor);
			}
			buttonIcon.setVisibility(View.VISIBLE);
			ImageUtils.setImage(context, buttonIcon, params.iconResId);
		}
		selectableButton.setPadding(hPadding, vPadding, hPadding, vPadding);
	}

	/**
	 * Background handling targets the button as well, matching the click target.
	 */
	@Override @NonNull View getBackgroundView(){
		return selectableButton;
	}

	public static final class Params extends AbstractUIBParams<UIBlockListItemWithSelectableButton>{
		/**
		 * Colors left unset stay 0, which is fully transparent.
		 */
		@ColorInt         private int       unselectedBGColor;
		@ColorInt         private int       unselectedTextColor;
		@ColorInt         private int       selectedBGColor;
		@ColorInt         private int       selectedTextColor;
		                  private String    buttonText;
		                  private boolean   selected;
		/**
		 * Null hides the icon and keeps the narrow padding.
		 */
		@DrawableRes @Nullable private Integer iconResId;

		public Params(@NonNull Context context){
			super(context);
		}

		public Params setUnselectedBGColor(int unselectedBGColor){
			this.unselectedBGColor = unselectedBGColor;
			return this;
		}
		
		public Params setUnselectedTextColor(int unselectedTextColor){
			this.unselectedTextColor = unselectedTextColor;
			return this;
		}
		
		public Params setSelectedBGColor(int selectedBGColor){
			this.selectedBGColor = selectedBGColor;
			return this;
		}
		
		public Params setSelectedTextColor(int selectedTextColor){
			this.selectedTextColor = selectedTextColor;
			return this;
		}

		public Params setButtonText(@Nullable String title){
			this.buttonText = title;
			return this;
		}
		
		public Params setSelected(boolean selected){
			this.selected = selected;
			return this;
		}

		public UIBlockListItemWithSelectableButton.Params setIconResId(@DrawableRes @Nullable Integer iconResId) {
			this.iconResId = iconResId;
			return this;
		}

	}
}
