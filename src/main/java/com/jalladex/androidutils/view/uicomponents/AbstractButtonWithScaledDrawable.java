/*
 * Builds a button-like LinearLayout from one TextView and one subclass-made image view, placing
 * the image before or after the text with a fixed size and margins. Drawable ids, the image size
 * including margins and the four margins come from XML attributes or the setters. Each drawable
 * and margin setter that changes a value rebuilds the children through layoutViews. Subclasses
 * supply the image view type T and decide how a drawable id is applied to it. The text view is
 * built from the same AttributeSet as this layout, so text attributes given in XML reach it.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.StyleableAttrs;

public abstract class AbstractButtonWithScaledDrawable<T extends View> extends LinearLayout
{
	private View imageView;
	private TextView textView;

	/**
	 * Kept so the lazily built TextView reads the same XML attributes; it is null for the
	 * code-only constructor.
	 */
	private final AttributeSet attrs;

	/**
	 * A resource id of 0 means no drawable on that side.
	 */
	private int drawableTopResId = 0;
	private int drawableLeftResId = 0;
	private int drawableBottomResId = 0;
	private int drawableRightResId = 0;

	// size of the image including its margins
	private int drawableWidthWithMargins = 0;
	private int drawableHeightWithMargins = 0;

	/**
	 * These margins are subtracted from the WithMargins sizes to get the image size itself.
	 */
	private int drawableMarginTop = 0;
	private int drawableMarginLeft = 0;
	private int drawableMarginBottom = 0;
	private int drawableMarginRight = 0;

	/**
	 * Code-only construction has no drawable and all sizes at 0, so the image view gets 0 x 0
	 * params until setters change them.
	 */
	public AbstractButtonWithScaledDrawable(final Context context)
	{
		super(context);
		this.attrs = null;
		layoutViews();
	}

	public AbstractButtonWithScaledDrawable(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.attrs = attrs;
		// Every value defaults to 0 when its attribute is missing.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.AbstractButtonWithScaledDrawable, 0, 0);
		try
		{
			drawableTopResId = a.getResourceId(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableTop, 0);
			drawableLeftResId = a.getResourceId(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableLeft, 0);
			drawableBottomResId = a.getResourceId(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableBottom, 0);
			drawableRightResId = a.getResourceId(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableRight, 0);
			
			drawableWidthWithMargins = a.getDimensionPixelSize(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableWidthWithMargins, 0);
			drawableHeightWithMargins = a.getDimensionPixelSize(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableHeightWithMargins, 0);
			
			drawableMarginTop = a.getDimensionPixelSize(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableMarginTop, 0);
			drawableMarginLeft = a.getDimensionPixelSize(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableMarginLeft, 0);
			drawableMarginBottom =a.getDimensionPixelSize(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableMarginBottom, 0);
			drawableMarginRight =a.getDimensionPixelSize(StyleableAttrs.AbstractButtonWithScaledDrawable_drawableMarginRight, 0);
		}
		finally
		{
			// release the TypedArray so that it can be reused.
			a.recycle();
		}
		layoutViews();
	}

	/**
	 * Called once, from layoutViews during this class's constructor, so it runs before subclass
	 * field initializers and must not rely on subclass fields; the returned view is reused on
	 * every rebuild.
	 */
	protected abstract View createImageView(Context context);

	/**
	 * Called at the end of layoutViews, and only with a non-zero drawable id.
	 */
	protected abstract void applyDrawableResId(View imageView, int drawableResId);

	/**
	 * Rebuilds the children from scratch: removes them all, then adds the text and inserts the
	 * image at the computed index.
	 */
	private void layoutViews()
	{
		removeAllViews();

		// Both children are created only on the first pass, so their content survives later
		// rebuilds.
		if (this.textView == null)
		{
			this.textView = new TextView(getContext(), this.attrs);
			this.textView.setLinksClickable(false);
			this.textView.setAutoLinkMask(0);
			this.textView.setBackgroundDrawable(null);
			this.textView.setPadding(0, 0, 0, 0);
			this.textView.setVisibility(VISIBLE);
			this.imageView = createImageView(getContext());
		}
		
		int drawableResId = 0;

		// only vertical or horizontal can be used, if both are given, horizontal will be used
		if (this.drawableLeftResId != 0)
		{
			setOrientation(HORIZONTAL);
			drawableResId = this.drawableLeftResId;
		}
		else if (this.drawableRightResId != 0)
		{
			setOrientation(HORIZONTAL);
			drawableResId = this.drawableRightResId;
		}
		else if (this.drawableTopResId != 0)
		{
			setOrientation(VERTICAL);
			drawableResId = this.drawableTopResId;
		}
		else if (this.drawableBottomResId != 0)
		{
			setOrientation(VERTICAL);
			drawableResId = this.drawableBottomResId;
		}

		// Index 0 puts the image before the text and index 1 after it. For example, drawableLeft
		// alone gives 0, so the image sits left of the text; drawableRight alone gives 1.
		int imagePosition = 1;
		if(this.drawableLeftResId != 0 || this.drawableTopResId != 0)
			imagePosition = 0;

		// The text takes all the space the image leaves: 0 along the orientation with weight 1,
		// and full size across it.
		final LayoutParams textPms;
		if(getOrientation() == HORIZONTAL)
			textPms = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		else
			textPms = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		
		textPms.weight = 1f;
		// no margins around the text
		textPms.topMargin = 0;
		textPms.leftMargin = 0;
		textPms.bottomMargin = 0;
		textPms.rightMargin = 0;

		addView(textView, textPms);

		// For example, a width with margins of 48 px and left and right margins of 8 px each give
		// a 32 px wide image.
		final int imageWidth = this.drawableWidthWithMargins - this.drawableMarginLeft - this.drawableMarginRight;
		final int imageHeight = this.drawableHeightWithMargins - this.drawableMarginTop - this.drawableMarginBottom;

		final LayoutParams imagePms = new LayoutParams(imageWidth, imageHeight); // fixed image size, margins excluded
		imagePms.topMargin = this.drawableMarginTop;
		imagePms.leftMargin = this.drawableMarginLeft;
		imagePms.bottomMargin = this.drawableMarginBottom;
		imagePms.rightMargin = this.drawableMarginRight;
		addView(this.imageView, imagePosition, imagePms);
		
		// With no drawable id the image view is still added, but nothing is applied to it.
		if(drawableResId != 0)
			applyDrawableResId(this.imageView, drawableResId);
	}

	/**
	 * The cast is unchecked, so T must match what createImageView returns or the caller gets a
	 * ClassCastException.
	 */
	public T getImageView()
	{
		return (T) imageView;
	}

	/**
	 * Each of these setters returns early on an unchanged value, so only real changes pay for
	 * removing and re-adding both children.
	 */
	public void setDrawableBottomResId(final int drawableBottomResId)
	{
		if (this.drawableBottomResId == drawableBottomResId)
			return;
		this.drawableBottomResId = drawableBottomResId;
		layoutViews();

	}
	
	public void setDrawableHeightWithMargins(final int drawableHeightWithMargins)
	{
		if (this.drawableHeightWithMargins == drawableHeightWithMargins)
			return;
		this.drawableHeightWithMargins = drawableHeightWithMargins;
		layoutViews();
	}
	
	public void setDrawableLeftResId(final int drawableLeftResId)
	{
		if (this.drawableLeftResId == drawableLeftResId)
			return;
		this.drawableLeftResId = drawableLeftResId;
		layoutViews();

	}
	
	public void setDrawableMarginBottom(final int drawableMarginBottom)
	{
		if (this.drawableMarginBottom == drawableMarginBottom)
			return;
		this.drawableMarginBottom = drawableMarginBottom;
		layoutViews();
	}
	
	public void setDrawableMarginLeft(int drawableMarginLeft)
	{
		if (this.drawableMarginLeft == drawableMarginLeft)
			return;
		this.drawableMarginLeft = drawableMarginLeft;
		layoutViews();
	}
	
	public void setDrawableMarginRight(int drawableMarginRight)
	{
		if (this.drawableMarginRight == drawableMarginRight)
			return;
		this.drawableMarginRight = drawableMarginRight;
		layoutViews();
	}
	
	public void setDrawableMarginTop(int drawableMarginTop)
	{
		if (this.drawableMarginTop == drawableMarginTop)
			return;
		this.drawableMarginTop = drawableMarginTop;
		layoutViews();
	}
	
	public void setDrawableRightResId(int drawableRightResId)
	{
		if (this.drawableRightResId == drawableRightResId)
			return;
		this.drawableRightResId = drawableRightResId;
		layoutViews();
	}
	
	public void setDrawableTopResId(int drawableTopResId)
	{
		if (this.drawableTopResId == drawableTopResId)
			return;
		this.drawableTopResId = drawableTopResId;
		layoutViews();
	}
	
	public void setDrawableWidthWithMargins(int drawableWidthWithMargins)
	{
		if (this.drawableWidthWithMargins == drawableWidthWithMargins)
			return;
		this.drawableWidthWithMargins = drawableWidthWithMargins;
		layoutViews();
	}

	/**
	 * -1 is ignored as a resource id.
	 */
	public void setText(int resid)
	{
		if (resid != -1 && this.textView != null)
			this.textView.setText(resid);
	}

	public void setText(String text)
	{
		if (this.textView != null)
			this.textView.setText(text);
	}

	public void setTextColor(int textColor)
	{
		if (this.textView != null)
			this.textView.setTextColor(textColor);
	}

	/**
	 * Visibility is pushed to both children as well, so they follow this view instead of keeping
	 * their own state.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		if (this.imageView != null)
			this.imageView.setVisibility(visibility);
		if (this.textView != null)
			this.textView.setVisibility(visibility);
	}

}
