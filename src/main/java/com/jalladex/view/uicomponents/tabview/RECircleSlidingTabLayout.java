/*
 * Replaces the text tabs of SlidingTabLayout with a row of dots. Each page gets a blank clickable
 * view of fixed size, and a custom strip draws one filled circle centred on each of those views.
 * It then outlines the current and next circles in the selected color, with the outline thickness
 * following the scroll offset. As a swipe progresses, the ring on the current dot thins while the
 * ring on the next dot thickens.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import app.resources2.DimenIds;

/**
 * Sliding Tabs but instead of text titles, it renders a horizontal row of circles.
 * Also slightly modified in the sense that it also adds a margin between the circles.
 */
public class RECircleSlidingTabLayout extends SlidingTabLayout {
	
	/**
	 * Read by the strip's onDraw on every frame. As an int field it stays 0 until
	 * setSelectorSelectedColor runs, and the same holds for the unselected color below.
	 */
	private int selectorSelectedColor;
	private int selectorUnselectedColor;
	
	public RECircleSlidingTabLayout(final Context context) {
		super(context);
	}

	public RECircleSlidingTabLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public RECircleSlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public SlidingTabStrip createTabStrip(final Context context) {
		// Read once when the strip is created and captured by it, so every circle uses this same
		// pixel diameter.
		final float circleSize = getContext().getResources().getDimensionPixelSize(DimenIds.circleSize);
		
		return new SlidingTabStrip(context) {
			
			private void drawIndicatorCircle(final Canvas canvas, final Paint paint, final int selectedPosition, final float selectionOffset) {
				// Returns when the weight is zero, since that tab has no ring to draw. Also
				// returns when the position is out of range, which covers selectedPosition + 1 on
				// the last tab.
				if (selectionOffset == 0) return;
				
				final int tabCount = this.getChildCount();
				if (selectedPosition < 0 || selectedPosition >= tabCount) return; 
				
				final int height = this.getHeight();
				
				final View selectedTitle = this.getChildAt(selectedPosition);
				int l = selectedTitle.getLeft();
				int r = selectedTitle.getRight();
				
				final float weight = selectionOffset;
				
				// The stroke grows with the weight and the radius shrinks by half of it, so the
				// ring's outer edge stays at circleSize/2. With circleSize 20 and weight 1, the
				// stroke is 10 around radius 5, covering the whole dot. With weight 0.5, it is 5
				// around radius 7.5, a ring from 5 to 10.
				float weightWidth = circleSize*weight/2;
				paint.setStrokeWidth(weightWidth);
				canvas.drawCircle(l + (r-l)/2f, height/2f, circleSize/2f-weightWidth/2, paint);
			}
			
			@Override
			protected void onDraw(final Canvas canvas) {
				final int tabCount = this.getChildCount();
				if (tabCount <= 0) return;
				
				final int height = this.getHeight();
				
				// Draw the unselected circle indicators
				this.paint.setColor(RECircleSlidingTabLayout.this.selectorUnselectedColor);
				this.paint.setStyle(Paint.Style.FILL);
				for (int i=0; i<tabCount; ++i) {
					final View currentTitle = this.getChildAt(i);
					int currL = currentTitle.getLeft();
					int currR = currentTitle.getRight();
					// Each circle is centred horizontally on its tab view and vertically in the
					// strip.
					canvas.drawCircle(currL + (currR-currL)/2f, height/2f, circleSize/2f, this.paint);
				}
				
				// Draw the selected circle indicators
				this.paint.setColor(RECircleSlidingTabLayout.this.selectorSelectedColor);
				this.paint.setStyle(Paint.Style.STROKE);
				// The current tab gets weight 1 - offset and the next tab gets offset. At offset
				// 0.25 the current ring has three quarters of full thickness and the next a
				// quarter. At offset 0 only the current dot is outlined, at full thickness.
				this.drawIndicatorCircle(canvas, this.paint, this.selectedPosition, (1 - this.selectionOffset));
				this.drawIndicatorCircle(canvas, this.paint, this.selectedPosition + 1, this.selectionOffset);
			}
		};
	}

	@Override
	View createDividerView(final PagerAdapter adapter, final OnClickListener tabClickListener, final int position) {
		final int tabHeight = getContext().getResources().getDimensionPixelSize(DimenIds.tabHeight);
		
		final int circleDiameter = getContext().getResources().getDimensionPixelSize(DimenIds.circleSize);
		final int spacing = getContext().getResources().getDimensionPixelSize(DimenIds.spacing);
		
		final View tabView = new View(this.getContext()) {
			
			@Override
			protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
				// Ignores the parent's specs. Adding spacing to the diameter puts neighbouring
				// circles, each centred in its view, spacing pixels apart.
				this.setMeasuredDimension(circleDiameter + spacing, tabHeight);
			}
			
		};
		tabView.setOnClickListener(tabClickListener);
		
		return tabView;
	}

	/** Sets the color of the selected circle indicator */
	public void setSelectorSelectedColor(final int color) {
		this.selectorSelectedColor = color;
	}
	
	/** Sets the color of unselected circle indicators */
	public void setSelectorUnselectedColor(final int color) {
		this.selectorUnselectedColor = color;
	}
	
}
