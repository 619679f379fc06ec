/*
 * Shows a horizontal row of five tinted star images for a rating held as a percent, where each
 * star stands for 20 points. init reads the full and empty star drawables from the view's
 * attributes, builds the stars and gives each one a click handler that sets its own percent and
 * notifies the listener. updateStars then picks a full or empty drawable for each star by
 * comparing its threshold with ratingPercent. Touches reach the stars only after setEnabled(true),
 * because the enabled flag starts false.
 */
package com.jalladex.androidutils.view.uicomponents.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.RatingBarListener;

import java.util.ArrayList;
import java.util.List;

import app.format.ImageUtils;
import app.resources2.DrawableIds;
import app.format.StyleableAttrs;

public class RETintableRatingBar extends LinearLayout {
    private static final int DEFAULT_FULL_RES  = DrawableIds.ic_rating_star_full;
    private static final int DEFAULT_EMPTY_RES = DrawableIds.ic_rating_star_empty;
    
    private int                 fullResId;
    private int                 emptyResId;
    /**
     * Kept apart from View's own enabled state and starts false, so the bar ignores every touch
     * until setEnabled(true) is called.
     */
    private boolean             enabled;
    private RatingBarListener   changeListener  = null;
    /**
     * Starts at 20, which shows only the first star full. setRatingPercent stores any int
     * unchecked: values below 20 show all stars empty and values of 100 or more show all full.
     */
    private int                 ratingPercent   = 20;
    private final List<ImageView> starViews = new ArrayList<>();
    
    public RETintableRatingBar(final Context context) {
        super(context);
        init(null);
    }
    
    public RETintableRatingBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    public RETintableRatingBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
    
    private void init(final AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.RETintableRatingBar, 0, 0);
        // Defaults are set before the try so that a failure while reading attributes still leaves
        // both drawables valid.
        fullResId = DEFAULT_FULL_RES;
        emptyResId = DEFAULT_EMPTY_RES;
        try {
            fullResId = a.getResourceId(StyleableAttrs.RETintableRatingBar_fullStarDrawable, fullResId);
            emptyResId = a.getResourceId(StyleableAttrs.RETintableRatingBar_emptyStarDrawable, emptyResId);
        }catch(final Throwable t) {
            t.printStackTrace();
        }finally {
            // Returns the TypedArray whether or not reading failed; it must not be touched after
            // this.
            a.recycle();
        }
        
        for (int i = 0; i < 5; i++) {
            final ImageView imageView = new ImageView(getContext());
            // Star i stands for (i+1)*20 percent, giving 20, 40, 60, 80 and 100. The value is
            // captured per iteration so each click handler reports its own star's value.
            final int percent = ((i+1)*100 / 5);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRatingPercent(percent);
                    if (changeListener != null) {
                        changeListener.onRatingChanged(RETintableRatingBar.this, percent);
                    }
                    // Redraws after the listener returns, so the stars show ratingPercent as the
                    // listener left it.
                    updateStars();
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            starViews.add(imageView);
        }
        
        updateStars();
    }
    
    private void updateStars() {
        for (int i = 0; i < starViews.size(); i++) {
            final ImageView imageView = starViews.get(i);
            final int percent = ((i+1)*100 / 5);
            // A star is empty only when its threshold is above the rating. For example, 50 leaves
            // stars 20 and 40 full and 60, 80 and 100 empty, while exactly 40 fills two stars.
            final int resId = percent > ratingPercent ? emptyResId : fullResId;
            ImageUtils.setTintedImage(getContext(), imageView, resId);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Short-circuits, so while disabled the event is neither passed to the stars nor reported
        // as handled.
        return enabled && super.dispatchTouchEvent(ev);
    }
    
    public int getRatingPercent() {
        return ratingPercent;
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }
    
    public void setOnRatingBarChangeListener(final @Nullable RatingBarListener changeListener) {
        this.changeListener = changeListener;
    }
    
    /**
     * Redraws at once but does not call the change listener; only star clicks do.
     */
    public void setRatingPercent(final int rating) {
        this.ratingPercent = rating;
        updateStars();
    }
}
