/*
 * Builds a horizontal row, at least 56 dp tall, holding a title that takes the spare width and a
 * themed switch sized to fit. The title comes from the standard android:text attribute in XML, or
 * from setText. A click on the row toggles the switch unless the switch is disabled, and
 * setEnabled passes the state on to both children. The checked state and its listener live on the
 * switch itself.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.format.UiUtils;
import app.resources2.ColorIds;
import app.theme.ThemeColors;

/**
 * A settings row: a title on the left and an on/off switch on the right. Tapping anywhere on the
 * row flips the switch.
 */
public class OnOffOptionView extends LinearLayout {

	private TextView textView;
	private SwitchCompat switchView;

	public OnOffOptionView(Context context) {
		super(context);
		init(context, null);
	}

	public OnOffOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight((int) UiUtils.dpToPx(context, 56));

		textView = new RETextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		textView.setTextColor(UiUtils.getColor(context, ColorIds.text_primary));
		// Zero width with weight 1 lets the title fill whatever width the switch leaves.
		addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		switchView = new SwitchCompat(context);
		int padding = (int) UiUtils.dpToPx(context, 16);
		switchView.setPadding(padding, 0, padding, 0);
		int themeColor = ThemeColors.getThemeColor(context);
		int unchecked = UiUtils.getColor(context, ColorIds.disabled);
		// Colors for the off and on states, each given as a half-alpha version and a full version
		// of the same color.
		UiUtils.tintSwitch(switchView, UiUtils.setColorAlpha(unchecked, 0.5f), unchecked, UiUtils.setColorAlpha(themeColor, 0.5f), themeColor);
		addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (attrs != null) {
			// Reads only android:text, so that single attribute sits at index 0.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			try {
				textView.setText(a.getText(0));
			} finally {
				// The TypedArray is recycled even if setText throws.
				a.recycle();
			}
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle goes through setChecked, so the switch's checked-change listener fires
				// just as it would for a direct tap on the switch.
				if (switchView.isEnabled()) switchView.toggle();
			}
		});
	}

	public TextView getTextView() {
		return textView;
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public boolean isChecked() {
		return switchView.isChecked();
	}

	public void setChecked(boolean checked) {
		switchView.setChecked(checked);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		switchView.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textView.setEnabled(enabled);
		switchView.setEnabled(enabled);
	}
}
