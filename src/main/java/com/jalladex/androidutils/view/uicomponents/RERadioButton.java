/*
 * Radio button tinted at construction from a resource color and the theme color, with a flash
 * effect run by FlashHelper: setChecked starts a flash and each draw lets the helper advance it.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.resources2.ColorIds;
import app.format.UiUtils;
import app.theme.ThemeColors;

/**
 * A radio button that has specialty behaviour.
 */
public class RERadioButton extends AppCompatRadioButton {
    
    private FlashHelper feedbackHelper;


    public RERadioButton(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        feedbackHelper = new FlashHelper();

        UiUtils.tintRadioButton(this, UiUtils.getColor(getContext(), ColorIds.radioTint), ThemeColors.getThemeColor(getContext()));
    }
    
    // feedback
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The null checks matter because the superclass constructor can call draw or setChecked
        // before init has created feedbackHelper.
        if(feedbackHelper != null) {
            feedbackHelper.updateFlash(this);
        }
    }
    
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(feedbackHelper != null) {
            // Starts a flash on every setChecked call, including unchecking and setting the state
            // it already has.
            feedbackHelper.startFlash(this);
        }
    }


    public RERadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public RERadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
