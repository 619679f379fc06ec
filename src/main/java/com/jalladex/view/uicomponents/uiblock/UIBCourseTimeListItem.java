/*
 * Renders one course section row: a heading, the active date period, a course reference number,
 * the meeting days and times, and the location and instructor of the first course time.
 * applyParams works from Params in one pass. It tints the icons, picks the heading and the click
 * action, and gathers day codes, then shows or hides each container depending on whether its value
 * is empty. Every container is switched explicitly one way or the other on each call, so a reused
 * row never keeps an earlier row's visibility. The click action either opens the map at the first
 * course time's coordinates or reuses the listener given in Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import app.course.CourseDetails;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.RETimeFormatter;

import app.json.CommonUtils;

import app.analytics.AnalyticsAction;

import app.content.MainActivityController;

import app.pagehelpers.CourseTimeGrouper;

import app.format.UiUtils;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class UIBCourseTimeListItem extends AbstractUIB<UIBCourseTimeListItem.Params> {

    /**
     * All five icons get the same term colour in applyParams.
     */
    private ViewWithFlatScaledBackground[] iconViews;

    private View periodContainer;
    private TextView periodTextView;

    private View crnContainer;
    private TextView crnTextView;
    private TextView headTextView;

    private TextView timeslotTopTextView;
    private TextView timeslotBottomTextView;
    private TextView timeslotOngoingTextView;
    private View locationContainer;
    private TextView locationText;
    private View instructorContainer;
    private TextView instructorTextView;

    UIBCourseTimeListItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_course_time_list_item;
    }

    @Override
    protected void initView(View mainView) {
        iconViews = new ViewWithFlatScaledBackground[] {
                mainView.findViewById(ResourceIds.uib_course_time_period_icon),
                mainView.findViewById(ResourceIds.uib_course_time_crn_icon),
                mainView.findViewById(ResourceIds.uib_course_time_timeslot_icon),
                mainView.findViewById(ResourceIds.uib_course_time_location_icon),
                mainView.findViewById(ResourceIds.uib_course_time_instructor_icon)
        };

        periodContainer = mainView.findViewById(ResourceIds.uib_course_time_period_container);
        periodTextView = mainView.findViewById(ResourceIds.uib_course_time_period_text);
        crnContainer = mainView.findViewById(ResourceIds.uib_course_time_crn_container);
        crnTextView = mainView.findViewById(ResourceIds.uib_course_time_crn_text);
        headTextView = mainView.findViewById(ResourceIds.uib_course_time_head_text);
        timeslotTopTextView = mainView.findViewById(ResourceIds.uib_course_time_timeslot_top_text);
        timeslotBottomTextView = mainView.findViewById(ResourceIds.uib_course_time_timeslot_bottom_text);
        timeslotOngoingTextView = mainView.findViewById(ResourceIds.uib_course_time_timeslot_ongoing_text);
        locationContainer = mainView.findViewById(ResourceIds.uib_course_time_location_container);
        locationText = mainView.findViewById(ResourceIds.uib_course_time_location_text);
        instructorContainer = mainView.findViewById(ResourceIds.uib_course_time_instructor_container);
        instructorTextView = mainView.findViewById(ResourceIds.uib_course_time_instructor_text);
    }

    @Override
    protected void applyParams(@NonNull UIBCourseTimeListItem.Params params) {
        for (ViewWithFlatScaledBackground iconView : iconViews) {
            iconView.setAllPaintColors(params.termColor);
        }

        String sectionTitle = params.sectionName;
        String sectionSubtitle = params.sectionType;
        // A null list is replaced by an empty one, so the loops and isEmpty checks below need no
        // null guards.
        List<SchoolCourseTime> courseTimes = (params.courseTimes == null) ? new ArrayList<SchoolCourseTime>() : params.courseTimes;
        CourseDetails course = params.courseData;
        // Stays null when there is no course, or when a calendar course has no usable coordinates;
        // that null is then passed to setOnClickListener.
        ClickListener onClickAction = null;

        String headTitleString;
        if (course == null) {
            headTitleString = "";
        } else {
            // Falls back to the course name when the code is empty; for example, code "" and name
            // "Biology" give the heading "Biology".
            headTitleString = (CommonUtils.isEmpty(course.courseCode))? course.courseName : course.courseCode;
            // Courses flagged hasCourseCalendar get the map action, while all other courses take
            // the listener carried by the base Params.
            if (course.hasCourseCalendar) {
                // Clicking opens the map at the first course time's coordinates, if it has any
                double latitude = 0;
                double longitude = 0;
                if (!courseTimes.isEmpty()) {
                    latitude = courseTimes.get(0).latitude;
                    longitude = courseTimes.get(0).longitude;
                }
                // Coordinates of exactly 0 and 0 count as missing, so a course time at (0, 0) gets
                // no click action, while (45.5, 0) still does.
                if (latitude != 0 || longitude != 0) {
                    final double finalLatitude = latitude;
                    final double finalLongitude = longitude;
                    onClickAction = new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View view, @NonNull ActionCallback callback) {
                            // The controller is looked up when the click happens, and if none is
                            // found the click is dropped without running the callback.
                            MainActivityController controller = MainActivityController.getController(UIBCourseTimeListItem.this.context);
                            if (controller == null) { return; }
                            controller.openMap(finalLatitude, finalLongitude);
                            callback.execute();
                        }
                    };
                }
            } else {
                onClickAction = params.onClickListener;
            }
        }

        // A section name overrides the course heading; when a type is also present, the heading
        // becomes name, bullet, type, for example "Section 01 • Lecture".
        if (sectionTitle == null) {
            headTextView.setText(headTitleString);
        } else {
            if (CommonUtils.isEmpty(sectionSubtitle)) {
                headTextView.setText(sectionTitle);
            } else {
                headTextView.setText(sectionTitle + " \u2022 " + sectionSubtitle);
            }
        }

        // Holds one day code per course time, in list order, for the days line below.
        List<Integer> gregorianCodes = new ArrayList<>();
        boolean hasHorizontalDateSet = false;
        for (SchoolCourseTime courseTime : courseTimes) {
            // Codes for -1 days are added too, though such a row ends up showing the ongoing label
            // instead of the days line.
            gregorianCodes.add(UserEvent.getGregorianCodeFromDayCode(courseTime.day_of_week));
            // A day of -1 shows the ongoing label instead of the days and times
            if (courseTime.day_of_week == -1) {
                hasHorizontalDateSet = true;
            }
        }

        // The period container is hidden whenever the grouper returns an empty text.
        String timePeriodText = CourseTimeGrouper.getActiveDatesText(context, courseTimes);
        if (CommonUtils.isEmpty(timePeriodText)) {
            periodContainer.setVisibility(View.GONE);
        } else {
            periodContainer.setVisibility(View.VISIBLE);
            periodTextView.setText(timePeriodText);
        }

        if (CommonUtils.isEmpty(params.courseReferenceNumber)) {
            crnContainer.setVisibility(View.GONE);
        } else {
            crnContainer.setVisibility(View.VISIBLE);
            crnTextView.setText(params.courseReferenceNumber);
        }

        // Both timeslot texts are set before the visibility is decided, so they hold current
        // values even when hidden.
        timeslotTopTextView.setText(RETimeFormatter.getDaysListToString(context.getResources(), gregorianCodes));
        timeslotBottomTextView.setText(CourseTimeGrouper.getTimeText(context, courseTimes));
        // With no course times, the day and time texts stay visible with whatever the formatters
        // return for an empty list, and location and instructor are hidden.
        if (courseTimes.isEmpty()) {
            timeslotTopTextView.setVisibility(View.VISIBLE);
            timeslotBottomTextView.setVisibility(View.VISIBLE);
            timeslotOngoingTextView.setVisibility(View.GONE);
            locationContainer.setVisibility(View.GONE);
            instructorContainer.setVisibility(View.GONE);
        } else {
            // Location and instructor come only from the first course time; later entries are not
            // shown in this row.
            SchoolCourseTime dispPes = courseTimes.get(0);
            // A single -1 day anywhere in the list is enough to replace both timeslot lines with
            // the ongoing label.
            if (hasHorizontalDateSet) {
                timeslotTopTextView.setVisibility(View.GONE);
                timeslotBottomTextView.setVisibility(View.GONE);
                timeslotOngoingTextView.setVisibility(View.VISIBLE);
            } else {
                timeslotTopTextView.setVisibility(View.VISIBLE);
                timeslotBottomTextView.setVisibility(View.VISIBLE);
                timeslotOngoingTextView.setVisibility(View.GONE);
            }
            if (CommonUtils.isEmpty(dispPes.location)) {
                locationContainer.setVisibility(View.GONE);
            } else {
                locationContainer.setVisibility(View.VISIBLE);
                locationText.setText(dispPes.location);
            }
            if (CommonUtils.isEmpty(dispPes.instructor_name)) {
                instructorContainer.setVisibility(View.GONE);
            } else {
                instructorContainer.setVisibility(View.VISIBLE);
                instructorTextView.setText(dispPes.instructor_name);
            }
        }

        // Called on every apply, so the previous row's listener is replaced, by null if no action
        // was chosen.
        setOnClickListener(onClickAction);
    }

    /**
     * Builder for a row. termColor starts as the theme main colour, so rows without a term colour
     * still get tinted icons.
     */
    public static final class Params extends AbstractUIBParams<UIBCourseTimeListItem> {

        @Nullable CourseDetails courseData;
        @Nullable String sectionName;
        @Nullable String sectionType;
        @Nullable List<SchoolCourseTime> courseTimes;
        @Nullable String courseReferenceNumber;
        @ColorInt int termColor;

        public Params(@NonNull Context context) {
            super(context);
            termColor = ThemeColors.getMainColor(context);
        }

        public Params setCourseData(@Nullable CourseDetails course) {
            this.courseData = course;
            return this;
        }

        public Params setCourseReferenceNumber(@Nullable String courseReferenceNumber) {
            this.courseReferenceNumber = courseReferenceNumber;
            return this;
        }

        public Params setCourseTimes(@Nullable List<SchoolCourseTime> courseTimes) {
            this.courseTimes = courseTimes;
            return this;
        }

        public Params setSectionName(@Nullable String sectionName) {
            this.sectionName = sectionName;
            return this;
        }

        public Params setSectionType(@Nullable String sectionType) {
            this.sectionType = sectionType;
            return this;
        }

        /**
         * A string for which UiUtils.parseColor returns null resets termColor to the theme main
         * colour instead of keeping an earlier value.
         */
        public Params setTermColorString(@Nullable String termColorString) {
            Integer color = UiUtils.parseColor(termColorString);
            if (color == null) {
                this.termColor = ThemeColors.getMainColor(context);
            } else {
                this.termColor = color;
            }
            return this;
        }

    }

}
