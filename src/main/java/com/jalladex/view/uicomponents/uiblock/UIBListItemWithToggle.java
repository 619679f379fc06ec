/*
 * Builds a settings-style list row: an image row item (icon, title, description) next to a toggle
 * switch, with a separate view that takes the clicks. initView looks up the three child views and
 * tints the switch. applyParams then pushes the nested image-row params into the row item, sets
 * the switch's checked state and visibility, and enables or greys out the clickable view. The
 * switch itself is always disabled, so it only displays the isSelected value; tapping is handled
 * through clickableView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.theme.ThemeColors;

import app.format.ImageUtils;
import app.format.UiUtils;

public class UIBListItemWithToggle extends AbstractUIB<UIBListItemWithToggle.Params> {
	
	private UIBVImageRowItem baseRowItem;
	private SwitchCompat switchView;
	private View clickableView;
		
	UIBListItemWithToggle(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_list_item_with_toggle;
	}
	
	/**
	 * Hands clickableView to the base class as the click target, so clicks land on the overlay
	 * view rather than on the disabled switch.
	 */
	@NonNull @Override View getOnClickListenerTargetView() {
		return clickableView;
	}

	@Override
	protected void initView(View inflatedView) {
		baseRowItem = inflatedView.findViewById(ResourceIds.uib_list_item_with_toggle_base_row_item);
		switchView = inflatedView.findViewById(ResourceIds.uib_list_item_with_toggle_switch);
		clickableView = inflatedView.findViewById(ResourceIds.uib_list_item_with_toggle_clickable_view);
		
		// Tints the switch with fixed colors plus the current theme's main color, which is read
		// from the context.
		UiUtils.tintSwitch(switchView, 0xFF888888, 0xFFCCCCCC, 0xFFCCCCCC, ThemeColors.getMainColor(context));
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		baseRowItem.setParams(params.imageRowItemParams);
		
		// The switch is disabled on every apply, so the user cannot flip it directly; its checked
		// state changes only when params are applied again with a new isSelected.
		switchView.setEnabled(false);
		switchView.setChecked(params.isSelected);
		switchView.setVisibility(params.toggleVisible ? View.VISIBLE : View.GONE);
		
		clickableView.setEnabled(params.isEnabled);
		// The disabled background is set only when isEnabled is false; nothing in this method sets
		// a background when the row is enabled.
		if (!params.isEnabled) {
			clickableView.setBackgroundColor(UiUtils.getColor(context, ColorIds.disabled_background));
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBListItemWithToggle> {
		/**
		 * Owned by this Params; title, description and image setters forward into it rather than
		 * storing their own copies.
		 */
		@NonNull private final UIBImageRowItem.Params imageRowItemParams;
		private boolean isSelected;
		private boolean isEnabled = true;
		private boolean toggleVisible = true;
		
		public Params(@NonNull Context context) {
			super(context);
			imageRowItemParams = new UIBImageRowItem.Params(context);
			// The constructor presets the nested row for a compact icon: an empty image is hidden,
			// the background is transparent, the image has 16dip margins (8dip on the right) and a
			// 24dip target size, and description lines are unlimited.
			imageRowItemParams.thumbImageParams.setHideIfEmptyImage(true);
			imageRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			imageRowItemParams.setImageMarginBottomDip(16);
			imageRowItemParams.setImageMarginTopDip(16);
			imageRowItemParams.setImageMarginLeftDip(16);
			imageRowItemParams.setImageMarginRightDip(8);
			imageRowItemParams.setTargetImageDimensionDip(24);
			imageRowItemParams.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
			imageRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
			imageRowItemParams.baseRowItemParams.setMarginLeftDip(16);
		}
		
		public Params setDescription(@Nullable String description) {
			imageRowItemParams.setDescription(description);
			return this;
		}
		
		public Params setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
			return this;
		}
		
		public Params setHasImageOutline(boolean hasImageOutline) {
			imageRowItemParams.setHasImageOutline(hasImageOutline);
			return this;
		}
		
		public Params setImage(@Nullable ImageUtils.ImageResource image) {
			imageRowItemParams.setImage(image);
			return this;
		}
		
		public Params setSelected(boolean isSelected) {
			this.isSelected = isSelected;
			return this;
		}
		
		public Params setTitle(@Nullable String title) {
			imageRowItemParams.setTitle(title);
			return this;
		}
		
		public Params setToggleVisible(boolean toggleVisible) {
			this.toggleVisible = toggleVisible;
			return this;
		}
		
		/**
		 * Overloads the String setter; a caller passing a bare null literal must cast it to pick
		 * one overload, or the call will not compile.
		 */
		public Params setDescription(@Nullable @StringRes Integer descriptionResId) {
			imageRowItemParams.setDescription(descriptionResId);
			return this;
		}
		
		public Params setTitle(@Nullable @StringRes Integer titleResId) {
			imageRowItemParams.setTitle(titleResId);
			return this;
		}
	}
	
}
