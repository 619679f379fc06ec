/*
 * Shows one course's details and times and lets the user add its class times to a semester
 * calendar. A refresh runs two loads side by side. One is a calendar list and course lookup
 * chained through CoursesListCallback, CourseFetchCallback and ApplyCourseRunnable; the other is a
 * server fetch of the course's times, which are grouped into sections. Flags track the outstanding
 * work, and each finishing step clears its flag and calls finishLoadIfIdle. Adding a section goes
 * through a confirmation, a calendar lookup or creation by course code, and then a sync of the
 * times.
 */
package app.course;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.pagehelpers.CourseTimeGrouper;
import app.events3.NoOpEventListener;
import app.filter.CalendarFilter;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.planner.model.CollectionParams;
import app.planner.model.TypedItemParams;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CourseInfoPage extends SubPage {
  /**
   * Shared load results such as calendars, course, time groups, section names and ids of times
   * already added, passed to the time binder and SectionPickerPage.
   */
  final CourseDetails state = new CourseDetails();

  /**
   * Set when a refresh is requested while work is outstanding; finishLoadIfIdle then runs that
   * refresh instead of hiding the wait view.
   */
  private boolean refreshPending = false;
  /**
   * True from the start of a refresh until ApplyCourseRunnable has applied the calendars and
   * course; it is package-visible so that runnable can clear it.
   */
  boolean calendarLoadPending = false;
  /**
   * True from the start of a refresh until the server's course times have been grouped on the UI
   * thread.
   */
  private boolean timeRequestPending = false;
  /**
   * True while saveNewTimes waits for its calendar lookup; saveTimesToCalendar clears it.
   */
  private boolean savePending = false;

  /**
   * Last known course code and name, copied from each applied course and used as the fallback when
   * the server fetch yields no course.
   */
  private String courseCode;
  private String courseName;
  private final String courseDescription;
  private CourseTimesBinder timeListHelper;

  /**
   * The request id and the course id both start as the given id; a refresh replaces them with the
   * id of the resolved course when one is found.
   */
  public CourseInfoPage(MainViewController mainView, long initialCourseId) {
    super(mainView);
    state.requestId = initialCourseId;
    state.courseId = initialCourseId;
    courseCode = null;
    courseName = null;
    courseDescription = null;
  }

  /**
   * Lets background callbacks run saveTimesToCalendar on the UI thread, where it touches the
   * page's flags and wait view.
   */
  static void saveTimesOnUi(final MainViewController viewController, final CourseDetails details, final CourseInfoPage page, final UserCalendar targetCalendar, final List<SchoolCourseTime> newTimes) {
    viewController.getController().getMainActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        saveTimesToCalendar(viewController, details, page, targetCalendar, newTimes);
      }
    });
  }

  /**
   * Handles a tap on a section row. It gathers the times of every group whose first time has the
   * given course time code and section name. If any of them is already in details.timeIds it shows
   * an alert; otherwise it asks for confirmation before saving. Null or empty arguments, and
   * sections with no times, do nothing.
   */
  static void onSectionSelected(final MainViewController viewController, final CourseDetails details, final CourseInfoPage page, final String targetCourseCode, final String targetSectionName) {
    if (targetCourseCode == null || targetCourseCode.isEmpty() || targetSectionName == null || targetSectionName.isEmpty()) {
      return;
    }

    final List<SchoolCourseTime> matchingTimes = new ArrayList<SchoolCourseTime>();
    // Groups are matched by their first time only, and matching groups are merged, so two groups
    // with the same code and section give one combined list.
    for (List<SchoolCourseTime> group : details.timeGroups) {
      if (group.isEmpty()) continue;
      SchoolCourseTime first = group.get(0);
      if (targetCourseCode.equals(first.course_time_code) && targetSectionName.equals(first.section_name)) {
        matchingTimes.addAll(group);
      }
    }
    if (matchingTimes.isEmpty()) {
      return;
    }

    final MainActivity activity = viewController.getController().getMainActivity();
    // A single already-added time blocks the whole section, so nothing is partly saved.
    for (SchoolCourseTime candidate : matchingTimes) {
      if (details.timeIds.contains(candidate.id)) {
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity).setMessage(ResourceIds2.courseTimeAlreadyAdded));
        return;
      }
    }

    // On confirm, the section picker is closed first if it is on top, so it does not stay open
    // during the save.
    final Runnable confirmAction = new Runnable() {
      @Override
      public void run() {
        BasePage topPage = viewController.getPagesContainer().getTopPage();
        if (topPage instanceof SectionPickerPage) {
          topPage.closeSubPage();
        }
        saveNewTimes(viewController, details, page, targetCourseCode, matchingTimes);
      }
    };

    // The localized section label, a space and the section name, for example the label followed by
    // B2, fill the confirmation message.
    String detailLine = viewController.getController().getMainActivity().getString(ResourceIds2.section) + " " + targetSectionName;
    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity)
            .setMessage(activity.getString(ResourceIds2.addSectionConfirmation, detailLine))
            .setPositiveText(activity.getString(ResourceIds2.confirm))
            .setCancelText(activity.getString(ResourceIds2.cancel))
            .setPositiveRunnable(confirmAction));
  }

  /**
   * Final save step, run on the UI thread. It clears savePending first so the page can finish
   * loading. A null calendar, which comes from calendar creation returning none, ends with the
   * wait view hidden or a deferred refresh run, plus an error toast.
   */
  private static void saveTimesToCalendar(MainViewController viewController, CourseDetails details, CourseInfoPage page, UserCalendar targetCalendar, List<SchoolCourseTime> newTimes) {
    if (page != null) page.savePending = false;
    if (targetCalendar == null) {
      if (page != null) page.finishLoadIfIdle();
      UiUtils.toastOnUiThreadById(viewController.getController().getMainActivity(), ResourceIds2.calendarSaveError);
      return;
    }
    // Each time is pointed at the target calendar in place before the sync.
    for (SchoolCourseTime newTime : newTimes) {
      newTime.calendar_id = targetCalendar.id;
    }
    // The sync is keyed by details.requestId, the course id resolved in the latest refresh.
    viewController.getController().getSyncService().getNetworkScheduler().syncSchoolCourseAsync(new CollectionParams(details.requestId).setItems(newTimes));
  }

  /**
   * Starts a section save: it shows the wait view, marks savePending so refreshes are deferred,
   * and looks up course calendars. The courseName argument receives the course time code and is
   * used as the calendar name.
   */
  private static void saveNewTimes(MainViewController viewController, CourseDetails details, CourseInfoPage page, String courseName, List<SchoolCourseTime> newTimes) {
    if (page != null) {
      page.setWaitViewVisible(true);
      page.savePending = true;
    }
    viewController.getController().getSyncService().getClockScheduler().getCalendars(new CalendarFilter().setCoursesOnly(Boolean.TRUE), new CalendarLookupCallback(courseName, viewController, details, page, newTimes));
  }

  /**
   * Section choices from the add dialog arrive with no times. If the name is one of the course's
   * section codes, this opens the section picker; otherwise the times go through the edit page.
   * For example, code A1 in sectionNames with an empty list opens the picker for A1.
   */
  static void onAddToSemesterChosen(final MainViewController viewController, final CourseInfoPage page, final CourseDetails details, Long chosenCalendarId, String courseName, List<SchoolCourseTime> newTimes) {
    boolean matchesKnownSection = courseName != null && details.sectionNames.contains(courseName);
    boolean noNewTimes = newTimes.isEmpty();
    if (matchesKnownSection && noNewTimes) {
      openSectionPicker(viewController, page, details, courseName);
      return;
    }
    addTimesToCalendar(viewController, details, chosenCalendarId, newTimes);
  }

  /**
   * Opens a CourseTimeEditPage for the course and saves what it returns. With a known calendar id
   * the save runs at once. With none, the calendar chosen on the edit page is created first, and
   * if neither exists nothing is saved.
   */
  private static void addTimesToCalendar(final MainViewController viewController, final CourseDetails details, final Long calendarIdOrNull, final List<SchoolCourseTime> newTimes) {
    CourseTimeEditPage page = new CourseTimeEditPage(viewController, calendarIdOrNull, details.requestId, newTimes) {
      @Override
      protected void saveCourseTimes(final UserCalendar chosenCalendar, final List<SchoolCourseTime> targetTimes, final List<SchoolCourseTime> excludedTimes) {
        // With nothing to add and nothing to exclude, it returns without syncing.
        if (targetTimes.isEmpty() && excludedTimes.isEmpty()) return;
        final Runnable saveRunnable = new Runnable() {
          @Override
          public void run() {
            // The sync gets a copy of the target times and the ids of excluded times as its
            // selected items; controller and refreshUI here belong to the edit page.
            List<SchoolCourseTime> copiedNewTimes = new ArrayList<>(targetTimes);
            TreeSet<Long> excludedIds = new TreeSet<Long>();
            for (SchoolCourseTime excluded : excludedTimes) {
              excludedIds.add(excluded.id);
            }
            controller.getSyncService().getNetworkScheduler().syncSchoolCourseAsync(new CollectionParams(details.requestId).setItems(copiedNewTimes).setSelectedItems(excludedIds));
            refreshUI();
          }
        };
        if (calendarIdOrNull != null) {
          saveRunnable.run();
        } else if (chosenCalendar != null) {
          // The chosen calendar's active range is scaled by 1000 for the new calendar, for example
          // 86400 becomes 86400000, and the L suffix keeps the product in long range.
          controller.getSyncService().getNetworkScheduler().addUserCalendarAsync((TypedItemParams) new TypedItemParams(1, chosenCalendar.name).setStartTime(chosenCalendar.active_from * 1000L).setEndTime(chosenCalendar.active_until * 1000L).setSource(new NullableResultCallback<UserCalendar>() {
            @Override
            public void result(UserCalendar newlyCreatedCalendar) {
              // If creation gave no calendar, the edit page is only refreshed and the save is
              // skipped.
              if (newlyCreatedCalendar == null) {
                refreshUI();
                return;
              }
              for (SchoolCourseTime targetTime : targetTimes) {
                targetTime.calendar_id = newlyCreatedCalendar.id;
              }
              saveRunnable.run();
            }
          }));
        }
      }
    };
    viewController.openPage2(page);
  }

  private static void openSectionPicker(MainViewController viewController, CourseInfoPage page, CourseDetails details, String courseName) {
    viewController.openPage2(new SectionPickerPage(viewController, page, details, courseName, details.timeIds, details.timeGroups));
  }

  /**
   * Returns an ongoing type-1 calendar with exactly this name if one exists, else the last such
   * calendar in list order, else null; a null list gives null. For example, two matching calendars
   * P1 then P2, neither ongoing, return P2. targetName must not be null.
   */
  static UserCalendar findCalendarByName(String targetName, List<UserCalendar> listings) {
    UserCalendar bestMatch = null;
    if (listings != null) {
      for (UserCalendar calendar : listings) {
        if (targetName.equals(calendar.name) && calendar.type == 1) {
          if (calendar.isOnGoing()) {
            return calendar;
          }
          bestMatch = calendar;
        }
      }
    }
    return bestMatch;
  }

  /**
   * Uses timeListHelper, so this can run only after initComponents.
   */
  private void updateTimeView() {
    timeListHelper.rebuildItems();
  }

  /**
   * Starts both halves of the load: the calendar chain, which ends with ApplyCourseRunnable
   * clearing calendarLoadPending, and the server fetch of the course's times, which clears
   * timeRequestPending.
   */
  private void loadCourseDetails() {
    controller.getSyncService().getClockScheduler().getCalendars(new CalendarFilter().setCoursesOnly(Boolean.TRUE), new CoursesListCallback(this));

    GetRequestCallBack<SchoolCourse> courseCallback = new GetRequestCallBack<SchoolCourse>() {
      @Override
      public void requestResult(final SchoolCourse response) {
        if (response != null) {
          // Times added by a user, meaning those with a nonzero added_user_id, are removed from
          // the response itself, walking backwards so removals do not shift unvisited indices.
          for (int i = response.time_info.size() - 1; i >= 0; i--) {
            if (response.time_info.get(i).added_user_id != 0) {
              response.time_info.remove(i);
            }
          }
        }
        // Page state and flags change only on the UI thread.
        controller.getMainActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            String resolvedCode;
            String resolvedName;
            String resolvedDescription;
            // With no course from the server, the last known code, name and description are kept.
            if (response == null) {
              resolvedCode = courseCode;
              resolvedName = courseName;
              resolvedDescription = courseDescription;
            } else {
              resolvedCode = response.course_code;
              resolvedName = response.course_name;
              resolvedDescription = response.course_description;
            }
            state.courseCode = resolvedCode;
            state.courseName = resolvedName;
            state.courseDescription = resolvedDescription;
            groupCourseTimes(response);
            timeRequestPending = false;
            finishLoadIfIdle();
          }
        });
      }
    };

    if (state.courseId > 0) {
      controller.getServerRequests().getSchoolCoursesById(state.courseId, courseCallback);
    } else {
      // With no positive course id there is nothing to request, so the callback is completed at
      // once with a locally built result instead.
      courseCallback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(-1, null), null));
    }
  }

  /**
   * Each finishing step calls this. It waits while any load or save is outstanding; once idle, it
   * either runs the refresh deferred by refreshPending, which keeps the wait view up, or hides the
   * wait view.
   */
  final void finishLoadIfIdle() {
    if (calendarLoadPending || timeRequestPending || savePending) return;
    if (refreshPending) {
      refreshUIRun();
      return;
    }
    setWaitViewVisible(false);
  }

  /**
   * Replaces the calendar list, sorted by ascending start, and stores the course; a null course
   * leaves the code and name fields unchanged.
   */
  final void setCourseData(List<UserCalendar> listings, SchoolCourse record) {
    state.calendars.clear();
    state.calendars.addAll(listings);
    Collections.sort(state.calendars, UserCalendar.ASCENDING_START_COMPARATOR);
    state.course = record;
    if (record != null) {
      String newCode = record.course_code;
      String newName = record.course_name;
      courseCode = newCode;
      courseName = newName;
      state.courseCode = newCode;
      state.courseName = newName;
    }
    updateTimeView();
  }

  /**
   * Rebuilds timeGroups and sectionNames from the course's times. Times sharing a CourseTimeKey
   * form one group, groups follow the keys' sort order, and each group adds its key's course time
   * code to sectionNames at the same index. User-added times are skipped, and a null course or one
   * with no times leaves both empty.
   */
  private void groupCourseTimes(SchoolCourse record) {
    state.timeGroups.clear();
    state.sectionNames.clear();
    Map<CourseTimeGrouper.CourseTimeKey, List<SchoolCourseTime>> partitions = new HashMap<CourseTimeGrouper.CourseTimeKey, List<SchoolCourseTime>>();
    if (record != null && !record.time_info.isEmpty()) {
      for (SchoolCourseTime time : record.time_info) {
        if (time.added_user_id != 0) continue;
        CourseTimeGrouper.CourseTimeKey key = new CourseTimeGrouper.CourseTimeKey(time);
        List<SchoolCourseTime> bucket = partitions.get(key);
        if (bucket == null) {
          bucket = new ArrayList<SchoolCourseTime>();
          partitions.put(key, bucket);
        }
        bucket.add(time);
      }
      List<CourseTimeGrouper.CourseTimeKey> orderedKeys = new ArrayList<CourseTimeGrouper.CourseTimeKey>(partitions.keySet());
      Collections.sort(orderedKeys);
      for (CourseTimeGrouper.CourseTimeKey key : orderedKeys) {
        List<SchoolCourseTime> bucket = partitions.get(key);
        state.timeGroups.add(bucket);
        state.sectionNames.add(key.courseTimeCode);
      }
    }
    updateTimeView();
  }

  /**
   * Builds the add dialog: one choice per section code, one per calendar whose name is not also a
   * section code, and a new-semester choice that is always added. The dismissCallback runs right
   * after the dialog is shown.
   */
  public static void showAddOptions(final MainViewController viewController, final CourseInfoPage page, final CourseDetails details, ActionCallback dismissCallback) {
    UiUtils.MultiChoiceBuilder builder = new UiUtils.MultiChoiceBuilder(viewController.getController().getMainActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
    builder.setTitle(ResourceIds2.addClassTitle);

    if (!details.calendars.isEmpty() || !details.sectionNames.isEmpty()) {
      Set<String> labeledChoices = new TreeSet<String>();

      for (final String sectionName : details.sectionNames) {
        labeledChoices.add(sectionName);
        builder.addItem(AnalyticsAction.DIALOG_OPTION_ADD_CLASS_TO_EXISTING_SEMESTER).setText(sectionName).setClickRunnable(new Runnable() {
          @Override
          public void run() {
            onAddToSemesterChosen(viewController, page, details, null, sectionName, new ArrayList<SchoolCourseTime>());
          }
        });
      }

      for (final UserCalendar calendar : details.calendars) {
        // A calendar named like a section code would duplicate that choice, so only the section
        // entry is kept.
        if (labeledChoices.contains(calendar.name)) {
          continue;
        }
        builder.addItem(AnalyticsAction.DIALOG_OPTION_ADD_CLASS_TO_EXISTING_SEMESTER).setText(calendar.name).setClickRunnable(new Runnable() {
          @Override
          public void run() {
            addTimesToCalendar(viewController, details, calendar.id, new ArrayList<SchoolCourseTime>());
          }
        });
      }
    }

    builder.addItem(AnalyticsAction.DIALOG_OPTION_ADD_CLASS_TO_NEW_SEMESTER).setText(ResourceIds2.newSemester).setClickRunnable(new Runnable() {
      @Override
      public void run() {
        addTimesToCalendar(viewController, details, null, new ArrayList<SchoolCourseTime>());
      }
    });

    UiUtils.showMultiChoiceDialog(builder);
    dismissCallback.execute();
  }

  @Override
  protected void actionAddButton(ActionCallback dismissCallback) {
    showAddOptions(mainView, this, state, dismissCallback);
  }

  @Override
  public Screen getAnalyticsCurrentContext() {
    return Screen.COURSE_INFO;
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.courseInfoPage;
  }

  @Override
  protected int getTitleStringResId() {
    return ResourceIds2.courseInfoTitle;
  }

  @Override
  public void initComponents(View root) {
    // The add button appears only for a signed-in user.
    setAddButtonVisible(!controller.getAuthService().isGuestUser());
    // The binder must exist before refreshUI, since every load step ends in updateTimeView.
    timeListHelper = new CourseTimesBinder(mainView, this, root, state);
    // Schedule change events trigger a full reload of the page.
    addScheduleListener(new NoOpEventListener() {
      @Override
      public void onRefresh() {
        refreshUI();
      }
    });
    refreshUI();
  }

  @Override
  protected void refreshUIRun() {
    super.refreshUIRun();
    // A refresh that arrives while work is outstanding is only recorded; finishLoadIfIdle replays
    // it once idle, so loads never overlap.
    if (calendarLoadPending || timeRequestPending || savePending) {
      refreshPending = true;
      return;
    }
    calendarLoadPending = true;
    timeRequestPending = true;
    refreshPending = false;
    setWaitViewVisible(true);
    // The course is first resolved by the current request id. When it is found, its id replaces
    // both ids before the details load, so later steps use it.
    controller.getSyncService().getClockScheduler().getCourse(state.requestId, new NullableResultCallback<SchoolCourse>() {
      @Override
      public void result(SchoolCourse resolvedCourse) {
        if (resolvedCourse != null) {
          state.courseId = resolvedCourse.id;
          state.requestId = resolvedCourse.id;
        }
        loadCourseDetails();
      }
    });
  }
}
