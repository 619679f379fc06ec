/*
 * Shows a vertical radio list of selectable colors loaded from two parallel resource arrays, one
 * of color resources and one of name strings, and reports which color is checked. Each button's
 * checked listener stores its index in selectedIndex, which getCurrentSelection and
 * getSelectedColor read. buttons and colorValues are filled in step, so one index addresses both a
 * button and its color. The updatingSelection flag brackets code-driven changes in populateButtons
 * and selectColor so that only other checks send a tracking event. selectColor appends a labelled
 * custom button when the requested color is not already in the list.
 */
package com.jalladex.view.uicomponents.radiobuton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsAction;

import app.resources2.ArrayIds;
import app.resources2.DimenIds;
import app.resources2.ResourceIds2;

import app.format.UiUtils;

import app.tracking.TrackingDispatcher;

public class ColorSelectionView extends RadioGroup {
    private List<AppCompatRadioButton> buttons;
    private List<Integer> colorValues;
    // Set while the selection is changed from code, so that no tracking event is sent
    private boolean updatingSelection = false;
    /**
     * -1 means nothing has been checked yet; it is only set to a button index and is not reset
     * when a button is unchecked.
     */
    private int selectedIndex = -1;

    public ColorSelectionView(Context context) {
        super(context);
        populateButtons();
    }

    public ColorSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateButtons();
    }

    /**
     * The index passed in must equal the current size of buttons, because the listener stores it
     * in selectedIndex and getSelectedColor uses it to look up colorValues.
     */
    private void addColorButton(final int index, @ColorInt int color, String description) {
        AppCompatRadioButton button = new AppCompatRadioButton(getContext());
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // RadioGroup unchecks the previous button when another is checked, so only the
                // newly checked button's index is recorded here.
                if (isChecked) {
                    selectedIndex = index;
                    if (!updatingSelection) {
                        TrackingDispatcher.logView(ColorSelectionView.this, AnalyticsAction.COLOR_SELECTION);
                    }
                }
            }
        });
        
        UiUtils.tintRadioButton(button, color, color);
        button.setText(description);

        int height = getResources().getDimensionPixelSize(DimenIds.colorSelectionItemHeight);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // The same 16dp margin is used on both sides, converted to pixels for the current density.
        buttonParams.leftMargin = (int) UiUtils.dpToPx(getContext(),16);
        buttonParams.rightMargin = buttonParams.leftMargin;

        buttons.add(button);
        colorValues.add(color);
        addView(button, buttonParams);
    }

    private void populateButtons() {
        updatingSelection = true;
        setOrientation(VERTICAL);
        TypedArray colors  = getResources().obtainTypedArray(ArrayIds.selectableColors);
        TypedArray colorNames = getResources().obtainTypedArray(ArrayIds.selectableColorNames);
        buttons = new ArrayList<>();
        colorValues = new ArrayList<>();
        // Each name is read at the same position as its color, so the two arrays are expected to
        // line up entry for entry.
        for (int i = 0; i < colors.length(); ++i) {
            int colorId = colors.getResourceId(i, -1);
            int colorNameResId = colorNames.getResourceId(i, -1);
            if (colorId == -1 || colorNameResId == -1) {
                return;
            }
            addColorButton(i, UiUtils.getColor(getContext(), colorId), getContext().getString(colorNameResId));
        }

        colors.recycle();
        colorNames.recycle();
        updatingSelection = false;
    }

    public void selectColor(int color) {
        updatingSelection = true;
        // indexOf compares boxed Integers by equals, so only an exact ARGB match counts. For
        // example, with three preset colors an unknown color gets a new button at index 3 labelled
        // customColor, and calling again with that color finds index 3 and adds nothing.
        int index = colorValues.indexOf(color);
        if (index == -1) {
            index = buttons.size();
            addColorButton(index, color, getContext().getString(ResourceIds2.customColor));
            buttons.get(index).setChecked(true);
        } else {
            buttons.get(index).setChecked(true);
        }
        updatingSelection = false;
    }

    public void selectIndex(int index) {
        // Unlike selectColor, this does not set updatingSelection, so a check made here is logged
        // like a user tap; out-of-range indexes are ignored.
        if ((buttons != null) && (index >= 0) && (index <= buttons.size() - 1)) {
            buttons.get(index).setChecked(true);
        }
    }

    public int getCurrentSelection() {
        return selectedIndex;
    }

    @Nullable
    public @ColorInt Integer getSelectedColor() {
        // Returns null when nothing has been checked yet.
        return selectedIndex == -1 ? null : colorValues.get(selectedIndex);
    }
}
