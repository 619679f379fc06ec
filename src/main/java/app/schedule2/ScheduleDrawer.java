/*
 * Runs the schedule page's right-side drawer, which holds a toggle between week and list layouts
 * and a list of calendars the user can show, hide, add or open. refresh gathers user calendars
 * from the sync service and the chosen device calendars. buildEntries then runs on the UI thread,
 * groups them into titled sections and installs a fresh adapter whose rows carry their own click
 * and check listeners. Visibility is stored as IDs in the settings service's hidden set, and
 * chosen device calendars in its system calendar ID set. The refreshGate and the refreshing flag
 * decide whether a refresh call runs, returns or repeats.
 */
package app.schedule2;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.legacyvh.DrawerElementViewHolder;
import com.jalladex.view.uicomponents.legacyvh.ScheduleDrawerListEntry;

import app.analytics.AnalyticsAction;
import calendar.CalendarInfo;
import calendar.CalendarManager;
import app.calendar2.CalendarDetailsPage;
import app.calendar2.CalendarsListPage;
import app.calendar2.SyncCalendarsPage;
import app.content.MainActivityController;
import app.event.detail.SemesterContentPage;
import app.event.detail.SemesterEditPage;
import app.events3.NoOpEventListener;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.listing.ListRowFactory;
import app.listing.StyledArrayAdapter;
import app.permissions.PermissionStates;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.threading.RunCoalescer;
import lifecycle.NoOpLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

class ScheduleDrawer {
  private final MainActivityController host;
  private final MainViewController controller;

  private final REDrawerLayout drawerLayout;
  private final ListView listView;

  /**
   * Every refresh call shares this object as both its lock and its gate; tryAcquire and drain
   * decide whether a call proceeds, stops or runs again.
   */
  private final RunCoalescer refreshGate = new RunCoalescer();
  /**
   * The first refresh that gets through the gate sets this flag. Later calls see it as true and
   * give up while a background sync is running.
   */
  private boolean refreshing = false;

  ScheduleDrawer(final MainViewController controller, final TimetableView page) {
    this.host = controller.getController();
    this.controller = controller;

    REIconButton optionsButton;
    optionsButton = (REIconButton) page.page.findViewById(ResourceIds.scheduleDrawerButton);
    drawerLayout = (REDrawerLayout) page.page.findViewById(ResourceIds.scheduleDrawerLayout);

    // The header button toggles the drawer, which is attached to the right edge.
    optionsButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
      @Override public void onClickImpl(View view, ActionCallback callback) {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
          drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
          drawerLayout.openDrawer(Gravity.RIGHT);
        }
      }
    });

    listView = (ListView) page.page.findViewById(ResourceIds.scheduleDrawerList);

    final LayoutInflater inflater = UiUtils.getLayoutInflater2(host.getActivity());
    // The header is inflated without a parent and becomes the list's first row, so list positions
    // are one higher than adapter positions.
    final View listHeader = inflater.inflate(LayoutIds.scheduleDrawerHeaderLayout, null);
    listView.addHeaderView(listHeader);

    final RadioButton weekViewButton = listHeader.findViewById(ResourceIds.scheduleWeekViewRadio);
    final RadioButton listViewButton = listHeader.findViewById(ResourceIds.scheduleListViewRadio);

    // The initial checked state is set before any listener is attached, so restoring it neither
    // writes the setting back nor logs an analytics action.
    weekViewButton.setChecked(host.getSettingsService().isWeekViewSelected());
    listViewButton.setChecked(!host.getSettingsService().isWeekViewSelected());

    final CheckedChangeListener checkedListener = new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
      @Override
      protected void onCheckedChangedImpl(final CompoundButton view, final boolean isChecked,
          final ActionCallback callback) {
        host.getSettingsService().setWeekViewSelected(isChecked);
        page.updateViewVisibility();

        if (isChecked) {
          callback.executeWith(AnalyticsAction.WEEK_VIEW_BUTTON);
        } else {
          callback.executeWith(AnalyticsAction.LIST_VIEW_BUTTON);
        }
      }
    };
    // Each button forwards only its checked event, so the unchecked side of a switch is ignored.
    // The week button passes true and the list button passes false, and that value becomes the
    // stored week-view flag.
    weekViewButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (!isChecked) {
          return;
        }
        checkedListener.onCheckedChanged(buttonView, true);
      }
    });
    listViewButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (!isChecked) {
          return;
        }
        checkedListener.onCheckedChanged(buttonView, false);
      }
    });

    // The list starts with no rows; buildEntries later replaces this adapter with one that holds
    // the calendar rows.
    listView.setAdapter(
        new StyledArrayAdapter(host.getActivity(), android.R.layout.simple_list_item_1));

    refresh();

    // Closing the schedule rebuilds the drawer only when no background sync is running, while an
    // explicit refresh event always rebuilds it.
    page.page.addScheduleListener(new NoOpEventListener() {
      @Override public void onClose() {
        if (!host.getSyncService().getBackgroundScheduler().isSyncing()) {
          refresh();
        }
      }

      @Override public void onRefresh() {
        refresh();
      }
    });
    // When the settings lifecycle reports onDestroy, the drawer rebuilds and picks up the current
    // hidden and system calendar IDs that refresh and buildEntries read.
    page.page.addSettingsListener(new NoOpLifecycle() {
      @Override public void onDestroy() {
        refresh();
      }
    });

    refresh();
  }

  /**
   * The current system ID set is passed as the exclusion list, so the picker offers only device
   * calendars that are not yet displayed. The chosen calendar's plain ID is added to that set and
   * saved, and a null result changes nothing. The drawer is not rebuilt here.
   */
  private void showCalendarPicker() {
    requestCalendarPermission(host, host.getSettingsService().getSystemCalendarIds(),
        new NullableResultCallback<CalendarInfo>() {
      @Override public void result(final CalendarInfo result) {
        if (result == null) {
          return;
        }
        final Set<String> displayedIds = host.getSettingsService().getSystemCalendarIds();
        displayedIds.add(String.valueOf(result.id));
        host.getSettingsService().setSystemCalendarIds(displayedIds);
      }
    });
  }

  /**
   * Appends one checkable row for a linked calendar. The row starts checked unless the calendar's
   * plain ID is in the hidden set, toggling it shows or hides that ID, and tapping the row opens
   * the calendar's detail page. typeString labels the source and is null for maplewood calendars.
   */
  private void addCalendarEntry(final ArrayList<ScheduleDrawerListEntry> entries, final UserCalendar calendar,
      final String typeString) {
    final boolean isDisplayed = !host.getSettingsService().getHiddenCalendarIds()
        .contains(Long.toString(calendar.id));

    entries.add(ScheduleDrawerListEntry
        .createCheckableEntry(new CheckedChangeListener(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
              @Override
              protected void onCheckedChangedImpl(final CompoundButton view, final boolean isChecked,
                  final ActionCallback callback) {
                if (isChecked) {
                  host.getSettingsService().showCalendar(
                      Long.toString(calendar.id));
                } else {
                  host.getSettingsService().hideCalendar(
                      Long.toString(calendar.id));
                }
                callback.execute();
              }
            },
            isDisplayed, calendar.name, typeString, new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
              @Override protected void onItemClickImpl(final AdapterView<?> parent, final View view,
                  final int index,
                  final long value, final ActionCallback callback) {
                controller.openPage2(new CalendarDetailsPage(controller, calendar.id));
                callback.execute();
              }
            }, null, null));
  }

  /**
   * Builds the adapter for one set of entries and draws two kinds of row. Entries without an item
   * click listener are titles bound through ListRowFactory, with an add action when
   * addButtonOnClickListener is set. All other entries are drawer rows made by
   * DrawerElementViewHolder.
   */
  private static StyledArrayAdapter createAdapter(final MainActivityController host,
      final ArrayList<ScheduleDrawerListEntry> entries) {
    return new StyledArrayAdapter(host.getActivity(), android.R.layout.simple_list_item_1, entries) {
      @Override
      public View createView(int index, final View convertView, final ViewGroup parent) {
        final ScheduleDrawerListEntry entry = (ScheduleDrawerListEntry) getItem(index);

        // Rows without a click listener are section titles
        if (entry.onItemClickListener == null) {
          final ListRowFactory.SimpleRowHolder.Builder builder =
              new ListRowFactory.SimpleRowHolder.Builder(host.getActivity());
          builder.withTitle(entry.title);
          if (entry.addButtonOnClickListener != null) {
            builder.withActionRes(ResourceIds2.addButtonLabel);
            builder.withClickListener(entry.addButtonOnClickListener);
          }
          return ListRowFactory.bindSimpleRow(builder, convertView, parent);
        }

        return DrawerElementViewHolder.getViewHolder(host.getPageNavigator(), parent, convertView, entry);
      }

      @Override
      public boolean isSelectable(final int position) {
        final ScheduleDrawerListEntry entry = (ScheduleDrawerListEntry) getItem(position);
        return entry.onItemClickListener != null;
      }

      // View type 0 marks titles and 1 marks all other rows. With getViewTypeCount returning 2,
      // this keeps a recycled convertView from being handed to the wrong kind of row.
      @Override
      public int getItemViewType(final int position) {
        final ScheduleDrawerListEntry entry = (ScheduleDrawerListEntry) getItem(position);
        if (entry.onItemClickListener == null) {
          return 0;
        }
        return 1;
      }

      @Override
      public int getViewTypeCount() {
        return 2;
      }
    };
  }

  /**
   * Turns the two calendar lists into the drawer's rows in a fixed order: the semester section,
   * the linked calendars title and its rows, the device calendars title and its rows, and the sync
   * row last. Each call installs a new adapter and a new item click listener, and it empties
   * allCalendars along the way.
   */
  private void buildEntries(List<UserCalendar> allCalendars, final List<CalendarInfo> additionalCalendars) {
    // This ordering is not the final row order, because each group is sorted again below with
    // ASCENDING_START_COMPARATOR.
    Collections.sort(allCalendars, new Comparator<UserCalendar>() {
      @Override public int compare(final UserCalendar left, final UserCalendar right) {
        if (left == right) {
          return 0;
        }
        if (left == null) {
          return -1;
        }
        if (right == null) {
          return 1;
        }
        return Long.compare(left.getActiveFromValueMillis(), right.getActiveFromValueMillis());
      }
    });
    final ArrayList<ScheduleDrawerListEntry> entries = new ArrayList<>();


    final List<UserCalendar> semesterCalendars = new ArrayList<>();
    final List<UserCalendar> oideasCalendars = new ArrayList<>();
    final List<UserCalendar> jupiterCalendars = new ArrayList<>();
    final List<UserCalendar> maplewoodCalendars = new ArrayList<>();

    // Sort calendars into groups by type, emptying the source list
    for (int i = allCalendars.size() - 1; i >= 0; --i) {
      final UserCalendar calendar = allCalendars.get(i);
      final int type = calendar.type;
      if (type == 1) {
        semesterCalendars.add(calendar);
      } else if (type == 10) {
        semesterCalendars.add(calendar);
      } else if (type == 6) {
        jupiterCalendars.add(calendar);
      } else if (type == 5) {
        oideasCalendars.add(calendar);
      } else if (type == 11) {
        maplewoodCalendars.add(calendar);
      }
      allCalendars.remove(i);
    }
    // The backward walk filled each group in reverse order, so each group is sorted by start here
    // to set its row order.
    Collections.sort(semesterCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
    Collections.sort(jupiterCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
    Collections.sort(oideasCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
    Collections.sort(maplewoodCalendars, UserCalendar.ASCENDING_START_COMPARATOR);

    // The semester section appears only when at least one semester calendar exists. Its title gets
    // an add button only while host.hasNoCourseAccount() is true.
    if (!semesterCalendars.isEmpty()) {
      entries.add(
          ScheduleDrawerListEntry.createTitleListEntry(host.getActivity().getString(ResourceIds2.semesterCalendarsTitle),
              host.hasNoCourseAccount() ? new ClickListener(AnalyticsAction.ADD_BUTTON) {
                @Override public void onClickImpl(final View view, final ActionCallback callback) {
                  controller.openPage2(new SemesterEditPage(controller, null));
                  callback.execute();
                }
              } : null));

      // Semester rows differ from addCalendarEntry rows in three ways: they have no source label,
      // tapping one opens the semester content page, and a settings button opens the semester edit
      // page for that calendar.
      for (final UserCalendar calendar : semesterCalendars) {
        final boolean isDisplayed = !host.getSettingsService().getHiddenCalendarIds()
            .contains(Long.toString(calendar.id));

        entries.add(ScheduleDrawerListEntry.createCheckableEntry(
            new CheckedChangeListener(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
              @Override
              protected void onCheckedChangedImpl(final CompoundButton view, final boolean isChecked,
                  final ActionCallback callback) {
                if (isChecked) {
                  host.getSettingsService().showCalendar(Long
                      .toString(calendar.id));
                } else {
                  host.getSettingsService().hideCalendar(
                      Long.toString(calendar.id));
                }
                callback.execute();
              }
            }, isDisplayed, calendar.name, null,
            new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
              @Override
              protected void onItemClickImpl(final AdapterView<?> parent, final View view, final int index,
                  final long value, final ActionCallback callback) {
                controller.openPage2(new SemesterContentPage(controller, calendar));
              }
            }, null, new ClickListener(AnalyticsAction.SETTINGS_BUTTON) {
          @Override
          public void onClickImpl(final View view, final ActionCallback callback) {
            controller.openPage2(new SemesterEditPage(controller, calendar));
          }
        }));
      }
    }

    // The linked calendars title is added even when no linked calendar exists, so its add button
    // is always reachable. The dialog offers two sources whose list pages receive 5 and 6, the
    // same codes the grouping loop uses for oideas and jupiter calendars.
    entries.add(ScheduleDrawerListEntry.createTitleListEntry(host.getActivity().getString(ResourceIds2.linkedCalendarsTitle),
        new ClickListener(AnalyticsAction.ADD_BUTTON) {
          @Override public void onClickImpl(final View view, final ActionCallback callback) {
            final UiUtils.MultiChoiceBuilder b = new UiUtils.MultiChoiceBuilder(host.getActivity(),
                UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
            b.setTitle(ResourceIds2.addCalendarSourceTitle);
            b.addItem(AnalyticsAction.ROW_SELECTION).setText(ResourceIds2.oideasCalendarLabel)
                .setClickRunnable(new Runnable() {
                  @Override public void run() {
                    controller.openPage2(
                        new CalendarsListPage(controller, 5, 1));
                  }
                });
            b.addItem(AnalyticsAction.ROW_SELECTION).setText(ResourceIds2.jupiterCalendarLabel)
                .setClickRunnable(new Runnable() {
                  @Override public void run() {
                    controller.openPage2(
                        new CalendarsListPage(controller, 6, 1));
                  }
                });
            UiUtils.showMultiChoiceDialog(b);

            callback.execute();
          }
        }));

    // Rows follow in group order, oideas then jupiter then maplewood, and each group is already
    // sorted by start.
    if (!oideasCalendars.isEmpty() || !jupiterCalendars.isEmpty() ||
        !maplewoodCalendars.isEmpty()) {
      for (final UserCalendar calendar : oideasCalendars) {
        addCalendarEntry(entries, calendar, host.getActivity().getString(ResourceIds2.oideasCalendarLabel));
      }
      for (final UserCalendar calendar : jupiterCalendars) {
        addCalendarEntry(entries, calendar, host.getActivity().getString(ResourceIds2.jupiterCalendarLabel));
      }
      for (final UserCalendar calendar : maplewoodCalendars) {
        addCalendarEntry(entries, calendar, null);
      }
    }

    // The device calendars title is likewise always present, and its add button opens the calendar
    // picker.
    entries.add(ScheduleDrawerListEntry.createTitleListEntry(host.getActivity().getString(ResourceIds2.deviceCalendarsTitle),
        new ClickListener(AnalyticsAction.ADD_BUTTON) {
          @Override public void onClickImpl(final View view, final ActionCallback callback) {
            showCalendarPicker();
          }
        }));

    if (!additionalCalendars.isEmpty()) {
      for (final CalendarInfo calendarInfo : additionalCalendars) {
        // A device calendar is hidden under an ID with the SYSTEM- prefix, which keeps it apart
        // from linked calendars stored by plain ID in the same hidden set. The displayed system
        // set uses the plain ID instead.
        final String calendarId = "SYSTEM-" + calendarInfo.id;

        final boolean isDisplayed =
            !host.getSettingsService().getHiddenCalendarIds().contains(calendarId);

        entries.add(ScheduleDrawerListEntry
            .createCheckableEntry(new CheckedChangeListener(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
                  @Override
                  protected void onCheckedChangedImpl(final CompoundButton view, final boolean isChecked,
                      final ActionCallback callback) {
                    if (isChecked) {
                      host.getSettingsService()
                          .showCalendar(calendarId);
                    } else {
                      host.getSettingsService()
                          .hideCalendar(calendarId);
                    }
                    callback.execute();
                  }
                },
                isDisplayed, calendarInfo.displayName, host.getActivity().getString(ResourceIds2.deviceCalendarLabel),
                new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
                  @Override protected void onItemClickImpl(final AdapterView<?> parent, final View view, final int index,
                      final long value, final ActionCallback callback) {
                    removeHiddenCalendar(calendarInfo);
                    callback.execute();
                  }
                },
                null, null));
      }
    }

    // The final row opens the calendar sync page.
    entries.add(ScheduleDrawerListEntry
        .createCheckableEntry(host.getActivity().getString(ResourceIds2.syncCalendarsTitle),
            host.getActivity().getString(ResourceIds2.syncCalendarsSubtitle), new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
              @Override protected void onItemClickImpl(final AdapterView<?> parent, final View view, final int index,
                  final long value, final ActionCallback callback) {
                controller.openPage2(new SyncCalendarsPage(controller));
                callback.execute();
              }
            }));

    final StyledArrayAdapter adapter = createAdapter(host, entries);
    listView.setAdapter(adapter);

    // listView.getItemAtPosition counts the header row, so the index matches list positions. The
    // header was added without data and yields null, which fails the instanceof check and is
    // skipped.
    listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
      @Override protected void onItemClickImpl(final AdapterView<?> parent, final View view, final int index,
          final long value, final ActionCallback callback) {
        final Object rowObject = listView.getItemAtPosition(index);
        if (rowObject instanceof ScheduleDrawerListEntry) {
          final ScheduleDrawerListEntry entry = ((ScheduleDrawerListEntry) rowObject);
          final ItemClickListener listener = entry.onItemClickListener;
          if (listener != null) {
            listener.onItemClick(parent, view, index, value);
          }
        }
      }
    });
  }

  /**
   * A call goes on only if tryAcquire succeeds. Inside the lock, if an earlier refresh has already
   * set refreshing and a background sync is running, the gate is drained and the call returns
   * without loading anything. Otherwise the calendars are loaded, buildEntries is queued on the UI
   * thread, and a true result from drain runs refresh once more.
   */
  private void refresh() {
    synchronized (refreshGate) {
      if (!refreshGate.tryAcquire()) {
        return;
      }
      if (refreshing) {
        if (host.getSyncService().getBackgroundScheduler().isSyncing()) {
          refreshGate.drain();
          return;
        }
      } else {
        refreshing = true;
      }
    }

    try {
      final List<UserCalendar> calendars = host.getSyncService().getClockScheduler().getUserCalendars();
      final Set<String> displayedCalendarIds = host.getSettingsService().getSystemCalendarIds();
      final List<CalendarInfo> displayedCalendars = new ArrayList<>();
      // The device calendar query runs only when at least one system ID is selected, and its
      // results are narrowed to those IDs.
      if (!displayedCalendarIds.isEmpty()) {
        for (final CalendarInfo info : CalendarManager.queryCalendars(host.getActivity(), false)) {
          if (displayedCalendarIds.contains(String.valueOf(info.id))) {
            displayedCalendars.add(info);
          }
        }
      }

      // buildEntries replaces the ListView adapter, so it goes through runOnUiThread instead of
      // being called directly.
      host.getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          buildEntries(calendars, displayedCalendars);
        }
      });
    } catch (final Throwable e) {
      e.printStackTrace();
    }

    if (refreshGate.drain()) {
      refresh();
    }
  }

  /**
   * The runnable given to the permission helper lists the device calendars not in excludedIds. Any
   * Throwable raised there is printed and dropped, and chooseCallback is then never called.
   */
  private static void requestCalendarPermission(final MainActivityController host, final Set<String> excludedIds,
      final NullableResultCallback<CalendarInfo> chooseCallback) {
    host.getActivity().getPermissionHelper().requestPermission(PermissionStates.Permission.CALENDAR_PERMISSION, true,
        host.isPhoneCallAllowed(), new Runnable() {
          @Override public void run() {
            try {
              loadUnselectedCalendars(host, excludedIds, chooseCallback);
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Each dialog item passes its own CalendarInfo to callback.result; this method never passes null
   * itself.
   */
  private static void showCalendarChoiceDialog(final MainActivityController host,
      final List<CalendarInfo> calendars, final NullableResultCallback<CalendarInfo> callback) {
    final UiUtils.MultiChoiceBuilder b = new UiUtils.MultiChoiceBuilder(host.getActivity(),
        UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
    b.setTitle(ResourceIds2.chooseCalendarTitle);

    for (final CalendarInfo ci : calendars) {
      b.addItem(AnalyticsAction.ROW_SELECTION).setText(ci.displayName).setClickRunnable(new Runnable() {
        @Override public void run() {
          callback.result(ci);
        }
      });
    }

    UiUtils.showMultiChoiceDialog(b);
  }

  /**
   * Removes excluded calendars from the end backward so the indices stay valid. It then shows a
   * toast when nothing remains and the choice dialog otherwise. For example, with device calendars
   * 3, 7 and 9 and excluded IDs {"7"}, the dialog lists 3 and 9.
   */
  private static void loadUnselectedCalendars(final MainActivityController host, final Set<String> excludedIds,
      final NullableResultCallback<CalendarInfo> chooseCallback) {
    final List<CalendarInfo> calendars = CalendarManager.queryCalendars(host.getActivity(), false);

    for (int i = calendars.size() - 1; i >= 0; --i) {
      if (excludedIds.contains(String.valueOf(calendars.get(i).id))) {
        calendars.remove(i);
      }
    }

    if (calendars.isEmpty()) {
      UiUtils.showToast(host.getActivity(), ResourceIds2.noMoreCalendarsMessage);
    } else {
      showCalendarChoiceDialog(host, calendars, chooseCallback);
    }
  }

  /**
   * The ID leaves the displayed system set only after the user confirms, and any SYSTEM- entry in
   * the hidden set stays as it is.
   */
  private void removeHiddenCalendar(final CalendarInfo info) {
    confirmAction(new Runnable() {
      @Override public void run() {
        final Set<String> displayedIds = host.getSettingsService().getSystemCalendarIds();
        displayedIds.remove(String.valueOf(info.id));
        host.getSettingsService().setSystemCalendarIds(displayedIds);
      }
    });
  }

  /**
   * action runs only from the positive button; cancelling leaves everything unchanged.
   */
  private void confirmAction(final Runnable action) {
    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(host.getActivity()).setTitle(ResourceIds2.removeCalendarTitle)
        .setMessage(ResourceIds2.removeCalendarMessage)
        .setPositiveText(ResourceIds2.confirmRemoveLabel).setCancelText(ResourceIds2.cancelLabel)
        .setPositiveRunnable(new Runnable() {
          @Override public void run() {
            action.run();
          }
        }));
  }

  /**
   * Reports whether the drawer was open before this call, so true means this call just closed it.
   */
  public boolean closeDrawerIfOpen() {
    final boolean drawerWasOpen = drawerLayout.isDrawerOpen(Gravity.RIGHT);
    if (drawerWasOpen) {
      drawerLayout.closeDrawer(Gravity.RIGHT);
    }
    return drawerWasOpen;
  }

  /**
   * Reads the same setting that the week and list radio buttons write.
   */
  boolean isWeekView() {
    return host.getSettingsService().isWeekViewSelected();
  }
}
