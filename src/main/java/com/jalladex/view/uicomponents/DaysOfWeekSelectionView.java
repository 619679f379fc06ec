/*
 * Shows seven day checkboxes and converts between checked boxes and integer day codes. Each box
 * has a fixed index from 1 to 7. When a DayCodeConverter is set, the index passes through it to
 * give the code, both when reading the selection and when matching codes passed in. The boxes are
 * inflated and wired only in onFinishInflate, so the view must come from an inflated layout before
 * any selection method runs. setSelectedDaysCodeList checks boxes with the change listener muted,
 * while user taps report a selected or deselected analytics action carrying the day's code.
 */
package com.jalladex.view.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.analytics.AnalyticsAction;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("InflateParams")
public class DaysOfWeekSelectionView extends LinearLayout {

    public static interface DayCodeConverter {
        int convert(int dayCode);
    }

    private CheckBox dayBox1;
    private CheckBox dayBox2;
    private CheckBox dayBox3;
    private CheckBox dayBox4;
    private CheckBox dayBox5;
    private CheckBox dayBox6;
    private CheckBox dayBox7;
    private CheckBox[] dayBoxes;

    /**
     * True while this class changes boxes itself, so the change listener skips its analytics
     * report.
     */
    private boolean suppressListener = false;

    /**
     * Codes from the last setSelectedDaysCodeList call. Only applySelection reads them, so later
     * taps change the boxes but not this set.
     */
    private final Set<Integer> selectedCodes = new TreeSet<Integer>();

    private DayCodeConverter codeConverter = null;

    private boolean editable = true;

    public DaysOfWeekSelectionView(Context context) {
        super(context);
    }

    public DaysOfWeekSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaysOfWeekSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks the box if its code is in selectedCodes but never unchecks it;
     * setSelectedDaysCodeList clears every box before this runs.
     */
    private void applySelection(CheckBox box) {
        int codeToCheck = codeOf(box);
        for(Integer code : selectedCodes) {
            if (code == codeToCheck) {
                box.setChecked(true);
                break;
            }
        }
    }

    private int codeOf(CheckBox box) {
        return convertCode(dayIndexOf(box));
    }

    /**
     * Maps a box to its 1-based position. Any box that is none of the seven also yields 1.
     */
    private int dayIndexOf(CheckBox box) {
        if (box == dayBox1) {
            return 1;
        } else if (box == dayBox2) {
            return 2;
        } else if (box == dayBox3) {
            return 3;
        } else if (box == dayBox4) {
            return 4;
        } else if (box == dayBox5) {
            return 5;
        } else if (box == dayBox6) {
            return 6;
        } else if (box == dayBox7) {
            return 7;
        }
        return 1;
    }

    /**
     * Without a converter a box's code is its index, e.g. box 3 has code 3.
     */
    private int convertCode(int code) {
        if (codeConverter == null) {
            return code;
        }
        return codeConverter.convert(code);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps all touches away from the boxes, so the user
        // cannot toggle them while the view is not editable. Programmatic changes still apply.
        if (editable == false) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the boxes' current state rather than selectedCodes, so it includes user taps. The
     * TreeSet returns the codes in ascending order, e.g. boxes 5 and 2 checked give [2, 5].
     */
    public Set<Integer> getSelectedDaysCodeList() {
        Set<Integer> result = new TreeSet<Integer>();
        for (CheckBox box : dayBoxes) {
            if (box.isChecked()) {
                result.add(convertCode(dayIndexOf(box)));
            }
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOrientation(HORIZONTAL);

        UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.days_of_week_selection_view, this, true);

        dayBox1 = ((CheckBox) findViewById(ResourceIds.day_box_1));
        dayBox2 = ((CheckBox) findViewById(ResourceIds.day_box_2));
        dayBox3 = ((CheckBox) findViewById(ResourceIds.day_box_3));
        dayBox4 = ((CheckBox) findViewById(ResourceIds.day_box_4));
        dayBox5 = ((CheckBox) findViewById(ResourceIds.day_box_5));
        dayBox6 = ((CheckBox) findViewById(ResourceIds.day_box_6));
        dayBox7 = ((CheckBox) findViewById(ResourceIds.day_box_7));

        dayBoxes = new CheckBox[]{dayBox1, dayBox2, dayBox3, dayBox4, dayBox5, dayBox6, dayBox7};

        // Each listener captures its own box, so codeOf gives that box's code with whichever
        // converter is set when the change happens.
        for (final CheckBox dayBox : dayBoxes) {
            dayBox.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.DAY_SELECTED) {
                @Override protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
                    if (suppressListener == true) {
                        return;
                    }

                    AnalyticsAction action = isChecked ? AnalyticsAction.DAY_SELECTED : AnalyticsAction.DAY_DESELECTED;
                    // Sends the day code, widened to long, as the action's value.
                    callback.perform(action, null, (long) codeOf(dayBox));
                }
            });
        }
    }

    private void syncCheckBoxes() {
        suppressListener = true;
        for (CheckBox box : dayBoxes) {
            applySelection(box);
        }
        suppressListener = false;
    }

    /**
     * Boxes already checked are not matched again against the new converter until the next
     * setSelectedDaysCodeList, so set the converter first.
     */
    public void setDayCodeConverter(DayCodeConverter converter) {
        this.codeConverter = converter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Unchecking here runs with listeners suppressed, so no box reports DAY_DESELECTED.
     */
    public void setSelectedDaysCodeList(List<Integer> selectedDaysCodeList) {
        selectedCodes.clear();
        suppressListener = true;
        for (CheckBox box : dayBoxes) {
            box.setChecked(false);
        }
        suppressListener = false;

        if (selectedDaysCodeList != null) {
            // A -1 anywhere in the list hides the whole view and leaves every box unchecked and
            // selectedCodes empty.
            if (selectedDaysCodeList.contains(-1)) {
                this.setVisibility(View.GONE);
                return;
            }

            selectedCodes.addAll(selectedDaysCodeList);
            syncCheckBoxes();
            this.setVisibility(View.VISIBLE);
        } else {
            // A null list shows the view with no day checked.
            this.setVisibility(View.VISIBLE);
        }
    }
}
