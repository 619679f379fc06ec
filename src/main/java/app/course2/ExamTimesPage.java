/*
 * Lists a course's exam times, supplied by the caller, and lets the user add each one to their
 * calendar or remove it as a user event. refreshUI reads the stored user events of one type and
 * collects their extra ids into addedIds. Each row then shows either an add button or a remove
 * button, depending on whether its exam time id is in that set. Adds and removes go through the
 * network scheduler asynchronously, and their callbacks call refreshUI again so the buttons follow
 * the stored events. The exam time id is stored as each event's extra id, which is how both the
 * row state and removal find matching events.
 */
package app.course2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.filter.EventFilter;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.listing.StyledArrayAdapter;
import app.planner.model.UserEventParams;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ExamTimesPage extends SubPage {
    /**
     * Holds the exam time ids that have a calendar event. It is rebuilt from scratch on the UI
     * thread in each refresh, and isAdded reads it while rows are drawn.
     */
    private final Set addedIds = new TreeSet();
    /**
     * Kept as given. The adapter displays these items, and initComponents takes the title's course
     * code from the first one.
     */
    private final List examTimes;
    private StyledArrayAdapter adapter;

    public ExamTimesPage(MainViewController mainView, List examTimes2) {
        super(mainView);
        examTimes = examTimes2;
    }

    /**
     * The event title reuses the page's title format with this exam's course code. The subtitle
     * joins the section label and section name, then a bar, then the instructor text.
     */
    private void addToCalendar(SchoolCourseExamTime examTime) {
        String title = controller.getMainActivity().getString(ResourceIds2.courseExamTimesTitle, new Object[]{examTime.course_code});
        String subtitle = controller.getMainActivity().getString(ResourceIds2.sectionLabel) + " " + examTime.section_name + " | " + formatInstructors(examTime);
        int end_time = examTime.end_time;
        // Without an end time, the event ends 60 seconds after the start
        long endTimeSeconds = end_time == -1 ? examTime.start_time + 60 : end_time;
        // Start and end are in seconds and are multiplied by 1000 into milliseconds. For example,
        // a start of 1000 with no end gives an event from 1,000,000 to 1,060,000. start_time is
        // cast to long before the multiply, so the product is computed in long. The exam id is
        // stored as the extra id and the course id as the ref id.
        controller.getSyncService().getNetworkScheduler().addEventAsync((UserEventParams) (((UserEventParams) ((UserEventParams) ((UserEventParams) ((UserEventParams) ((UserEventParams) new UserEventParams(UserEvent.UserEventType.SCHOOL_COURSE_EXAM, title, ((long) examTime.start_time) * 1000, 1000 * endTimeSeconds).setSubtitle(subtitle)).setNotes(examTime.location)).setLatitude(examTime.latitude)).setLongitude(examTime.longitude)).setExtraId(examTime.id)).setRefId(examTime.school_course_id)).setSource(new NullableResultCallback() {
            public void result(Object event) {
                refreshUI();
            }
        }));
        // The toast appears as soon as the add is queued, before the save has completed.
        UiUtils.toastOnUiThreadById(controller.getMainActivity(), ResourceIds2.addedToCalendarMessage);
        // addedIds is not updated here; once the event is saved, the add's callback re-reads the
        // cache so the row flips to the remove button.
    }

    private void removeFromCalendar(SchoolCourseExamTime examTime) {
        // Fetches events using the same type filter as refreshUI, then deletes every event whose
        // extra id equals this exam's id, so several events for one exam are all removed. Each
        // deletion calls refreshUI when it completes.
        controller.getSyncService().getClockScheduler().getUserEvents(new EventFilter().setTypes(36), new ResultCallback() {
            public void result(Object events) {
                for (UserEvent event : (List<UserEvent>) events) {
                    if (event.extra_id == examTime.id) {
                        controller.getSyncService().getNetworkScheduler().deleteEventAsync(event.id, new ResultCallback() {
                            public void result(Object deleted) {
                                refreshUI();
                            }
                        });
                    }
                }
            }
        });
        // This toast is shown as soon as the event lookup has started.
        UiUtils.toastOnUiThreadById(controller.getMainActivity(), ResourceIds2.removedFromCalendarMessage);
    }

    /**
     * Rows are recycled. A new row layout is inflated only when convertView is null, and its child
     * views are cached in an ExamTimeHolder stored as the view's tag.
     */
    private StyledArrayAdapter createAdapter() {
        return new StyledArrayAdapter(controller.getMainActivity(), 17367043, examTimes) {
            public View createView(int position, View convertView, ViewGroup parent) {
                final SchoolCourseExamTime examTime = (SchoolCourseExamTime) getItem(position);
                View view = convertView;
                if (view == null) {
                    view = UiUtils.getLayoutInflater2(controller.getMainActivity()).inflate(LayoutIds.examTimeRow, parent, false);
                    view.setTag(new ExamTimeHolder(view));
                }
                ExamTimeHolder holder = (ExamTimeHolder) view.getTag();
                holder.titleView.setText(examTime.course_name);
                holder.sectionView.setText(controller.getMainActivity().getString(ResourceIds2.sectionFormat, new Object[]{examTime.section_name}));
                holder.instructorView.setText(formatInstructors(examTime));
                // Shows the start date and time, followed by " - " and the end time of day unless
                // end_time is -1.
                holder.timeView.setText(RETimeFormatter.dateTimeToString(controller.getMainActivity(), com.jalladex.utils.RETimeFormatter.Timestamp.fromEpochSeconds(examTime.start_time)) + (examTime.end_time == -1 ? "" : " - " + RETimeFormatter.timeOfDayToString(controller.getMainActivity(), com.jalladex.utils.RETimeFormatter.Timestamp.fromEpochSeconds(examTime.end_time))));
                // An empty location falls back to a placeholder string.
                if (CommonUtils.isEmpty(examTime.location)) {
                    holder.locationView.setText(controller.getMainActivity().getString(ResourceIds2.noLocationText));
                } else {
                    holder.locationView.setText(examTime.location);
                }
                // A recycled row may carry the other state's buttons, so each branch sets the
                // visibility of both buttons.
                if (isAdded(examTime.id)) {
                    holder.addButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setOnClickListener(new ClickListener(AnalyticsAction.REMOVE_BUTTON) {
                        public void onClickImpl(View v, ActionCallback done) {
                            removeFromCalendar(examTime);
                            done.execute();
                        }
                    });
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setOnClickListener(new ClickListener(AnalyticsAction.EXAM_TIME_ADD_BUTTON) {
                        public void onClickImpl(View v, ActionCallback done) {
                            addToCalendar(examTime);
                            done.execute();
                        }
                    });
                    holder.removeButton.setVisibility(View.GONE);
                }
                return view;
            }
        };
    }

    private String formatInstructors(SchoolCourseExamTime examTime) {
        // The instructor text is formatted from three fields: the instructor name plus name_start
        // and name_end.
        return controller.getMainActivity().getString(ResourceIds2.instructorFormat, new Object[]{examTime.instructor_name, examTime.name_start, examTime.name_end});
    }

    private boolean isAdded(long examTimeId) {
        // The id is boxed to Long so the lookup matches the Long values that refreshUI stores.
        return addedIds.contains(Long.valueOf(examTimeId));
    }

    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_EXAM_TIMES;
    }

    public int getLayoutID() {
        return LayoutIds.examTimesPage;
    }

    public void initComponents(View view) {
        // An empty list gives an empty course code in the title, so get(0) is never called on it.
        String courseCode = examTimes.isEmpty() ? "" : ((SchoolCourseExamTime) examTimes.get(0)).course_code;
        setTitleComponentText(controller.getMainActivity().getString(ResourceIds2.courseExamTimesTitle, new Object[]{courseCode}));
        ((ListView) view.findViewById(ResourceIds.examTimesList)).setAdapter(adapter = createAdapter());
        // Runs only after the adapter has been assigned, because the refresh callback notifies it.
        refreshUI();
    }

    /**
     * The wait view stays visible until the event query answers. addedIds and the adapter are
     * changed only inside runOnUiThread, because the list reads addedIds while drawing.
     */
    public void refreshUI() {
        setWaitViewVisible(true);
        controller.getSyncService().getClockScheduler().getUserEvents(new EventFilter().setTypes(36), new ResultCallback() {
            public void onEvents(final List events) {
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The set is cleared first, so ids whose events have been deleted no
                        // longer count as added.
                        addedIds.clear();
                        for (UserEvent event : (List<UserEvent>) events) {
                            addedIds.add(Long.valueOf(event.extra_id));
                        }
                        adapter.notifyDataSetChanged();
                        setWaitViewVisible(false);
                    }
                });
            }

            public void result(Object resources) {
                onEvents((List) resources);
            }
        });
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    private static final class ExamTimeHolder {
        final View addButton;
        final TextView instructorView;
        final TextView locationView;
        final View removeButton;
        final TextView sectionView;
        final TextView timeView;
        final TextView titleView;

        ExamTimeHolder(View view) {
            titleView = (TextView) view.findViewById(ResourceIds.examTimeCourseName);
            sectionView = (TextView) view.findViewById(ResourceIds.examTimeSection);
            instructorView = (TextView) view.findViewById(ResourceIds.examTimeInstructor);
            timeView = (TextView) view.findViewById(ResourceIds.examTimeDate);
            locationView = (TextView) view.findViewById(ResourceIds.examTimeLocation);
            addButton = view.findViewById(ResourceIds.examTimeAddButton);
            removeButton = view.findViewById(ResourceIds.examTimeRemoveButton);
        }
    }
}
