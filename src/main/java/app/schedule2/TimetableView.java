/*
 * Runs a timetable screen that keeps three views in step: a week-picker list with one row per
 * week, a day list of day headers and time-slot rows, and a week-view grid. All three read from
 * one ScheduleIndex taken from the clock scheduler, and that index is fetched again when a
 * schedule refresh arrives. selectedDate is the shared state: setSelectedDate scrolls each view to
 * it, except the view that caused the change. viewMode and lastScrolledList set the week picker's
 * height, and they change that height only in response to drags by the user. initViews has to run
 * before any method that touches views, because it assigns the views, adapters and helpers those
 * methods dereference.
 */
package app.schedule2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.BiDirectionScrollView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.timetable.weekview.WeekView;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBTimeSlotRow;
import com.jalladex.view.uicomponents.uiblock.UIBWeekRow;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.adapter.ItemCallback;
import app.adapter.list.ImmutableDataSource;
import app.calendar.DayNames;
import app.content.MainActivityController;
import app.events3.EventListener2;
import app.events3.NoOpEventListener;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.ranking.IdentityKeyMapper;
import app.resources2.DimenIds;
import app.resources2.ResourceIds;
import app.schedule.items.AgendaItem;
import app.schedule.items.CalendarAgendaItem;
import app.schedule.items.CourseEventAgendaItem;
import app.schedule.items.EmptyAgendaItem;
import app.schedule3.ScheduleIndex;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarDateHolder;
import app.theme.ThemeColors;
import app.tracking.TrackingDispatcher;
import app.weekview.WeekViewListener;
import schedule.DueDatesPage;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

final class TimetableView {

	final private MainViewController viewController;
	final private MainActivityController mainController;
	final BasePage page;
	private WeekView weekView;
	private ScheduleIndex timetableData;
	private RERecyclerView dayList;
	private RERecyclerView weekList;
	private BlockRecyclerAdapter weekListAdapter;
	private BlockRecyclerAdapter dayListAdapter;
	/**
	 * Overwritten with today's date by the runnable that initViews posts at its end, once the week
	 * list has been laid out.
	 */
	private CalendarDate selectedDate = new CalendarDate(0, 0, 0);

	/**
	 * Modes for the week picker, applied in updateViewVisibility. MONTH_MODE hides the month
	 * container and gives the week list zero height. MONTH_LATERAL uses the TIMETABLE_WEEK_HEIGHT
	 * dimension. WEEK_MODE uses TIMETABLE_LIST_HEIGHT.
	 */
	private static final int MONTH_MODE = 0;
	private static final int WEEK_MODE = 1;
	private static final int MONTH_LATERAL = 2;
	private int viewMode = MONTH_MODE;

	/**
	 * The view the user last dragged. Scroll callbacks change viewMode only when their own view is
	 * this one, so scrolls started by code leave the mode alone.
	 */
	private View lastScrolledList = null;

	/**
	 * Week-view position when it last settled or was jumped to. The next idle state logs the
	 * distance from here, so jumps made by code are not counted as user scrolls.
	 */
	private int lastDayIndex;
	private int lastMinuteIndex;

	private TextView monthLabel;
	private View monthContainer;
	private FabMenu addEventHelper;
	private ScheduleDrawer controller;



	/**
	 * True while the week list is scrolling. It is passed to every week row, so rows must be
	 * rebound to show a change.
	 */
	private boolean displayMonthOverlay = false;

	TimetableView(MainActivityController mainController, MainViewController viewController, BasePage page) {
		this.mainController = mainController;
		this.viewController = viewController;
		this.page = page;

		// First snapshot of the index; scrollToSelectedPosition replaces it whenever the schedule
		// refreshes.
		timetableData = mainController.getSyncService().getClockScheduler().getScheduleIndex();
	}

	/**
	 * Reloads the schedule data while keeping the day list anchored to the item that was at its
	 * top. The item is captured before the reload, and its new position is found afterwards.
	 * Example: if the reference is the third event (i = 2) of a day whose section starts at 40,
	 * the list goes to 40 + 2 + 1 = 43 with its old pixel offset. If the reference is the day
	 * header, no event matches, so the list goes to 40 with offset 0.
	 */
	private void scrollToSelectedPosition() {
		RERecyclerView l = dayList;
		Integer firstIndex = l.getFirstVisibleIndex();
		Integer firstOffset = l.getFirstVisibleItemOffset();
		// Until a jump (to the selected date) is laid out, the visible index is the old one: keep that date instead
		if (l.isLayoutRequested()) {
			// A null offset leaves offset at 0, so the row at the selected date's section start is
			// aligned to the top.
			firstIndex = timetableData.getDayItemStart(selectedDate);
			firstOffset = null;
		}

		AgendaItem referenceItem = null;
		// If there is no valid index, or the row has no associated object, the data is still
		// reloaded but the list is not repositioned.
		if (firstIndex != null && firstIndex >= 0 && firstIndex < dayListAdapter.getSectionItemCount()) {
			referenceItem = AbstractUIBParams.getAssociatedObject(dayListAdapter.getItem(firstIndex));
		}

		// These steps must come after referenceItem is captured: once the adapters are notified,
		// the old positions no longer match the data.
		timetableData = mainController.getSyncService().getClockScheduler().getScheduleIndex();
		weekView.clearEventCache();
		dayListAdapter.notifyDataSetChanged();
		weekListAdapter.notifyDataSetChanged();

		if (referenceItem == null) {
			return;
		}
		// Positions are looked up again in the new index by the item's date, because items before
		// it may have been added or removed.
		int targetSection = timetableData.getDayItemStart(referenceItem.source);

		int offset = 0;
		List<CalendarAgendaItem> items = timetableData.getEventItems(referenceItem.source);
		for (int i = 0; i < items.size(); i++) {
			CalendarAgendaItem item = items.get(i);
			if (item.isSameAs(referenceItem)) {
				targetSection += i + 1;
				if (firstOffset != null) {
					offset = firstOffset;
				}
				break;
			}
		}
		l.scrollToPositionWithOffset(targetSection, offset);
	}

	/**
	 * scrolledBy is the view that started the change. That view is not scrolled again, so it
	 * doesn't fight the user's own scroll. Passing null scrolls every view.
	 */
	private void setSelectedDate(CalendarDate date, Object scrolledBy) {
		selectedDate = date;
		updateMonthLabel();
		// Week rows read selectedDate when they are bound, so rebinding them moves the highlight.
		weekListAdapter.notifyDataSetChanged();

		// Scroll the week picker list
		int newSelectedWeek = timetableData.getDayIndex(date) / 7;
		Integer firstVisibleWeekIndex = weekList.getFirstVisibleIndex();
		Integer lastVisibleWeekIndex = weekList.getLastVisibleIndex();

		if (firstVisibleWeekIndex != null && lastVisibleWeekIndex != null) {
			// Example for the branch below: with rows 10 to 14 visible and week 16 selected, the
			// list scrolls to 16 - max(14 - 10 - 1, 1) = 13.
			if (firstVisibleWeekIndex >= newSelectedWeek) {
				// The selected week is just above the window
				weekList.scrollToPosition(newSelectedWeek);
			} else if (lastVisibleWeekIndex < newSelectedWeek) {
				// The selected week is just below the window
				weekList.scrollToPosition(newSelectedWeek - Math.max(lastVisibleWeekIndex - firstVisibleWeekIndex - 1, 1));
			} else if (lastVisibleWeekIndex == newSelectedWeek) {
				// Runs only when the visible span is even. Example: with rows 10 to 14 visible and
				// week 14 selected, it scrolls to 14 + 1 - 4 = 11.
				if ((lastVisibleWeekIndex - firstVisibleWeekIndex) % 2 == 0) {
					// The selected week is in the last row
					weekList.scrollToPosition(newSelectedWeek + 1 - (lastVisibleWeekIndex - firstVisibleWeekIndex));
				}
			}
		}

		// Scroll the week view
		int dayIndex = timetableData.getDayIndex(date);
		// Reading the position back after the jump stops the next idle callback from logging this
		// jump as a user scroll.
		if (scrolledBy != weekView) {
			weekView.scrollToDay(dayIndex);
			lastDayIndex = weekView.getCurrentDayIndex();
			lastMinuteIndex = weekView.getCurrentMinuteIndex();
		}

		// Scroll the day picker
		int daySectionIndex = timetableData.getDayItemStart(date);

		// The scroll is skipped when the date's section is already first. A redundant scroll would
		// fire onScrolled again for no reason.
		if (scrolledBy != dayList && !Integer.valueOf(daySectionIndex).equals(dayList.getFirstVisibleIndex())) {
			UiUtils.cancelTouches(dayList);
			dayList.scrollToPosition(daySectionIndex);
		}
	}

	/**
	 * onScrolled calls this on every scroll frame, so leaving early avoids setting new layout
	 * params on the week list each time.
	 */
	private void setViewMode(int mode) {
		if (viewMode == mode) {
			return;
		}
		viewMode = mode;
		updateViewVisibility();
	}

	private void updateMonthLabel() {
		GregorianCalendar newMonth = selectedDate.getDayCalendar();
		String newLabel = CommonUtils.formatMonthYear(newMonth);

		monthLabel.setText(newLabel);
	}


	/**
	 * Only onRefresh is overridden; every other schedule event falls through to the no-op
	 * listener.
	 */
	private EventListener2 createScheduleListener() {
		return new NoOpEventListener() {
			@Override
			public void onRefresh() {
				scheduleScrollRestore();
			}
		};
	}

	/**
	 * No restore happens while a background sync is running. runOnUiThread keeps the adapter and
	 * scroll calls on the UI thread, whatever thread delivers the refresh.
	 */
	private void scheduleScrollRestore() {
		if (mainController.getSyncService().getBackgroundScheduler().isSyncing()) {
			return;
		}

		mainController.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scrollToSelectedPosition();
			}
		});
	}

	/**
	 * The drawer controller picks between the day list and the week view. viewMode separately sets
	 * whether the month container is shown and how tall the week list is.
	 */
	void updateViewVisibility() {
		if (controller.isWeekView()) {
			dayList.setVisibility(View.GONE);
			weekView.setVisibility(View.VISIBLE);
			weekView.postInvalidate();
		} else {
			weekView.setVisibility(View.GONE);
			dayList.setVisibility(View.VISIBLE);
		}

		float targetHeight;
		if (viewMode == MONTH_MODE) {
			monthContainer.setVisibility(View.GONE);
			targetHeight = 0;
		} else {
			if (viewMode == MONTH_LATERAL) {
				monthContainer.setVisibility(View.VISIBLE);
				targetHeight = mainController.getActivity().getResources().getDimension(DimenIds.TIMETABLE_WEEK_HEIGHT);
			} else {
				monthContainer.setVisibility(View.VISIBLE);
				targetHeight = mainController.getActivity().getResources().getDimension(DimenIds.TIMETABLE_LIST_HEIGHT);
			}
		}
		// The dimension is a float in pixels; the cast drops any fraction.
		weekList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) targetHeight));
	}

	/**
	 * A sync is requested only when the session has a course or user-event account; otherwise
	 * nothing happens.
	 */
	public void refresh() {
		// Only refresh when the user is logged in.
		if (mainController.getSessionController().hasCourseOrUserEventAccount()) {
			mainController.getSyncService().getBackgroundScheduler().requestSync();
		}
	}

	public Screen getCurrentViewType() {
		// An open add-event menu takes precedence over whichever timetable view is showing.
		if (addEventHelper.isOpen()) {
			return Screen.ADD_USER_EVENT;
		}

		if (controller.isWeekView()) {
			return Screen.TIMETABLE_WEEK_VIEW;
		} else {
			return Screen.TIMETABLE_LIST_VIEW;
		}
	}

	/**
	 * The adapters and listeners set up here all read the timetableData field when they are
	 * called, not a copy. So after scrollToSelectedPosition swaps the index, they see the new
	 * data.
	 */
	public void initViews() {
		controller = new ScheduleDrawer(viewController, this);

		// New events created from the menu get the currently selected date as their context.
		addEventHelper = new FabMenu(mainController, viewController, page) {
			@Override
			protected CalendarDate getCalendarContext() {
				return selectedDate;
			}
		};

		TextView todayText = (TextView) page.findViewById(ResourceIds.TODAY_DAY_TEXT);
		View monthButton = page.findViewById(ResourceIds.MONTH_TOGGLE_BUTTON);
		monthButton.setOnClickListener(new ClickListener(AnalyticsAction.SHOW_HIDE_MONTH_BUTTON) {

			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Toggles only between MONTH_MODE and MONTH_LATERAL. When the picker opens,
				// setSelectedDate is called again so the selected week is scrolled into view.
				UiUtils.cancelTouches(weekList);
				displayMonthOverlay = false;
				// Clearing this stops a later onScrolled caused by the resize from switching the
				// mode.
				lastScrolledList = null;
				if (viewMode == MONTH_MODE) {
					setViewMode(MONTH_LATERAL);
					setSelectedDate(selectedDate, null);
				} else {
					setViewMode(MONTH_MODE);
				}

				callback.execute();
			}
		});
		monthLabel = (TextView) page.findViewById(ResourceIds.MONTH_LABEL);
		monthContainer = page.findViewById(ResourceIds.MONTH_CONTAINER);

		View todayButton = page.findViewById(ResourceIds.JUMP_TO_TODAY_BUTTON);
		todayButton.setOnClickListener(new ClickListener(AnalyticsAction.JUMP_TO_TODAY_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				UiUtils.cancelTouches(weekList);
				displayMonthOverlay = false;
				// Posted to the page view's message queue, so the jump to today runs after the
				// work already queued there.
				page.getView().post(new Runnable() {

					@Override
					public void run() {
						setSelectedDate(mainController.getSyncService().getClockScheduler().getToday(), null);
						callback.execute();
					}
				});
			}
		});

		// Shows today's day-of-month number, set once here.
		todayText.setText(Integer.toString(mainController.getSyncService().getClockScheduler().getToday().day));

		page.findViewById(ResourceIds.TODOS_HEADER_BUTTON).setOnClickListener(new ClickListener(AnalyticsAction.TODOS_HEADER_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                page.openPage(new DueDatesPage(viewController));
                callback.execute();
            }
        });

		weekList = (RERecyclerView) page.findViewById(ResourceIds.WEEK_LIST);

		// Raised above the lists so the headers draw on top of them.
		page.findViewById(ResourceIds.HEADER_CONTAINER).bringToFront();
		page.findViewById(ResourceIds.DAY_HEADER_CONTAINER).bringToFront();

		// Each row is built fresh from selectedDate and displayMonthOverlay, so
		// notifyDataSetChanged is how changes to either one reach the rows. A tapped day is passed
		// in with null, so every view follows it.
		weekListAdapter = new BlockRecyclerAdapter(mainController.getActivity(), new ImmutableDataSource() {

			@Override
			public int size() {
				return timetableData.getSundayCount();
			}

			@Override
			public AbstractUIBParams get(int position) {
				CalendarDateHolder week = timetableData.getSundayMarker(position);

				return new UIBWeekRow.Params(mainController.getActivity()).setWeek(week).setCurrentlySelectedDay(selectedDate).setDisplayMonthOverlay(displayMonthOverlay).setOnDayClickListener(new UIBWeekRow.OnDayClickListener() {
					@Override
					public void dayClicked(GregorianCalendar day) {
						setSelectedDate(new CalendarDate(day), null);
					}
				});
			}
		}, UIBWeekRow.Params.class);
		weekListAdapter.setDividerDecoration(null);
		weekListAdapter.setStableIdProvider(new IdentityKeyMapper());
		weekList.setAdapter(weekListAdapter);

		dayList = (RERecyclerView) page.findViewById(ResourceIds.DAY_LIST);
		dayList.setVerticalScrollBarEnabled(false);

		// EmptyAgendaItem entries become day headers, and today's header is tinted with the accent
		// color. Every other item becomes a time-slot row; an item that isn't a CalendarAgendaItem
		// gets a null time slot.
		dayListAdapter = new BlockRecyclerAdapter(mainController.getActivity(), new ImmutableDataSource() {

			@Override
			public int size() {
				return timetableData.getItemCount();
			}

			@Override
			public AbstractUIBParams get(int position) {
				AgendaItem item = timetableData.getItem(position);

				if (item instanceof EmptyAgendaItem) {
					EmptyAgendaItem emptyItem = (EmptyAgendaItem) item;
					Integer titleColor = null;
					// A null color keeps the header's default color.
					if (mainController.getSyncService().getClockScheduler().getToday().equals(emptyItem.source)) {
						titleColor = ThemeColors.getAccentColor(mainController.getActivity());
					}

					return new UIBListSectionTitle.Params(mainController.getActivity()).setTitleText(
							RETimeFormatter.calendarDayHeaderToString(mainController.getActivity(), RETimeFormatter.Timestamp.fromDate(
									emptyItem.source.year,
									emptyItem.source.month,
									emptyItem.source.day))).setTitleTextColor(titleColor).setAssociatedObject(emptyItem);
				} else {
					CalendarAgendaItem eventItem = null;

					if (item instanceof CalendarAgendaItem) {
						eventItem = (CalendarAgendaItem) item;
					}

					return new UIBTimeSlotRow.Params(mainController.getActivity()).setTimeSlot(eventItem).setAssociatedObject(eventItem);
				}
			}
		}, UIBListSectionTitle.Params.class, UIBTimeSlotRow.Params.class);

		// Only time-slot rows accept clicks. The callback runs only when a click action exists for
		// the slot.
		dayListAdapter.setCallback(new ItemCallback() {

			@Override
			public boolean accepts(Object item) {
				return isTimeSlotRow((AbstractUIBParams) item);
			}

			@Override
			public void onResult(Object item, ActionCallback callback) {
				handleTimeSlotClick((AbstractUIBParams) item, callback);
			}

			public boolean isTimeSlotRow(AbstractUIBParams uibParams) {
				return uibParams instanceof UIBTimeSlotRow.Params;
			}

			public void handleTimeSlotClick(AbstractUIBParams uibParams, ActionCallback callback) {
				if (uibParams instanceof UIBTimeSlotRow.Params) {
					CalendarAgendaItem timeslot = ((UIBTimeSlotRow.Params) uibParams).getTimeSlot();
					Runnable action = UIBTimeSlotRow.getOnTimeSlotClickAction(viewController, timeslot);
					if (action != null) {
						action.run();
						callback.execute();
					}
				}
			}
		});
		dayList.setAdapter(dayListAdapter);

		page.addScheduleListener(createScheduleListener());

		weekList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The flag changes only on a switch between idle and not idle, so the rows are
				// rebound once per change, not on every state event.
				if (displayMonthOverlay && newState == RecyclerView.SCROLL_STATE_IDLE) {
					displayMonthOverlay = false;
					weekListAdapter.notifyDataSetChanged();
				} else if (!displayMonthOverlay && newState != RecyclerView.SCROLL_STATE_IDLE) {
					displayMonthOverlay = true;
					weekListAdapter.notifyDataSetChanged();
				}

				// A user drag on the week list stops touches on the day list and stops the week
				// view's scrolling, and marks the week list as the last dragged view.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					UiUtils.cancelTouches(dayList);
					weekView.stopScrolling();
					lastScrolledList = weekList;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (lastScrolledList == weekList) {
					// A drag on the week list widens WEEK_MODE to MONTH_LATERAL but never opens a
					// hidden picker.
					if (viewMode != MONTH_MODE) {
						setViewMode(MONTH_LATERAL);
					}
				}
			}
		});

		dayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// The top index seen last, so the selection changes only when the top item changes,
			// not on every pixel.
			private Integer lastFirstVisibleIndex = null;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					UiUtils.cancelTouches(weekList);
					displayMonthOverlay = false;
					lastScrolledList = dayList;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (lastScrolledList == dayList) {
					// Dragging the day list shrinks MONTH_LATERAL to WEEK_MODE.
					if (viewMode == MONTH_LATERAL) {
						setViewMode(WEEK_MODE);
					}
				}

				Integer firstVisibleIndex = dayList.getFirstVisibleIndex();
				if (firstVisibleIndex != null && !CommonUtils.areEqual(firstVisibleIndex, lastFirstVisibleIndex)) {
					lastFirstVisibleIndex = firstVisibleIndex;
					// The top item's date becomes selected; passing dayList stops the list from
					// being scrolled back to it.
					setSelectedDate(timetableData.getItem(firstVisibleIndex).source, dayList);
				}
			}
		});

		weekView = (WeekView) page.findViewById(ResourceIds.WEEK_VIEW);
		weekView.setAdapter(new WeekViewAdapter() {

			private List<CalendarAgendaItem> getEventItemsFor(CalendarDate day) {
                return timetableData.getEventItems(day);
			}

			@Override
			public double getCurrentTime() {
				return mainController.getSyncService().getClockScheduler().getCurrentTime();
			}

			@Override
			public CalendarDate getDayInfo(int day) {
				return timetableData.getDay(day);
			}

			@Override
			public int getDayCount() {
				return timetableData.getDayCount();
			}

			@Override
			public List<WeekViewEvent> getHeaderEvents(int day) {
				ArrayList<WeekViewEvent> output = new ArrayList<WeekViewEvent>();
				CalendarDate date = getDayInfo(day);

				List<CalendarAgendaItem> courseItems = getEventItemsFor(date);
				for (CalendarAgendaItem courseItem : courseItems) {
					if (courseItem.isOngoing()) {
						int color = courseItem.getColorOrDefault(mainController.getActivity());
						output.add(new WeekViewEvent(0, 0, courseItem.getTitle(), color, courseItem));
					}
				}
                for (CourseEventAgendaItem due : (List<CourseEventAgendaItem>) timetableData.getTodoItems(date)) {
                    int color = ThemeColors.getAccentColor(mainController.getActivity());
                    output.add(new WeekViewEvent(0, 0, due.event.title, color, due));
                }

				return output;
			}

			@Override
			public List<WeekViewEvent> getDayEvents(int day) {
				CalendarDate date = getDayInfo(day);
				List<CalendarAgendaItem> courseItems = getEventItemsFor(date);
				List<WeekViewEvent> output = new ArrayList<WeekViewEvent>();

				// Items that spill past the day get hours outside 0 to 24. Example: an item that
				// began the day before gets start -1, and one ending at or after the next midnight
				// gets end 25. Ongoing items are skipped here because they are shown among the
				// header events.
				long dayStart = date.getDayMillis();
				long dayEnd = new CalendarDate(date.year, date.month, date.day + 1).getDayMillis();
				for (CalendarAgendaItem courseItem : courseItems) {
					if (courseItem.isOngoing()) {
						continue;
					}

					double start = courseItem.getStartMillis() < dayStart ? -1 : DayNames.toHourOfDay(courseItem.getStartMillis());
					double end = courseItem.getEndMillis() >= dayEnd ? 25 : DayNames.toHourOfDay(courseItem.getEndMillis());
					String title = courseItem.getTitle();
					int color = courseItem.getColorOrDefault(mainController.getActivity());
					output.add(new WeekViewEvent(start, end, title, color, courseItem));
				}

				return output;
			}

			@Override
			public boolean isHighlightedDay(int day) {
				return day == timetableData.getDayIndex(mainController.getSyncService().getClockScheduler().getToday());
			}

			@Override
			public void onEventClick(WeekViewEvent event) {
				if (event == null || !(event.data instanceof AgendaItem)) {
					return;
				}

				// The analytics context is read before the action runs, and the click is logged
				// only when an action exists.
				Runnable action = UIBTimeSlotRow.getOnTimeSlotClickAction(viewController, (AgendaItem) event.data);
				if (action != null) {
					Screen analyticsContext = mainController.getAnalyticsContextForView(weekView);
					action.run();
					TrackingDispatcher.logViewWithTarget(weekView, analyticsContext, AnalyticsAction.WEEKVIEW_ELEMENT_CLICK);
				}
			}
		});

		weekView.setOnScrollListener(new BiDirectionScrollView.ScrollStateListener() {

			@Override
			public void onScrollStateChanged(int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					UiUtils.cancelTouches(weekList);
					displayMonthOverlay = false;
				}

				// The week view's state values are compared with RecyclerView's constants. A drag
				// in MONTH_LATERAL shrinks the picker to WEEK_MODE.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING && viewMode == MONTH_LATERAL) {
					lastScrolledList = weekView;
					setViewMode(WEEK_MODE);
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int newDayIndex = weekView.getCurrentDayIndex();
					int newMinuteIndex = weekView.getCurrentMinuteIndex();

					// Logs how far the view moved since the last logged position. Example:
					// lastDayIndex 10 and new index 13 logs a horizontal scroll of 3.
					if (newDayIndex != lastDayIndex) {
						int difference = newDayIndex - lastDayIndex;

						TrackingDispatcher.logViewWithTime(weekView, AnalyticsAction.HORIZONTAL_SCROLL, difference);
						lastDayIndex = newDayIndex;
					}
					if (newMinuteIndex != lastMinuteIndex) {
						int difference = newMinuteIndex - lastMinuteIndex;

						TrackingDispatcher.logViewWithTime(weekView, AnalyticsAction.VERTICAL_SCROLL, difference);
						lastMinuteIndex = newMinuteIndex;
					}
				}
			}
		});
		weekView.setWeekViewListener(new WeekViewListener() {

			@Override
			public void onDaySelected(int dayIndex) {
				CalendarDate selectedDay = timetableData.getDay(dayIndex);
				// Passing weekView keeps the view that the user tapped from being scrolled again.
				setSelectedDate(selectedDay, weekView);
			}
		});

		updateViewVisibility();

		// Posted so that the week list has laid out before setSelectedDate reads its visible
		// range.
		weekList.post(new Runnable() {

			@Override
			public void run() {
				setSelectedDate(mainController.getSyncService().getClockScheduler().getToday(), null);
			}
		});
	}

	/**
	 * Returns true if it closed something. The drawer is checked first, so one call closes at most
	 * one of the drawer and the add-event menu.
	 */
	public boolean hasPendingEdit() {
		if (controller.closeDrawerIfOpen()) {
			return true;
		}

		if (addEventHelper != null && addEventHelper.closeIfOpen()) {
			return true;
		}

		return false;
	}
}
