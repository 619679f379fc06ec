/*
 * Draws a check box as a filled circle with its text centered inside, in place of the stock box
 * and label. On each call, draw picks the circle and text colors by checked state, resolving them
 * from resources and the theme. It then sizes the text to a third of the view height. Every
 * constructor zeroes the padding.
 */
package com.jalladex.androidutils.view.uicomponents.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.resources2.ColorIds;
import app.format.FontUtils;
import app.format.UiUtils;

import app.theme.ThemeColors;

public class OneLetterToggleButton extends CheckBox {

	//---------------------------------------------
	//----------------Constructors-----------------
	//---------------------------------------------

	public OneLetterToggleButton(final Context context) {
		super(context);

		resetPadding();
	}

	public OneLetterToggleButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		resetPadding();
	}

	public OneLetterToggleButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		resetPadding();
	}

	//---------------------------------------------
	//---------------Private methods---------------
	//---------------------------------------------

	private void resetPadding() {
		setPadding(0, 0, 0, 0);
	}

	//---------------------------------------------
	//----------------Override methods-------------
	//---------------------------------------------

	@Override
	public void draw(final Canvas canvas) {
		// super.draw is never called, so only the circle and text drawn below appear on screen.
		final int onTextColor 		= UiUtils.getColor(getContext(), ColorIds.checkedText);
		final int offTextColor 		= UiUtils.getColor(getContext(), ColorIds.uncheckedText);
		final int onCircleColor 	= ThemeColors.getMainColor(getContext());
		final int offCircleColor 	= UiUtils.getColor(getContext(), ColorIds.uncheckedBackground);

		final Paint paint = new TextPaint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(FontUtils.getRegularTypeface(getContext()));

		// Circle Background

		if (isChecked()) {
			paint.setColor(onCircleColor);
		}
		else {
			paint.setColor(offCircleColor);
		}

		// The radius is half the smaller side, so the circle fits inside the view: a 120 by 90
		// view gives center (60, 45) and radius 45.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2, paint);

		// Text

		if (isChecked()) {
			paint.setColor(onTextColor);
		}
		else {
			paint.setColor(offTextColor);
		}

		final String txt = getText().toString();

		paint.setTextSize(getHeight() / 3);
		// The text is measured after its size is set, and that width is used to center it
		// horizontally.
		final int txtW = (int) paint.measureText(txt);

		// The baseline sits two thirds of the way down: a height of 90 gives a text size of 30 and
		// a baseline y of 60.
		canvas.drawText(txt, (getWidth() - txtW) / 2,  getHeight() - getHeight() / 3, paint);
	}
}
