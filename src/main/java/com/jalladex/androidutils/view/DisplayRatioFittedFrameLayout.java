/*
 * Sizes this FrameLayout and its direct children to a width-to-height ratio, bounded by the
 * measured height of an ancestor found through UiUtils. The ratio comes from an "a/b" string
 * attribute or from setDisplayRatio. onMeasure keeps the measured width and swaps in the fitted
 * height. updateChildSizes writes the fitted width and height into each child's layout params, and
 * it runs at construction, from the ViewSizeWatcher and after setDisplayRatio. Both paths share
 * computeFittedSize and leave sizes alone while no ancestor or measured height exists.
 */
package com.jalladex.androidutils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;

import app.json.CommonUtils;

import app.format.StyleableAttrs;

import app.format.UiUtils;

import tuple.SimplePair;

public class DisplayRatioFittedFrameLayout extends FrameLayout
{
	/**
	 * Width divided by height; 1 is a square, and it stays 1 when the attribute is absent, empty
	 * or fails to parse.
	 */
	private double displayRatio = 1d;

	public DisplayRatioFittedFrameLayout(@NonNull final Context context)
	{
		super(context);
		readAttributes(null);
	}

	public DisplayRatioFittedFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(attrs);
	}

	public DisplayRatioFittedFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	/**
	 * Shrinks one side of the box formed by this view's measured width and the ancestor's height
	 * until the pair matches displayRatio, or returns null to keep current sizes. With ratio 16/9,
	 * width 1000 and parent height 1200 give 1000 x 563, while width 1000 and parent height 400
	 * give 711 x 400.
	 */
	private SimplePair<Integer, Integer> computeFittedSize()
	{
		final View relevantSizeParentView = getRelevantSizeParentView();
		
		if (relevantSizeParentView == null)
			return null;
		
		final int parentHeight = relevantSizeParentView.getMeasuredHeight();
		// no measured parent height yet: keep the current sizes
		if (parentHeight <= 0)
			return null;

		int newWidth = getMeasuredWidth();
		int newHeight = parentHeight;

		final double fittedRatio  = (double) newWidth / (double) newHeight;
		if (fittedRatio > displayRatio) // too wide
			newWidth = (int) Math.round(newHeight * displayRatio);
		else if (fittedRatio < displayRatio)
			newHeight = (int) Math.round(newWidth / displayRatio);

		return new SimplePair<>(newWidth, newHeight);
	}
	
	private void readAttributes(final AttributeSet attrs)
	{
		if (attrs != null)
		{						
			final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.DisplayRatioFittedFrameLayout, 0, 0);
			try
			{
				final String racioStr = a.getNonResourceString(StyleableAttrs.DisplayRatioFittedFrameLayout_displayRatio);
				
				if (!CommonUtils.isEmpty(racioStr))
				{
					// "16/9" gives about 1.778; a value without a slash or with non-integers
					// throws before displayRatio is assigned, so it keeps its previous value.
					final String ratioParts[] = racioStr.split("/");
					displayRatio = Integer.parseInt(ratioParts[0]) / (double) Integer.parseInt(ratioParts[1]);
				}
			}
			catch (final Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				a.recycle();
			}
		}

		// resize the children whenever the size of this view changes
		new ViewSizeWatcher(this)
		{
			@Override
			protected void viewSizeChanged(final int w, final int h)
			{
				updateChildSizes();
			}
		};

		// readAttributes runs from every constructor, so this first pass happens even without
		// attributes; if no ancestor or measured height exists yet, nothing changes.
		updateChildSizes();
	}
	
	/**
	 * A null view, null size, missing layout params or a detached layout leave the child
	 * untouched.
	 */
	private void applySize(final View view, final SimplePair<Integer, Integer> fittedSize)
	{
		if (view != null)
		{
			if (fittedSize != null)
			{
				final ViewGroup.LayoutParams pms = view.getLayoutParams();
				if (pms != null)
				{
					if (getRelevantSizeParentView() != null) // check that this layout is still in a view hierarchy
					{
						boolean sizeChanged = false;
						
						final int newWidth = fittedSize.getFirst();
						final int newHeight =  fittedSize.getSecond();
						
						if (pms.width != newWidth)
						{
							pms.width = newWidth;
							sizeChanged = true;
						}
						
						if (pms.height != newHeight)
						{
							pms.height = newHeight;
							sizeChanged = true;
						}
						
						if (sizeChanged) // avoids a new layout pass when the size is unchanged
							view.setLayoutParams(pms);
					}
				}
			}
		}
	}

	/**
	 * The size is computed once and the same pair goes to every direct child, whatever their own
	 * content.
	 */
	private void updateChildSizes()
	{
		final SimplePair<Integer, Integer> fittedSize = computeFittedSize();
		if (fittedSize != null)
		{
			for (int i = 0; i < getChildCount(); ++i)
			{
				applySize(getChildAt(i), fittedSize);
			}
		}
	}

	/**
	 * Returns the first matching ancestor among the listed types,
	 * DisplayRatioFittedFrameLayoutRoot included; its measured height bounds the fit.
	 */
	private View getRelevantSizeParentView()
	{
		return UiUtils.findFirstParent(this, false, ScrollView.class, RecyclerView.class, ListView.class, DisplayRatioFittedFrameLayoutRoot.class, View.class);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); // let standard frameLayout compute the height needed by its children
		
		final SimplePair<Integer, Integer> fittedSize = computeFittedSize();
		if (fittedSize == null)
			return;
		
		final int newHeight = fittedSize.getSecond();
		
		// Only the height is replaced, so the fitted width reaches the children through their
		// layout params rather than through this view's own size.
		setMeasuredDimension(getMeasuredWidth(), newHeight);
	}
	
	@UiThread
	public void setDisplayRatio(@Nullable final Double ratio)
	{
		// Null restores the square default; children get new params immediately.
		displayRatio = ratio == null ? 1d : ratio;
		updateChildSizes();
	}
	
	/**
	 * Adds nothing to FrameLayout; its type is one of those getRelevantSizeParentView searches
	 * for, so it can act as the ancestor whose height bounds the fit.
	 */
	public static class DisplayRatioFittedFrameLayoutRoot extends FrameLayout
	{
		public DisplayRatioFittedFrameLayoutRoot(@NonNull final Context context)
		{
			super(context);
		}

		public DisplayRatioFittedFrameLayoutRoot(@NonNull final Context context, @Nullable final AttributeSet attrs)
		{
			super(context, attrs);
		}
	}
}
