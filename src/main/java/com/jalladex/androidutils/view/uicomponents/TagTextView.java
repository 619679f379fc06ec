/*
 * Text view drawn on a rounded-rectangle chip whose fill and text colors switch between a normal
 * pair and a selected pair. Each constructor loads the colors and a 4 dp corner radius from
 * resources. setTagColorActive picks the pair and setTagSelectedColor supplies the selected fill;
 * both then ask for a redraw.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import app.drawable.TouchFeedbackDrawable;
import app.resources2.ColorIds;
import app.format.UiUtils;

public class TagTextView extends TextView
{
    private boolean active = false;
    private int backgroundColor;
    private float cornerRadius;
    /**
     * Has no resource default: it stays 0, a fully transparent fill, until setTagSelectedColor is
     * called.
     */
    private int selectedColor;
    private int selectedTextColor;
    private int textColor;

    public TagTextView(Context context)
    {
        super(context);

        initAttributes();
    }

    private void initAttributes()
    {
        backgroundColor = UiUtils.getColor(getContext(), ColorIds.tagBackground);
        selectedTextColor = UiUtils.getColor(getContext(), ColorIds.tagSelectedText);
        textColor = UiUtils.getColor(getContext(), ColorIds.tagText);
        cornerRadius = UiUtils.dpToPx(getContext(), 4.0f);

        TouchFeedbackDrawable.createUnboundedDefault(this);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // A new Paint is created on every frame and carries no anti-alias flag.
        Paint paint = new Paint();

        if (active) {
            // The text color is set here on every draw, so a setTextColor call made from outside
            // is overwritten on the next frame.
            setTextColor(selectedTextColor);
            paint.setColor(selectedColor);
        } else {
            setTextColor(textColor);
            paint.setColor(backgroundColor);
        }

        // The chip covers the full view bounds and is painted before super.draw, so the view's
        // background and text appear over it.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);

        super.draw(canvas);
    }

    public void setTagColorActive(boolean active)
    {
        this.active = active;

        invalidate();
    }

    public void setTagSelectedColor(int selectedColor)
    {
        this.selectedColor = selectedColor;

        invalidate();
    }

    public TagTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initAttributes();
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initAttributes();
    }
}
