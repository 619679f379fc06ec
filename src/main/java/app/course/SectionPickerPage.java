/*
 * Lists the sections of one course time code that still have times not yet added, and passes a
 * tapped section to CourseInfoPage.onSectionSelected, which confirms and saves it. The constructor
 * filters private copies of the course's groups. initComponents then fills one adapter with a
 * header string for the code followed by each group. The adapter draws groups as section rows with
 * a click handler and strings as plain rows.
 */
package app.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.legacyvh.CalendarEventViewHolder;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.pagehelpers.CourseTimeGrouper;
import app.json.CommonUtils;
import app.listing.ListRowFactory;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SectionPickerPage extends SubPage {
  private final CourseInfoPage coursePage;
  private final CourseDetails state;
  /**
   * Copies of the course's groups, filtered to the target code and to times not yet added.
   */
  private final List<List<SchoolCourseTime>> groupedTimes;

  SectionPickerPage(MainViewController mainView, CourseInfoPage coursePage, CourseDetails state, String targetCourseCode, Set<Long> excludedIds, List<List<SchoolCourseTime>> allGroups) {
    super(mainView);
    this.coursePage = coursePage;
    this.state = state;
    groupedTimes = new ArrayList<List<SchoolCourseTime>>();

    // Each group is copied, so the removals below leave the groups shared in CourseDetails
    // untouched.
    for (List<SchoolCourseTime> group : allGroups) {
      groupedTimes.add(new ArrayList<SchoolCourseTime>(group));
    }

    // Drop times already added, then groups that are empty or belong to another course time code
    for (int i = groupedTimes.size() - 1; i >= 0; i--) {
      List<SchoolCourseTime> group = groupedTimes.get(i);
      // Walking both lists backwards lets items be removed without skipping the next one. For
      // example, a group [id 5, id 6] with 5 excluded keeps [id 6], and a group left empty is
      // dropped.
      for (int j = group.size() - 1; j >= 0; j--) {
        SchoolCourseTime timeItem = group.get(j);
        long timeId = timeItem.id;
        // Only positive ids are checked, so a time without a positive id is always kept.
        if (timeId > 0 && excludedIds.contains(timeId)) {
          group.remove(j);
        }
      }
      if (group.isEmpty() || !targetCourseCode.equals(group.get(0).course_time_code)) {
        groupedTimes.remove(i);
      }
    }
  }

  /**
   * Adapter items are either a group, which is a List, or a code header, which is a String; their
   * type decides how each row is drawn.
   */
  private StyledArrayAdapter<Object> createAdapter() {
    return new StyledArrayAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
      @Override
      public View createView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof List) {
          @SuppressWarnings("unchecked")
          List<SchoolCourseTime> groupTimes = (List<SchoolCourseTime>) item;
          if (groupTimes == null) {
            groupTimes = new ArrayList<SchoolCourseTime>();
          }
          // An empty group falls back to a null code, section name and subtitle.
          SchoolCourseTime firstTime = groupTimes.isEmpty() ? null : groupTimes.get(0);
          CalendarEventViewHolder holder = CalendarEventViewHolder.getViewHolder(mainView, parent, convertView);
          String targetCourseCode = firstTime == null ? null : firstTime.course_time_code;
          String sectionLabel = firstTime == null ? null : firstTime.section_name;
          String sectionTitle = controller.getMainActivity().getString(ResourceIds2.section) + " " + sectionLabel;
          String sectionSubtitle = firstTime == null ? null : CourseTimeGrouper.getSectionTypeName(controller.getMainActivity(), firstTime.section_type);
          // Tapping a section row starts the confirm-and-save flow for that code and section, then
          // dismisses.
          CourseTimesBinder.bindTimeHolder(controller, state, holder, sectionTitle, sectionSubtitle, groupTimes, new ClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View view, ActionCallback dismissAction) {
              CourseInfoPage.onSectionSelected(mainView, state, coursePage, targetCourseCode, sectionLabel);
              dismissAction.execute();
            }
          });
          return holder.rootView;
        }
        return ListRowFactory.bindSimpleRow(new ListRowFactory.SimpleRowHolder.Builder(controller.getMainActivity()).withTitle(item.toString()), convertView, parent);
      }

      @Override
      protected boolean isHeaderPosition(int position) {
        return true;
      }

      @Override
      protected boolean isSelectable(int position) {
        return false;
      }

      @Override
      public int getItemViewType(int position) {
        // Groups use view type 0 and headers use type 1, so ListView only reuses a row for the
        // same kind; getViewTypeCount must stay 2 to match.
        return getItem(position) instanceof List ? 0 : 1;
      }

      @Override
      public int getViewTypeCount() {
        return 2;
      }
    };
  }

  @Override
  public Screen getAnalyticsCurrentContext() {
    return Screen.ADD_SECTION_CLASS_TIME;
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.sectionPickerPage;
  }

  @Override
  protected int getTitleStringResId() {
    return ResourceIds2.addSectionTitle;
  }

  @Override
  public void initComponents(View root) {
    ListView listView = (ListView) root.findViewById(ResourceIds.sectionList);
    ArrayAdapter<Object> adapter = createAdapter();
    // A header is added whenever the code changes from the previous group. Since the constructor
    // kept only groups of the target code, the list gets one header followed by the groups.
    String currentCode = null;
    for (List<SchoolCourseTime> group : groupedTimes) {
      SchoolCourseTime firstTime = (group == null || group.isEmpty()) ? null : group.get(0);
      String groupCode = firstTime == null ? null : firstTime.course_time_code;
      if (groupCode != null && !CommonUtils.areEqual(currentCode, groupCode)) {
        adapter.add(groupCode);
        currentCode = groupCode;
      }
      adapter.add(group);
    }
    listView.setAdapter(adapter);
  }
}
