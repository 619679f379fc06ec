package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.format.StyleableAttrs;
import app.format.UiUtils;
import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>It is like a {@link android.widget.TextView} that scales according to its size.</p>
 *
 * Send in text size candidates (in sp) through a custom attribute.<br />
 * <br/>
 *
 * Separate you candidate text sizes in two possible ways:<br />
 * <b>Option 1:</b> Use comma as a delimiter: <code>26,18,14</code>. Sure, out of order works, because
 * we will re-make the options in their sorted order...<br />
 *
 * <br/>
 * <b>Option 2:</b> Use a colon for a range. Say, you want a range of text sizes. You can ask for:
 * <code>12:27</code> to fill {@link #candidateSizes} with the concrete values from 12-27.
 */
public class REScalableTextView extends TextView {
	
	private List<Integer> candidateSizes = new ArrayList<>();
	private TextPaint textPaint;
	
	public REScalableTextView(Context context) {
		super(context);
		applyAttributes(null);
	}
	
	public REScalableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}
	
	public REScalableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(attrs);
	}
	
	private void applyAttributes(AttributeSet attrs) {
		// Text that still overflows at the smallest candidate ends with an ellipsis.
		setEllipsize(TextUtils.TruncateAt.END);
		
		textPaint = new TextPaint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.scalableTextAttrs, 0, 0);
		try {
			
			final String textSizeCandidatesStr = ta.getNonResourceString(StyleableAttrs.textSizeCandidates);
			
			if ( ! CommonUtils.isEmpty(textSizeCandidatesStr) ) {
				if (textSizeCandidatesStr.contains(":")) {
					// A range is inclusive, and reversed bounds are swapped, so "27:12" equals
					// "12:27". Only the first two parts are read.
					final String[] bounds = textSizeCandidatesStr.split(":");
					int low = Integer.parseInt(bounds[0]);
					int high = Integer.parseInt(bounds[1]);
					if (low > high) {
						int swap = low;
						low = high;
						high = swap;
					}
					for (int value = low; value <= high; value++) {
						candidateSizes.add(value);
					}
				}
				else {
					// Entries must be plain integers. A parse failure is caught below, and sizes
					// added before it stay.
					for (String candidate: textSizeCandidatesStr.split(",")) {
						candidateSizes.add(Integer.parseInt(candidate));
					}
				}
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			ta.recycle();
		}
		
		// Falls back to 14 sp when the attribute is missing or nothing was parsed.
		if (candidateSizes.isEmpty()) {
			candidateSizes.add(14); // Default text size in sp.
		}
		else {
			// Highest numbers first:
			Collections.sort(candidateSizes);
			// Descending order lets fitting try the largest size first.
			Collections.reverse(candidateSizes);
		}
	}
	
	private void fitTextToBounds() {
		// Inside onSizeChanged...Assuming the size of the view is set.
		
		final Typeface tf = getTypeface();
		
		textPaint.setTypeface(tf);
		
		boolean overflows = true;
		int currentIndex = 0;
		final String text = getText().toString();
		
		int x = getPaddingLeft();
		int y = getPaddingTop();
		final int measuredWidth = getMeasuredWidth() - getPaddingRight();
		final int measuredHeight = getMeasuredHeight() - getPaddingBottom();
		
		// Stops at the first size that fits. Otherwise it ends with the smallest candidate
		// applied.
		while (true) {
			
			// Set the size on the view...
			setTextSize(TypedValue.COMPLEX_UNIT_SP, candidateSizes.get(currentIndex) );
			
			// Zero or negative candidates are skipped.
			if (getTextSize() <= 0) { // Unusable size, go on with the next candidate.
				overflows = true;
			}
			else {
				// Set the size on the paint.
				textPaint.setTextSize(getTextSize());
				
				overflows = UiUtils.textOverflowsBox(textPaint, x, y, measuredWidth, measuredHeight, text);
				
				// Lines of this size that fit in the padded height, at least 1. For example, 100
				// px with a 30 px line height gives 3.
				int lines = (int) Math.max(1.0, Math.floor( (measuredHeight - y) / (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) ));
				setMaxLines(lines);
			}
			
			currentIndex++;
			
			if ( ! overflows) {
				break;
			}
			
			if (currentIndex >= candidateSizes.size() ) {
				// No candidates left.
				break;
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a size change refits. Later text or typeface changes do not trigger a refit here.
		fitTextToBounds();
	}
}
