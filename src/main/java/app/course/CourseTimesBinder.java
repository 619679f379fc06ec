/*
 * Builds and binds the course info ListView. The constructor attaches an adapter whose rows are
 * one header, calendar-name titles and TimeGroup rows. rebuildItems refills it from the shared
 * CourseDetails, grouping the course's times per calendar with CourseTimeGrouper, and also
 * recomputes details.timeIds and details.hasCourseCalendar. Tapping a time row passes that group's
 * calendar and times to CourseInfoPage.onAddToSemesterChosen. bindTimeHolder is a separate static
 * helper that fills a CalendarEventViewHolder for one list of times and reads the
 * hasCourseCalendar value last computed by rebuildItems.
 */
package app.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.pagehelpers.CourseTimeGrouper;
import app.drawable.TouchFeedbackDrawable;
import app.json.CommonUtils;
import app.listing.StyledArrayAdapter;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.legacyvh.CalendarEventViewHolder;
import com.jalladex.view.uicomponents.uiblock.UIBCourseInfoHeaderListItem;
import com.jalladex.view.uicomponents.uiblock.UIBCourseTimeListItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the course info list with the course header and the course times grouped by calendar.
 */
class CourseTimesBinder {


    private final MainViewController host;
    private final CourseInfoPage controller;
    private final MainActivityController activity;
    private final CourseDetails details;
    private final StyledArrayAdapter adapter;



    /**
     * The adapter is attached to the list here but starts empty; nothing is shown until
     * rebuildItems adds the items.
     */
    CourseTimesBinder(MainViewController host, CourseInfoPage controller, View view, CourseDetails details) {
        this.host = host;
        this.activity = host.getController();
        this.details = details;
        this.controller = controller;

        adapter = createAdapter();

        ListView entries = view.findViewById(ResourceIds.courseInfoList);

        entries.setAdapter(adapter);
    }

    /**
     * Creates the adapter of the course info list.
     */
    private StyledArrayAdapter createAdapter() {
        return new StyledArrayAdapter(activity.getActivity(), android.R.layout.simple_list_item_1) {

            @Override
            public View createView(int position, View recycledView, ViewGroup parent) {
                // The row kind is chosen by the item's class and must agree with getItemViewType,
                // so a recycled view passed back here came from the same branch.
                Object item = getItem(position);

                if (item instanceof TimeGroup) {
                    final TimeGroup timeGroup = (TimeGroup) item;
                    MainActivity mainActivity = activity.getActivity();
                    String sectionName = null;
                    // An empty or missing section name leaves sectionName null; otherwise it is
                    // the section label resource, a space and the name, e.g. name 02 gives the
                    // label text followed by a space and 02.
                    if (!CommonUtils.isEmpty(timeGroup.sectionName))
                        sectionName = mainActivity.getString(ResourceIds2.sectionLabel) + " " + timeGroup.sectionName;

                    UIBCourseTimeListItem.Params params = new UIBCourseTimeListItem.Params(mainActivity);
                    params.setCourseData(details)
                            .setTermColorString(timeGroup.termColor)
                            .setSectionName(sectionName)
                            .setSectionType(timeGroup.sectionType)
                            .setCourseTimes(timeGroup.times)
                            .setCourseReferenceNumber(timeGroup.referenceNumber)
                            .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                                @Override
                                public void onClickImpl(View v, ActionCallback actionCallback) {
                                    // The group's own calendar and times are passed, so tapping a
                                    // row acts on that exact section; the course id then goes to
                                    // actionCallback as its extra value.
                                    CourseInfoPage.onAddToSemesterChosen(host, controller, details, timeGroup.calendarId,
                                            timeGroup.calendarName, timeGroup.times);
                                    actionCallback.executeWithExtra(details.courseId);
                                }
                            });

                    return UIBlocksContainer.getAsViewHolder(mainActivity, params, recycledView).getInflatedView();
                } else if (item instanceof UIBCourseInfoHeaderListItem.Params) {

                    return UIBlocksContainer.getAsViewHolder(activity.getActivity(),
                            (UIBCourseInfoHeaderListItem.Params) item, recycledView).getInflatedView();

                } else {
                    // Any other item is a calendar name String added by rebuildItems, shown as a
                    // section title through toString.
                    UIBListSectionTitle.Params params = new UIBListSectionTitle.Params(activity.getActivity())
                            .setTitleText(item.toString());

                    return UIBlocksContainer.getAsViewHolder(activity.getActivity(), params, recycledView).getInflatedView();
                }

            }

            @Override
            protected boolean isHeaderPosition(int position) {
                // Every row is reported as a header and none as selectable; taps on time rows
                // reach the listener set on each row instead.
                return true;
            }

            @Override
            protected boolean isSelectable(int position) {
                return false;
            }

            @Override
            public int getItemViewType(int position) {
                // Types 0, 1 and 2 match the three createView branches; ListView requires values
                // from 0 to getViewTypeCount() - 1, so the count has to stay at 3.
                Object item = getItem(position);

                if (item instanceof TimeGroup) return 0;
                else if (item instanceof UIBCourseInfoHeaderListItem.Params) return 1;
                return 2;
            }

            @Override
            public int getViewTypeCount() {
                return 3;
            }
        };
    }

    public static void bindTimeHolder(final MainActivityController controller,
                                      CourseDetails courseDetails,
                                      CalendarEventViewHolder holder,
                                      String courseName, String sectionName,
                                      final List<SchoolCourseTime> times,
                                      ClickListener onClickListener) {

        // Title rule: a null course name shows the no-name resource, an empty section name shows
        // just the course name, otherwise e.g. section A1 and course Biology give "A1 - Biology".
        if (courseName == null) holder.titleTextView.setText(ResourceIds2.noCourseNameTitle);
        else if (CommonUtils.isEmpty(sectionName))
            holder.titleTextView.setText(courseName);
        else holder.titleTextView.setText(sectionName + " - " + courseName);

        holder.rootView.setVisibility(View.VISIBLE);

        // Collect the days and check if any time has no defined day.
        List<Integer> days = new ArrayList<>();
        boolean undefinedDate = false;
        for (SchoolCourseTime time : times) {
            // Each time adds its converted day code, duplicates included, so days lines up with
            // times for getTimeTextWithDays.
            days.add(UserEvent.getGregorianCodeFromDayCode(time.day_of_week));
            if (time.day_of_week == -1) undefinedDate = true;
        }

        // active dates, if any
        String activeDatesText = CourseTimeGrouper.getActiveDatesText(controller.getActivity(), times);
        if (CommonUtils.isEmpty(activeDatesText)) {
            holder.infoTextContainer.setVisibility(View.GONE);
            holder.infoTextTextView.setText("");
        } else {
            holder.infoTextContainer.setVisibility(View.VISIBLE);
            holder.infoTextTextView.setText(activeDatesText);
        }

        // This text is overwritten below when any time has day_of_week -1.
        holder.timeTextView.setText(CourseTimeGrouper.getTimeTextWithDays(
                controller.getActivity(), times, days));

        if (times.isEmpty()) {
            holder.directionsButton.setVisibility(View.GONE);
            holder.locationContainer.setVisibility(View.GONE);
            holder.instructorContainer.setVisibility(View.GONE);
        } else {
            // Location, coordinates and instructor come from the first time alone; the other times
            // only contribute days and dates.
            SchoolCourseTime time = times.get(0);

            // A single time without a day makes the whole holder show the undefined-day text and
            // hides location and directions, while the instructor is still shown.
            if (undefinedDate) {
                holder.timeTextView.setText(ResourceIds2.undefinedDayTimeText);
                holder.locationContainer.setVisibility(View.GONE);
                holder.directionsButton.setVisibility(View.GONE);
            } else {
                // Copied to final locals so the anonymous click listener can capture them.
                final double latitude = time.latitude;
                final double longitude = time.longitude;

                // Only an exactly empty string hides the location row.
                if ("".equals(time.location)) {
                    holder.locationContainer.setVisibility(View.GONE);
                } else {
                    holder.locationContainer.setVisibility(View.VISIBLE);
                    holder.locationTextView.setText(time.location);
                }
                // Coordinates 0,0 are taken as no position, so no directions button is offered.
                if (latitude == 0 && longitude == 0) {
                    holder.directionsButton.setVisibility(View.GONE);

                } else {
                    holder.directionsButton.setVisibility(View.VISIBLE);
                    holder.directionsButton.setOnClickListener(
                            new ClickListener(AnalyticsAction.CLASS_TIMES_CLASSTIME_DIRECTIONS) {
                                @Override
                                public void onClickImpl(View v, ActionCallback actionCallback) {
                                    controller.openMap(latitude, longitude);
                                    actionCallback.execute();
                                }
                            });
                }
            }

            if (CommonUtils.isEmpty(time.instructor_name))
                holder.instructorContainer.setVisibility(View.GONE);
            else {
                holder.instructorContainer.setVisibility(View.VISIBLE);
                holder.instructorTextView.setText(time.instructor_name);
            }
        }

        // When rebuildItems found times in a type 10 calendar, the row gets no background and no
        // click listener is set; otherwise it gets raised touch feedback and onClickListener.
        if (courseDetails.hasCourseCalendar) {
            holder.rootView.setBackground(null);
        } else {
            TouchFeedbackDrawable.createRaisedDefault(holder.rootView);
            holder.rootView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Rebuild items for the course times.
     */
    void rebuildItems() {
        // Everything is rebuilt from scratch: adapter items and timeIds are cleared so repeated
        // calls do not duplicate rows or ids.
        adapter.clear();

        details.timeIds.clear();

        adapter.add(new UIBCourseInfoHeaderListItem.Params(activity.getActivity())
                .setCourseCode(details.courseCode)
                .setCourseName(details.courseName)
                .setCourseDescription(details.courseDescription));

        CourseTimeGrouper grouper = new CourseTimeGrouper();

        if (details.course != null)
            grouper.addCourseTimes(details.course.time_info);

        // calendars of type 10 come first
        List<UserCalendar> courseCalendars = new ArrayList<>();
        List<UserCalendar> otherCalendars = new ArrayList<>();
        // Partitioning keeps each side in the order applyCalendars sorted them, so e.g. calendars
        // [A type 5, B type 10, C type 10] become [B, C, A].
        for (UserCalendar calendar : details.calendars) {
            if (calendar.type == 10)
                courseCalendars.add(calendar);
            else
                otherCalendars.add(calendar);
        }

        // Reset before the loop so the flag reflects only this rebuild: true when at least one
        // type 10 calendar has any grouped times.
        details.hasCourseCalendar = false;

        List<UserCalendar> sortedCalendars = new ArrayList<>();
        sortedCalendars.addAll(courseCalendars);
        sortedCalendars.addAll(otherCalendars);
        for (UserCalendar calendar : sortedCalendars) {
            final long calendarId = calendar.id;
            List<List<SchoolCourseTime>> calendarTimes = grouper.getCourseTimesForCalendar(activity.getActivity(), calendarId);

            if (calendar.type == 10) {
                if (!calendarTimes.isEmpty())
                    details.hasCourseCalendar = true;
            }

            // Compared against calendar.name so that a title row is added once per calendar,
            // before its first group; a calendar with no groups adds no title.
            String calendarName = null;

            for (List<SchoolCourseTime> times : calendarTimes) {
                if (!CommonUtils.areEqual(calendarName, calendar.name)) {
                    calendarName = calendar.name;
                    adapter.add(calendarName);
                }

                SchoolCourseTime time;
                // Section name, type and reference number are taken from the group's first time; a
                // null or empty group gets null for all three.
                if (times == null || times.isEmpty())
                    time = null;
                else
                    time = times.get(0);

                String sectionName = time == null ? null : time.section_name;
                String sectionType = time == null ? null : CourseTimeGrouper.getSectionTypeName(activity.getActivity(), time.section_type);
                String referenceNumber = time == null ? null : time.external_course_id;
                adapter.add(new TimeGroup(calendar.id, calendar.name, calendar.color, sectionName, sectionType, referenceNumber, times));

                // Records the id of every time shown; across calendars, the TreeSet keeps each id
                // once.
                if (times != null)
                    for (SchoolCourseTime courseTime : times)
                        details.timeIds.add(courseTime.id);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Row data for one group of times in one calendar: the calendar id and name go to the
     * add-to-semester handler, the calendar color becomes the term color, and the section fields
     * come from the group's first time.
     */
    private static final class TimeGroup {
        final Long calendarId;
        final String calendarName;
        final String termColor;
        final String sectionName;
        final String sectionType;
        final String referenceNumber;
        final List<SchoolCourseTime> times;

        TimeGroup(Long calendarId, String calendarName, String termColor, String sectionName,
                  String sectionType, String referenceNumber, List<SchoolCourseTime> times) {
            this.calendarId = calendarId;
            this.calendarName = calendarName;
            this.termColor = termColor;
            this.sectionName = sectionName;
            this.sectionType = sectionType;
            this.referenceNumber = referenceNumber;
            this.times = times;
        }
    }

}
