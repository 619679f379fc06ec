/*
 * Renders a list section header: a title text plus an optional action shown as a text button, an
 * icon button, or both. Callers fill a Params builder and applyParams copies its package-private
 * fields onto the views. The title size, color and caps have defaults or can be overridden, and
 * applyStyleVariant maps a TitleStyle onto a text size. Each action button is shown only when its
 * resource id is set; when both are set, both buttons appear and share the same click action and
 * content description.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;

import app.accessibility.AccessibilityHelper;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.ImageUtils;
import app.format.UiUtils;

public class UIBListSectionTitle extends AbstractUIB<UIBListSectionTitle.Params> {
	
	/**
	 * Used whenever titleTextSizeSP is null; it matches the REGULAR style size.
	 */
	private static final int DEFAULT_TITLE_TEXT_SIZE_SP = 16;
	@ColorRes private static final int DEFAULT_TITLE_TEXT_COLOR = ColorIds.section_title_text;
	
	private TextView titleTextContentTextView;
	
	private TextView actionTextButton;
	private REIconButton actionIconButton;
	
	UIBListSectionTitle(@NonNull Context context) {
		super(context);
	}
	
	@Override protected int getLayoutResId() {
		return LayoutIds.uib_list_section_title;
	}

	@Override
	protected void initView(View inflatedView) {
		titleTextContentTextView = inflatedView.findViewById(ResourceIds.uib_list_section_title_title_text_content);
		
		actionTextButton = inflatedView.findViewById(ResourceIds.uib_list_section_title_action_text_button);
		actionIconButton = inflatedView.findViewById(ResourceIds.uib_list_section_title_action_icon_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		
		// A literal string wins over a resource id; if both are null, setText is not called and
		// the view keeps whatever text it had before.
		if (params.titleText != null) {
			titleTextContentTextView.setText(params.titleText);
		}else if (params.titleTextResId != null) {
				titleTextContentTextView.setText(params.titleTextResId);
		}
		
		// Sizes are in scaled pixels, so they follow the user's font scale; for example, LARGE
		// gives 20 sp.
		if (params.titleTextSizeSP == null) {
			titleTextContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TITLE_TEXT_SIZE_SP);
		}else {
			titleTextContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.titleTextSizeSP);
		}
		
		titleTextContentTextView.setAllCaps(params.titleAllCaps);
		
		if (params.titleTextColor == null) {
			// Resolves the default color resource through the context each time params are
			// applied.
			titleTextContentTextView.setTextColor(UiUtils.getColor(context, DEFAULT_TITLE_TEXT_COLOR));
		}else {
			titleTextContentTextView.setTextColor(params.titleTextColor);
		}
		
		// The text button's visibility depends only on actionButtonTextResId; an icon id alone
		// leaves the text button hidden.
		if (params.actionButtonTextResId == null) {
			actionTextButton.setVisibility(View.GONE);
		}else {
			actionTextButton.setVisibility(View.VISIBLE);
			actionTextButton.setText(params.actionButtonTextResId);
			// The content description is only assigned when an id is present; otherwise the button
			// keeps any description it already had.
			if (params.actionButtonContentDescriptionTextTextResId != null) {
				AccessibilityHelper.setContentDescriptionText(actionTextButton, context.getString(params.actionButtonContentDescriptionTextTextResId));
			}
			// The same actionButtonAction is attached to both buttons, so a row showing both runs
			// one listener from either button.
			actionTextButton.setOnClickListener(params.actionButtonAction);
			actionTextButton.setAllCaps(params.actionButtonAllCaps);
		}
		
		if (params.actionButtonIconResId == null) {
			actionIconButton.setVisibility(View.GONE);
		}else {
			if (params.actionButtonContentDescriptionTextTextResId != null) {
				AccessibilityHelper.setContentDescriptionText(actionIconButton, context.getString(params.actionButtonContentDescriptionTextTextResId));
			}
			
			// Paint color defaults to TRANSPARENT when the caller never sets one, and it is
			// applied to the icon's image view before the image is set.
			actionIconButton.getIconImageView().setAllPaintColors(params.actionButtonPaintColor);
			
			actionIconButton.setVisibility(View.VISIBLE);
			ImageUtils.setImage(context, actionIconButton.getIconImageView(), params.actionButtonIconResId);
			actionIconButton.setOnClickListener(params.actionButtonAction);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitle> {
		
		/**
		 * Nullable; null means the DEFAULT_TITLE_TEXT_SIZE_SP of 16 is used.
		 */
		Integer titleTextSizeSP;
		@Nullable String titleText;
		@Nullable @StringRes Integer titleTextResId;
		boolean titleAllCaps;
		@Nullable @ColorInt Integer titleTextColor;
		
		@Nullable @StringRes Integer actionButtonTextResId;
		/**
		 * Null keeps the icon button hidden.
		 */
		@DrawableRes Integer actionButtonIconResId;
		@Nullable ClickListener actionButtonAction;
		@Nullable @StringRes Integer actionButtonContentDescriptionTextTextResId;
		@ColorInt int actionButtonPaintColor = Color.TRANSPARENT;
		boolean actionButtonAllCaps;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * SMALL sets 14 sp, REGULAR 16 sp and LARGE 20 sp; a null style changes nothing and leaves
		 * any earlier size in place.
		 */
		public Params applyStyleVariant(@Nullable TitleStyle titleStyle) {
			if (titleStyle == TitleStyle.SMALL) {
				setTitleTextSizeSP(14);
			}else if (titleStyle == TitleStyle.REGULAR) {
				setTitleTextSizeSP(16);
			}else if (titleStyle == TitleStyle.LARGE) {
				setTitleTextSizeSP(20);
			}
			
			return this;
		}
		
		public Params setActionButtonAction(@Nullable ClickListener actionButtonAction) {
			this.actionButtonAction = actionButtonAction;
			return this;
		}
		
		public Params setActionButtonAllCaps(boolean actionButtonAllCaps) {
			this.actionButtonAllCaps = actionButtonAllCaps;
			return this;
		}
		
		public Params setActionButtonContentDescriptionTextResId(@Nullable @StringRes Integer actionButtonContentDescriptionTextTextResId) {
			this.actionButtonContentDescriptionTextTextResId = actionButtonContentDescriptionTextTextResId;
			return this;
		}
		
		public Params setActionButtonIconResId(@DrawableRes Integer actionButtonIconResId) {
			this.actionButtonIconResId = actionButtonIconResId;
			return this;
		}
		
		public Params setActionButtonPaintColor(@ColorInt int actionButtonPaintColor) {
			this.actionButtonPaintColor = actionButtonPaintColor;
			return this;
		}
		
		/**
		 * Takes a primitive int, so once a text id has been set it cannot be cleared back to null
		 * through this setter.
		 */
		public Params setActionButtonText(@StringRes int actionButtonTextResId) {
			this.actionButtonTextResId = actionButtonTextResId;
			return this;
		}
		
		public Params setTitleAllCaps(boolean titleAllCaps) {
			this.titleAllCaps = titleAllCaps;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setTitleTextColor(@Nullable @ColorInt Integer titleTextColor) {
			this.titleTextColor = titleTextColor;
			return this;
		}
		
		public Params setTitleTextResId(@Nullable @StringRes Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		public Params setTitleTextSizeSP(@Nullable Integer titleTextSizeSP) {
			this.titleTextSizeSP = titleTextSizeSP;
			return this;
		}

	}
	
	public enum TitleStyle {
		SMALL,
		REGULAR,
		LARGE
	}
	
}
