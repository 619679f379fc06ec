/*
 * Spinner that applies the gravity and text color declared on its own XML tag to the TextView rows
 * of whatever adapter it is given. readAttributes runs from each constructor and stores the two
 * values in fields. setAdapter wraps the adapter in a forwarding one: its getView restyles the
 * selected-item view, and its getDropDownView adds touch feedback to each dropdown row. Without
 * these attributes, gravity stays centered and the text stays black.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.drawable.TouchFeedbackDrawable;
import app.format.UiUtils;
import app.theme.ThemeColors;

public class SpinnerWithTextViewAttributes extends Spinner
{
    /**
     * These initializers run after the Spinner constructor returns and before readAttributes,
     * which then overwrites them. The wrapper reads the fields on each getView call.
     */
    private int gravity = Gravity.CENTER;
    private int textColor = Color.BLACK;

    public SpinnerWithTextViewAttributes(Context context)
    {
        super(context);

        readAttributes(null);
    }

    private void readAttributes(AttributeSet attrs)
    {
        // The position of each attribute in this array is the index used on the TypedArray below,
        // so gravity is read at index 0.
        final int[] attributes = new int[] { android.R.attr.gravity, android.R.attr.textColor };
        final String textColorNamespace = "http://schemas.android.com/apk/res/android";

        TypedArray attr = getContext().obtainStyledAttributes(attrs, attributes);

        // Falls back to the current field value, Gravity.CENTER, when the attribute is absent.
        gravity = attr.getInt(0, gravity);

        if (attrs != null) {
            // Text color is read from the raw attribute, not the TypedArray, and only as a
            // resource reference. A literal color value gives 0, which leaves the default black in
            // place.
            int textColorResId = attrs.getAttributeResourceValue(textColorNamespace, "textColor", 0);

            if (textColorResId != 0) {
                textColor = UiUtils.getColor(getContext(), textColorResId);
            }
        }

        // The TypedArray is recycled only after its last read; the resource lookup above does not
        // use it.
        attr.recycle();

        // Applied to the spinner itself, as getDropDownView does for each dropdown row.
        TouchFeedbackDrawable.createRaisedDefault(this);
    }

    public void setSelectorDrawable(@DrawableRes int drawableId)
    {
        // Replaces the current background with the given drawable, tinted in the theme accent
        // color.
        setBackgroundDrawable(UiUtils.getTintedDrawable(getContext(), drawableId, ThemeColors.getAccentColor(getContext())));
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter)
    {
        // Every method forwards to the given adapter, so observers, counts, ids and view types
        // stay its own, and only the two view methods add anything. After this call, getAdapter
        // returns the wrapper, not the argument.
        super.setAdapter(new SpinnerAdapter()
        {
            @Override
            public void registerDataSetObserver(DataSetObserver observer)
            {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer)
            {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public boolean isEmpty()
            {
                return adapter.isEmpty();
            }

            @Override
            public int getViewTypeCount()
            {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position)
            {
                return adapter.getItemViewType(position);
            }

            @Override
            public boolean hasStableIds()
            {
                return adapter.hasStableIds();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = adapter.getView(position, convertView, parent);

                // Rows that are not TextViews pass through unchanged. A TextView row has its
                // padding and background cleared, so the text sits directly on the spinner's own
                // background.
                if ((view instanceof TextView)) {
                    TextView textView = (TextView)view;

                    textView.setGravity(gravity);
                    textView.setTextColor(textColor);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    textView.setPadding(0, 0, 0, 0);
                }

                return view;
            }

            @Override
            public int getCount()
            {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position)
            {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position)
            {
                return adapter.getItemId(position);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = adapter.getDropDownView(position, convertView, parent);

                // Applied on every call, including when a recycled convertView comes back.
                TouchFeedbackDrawable.createRaisedDefault(view);

                return view;
            }
        });
    }

    public SpinnerWithTextViewAttributes(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        readAttributes(attrs);
    }

    public SpinnerWithTextViewAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }
}
