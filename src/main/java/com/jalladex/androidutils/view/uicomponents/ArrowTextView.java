/*
 * Paints a right-pointing arrow in the theme's main color behind the TextView's normal drawing.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import app.theme.ThemeColors;

public class ArrowTextView extends TextView
{
	private Path arrowPath;
	private Paint paint;
	
	public ArrowTextView(Context context)
	{
		super(context);
		init();
	}
	
	public ArrowTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public ArrowTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		paint = new Paint();
		paint.setColor(ThemeColors.getMainColor(getContext()));
		paint.setStyle(Paint.Style.FILL);
		arrowPath = new Path();
	}

	@Override
	public void draw(Canvas canvas)
	{
		final int w = getWidth();
		final int h = getHeight();
		final int hh = h / 2;
		
		// The point is half the height deep: for a 200 x 60 view the flat body ends at x 170 and
		// the tip sits at (200, 30).
		arrowPath.reset();
		arrowPath.moveTo(0, 0);
		arrowPath.lineTo(w - hh, 0);
		arrowPath.lineTo(w, hh);
		arrowPath.lineTo(w - hh, h);
		arrowPath.lineTo(0, h);
		
		canvas.drawPath(arrowPath, paint);
		// Calling super after drawPath keeps the text on top of the shape.
		super.draw(canvas);
	}	
}
