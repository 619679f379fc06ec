/*
 * Lets the user search school courses by name and open one to add it. A SearchBox subclass bound
 * to the input, clear and go views runs the server query in performSearch. It delivers results
 * through displayResults, which posts showResults to the UI thread. showResults fills the adapter
 * with one row per course, or with a single empty-state footer whose hint depends on query length.
 * Tapping a row loads CourseDetails behind the wait view and hands them to CourseInfoPage's add
 * options, passing the click's callback along.
 */
package ui.courses;

import android.view.View;
import android.widget.EditText;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uidatainfo.SearchBox;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.course.CourseDetails;
import app.course.CourseInfoPage;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AddCoursePage extends SubPage {

    /**
     * All four are set in initComponents; showResults needs resultsList, resultsAdapter and
     * searchInput to exist.
     */
    private SearchBox searchDataInfo;
    private EditText searchInput;
    private REAListView resultsList;
    private UIBlockArrayAdapter resultsAdapter;

    public AddCoursePage(MainViewController mainView) {
        super(mainView);
    }

    /**
     * Shows the wait view, loads the details, and hides the wait view in the callback. When the
     * result is null the method just returns, so closeKeyboardThenCallback is not run in that
     * case.
     */
    private void openCourseDetails(long courseId, final ActionCallback closeKeyboardThenCallback) {
        setWaitViewVisible(true);

        CourseDetails.load(controller, courseId, new NullableResultCallback() {
            public void handleDetails(CourseDetails details) {
                setWaitViewVisible(false);
                if (details == null) {
                    return;
                }

                CourseInfoPage.showAddOptions(mainView, null, details, closeKeyboardThenCallback);
            }

            @Override
            public void result(Object o) {
                handleDetails((CourseDetails) o);
            }
        });
    }

    /**
     * Treats null and empty lists alike, replacing all rows with one footer; the divider is 0 for
     * the footer and 1 between course rows. Example: query "a" shows course_search_hint formatted
     * with 2, while "abc" with no match shows course_search_no_results.
     */
    private void showResults(final List resources) {
        resultsAdapter.clear();
        if (resources == null || resources.isEmpty()) {
            resultsList.setDividerHeight(0);

            UIBEmptyStateListFooter.Params footer = new UIBEmptyStateListFooter.Params(controller.getActivity())
                    .setParentListView(resultsList)
                    .setIconImageResId(DrawableIds.ic_empty_search);
            // The cut-off is the same 2 passed to SearchBox in initComponents, and it is also the
            // number formatted into the hint.
            if (searchInput.getText().length() < 2) {
                footer.setHintBodyText(controller
                        .getActivity().getString(ResourceIds2.course_search_hint, Integer.valueOf(2)));
            } else {
                footer.setHintBodyText(Integer.valueOf(ResourceIds2.course_search_no_results));
            }
            resultsAdapter.add(footer);
        } else {
            resultsList.setDividerHeight(1);

            for (final Object obj: resources) {
                final SchoolCourse course = (SchoolCourse) obj;
                // A course without a name shows its code as the title and no description.
                // Otherwise the name is the title and the code is the description.
                final boolean hasName = !CommonUtils.isEmpty(course.course_name);

                resultsAdapter.add(new UIBLeftIconRowItem.Params(controller.getActivity())
                        .setTitle(hasName ? course.course_name : course.course_code)
                        .setDescription(hasName ? course.course_code : null)
                        .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                            @Override
                            public void onClickImpl(View v, ActionCallback closeKeyboardThenCallback) {
                                // The click's callback is handed on rather than run here, so it
                                // runs only once the details have loaded and the add options are
                                // shown.
                                openCourseDetails(course.id, closeKeyboardThenCallback);
                            }
                        }));
            }
        }
        resultsAdapter.notifyDataSetChanged();
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return ResourceIds.course_search_results;
    }

    @Override
    protected void getAccTravOrderViewIds(List viewIdsOut) {
        // Appends the search box and then the go button after the base order, so accessibility
        // traversal reaches them in that order.
        super.getAccTravOrderViewIds(viewIdsOut);
        viewIdsOut.add(Integer.valueOf(ResourceIds.course_search_box));
        viewIdsOut.add(Integer.valueOf(ResourceIds.course_search_go));
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SEARCH_ADD_COURSE;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.add_course_search;
    }

    @Override
    public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
        return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.add_course_title;
    }

    @Override
    protected void initComponents(View content) {
        setWaitViewVisible(false);

        searchInput = (EditText) content.findViewById(ResourceIds.course_search_box);
        // The 2 is the same value showResults compares the query length with. The three ids are
        // the input, clear and go views.
        searchDataInfo = new SearchBox(controller.getActivity(), content,
                2,
                ResourceIds.course_search_box, ResourceIds.course_search_clear, ResourceIds.course_search_go) {

            @Override
            protected Integer getTrailingTag() {
                return ResourceIds.course_search_results;
            }

            @Override
            protected Integer getLeadingTag() {
                return ResourceIds.search_magnifier;
            }

            @Override
            protected void performSearch(final String query, final NullableResultCallback callback) {
                controller.getServerRequests().getSchoolCoursesByName(query,
                        new GetRequestCallBack() {
                            protected void handleResource(ResourcesListResource resource) {
                                callback.result(resource == null ? new ArrayList() : resource.resourcesList);
                            }

                            @Override
                            protected void requestResult(Object o) {
                                handleResource((ResourcesListResource) o);
                            }
                        });
            }

            @Override
            protected void displayResults(final List results) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AddCoursePage.this.showResults(results);
                    }
                });
            }
        };

        resultsList = (REAListView) content.findViewById(ResourceIds.course_search_results);

        // Spacer header, 1px wide and 64dp tall, hidden from accessibility.
        View headerView = new View(controller.getActivity()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(1, (int) UiUtils.
                        dpToPx(controller.getActivity(), 64.0F));
            }
        };
        AccessibilityHelper.setImportance(headerView, AccessibilityHelper.Importance.NO);
        resultsList.addHeaderView(headerView);
        resultsList.setHeaderDividersEnabled(false);
        resultsList.hideKeyboardOnScroll(resultsList);

        // Holds course rows and the empty footer; only course rows are selectable.
        resultsAdapter = new UIBlockArrayAdapter(controller.getActivity(),
                UIBLeftIconRowItem.Params.class,
                UIBEmptyStateListFooter.Params.class) {
            @Override
            protected boolean isSelectable(int position) {
                return getItem(position) instanceof UIBLeftIconRowItem.Params;
            }
        };
        resultsList.setAdapter(resultsAdapter);
        // Starts with the empty-state hint, because the search box is empty and so shorter than 2
        // characters.
        showResults(null);
    }

    @Override
    public void viewAdded() {
        // Runs each time the page is shown, so returning to it reopens the keyboard on the search
        // box before refreshState.
        super.viewAdded();
        UiUtils.showKeyboard(controller.getActivity(), searchInput);
        searchDataInfo.refreshState();
    }
}
