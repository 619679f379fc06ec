/*
 * Shows the curriculums, advisors and courses of one calendar in a single paged list, each
 * non-empty group preceded by a header string. Each page fetch chains two API calls, curriculums
 * and then advisors for the same range, and then loads the schedule index to pick out courses tied
 * to the calendar before the merged list reaches the adapter. Header rows are plain Strings: any
 * item that is not one of the three resource types is treated as a header, so the title,
 * selectability, click and id helpers must agree on those types. The title dropdown swaps the
 * current calendar and refreshes, which clears the adapter and fetches again.
 */
package app.calendar2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UserRowFactory;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.courses.view.CourseListScreen;
import app.format.UiUtils;
import app.listing.ListRowFactory;
import app.listing.PagingListAdapter;
import app.listing.RowOptions;
import app.course2.CourseHomePage;
import app.profile.CurriculumPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule4.ScheduleIndex;
import app.store.list.AdvisorListPage;
import ui.selection.SingleSelectSubPage;
import schedule.courses.CourseCalendarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of one calendar under section headers; the page title lets the user switch to another calendar.
 */
public class CalendarItemsPage extends SubPage {
    /**
     * Not final: the title dropdown replaces it, and every later fetch and the page title read the
     * new value.
     */
    private UserCalendar calendar;
    /**
     * Raw list whose elements are cast to UserCalendar when the dropdown is built.
     */
    private final List calendars;
    /**
     * Assigned in initComponents; refreshUIRun dereferences it, so a refresh before initComponents
     * would fail.
     */
    private PagingListAdapter adapter;

    public CalendarItemsPage(MainViewController mainView, UserCalendar calendar, List calendars) {
        super(mainView);
        this.calendar = calendar;
        this.calendars = calendars;
    }

    // Loads the second resource list of the calendar and merges it with the first one
    private void loadResources(final int start, final int maxResults, final long calendarId, final ResourcesListResource initialResources, 
    		final NullableResultCallback<List> callback){
        // Uses the same start and maxResults as the curriculum request, so both lists describe the
        // same page range.
        controller.getApiClient().getAdvisors(start, maxResults, calendarId, new GetRequestCallBack<ResourcesListResource>() {
        	@Override
			protected void requestResult(ResourcesListResource resource) {
        		if (resource == null) {
        			// A failed second request yields null for the whole page, discarding the
        			// curriculums already loaded.
        			callback.result(null);
        		} else {
        			combineItems(calendarId, initialResources, resource, callback);
        		}
        	}
        });
    }

    private void combineItems(final long calendarId, final ResourcesListResource firstResources, 
    		final ResourcesListResource secondResources, final NullableResultCallback<List> callback) {

        // Courses do not come from the API; they are taken from the locally loaded schedule index,
        // which is loaded again for every page fetch.
        controller.getSyncService().getClockScheduler().loadIndex(new ResultCallback<ScheduleIndex>() {
            @Override
            public void result(ScheduleIndex index) {
                // Groups are appended in the order curriculums, advisors, courses, each with its
                // header only when it has entries, e.g. 2 curriculums, 0 advisors and 3 courses
                // give 7 entries: header, 2 rows, header, 3 rows.
                List mixedItems = new ArrayList<>();

                if(!firstResources.resourcesList.isEmpty()){
                    mixedItems.add(controller.getMainActivity().getString(ResourceIds2.curriculumsHeader));
                    mixedItems.addAll(firstResources.resourcesList);
                }

                if(!secondResources.resourcesList.isEmpty()){
                    mixedItems.add(controller.getMainActivity().getString(ResourceIds2.advisorsHeader));
                    mixedItems.addAll(secondResources.resourcesList);
                }

                List<SchoolCourse> courses = new ArrayList<>();
                // An entry counts only if it has both a course and a calendar and that calendar's
                // id equals calendarId; entries missing either are skipped.
                for(CourseCalendarEntry entry : (List<CourseCalendarEntry>) CourseCalendarEntry.buildEntries(index)){
                    if(entry.course != null && entry.calendar != null && entry.calendar.id == calendarId){
                        courses.add(entry.course);
                    }
                }

                if(!courses.isEmpty()){
                    mixedItems.add(controller.getMainActivity().getString(ResourceIds2.coursesHeader));
                    mixedItems.addAll(courses);
                }

                callback.result(mixedItems);
            }
        });
    }

    /**
     * Header strings fall through to toString, which returns the header text itself.
     */
    private String getItemTitle(Object item) {
        if (item instanceof UserCurriculum){
            return ((UserCurriculum)item).degree_name;
        }
        else if (item instanceof Advisor){
            return ((Advisor)item).name;
        }

        else if(item instanceof SchoolCourse){
            return ((SchoolCourse)item).course_code;
        }
        return item.toString();
    }

    /**
     * Headers are never selectable, and an advisor is selectable only when both phone and email
     * are non-empty.
     */
    private boolean isSelectable(Object item) {
        if (item instanceof UserCurriculum){
            return true;
        }
        else if (item instanceof Advisor){
            Advisor adv = (Advisor) item;
            return !CommonUtils.isEmpty(adv.phone) && !CommonUtils.isEmpty(adv.email);
        }
        else if(item instanceof SchoolCourse){
            return true;
        }
        return false;
    }

    /**
     * True for anything that is not a curriculum, advisor or course, which in the merged list
     * means the header strings; a new item type must be added here or it will render as a header.
     */
    private boolean isHeaderItem(Object item){
        if (item instanceof UserCurriculum){
            return false;
        }
        else if (item instanceof Advisor){
            return false;
        }

        else if(item instanceof SchoolCourse){
            return false;
        }
        return true;
    }

    /**
     * Headers and unknown types do nothing and log nothing; advisors and courses log their id as
     * an extra, curriculums log without one.
     */
    private void onItemClicked(final Object item, ActionCallback logging) {
        if (item instanceof UserCurriculum){
            UserCurriculum UserCurriculum = (UserCurriculum) item;
            openPage(new CurriculumPage(mainView, UserCurriculum));
            logging.execute();
        }
        else if (item instanceof Advisor){
            Advisor instructor = (Advisor) item;
            AdvisorListPage.showContactOptions(controller, instructor);
            logging.executeWithExtra(instructor.id);
        }
        else if(item instanceof SchoolCourse){
            SchoolCourse course = (SchoolCourse) item;
            openPage(new CourseHomePage(mainView, course.id));
            logging.executeWithExtra(course.id);
        }
        
    }

    /**
     * Curriculums are identified by hashing the concatenation of their fields, so two curriculums
     * with identical field values get the same id; advisors and courses use their own ids.
     */
    private long getItemStableId(Object item){

        if(item instanceof UserCurriculum){
            UserCurriculum c = (UserCurriculum) item;
            return (c.calendar_id + c.name + c.program_id + c.faculty_name + c.program_name + c.degree_name +
                    c.academic_status + c.year_of_study + c.curriculum_type).hashCode();
        }
        else if(item instanceof Advisor){
            return ((Advisor) item).id;
        }
        else if(item instanceof SchoolCourse){
            return ((SchoolCourse) item).id;
        }
        // Headers get String.hashCode, so rows with the same header text share an id.
        return item.hashCode();
    }

    /**
     * Starts the chain: curriculums first, then advisors via loadResources, then courses via
     * combineItems, with the callback receiving either the merged list or null.
     */
    private void loadItems(final int start, final int maxResults, final long calendarId, final NullableResultCallback<List> callback){
        controller.getApiClient().getUserCurriculum(start, maxResults, calendarId, new GetRequestCallBack<ResourcesListResource>() {
        	@Override
			protected void requestResult(ResourcesListResource resource) {
        		if (resource == null) {
        			callback.result(null);
        		} else {
		            // then load the second resource list of the calendar
		            loadResources(start, maxResults, calendarId, resource, callback);
        		}
        	}
        });
    }


    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CURRICULUM;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.calendarItemsPage;
    }

    @Override
    protected void initComponents(View rootView) {
        // The container owns both the list view and the pull-to-refresh behaviour the adapter
        // drives.
        final PullToRefreshListViewContainer listViewContainer = rootView.findViewById(ResourceIds.calendarItemsListContainer);
        listViewContainer.setAdapter(adapter = new PagingListAdapter(controller.getMainActivity(), listViewContainer) {

            // Two row types, header and an item
            private int getRowType(Object Item){
                if(isHeaderItem(Item)) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            protected long getRowId(Object itemObj) {
                return CalendarItemsPage.this.getItemStableId(itemObj);
            }
            
            @Override
            protected void fetchRange(final int start, final int maxResults, final Runnable onLoaded, final Runnable onFailed) {
                // Loads the next page of calendar items
                loadItems(start, maxResults, calendar.id, new NullableResultCallback<List>() {
                    @Override
                    public void result(List resources) {
                        // resources is null when either API request failed; start and maxResults
                        // are passed back so the adapter can place this page.
                        finishLoad(start, maxResults, onLoaded, onFailed, resources);
                    }
                });
            }

            @Override
            protected boolean isSelectable(int position) {
                return CalendarItemsPage.this.isSelectable(getItem(position));
            }

            // two row types: header and item
            @Override
            public int getItemViewType(int position) {
                // The view type comes from the item's class, so a recycled convertView is only
                // reused for a row of the same kind.
                return getRowType(getItem(position));            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            protected View createItemView(int position, Object obj, ViewGroup parent, View convertView) {
                // The row is built from getItem(position) rather than the obj argument.
                Object item = getItem(position);
                String itemName = CalendarItemsPage.this.getItemTitle(item);

                // check if it is header so that it can be drawn accordingly
                if(getRowType(item) == 0){
                    return ListRowFactory.bindSimpleRow(new ListRowFactory.SimpleRowHolder.Builder(CalendarItemsPage.this.controller.getMainActivity())
                            .withTitle(itemName), convertView, parent);
                }
                else {
                    RowOptions options = new RowOptions();

                    //Check the type and call factories
                    if (item instanceof SchoolCourse) {
                        // Courses use the course list's row formatting; curriculums and advisors
                        // get a very big round row with their title shown as the description.
                        CourseListScreen.populateCourseRow(options, (SchoolCourse) item);
                    } else {
                        options.setSize(ListRowFactory.RowSize.VERY_BIG_ROW_ROUND)
                                .setDescription(itemName);
                    }

                    //build the row (and recycle it if needed)
                    return UserRowFactory.inflateRow(CalendarItemsPage.this.controller, convertView, parent, options);
                }
            }
        });

        listViewContainer.getListView().setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION)
        {
            @Override
            protected void onItemClickImpl(AdapterView parent, View v, int position, long id, ActionCallback logging) {
                Object itemObj = listViewContainer.getListView().getItemAtPosition(position); // the position may no longer hold an item
                // Clicks on a position with no item are ignored.
                if(itemObj == null) {
                    return;
                }
                CalendarItemsPage.this.onItemClicked(itemObj, logging);
            }
        });

        // Title dropdown to switch to another calendar
        SingleSelectSubPage.addTitleButton(mainView, this, new ClickListener(AnalyticsAction.PAGE_TITLE_CATEGORY_DROPDOWN) {
            @Override
            public void onClickImpl(View v, ActionCallback logging) {

                UiUtils.MultiChoiceBuilder calendarsDialogBuilder = new UiUtils.MultiChoiceBuilder(CalendarItemsPage.this.controller.getMainActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

                calendarsDialogBuilder.setTitle(ResourceIds2.selectCalendarTitle);

                // The loop variable shadows the calendar field; each dialog row captures its own
                // calendar for its click handler.
                for(final UserCalendar calendar : (List<UserCalendar>)calendars){
                    calendarsDialogBuilder
                            .addItem(AnalyticsAction.ROW_SELECTION)
                            .setText(calendar.name)
                            .setClickRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Assign the new calendar before refreshing, because
                                    // refreshUIRun and fetchRange read this field.
                                    CalendarItemsPage.this.calendar = calendar;
                                    CalendarItemsPage.this.refreshUI();
                                }
                            });

                }

                UiUtils.showMultiChoiceDialog(calendarsDialogBuilder);

            }
        });

        // The first load runs only after the adapter is created, since refreshUIRun needs it.
        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        // The title shows the name of whichever calendar is current, including one chosen from the
        // dropdown.
        setTitleComponentText(calendar.name);
        adapter.clear();
        // Notifying after clear empties the visible list at once, before refresh starts fetching
        // the first page of the new calendar.
        adapter.notifyDataSetChanged();
        adapter.refresh();
    }
}
