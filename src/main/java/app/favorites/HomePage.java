/*
 * Builds the home screen as one RecyclerView of blocks beneath a collapsing header. loadData reads
 * today's agenda, the calendar entries and the course index from the clock scheduler, then on the
 * UI thread filters them into todaysEvents, dueDates and courses and calls refreshUIRun.
 * refreshUIRun clears the adapter and re-adds every section in a fixed order: featured tiles,
 * favorites, today's schedule, due dates, courses, then recent notifications. Model listeners, the
 * search listener and the search page's close also redraw through refreshUIRun, while searchOpen
 * and favoritesPageIndex carry state from one rebuild to the next.
 */
package app.favorites;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.BasePage2;
import com.jalladex.view.page.attendance.QRScanPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSearchField;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyListPlaceHolder;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBHomeCourseItem;
import com.jalladex.view.uicomponents.uiblock.UIBHomeItem;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator3dp;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeaderHome;
import com.jalladex.view.uicomponents.uiblock.UIBTimeSlotRow;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorites;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;
import com.jalladex.view.uicomponents.uiblock.UIBWaitIndicator;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.course2.CourseHomePage;
import app.event.detail.UserEventDetailPage;
import app.event.detail.UserEventEditPage;
import app.events2.SocialEventAdapter;
import app.events3.NoOpEventListener;
import app.favorites2.EditUserFavoritesPage;
import app.resources2.ColorIds;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.ResultCallback;
import app.notifications.NotificationCenterPage;
import app.resources2.ColorIds;
import app.resources2.DisplayUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule.items.CalendarAgendaItem;
import app.schedule.items.CourseEventAgendaItem;
import app.schedule.items.EventAgendaItem;
import app.schedule2.SchedulePage;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarEntry;
import app.schedule4.ScheduleIndex;
import campusguide.CampusGuidePage;
import campusguide.GlobalSearchPage;
import app.theme.ThemeColors;
import schedule.DueDatesPage;
import schedule.courses.CourseCalendarEntry;
import ui.courses.CourseSections;
import ui.courses.CurrentCoursesPage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class HomePage extends BasePage2 {
	/**
	 * Built in initComponents around the inflated header view; the scroll listener moves it
	 * through setOffset and refreshUIRun feeds it a new HeaderState on every rebuild.
	 */
	private CollapsingHeader header;
	private RERecyclerView   recyclerView;

	private BlockRecyclerAdapter blockAdapter;

	/**
	 * Each of these three lists stays null until loadData's second UI-thread runnable fills it.
	 * The section builders read null as still loading and show a wait indicator, and read an empty
	 * list as nothing to show.
	 */
	private List<CalendarEntry>    dueDates        = null;
	private List<CalendarAgendaItem> todaysEvents    = null;
	private List<CourseCalendarEntry>    courses = null;

	/**
	 * True while the GlobalSearchPage opened by searchClickListener is showing; it is passed into
	 * the header state so the header can render the open-search look.
	 */
	private boolean searchOpen = false;
	
	/**
	 * Kept here because the favorites block is recreated on every rebuild; the page-change
	 * callback writes the user's page back so the next rebuild starts on the same page.
	 */
	private int favoritesPageIndex = 0; 

	public HomePage(MainViewController controller) {
		super(controller);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.HOME_PAGE;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.homePage;
	}

	@Override
	protected int getSystemBarColor() {
		// Forces the school color fully opaque (alpha 1.0) for the system bar.
		return UiUtils.setColorAlpha(ThemeColors.getSchoolColor(controller.getActivity()), 1.0F);
	}

	@Override
	protected boolean isSystemBarColorLight() {
		return false;
	}

	@Override
	protected int getAccFirstViewId() {
		return ResourceIds.accFirstView;
	}

	@Override
	protected void getAccTravOrderViewIds(List<Integer> orderViewIds) {
		// The four optional order views come first, then the fixed first view and the recycler
		// list, giving the accessibility traversal order for this page.
		BasePage.addViewToInitAccTravOrder(orderViewIds, view.findViewById(ResourceIds.accOrderFirstView));
		BasePage.addViewToInitAccTravOrder(orderViewIds, view.findViewById(ResourceIds.accOrderSecondView));
		BasePage.addViewToInitAccTravOrder(orderViewIds, view.findViewById(ResourceIds.accOrderThirdView));
		BasePage.addViewToInitAccTravOrder(orderViewIds, view.findViewById(ResourceIds.accOrderFourthView));
		
		orderViewIds.add(ResourceIds.accFirstView);
		orderViewIds.add(ResourceIds.homeRecyclerView);
	}

	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected void initComponents(View view) {
		recyclerView = (RERecyclerView) view.findViewById(ResourceIds.homeRecyclerView);

		LayoutInflater inflater = UiUtils.getLayoutInflater2(controller.getActivity());
		// Inflated with no parent because it is handed to the adapter as a header row instead of
		// being attached to the page layout.
		View headerView = inflater.inflate(LayoutIds.homeHeader, null); 

		header = new CollapsingHeader(controller, view, headerView);

		// Registers every Params type that refreshUIRun and the section helpers add, so each block
		// kind has a matching view type in the adapter.
		blockAdapter = new BlockRecyclerAdapter(controller.getActivity(),
				UIBEmptyListPlaceHolder.Params.class,
				UIBFeaturedItem.Params.class,
				UIBFeaturedItems.Params.class,
				UIBHomeItem.Params.class,
				UIBListSectionTitle.Params.class,
				UIBSearchHeaderHome.Params.class,
				UIBUserFavorites.Params.class,
				UIBWaitIndicator.Params.class,
				UIBHorizontalSeparator3dp.Params.class,
				UIBHomeCourseItem.Params.class
				);
		// Added as the adapter header so it sits at list position 0, which the scroll listener
		// relies on when it reads the header's position.
		blockAdapter.addHeader(headerView);
		recyclerView.setAdapter(blockAdapter);

		// A schedule refresh reloads and refilters the data, not just a redraw from the current
		// lists.
		addScheduleListener(new NoOpEventListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});

		// Destroy and refresh events only update the QR and security buttons. The other events
		// rebuild the whole list, each posted through runOnUiThread so the adapter is changed on
		// the UI thread whatever thread raised the event.
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onDestroy() {
				updateButtonVisibility();
			}
			
			@Override
			public void onRefreshed() {
				updateButtonVisibility();
			}
			
			@Override
			public void onUserChanged() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();
					}
				});
			}

			@Override
			public void onFavoritesUpdated() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();
					}
				});
			}

			@Override
			public void onLoadStarted() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();
					}
				});
			}
			
			@Override
			public void onResume() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();
					}
				});
			}

			@Override
			public void onStop() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();
					}
				});
			}
		});
		
		// Sets the initial button state before any model event has fired.
		updateButtonVisibility();
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView v, int dx, int dy) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				// Offsets are only derived from a LinearLayoutManager; with any other manager the
				// header is left untouched.
				if (!(layoutManager instanceof LinearLayoutManager)) {
					return;
				}

				LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
				int position = linearLayout.findFirstVisibleItemPosition();
				// Once the header row (position 0) has scrolled off, a null offset is passed.
				// Otherwise the offset is minus the row's top, so a header row with top at -120 px
				// gives an offset of 120.
				if (position != 0) {
					header.setOffset(null);
				}
				else {
					View v2 = linearLayout.findViewByPosition(0);
					if (v2 != null) {
						int top = v2.getTop();
						header.setOffset(-top);
					}
				}
			}
		});
	}

	private final View.OnClickListener searchClickListener = new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
		@Override
		public void onClickImpl(View view, ActionCallback callback) {
			// Posted so the scroll to the top, which brings the header row back, runs after the
			// current click has been handled.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					recyclerView.smoothScrollToPosition(0);
				}
			});

			// The flag is set before the rebuild so the header state built in refreshUIRun already
			// shows search as open.
			searchOpen = true;
			refreshUIRun();

			openPage(new GlobalSearchPage(mainView) {
				@Override
				public void closeSubPage() {
					// Closing the search page clears the flag and rebuilds the home list so the
					// header returns to its normal state.
					super.closeSubPage();
					searchOpen = false;
					HomePage.this.refreshUIRun();
				}

				@Override
				protected int getSystemBarColor() {
					return HomePage.this.getSystemBarColor();
				}

				@Override
				protected boolean isSystemBarColorLight() {
					return HomePage.this.isSystemBarColorLight();
				}

				@Override
				protected AbstractUIBSearchField createSearchHeader() {
					// The search page reuses the same UIBSearchHeaderHome block type used on the
					// home header.
					return UIBlocksContainer.createUIBlock(controller.getActivity(), UIBSearchHeaderHome.class);
				}
			});

			callback.execute();
		}
	};

	/**
	 * Adds the title row, then a wait indicator, an add-event placeholder, or up to three event
	 * rows depending on todaysEvents, and always ends with a separator.
	 */
	private void addTodaysScheduleSection() {
		blockAdapter.addSectionItem(new UIBListSectionTitle.Params(controller.getActivity())
		.setTitleTextResId(ResourceIds2.todaysScheduleTitle)
		.setActionButtonText(ResourceIds2.viewAll)
		.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_SCHEDULE) {
			@Override
			public void onClickImpl(View view, ActionCallback callback) {
				openPage(new SchedulePage(mainView));
				callback.execute();
			}
		}));

		if (todaysEvents == null) {
			blockAdapter.addSectionItem(new UIBWaitIndicator.Params(controller.getActivity()));
		} else if (todaysEvents.isEmpty()) {
			blockAdapter.addSectionItem(new UIBEmptyListPlaceHolder.Params(controller.getActivity())
			.setTitleTextResId(ResourceIds2.noEventsToday)
			.setActionButtonText(ResourceIds2.addNew)
			.setActionButtonAction(new ClickListener(AnalyticsAction.HOME_EMPTY_ADD_NEW_EVENT) {
				@Override
				public void onClickImpl(View view, ActionCallback callback) {
					openPage(new UserEventEditPage(mainView, null));
					callback.execute();
				}
			}));
		} else {
			Calendar cal = new GregorianCalendar();
			cal.setTimeInMillis(System.currentTimeMillis());
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH);
			int d = cal.get(Calendar.DAY_OF_MONTH);

			cal.clear();
			cal.set(Calendar.YEAR, y);
			cal.set(Calendar.MONTH, m);
			cal.set(Calendar.DAY_OF_MONTH, d);
			cal.set(Calendar.DAY_OF_MONTH, d + 1);

			// At most the first three events are shown; the View all action opens SchedulePage for
			// the rest.
			for (int i = 0; i < todaysEvents.size() && i < 3; i++) {
				final CalendarAgendaItem item = todaysEvents.get(i);
				String time = UIBTimeSlotRow.getTimeText(controller.getActivity(), item, true);
				int color = DisplayUtils.getCalendarColor(controller.getActivity(), item.getCalendar());

				blockAdapter.addSectionItem(new UIBHomeItem.Params(controller.getActivity())
				.setCircleColor(color)
				.setTitleText(item.getTitle())
				.setHintText(time)
				.setOnClickListener(new ClickListener(AnalyticsAction.HOME_TODAY_EVENT_CLICK) {
					@Override
					public void onClickImpl(View view, ActionCallback callback) {
						// A null action means the slot has nothing to open, and in that case the
						// click callback is not executed.
						Runnable runnable = UIBTimeSlotRow.getOnTimeSlotClickAction(mainView, item);
						if (runnable == null) {
							return;
						}

						runnable.run();
						callback.execute();
					}
				}));
			}
		}

		blockAdapter.addSectionItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
	}

	/**
	 * Removes, in place, every entry whose start time is before now or after midnight at the start
	 * of the day seven days from today, and returns the same list. For example, at 15:00 on the
	 * 10th the window runs from that moment to 00:00 on the 17th.
	 */
	private static List<CalendarEntry> filterDueDatesThisWeek(List<CalendarEntry> dueDates) {
		Calendar cal = new GregorianCalendar();
		long now = System.currentTimeMillis();
		cal.setTimeInMillis(now);
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DAY_OF_MONTH);

		cal.clear();
		cal.set(Calendar.YEAR, y);
		cal.set(Calendar.MONTH, m);
		cal.set(Calendar.DAY_OF_MONTH, d);

		Calendar cal2 = new GregorianCalendar();
		cal2.clear();
		cal2.set(Calendar.YEAR, y);
		cal2.set(Calendar.MONTH, m);
		// A day past the end of the month is normalized by the lenient GregorianCalendar, so the
		// 28th plus 7 becomes a date in the next month.
		cal2.set(Calendar.DAY_OF_MONTH, d + 7);
		long weekFromTodayEp = cal2.getTimeInMillis();

		// Walks backward so each removal only shifts items that have already been checked.
		for (int i = dueDates.size() - 1; i >= 0; i--) {
			if (isOutsideRange(dueDates.get(i), now, weekFromTodayEp)) {
				dueDates.remove(i);
			}
		}

		return dueDates;
	}

	/**
	 * Both bounds are inclusive: a start time equal to either bound keeps the entry.
	 */
	private static boolean isOutsideRange(CalendarEntry ci, long todayEp, long weekFromTodayEp) {
		long ep = ci.event.getStartTimeEpochMillis();
		if ((ep > weekFromTodayEp) || (ep < todayEp)) {
			return true;
		}
		return false;
	}

	private void addDueDatesSection() {
		// Read once so every row in this section is judged against the same moment.
		final long currentTimeMillis = System.currentTimeMillis();

		blockAdapter.addSectionItem(new UIBListSectionTitle.Params(controller.getActivity())
		.setTitleTextResId(ResourceIds2.dueDatesTitle)
		.setActionButtonText(ResourceIds2.viewAll)
		.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_DEADLINES) {
			@Override
			public void onClickImpl(View view, ActionCallback callback) {
				openPage(new DueDatesPage(mainView));
				callback.execute();
			}
		}));

		if (dueDates == null) {
			blockAdapter.addSectionItem(new UIBWaitIndicator.Params(controller.getActivity()));
		} else if (dueDates.isEmpty()) {
			blockAdapter.addSectionItem(new UIBEmptyListPlaceHolder.Params(controller.getActivity())
			.setTitleTextResId(ResourceIds2.noDueDates)
			.setActionButtonText(ResourceIds2.addNew)
			.setActionButtonAction(new ClickListener(AnalyticsAction.HOME_EMPTY_ADD_NEW_DUE_DATE) {
				@Override
				public void onClickImpl(View view, ActionCallback callback) {
					openPage(new UserEventEditPage(mainView, null, 13, null));
					callback.execute();
				}
			}));
		} else {
			for (int i = 0; i < dueDates.size() && i < 3; i++) {
				final CalendarEntry ce = dueDates.get(i);
				int color = DisplayUtils.getCalendarColor(controller.getActivity(), ce.calendar);

				UIBHomeItem.Params params = new UIBHomeItem.Params(controller.getActivity())
				.setCircleColor(color)
				.setTitleText(ce.event.title)
				.setOnClickListener(new ClickListener(AnalyticsAction.HOME_DUE_DATE_CLICK) {
					@Override
					public void onClickImpl(View view, ActionCallback callback) {
						openPage(new UserEventDetailPage(mainView, ce.event.id, 13));
						callback.execute();
					}
				});

				// The list was filtered against the time of loading, so an entry can start before
				// this rebuild's moment and still be present; such rows get the overdue text in
				// the highlight color instead of a due time.
				if (ce.event.getStartTimeEpochMillis() < currentTimeMillis) {
					params.setHintText(controller.getActivity().getString(ResourceIds2.overdue));
					params.setHintTextColorRes(ColorIds.highlight);
				} else {
					RETimeFormatter.Timestamp ts = RETimeFormatter.Timestamp.fromMillis(ce.event.getStartTimeEpochMillis());
					params.setHintText(RETimeFormatter.readyHomeDueDateTimeToString(controller.getActivity(), ts));
				}

				blockAdapter.addSectionItem(params);
			}
		}

		blockAdapter.addSectionItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
	}

	/**
	 * Sorts the input in place with courseComparator, skips entries without a course or calendar,
	 * and keeps only the first entry per course id in that sorted order. A calendar counts as
	 * active when each bound is either -1, meaning unbounded, or strictly on the right side of
	 * now. Bounds are compared in epoch seconds: active_from -1 and active_until 1000 with now 900
	 * is kept.
	 */
	private List<CourseCalendarEntry> filterActiveCourses(List<CourseCalendarEntry> courses) {
		List<CourseCalendarEntry> result = new ArrayList<>();

		if (courses != null) {
			Collections.sort(courses, CourseSections.courseComparator);

			// Course ids already added; a later entry for the same id is skipped even if its
			// calendar is active.
			Set<Long> seen = new TreeSet<>();

			// Select elements that are current.
			long now = System.currentTimeMillis() / 1000;
			for (CourseCalendarEntry cce : courses) {
				if (cce.course == null) {
					continue;
				}
				if (cce.calendar == null) {
					continue;
				}

				if (seen.contains(cce.course.id)) {
					continue;
				}

				if (((cce.calendar.active_from == -1) && (cce.calendar.active_until == -1))
				|| ((cce.calendar.active_from == -1) && (cce.calendar.active_until > now))
				|| ((cce.calendar.active_from < now) && (cce.calendar.active_until == -1))
				|| ((cce.calendar.active_from < now) && (cce.calendar.active_until > now))) {
					result.add(cce);
					seen.add(cce.course.id);
				}
			}
		}

		return result;
	}

	/**
	 * Unlike the schedule and due-date sections, this one shows nothing at all, not even a title
	 * or wait indicator, when courses is still null or empty.
	 */
	private void addCoursesSection() {
		if ((courses == null) || courses.isEmpty()) {
			return;
		}

		blockAdapter.addSectionItem(new UIBListSectionTitle.Params(controller.getActivity())
		.setTitleTextResId(ResourceIds2.myCoursesTitle)
		.setActionButtonText(ResourceIds2.viewAll)
		.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_COURSES) {
			@Override
			public void onClickImpl(View view, ActionCallback callback) {
				openPage(new CurrentCoursesPage(mainView));
				callback.execute();
			}
		}));

		for (final CourseCalendarEntry entry : courses) {
			if (entry.course == null) {
				continue;
			}

			int color = DisplayUtils.getCalendarColor(controller.getActivity(), entry.calendar);
			int icon;
			// The icon comes from the course's own isOnGoing, while the color comes from the
			// entry's calendar.
			if (entry.course.isOnGoing()) {
				icon = DrawableIds.courseOngoing;
			} else {
				icon = DrawableIds.courseInactive;
			}

			blockAdapter.addSectionItem(new UIBHomeCourseItem.Params(controller.getActivity())
			.setIconResId(icon)
			.setIconColor(color)
			.setTitleText(entry.course.course_name)
			.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View view, ActionCallback callback) {
					// This row opens its page through mainView.openPage2 rather than openPage.
					mainView.openPage2(new CourseHomePage(mainView, entry.course.id));
					callback.execute();
				}
			}));
		}

		blockAdapter.addSectionItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
	}

	/**
	 * Rebuilds the whole list from the current fields and services. Section items are added in
	 * display order after clearSections, and the single notifyDataSetChanged at the end publishes
	 * them together.
	 */
	@Override
	protected void refreshUIRun() {
		FavoriteRemovedDialog.showRemovedFavorites(mainView); 

		blockAdapter.clearSections();

		School school = controller.getAppState().getSchoolState().getSchool();
		AppConfiguration configuration = controller.getAppState().getSchoolState().getAppConfiguration();
		
		SchoolPersona sp = controller.getSettingsService().getSchoolPersona();

		// The short name is shown only when both the school and its configuration are loaded;
		// otherwise it is the empty string.
		String nameShort = (school == null || configuration == null) ? "" : school.short_name;

		int schoolColor = ThemeColors.getSchoolColor(controller.getActivity());
		CollapsingHeader.HeaderState state = new CollapsingHeader.HeaderState(
				nameShort,
				configuration == null ? null : configuration.school_name_logo_url,
						schoolColor,
						searchClickListener,
						searchOpen
				);
		header.updateHeader(state);

		// The featured tiles and favorites sections need the configuration, so they are left out
		// until it is available.
		if (configuration != null) {
			// Featured Tiles
			final List<CalveVexTile> tiles = configuration.getFeaturedTiles();
			if (!tiles.isEmpty()) {
				List<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();

				for (final CalveVexTile tile : tiles) {
					UIBFeaturedItem.Params featuredItem = new UIBFeaturedItem.Params(controller.getActivity())
					.setImageURL(controller.getMenuController().getImageUrl(tile.img_url))
					.setUseBrandingColor(true)
					.setTitleText(tile.name)
					.setOnClickListener(new ClickListener(AnalyticsAction.HOME_FEATURED_TILE_CLICK) {
						@Override
						public void onClickImpl(View view, ActionCallback callback) {
							// The click callback is handed to openTile instead of being executed
							// here.
							CampusGuidePage.openTile(mainView, tile, callback);
						}
					});

					featuredItems.add(featuredItem);
				}

				blockAdapter.addSectionItem(new UIBFeaturedItems.Params(controller.getActivity()).setFeaturedItems(featuredItems));
				blockAdapter.addSectionItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
			}

			// Favorites
			blockAdapter.addSectionItem(new UIBListSectionTitle.Params(controller.getActivity())
					.setTitleTextResId(ResourceIds2.favoritesTitle)
					.setActionButtonText(ResourceIds2.editFavorites)
					.setActionButtonContentDescriptionTextResId(ResourceIds2.editFavorites)
					.setActionButtonAction(new ClickListener(AnalyticsAction.OPEN_EDIT_FAVORITES_PAGE) {
						@Override
						public void onClickImpl(View view, ActionCallback callback) {
							openPage(new EditUserFavoritesPage(mainView));
							callback.execute();
						}
					}));

			List favorites = controller.getAppState().getUserState().getUserFavorites();
			blockAdapter.addSectionItem(new UIBUserFavorites.Params(controller.getActivity())
					.setUserFavorites(favorites)
					.setMaxFavoritesCount(configuration.max_num_user_favorites)
					.setPageIndex(favoritesPageIndex)
					.setPageIndexChangedCallback(new ResultCallback<Integer>() {
						public void onPageIndexChanged(Integer newPageIndex) {
							favoritesPageIndex = newPageIndex;
						}

						@Override
						public void result(Integer result) {
							onPageIndexChanged(result);
						}
					}));

			blockAdapter.addSectionItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
		}

		// Today's Schedule
		if ((sp != null) && sp.home_todays_schedule_enabled) {
			addTodaysScheduleSection();
		}

		// Due Dates
		if ((sp != null) && sp.home_due_dates_enabled) {
			addDueDatesSection();
		}

		// Active Courses
		if ((sp != null) && sp.home_my_courses_enabled) {
			addCoursesSection();
		}

		// Recent Notifications
		List<UserNotification> notifications = controller.getServiceManager().getUserNotifications();
		if (!notifications.isEmpty()) {
			blockAdapter.addSectionItem(new UIBListSectionTitle.Params(controller.getActivity())
			.setTitleTextResId(ResourceIds2.notificationsTitle)
			.setActionButtonText(ResourceIds2.viewAll)
			.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_NOTIFICATIONS) {
				@Override
				public void onClickImpl(View view, ActionCallback callback) {
					openPage(new NotificationCenterPage(mainView));
					callback.execute();
				}
			}));

			// At most three notifications are shown; View all opens the notification center.
			for (int i = 0; i < notifications.size() && i < 3; i++) {
				final UserNotification notification = notifications.get(i);

				boolean highlighted = (notification.notification_type == 301) || (notification.notification_type == 302);

				int color = UiUtils.getColor(controller.getActivity(), highlighted ? ColorIds.highlight : ColorIds.notificationDefault);
				String title;
				String descr;

				// For these types the notification text is split at its first newline: the part
				// before it becomes the title and the rest the description, so "A\nB" gives title
				// "A" and description "B". With no newline the title is null and the whole text is
				// the description. Type 301 with extra_obj_id 0 or 1 also gets a prefix string on
				// the title.
				switch (notification.notification_type) {
				case -3:
				case 301:
				case 302:
				case 201:
					descr = UIBUserNotification.getUserNotificationText(controller.getActivity(), notification).toString();
					int crlf = descr.indexOf('\n');
					if (crlf == -1) {
						title = null;
					} else {
						String typ = "";
						if (notification.notification_type == 301) {
							if (notification.extra_obj_id == 0) {
								typ = controller.getActivity().getString(ResourceIds2.extraObjZeroPrefix);
							} else if (notification.extra_obj_id == 1) {
								typ = controller.getActivity().getString(ResourceIds2.extraObjOnePrefix);
							}
						}

						title = typ + descr.substring(0, crlf);
						descr = descr.substring(crlf + 1);
					}
					break;
				// Every other type gets a title from describeNotificationType and the full
				// notification text as its description.
				default:
					title = NotificationCenterPage.describeNotificationType(controller.getActivity(), notification);
					descr = UIBUserNotification.getUserNotificationText(controller.getActivity(), notification).toString();
				}

				// The update time is read as epoch seconds and formatted as a past-time string for
				// the hint.
				String time = RETimeFormatter.pastMessageTimeToString(controller
						.getActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(notification.content_updated_time_epoch));

				blockAdapter.addSectionItem(new UIBHomeItem.Params(controller.getActivity())
				.setCircleColor(color)
				.setTitleText(title)
				.setDescriptionText(descr)
				.setHintText(time)
				.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
					@Override
					public void onClickImpl(View view, ActionCallback callback) {
						// The click callback is not executed in this listener.
						NotificationCenterPage.handleNotificationClick(controller, notification);
					}
				}));
			}

			blockAdapter.addSectionItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
		}

		blockAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void actionQRButton(ActionCallback callback) {
		openPage(new QRScanPage(mainView));
		callback.execute();
	}
	
	@Override
	protected void actionSecurityButton(ActionCallback callback) {
		// The security button re-shows the controller's current top page.
		controller.showCurrentTopPage();
		callback.execute();
	}
	
	/**
	 * Both buttons follow session and page-list state, and the header's expanded sides follow the
	 * same flags.
	 */
	private void updateButtonVisibility() {
		boolean displayQR = MainActivityController.isSessionReady(controller);
		boolean displaySecurity = MainActivityController.hasCachedPageList(controller);

		setQRButtonVisible(displayQR);
		setSecurityButtonVisible(displaySecurity);

		header.setExpandedSides(displayQR, displaySecurity);
	
		// Reapplied because showing or hiding buttons changes which views take part in
		// accessibility traversal.
		applyAccTravOrder();
	}

	@Override
	public Integer getAccTravFirstBodyViewId() {
		return ResourceIds.homeRecyclerView;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Adding the view triggers the first data load.
		loadData();
	}

	/**
	 * Posts a first runnable that, when the session is ready, resets empty lists to null so their
	 * sections show a wait indicator instead of an empty placeholder, while non-empty lists keep
	 * showing their old rows. It then reads the scheduler data on the calling thread and posts a
	 * second runnable that filters the data into the fields and rebuilds. When called on the UI
	 * thread, runOnUiThread runs each runnable at once.
	 */
	private void loadData() {
		// Captured on the calling thread before the first runnable is posted.
		final boolean sessionReady = controller.getDataController().getSession().isReady();

		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sessionReady) {
					if ((todaysEvents != null) && todaysEvents.isEmpty()) {
						todaysEvents = null;
					}
					if ((dueDates != null) && dueDates.isEmpty()) {
						dueDates = null;
					}
				}
				refreshUIRun();
			}
		});

		final List<CalendarAgendaItem> agendaItems;

		// Schedule
		CalendarDate cd = controller.getSyncService().getClockScheduler().getToday();
		agendaItems = controller.getSyncService().getClockScheduler().getScheduleIndex().getEventItems(cd);

		// UserCalendar / due dates
		final List<CalendarEntry> calendarEntries = controller.getSyncService().getClockScheduler().getCalendarEntries();

		// Courses
		final ScheduleIndex si = controller.getSyncService().getClockScheduler().getCourseIndex();

		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The filters remove items from the lists they are given, so the scheduler's
				// returned lists are changed in place.
				todaysEvents = filterTodaysEvents(agendaItems);
				dueDates = filterDueDatesThisWeek(calendarEntries);
				courses = filterActiveCourses(CourseCalendarEntry.buildEntries(si));
				refreshUIRun();
			}
		});
	}

	/**
	 * Walks backward and drops course events, moving ongoing plain events into their own list at
	 * index 0 so they keep their original order. When three or more are ongoing, only those are
	 * returned. Otherwise, ended items are removed from the front until at most three items remain
	 * overall. Example: one ongoing event plus [ended, ended, future, future] gives a total of 5,
	 * then 4, then 3, so the result is the ongoing event followed by the two future ones.
	 */
	private List<CalendarAgendaItem> filterTodaysEvents(List<CalendarAgendaItem> agendaItems) {
		List<CalendarAgendaItem> ongoingEventAgendaItems = new ArrayList<>();

		// Drop course events and separate ongoing events from the rest.
		for (int i = agendaItems.size() - 1; i >= 0; i--) {
			CalendarAgendaItem item = agendaItems.get(i);
			if (item instanceof CourseEventAgendaItem) {
				agendaItems.remove(i);
			} else if ((item instanceof EventAgendaItem) && item.isOngoing()) {
				ongoingEventAgendaItems.add(0, item);
				agendaItems.remove(i);
			}
		}

		if (ongoingEventAgendaItems.size() >= 3) {
			return ongoingEventAgendaItems;
		}

		// Remove events that have already ended, while more than three remain.
		long currentTime = System.currentTimeMillis();
		// The index advances only when nothing was removed, because a removal shifts the next item
		// into the same index.
		for (int i = 0; (i < agendaItems.size()) && ((ongoingEventAgendaItems.size() + agendaItems.size()) > 3); /* ++i handled within loop */) {
			CalendarAgendaItem item = agendaItems.get(i);
			if (item.getEndMillis() < currentTime) {
				agendaItems.remove(i);
			} else {
				i++;
			}
		}

		ongoingEventAgendaItems.addAll(agendaItems);

		return ongoingEventAgendaItems;
	}
}
