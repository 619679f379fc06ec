/*
 * Counts the outstanding loads for a view and swaps its content for a spinning indicator while any
 * are pending. Callers pair setLoading(true) with setLoading(false), and the views change only
 * when the count lands on exactly 1 or 0, so nested loads keep the spinner up until the last one
 * ends.
 */
package com.jalladex.view.page.enrollment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import app.resources2.ResourceIds;

class LoadingIndicator {
    /**
     * Parent in which the spinner and content views are looked up by id.
     */
    private final View anchorView;

    private int pendingCount;
    /**
     * Looked up on the first setLoading call and cached after that.
     */
    private View spinnerView;

    LoadingIndicator(final View pAnchorView) {
        this.anchorView = pAnchorView;
    }

    boolean isLoading() {
        return this.pendingCount != 0;
    }

    /**
     * Each caller is responsible for treating pending counts (matching loading(true) with loading(false)).
     * If pending count reaches 0, loading phase stops.
     */
    void setLoading(final boolean pLoading) {
        // Two true calls then one false give counts 1, 2, 1. The second call changes nothing, and
        // the drop back to 1 repeats the show steps; updateSpinner makes that harmless by not
        // starting a second animation.
        this.pendingCount += pLoading ? +1 : -1;

        if (this.spinnerView == null) {
            this.spinnerView = this.anchorView.findViewById(ResourceIds.loading_spinner);
        }

        if (this.pendingCount == 1) {
            this.anchorView.findViewById(ResourceIds.loading_content).setVisibility(View.INVISIBLE);
            this.updateSpinner(true);
            this.spinnerView.setVisibility(View.VISIBLE);
        }
        else if (this.pendingCount == 0) {
            this.updateSpinner(false);
            this.spinnerView.setVisibility(View.GONE);
            this.anchorView.findViewById(ResourceIds.loading_content).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Resets the indicator, ignoring any pending queries.
     */
    void reset() {
        // Only the count is zeroed; the views stay as they are until the next setLoading.
        this.pendingCount = 0;
    }
    
    private void updateSpinner(final boolean shouldSpin) {
        if (this.spinnerView != null) {
            final Animation currentAnimation = this.spinnerView.getAnimation();
            if (shouldSpin) {
                if (currentAnimation == null) {
                    // One full turn about the view's centre every 1.2 seconds at constant speed,
                    // restarting endlessly until it is cancelled.
                    final Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.RESTART);
                    anim.setDuration(1200L);
                    this.spinnerView.startAnimation(anim);
                }
            }
            else {
                if (currentAnimation != null) {
                    currentAnimation.cancel();
                    this.spinnerView.clearAnimation();
                }
            }
        }
    }
}
