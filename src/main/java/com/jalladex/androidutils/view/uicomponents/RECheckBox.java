package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.format.UiUtils;
import app.resources2.ColorIds;
import app.theme.ThemeColors;

/**
 * A check box tinted with the radioTint color when unchecked and the theme color when checked.
 */
public class RECheckBox extends AppCompatCheckBox {

	public RECheckBox(Context context) {
		super(context);
		init();
	}

	public RECheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		UiUtils.tintCheckBox(this, UiUtils.getColor(getContext(), ColorIds.radioTint), ThemeColors.getThemeColor(getContext()));
	}
}
