/*
 * Shows a list of resources tied to a set of course ids, each labelled with its course code, a
 * date and a title, with an empty-state footer when nothing matches. loadResources starts the
 * subclass's resource request, a course request and a request for all user events. It then builds
 * PageData on a background thread, which blocks until each answer arrives. The finished PageData
 * is posted to the UI thread, where populateList rebuilds the adapter from it. Subclasses choose
 * how resources are requested and how the course id, event id, date and title are read from each
 * resource.
 */
package userevents;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBMyEventsListItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.adapter.ItemCallback;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ResourcePage extends SubPage
{
   /**
    * Course ids that decide which resources and courses are kept; with exactly one id, only that
    * course is fetched.
    */
   private final @NonNull Set<Long> ids;
   /**
    * Created in initComponents, as is the adapter; populateList uses both, so it depends on
    * initComponents having run first.
    */
   private UIBEmptyStateListFooter emptyStateFooter;
   private BlockRecyclerAdapter adapter;

   protected ResourcePage(@NonNull final MainViewController controller, final @NonNull Set<Long> ids)
   {
      super(controller);

      this.ids = ids;
   }

   // ***************************
   // ******* UI QUERIES ********
   // ***************************

   @Override
   protected final int getLayoutID()
   {
      return LayoutIds.page_my_events_list;
   }

   @Override
   protected void initComponents(final View pageView)
   {
      final RecyclerView rv = (RERecyclerView) pageView.findViewById(ResourceIds.my_events_recycler_view);
      emptyStateFooter = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBEmptyStateListFooter.Params(controller.getMainActivity())
            .setHintTitleText(getHintTitleResId())
            .setHintBodyText(getHintBodyResId())
            .setIconImageResId(getIconResId()));
      // Stays hidden until a load finishes with no matching resources.
      emptyStateFooter.setVisible(false);

      adapter = new BlockRecyclerAdapter(controller.getMainActivity(), UIBMyEventsListItem.Params.class);
      // The footer is added to the adapter so that it scrolls below the list items.
      adapter.addFooter(emptyStateFooter.getInflatedView());

      rv.setAdapter(adapter);
      adapter.setCallback(getListParams());
   }

   protected abstract int getHintBodyResId();

   protected abstract ItemCallback getListParams();

   protected abstract int getIconResId();

   /**
    * Gets the PageData so that subclasses can look up related data, for example through
    * getUserEvent.
    */
   protected abstract String getTitleText(final @NonNull PageData data, AbstractResource resource);

   /**
    * Used both to filter resources against ids in PageData and as the key for the course code
    * lookup.
    */
   protected abstract long getCourseId(AbstractResource resource);

   protected abstract String getDateText(AbstractResource resource);

   /**
    * Key into PageData.events.
    */
   protected abstract long getEventId(AbstractResource resource);

   // ***************************
   // **** DATA REFRESH *********
   // ***************************

   @Override
   protected void refreshUIImpl(final @NonNull Runnable onComplete)
   {
      setWaitViewVisible(true);
      // PageData blocks while it waits for responses, so loadResources delivers it on a background
      // thread. The list is then posted to the UI thread, because the adapter may only be changed
      // there; the refresh ends only once it is filled.
      loadResources(new ResultCallback()
      {
         @Override
         public void result(final Object o)
         {
            // The callback passes a plain Object; loadResources always hands over a PageData.
            final PageData pageData = (PageData) o;

            controller.getMainActivity().runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  populateList(pageData);
                  setWaitViewVisible(false);
                  // Runs only after the list and the wait view are updated.
                  onComplete.run();
               }
            });
         }
      });
   }

   /**
    * Every request is started here before anything waits, so they can run at the same time; only
    * the PageData constructor waits for them.
    */
   private void loadResources(final @NonNull ResultCallback callback)
   {
      final GetRequestCallBack<ResourcesListResource> resourcesCallBack = new GetRequestCallBack();

      // Example: ids {42} gives singleId 42, and only course 42 is requested; an empty set or {3,
      // 7} gives null, and the user's whole course list is fetched and filtered.
      Long singleId = (ids.size() == 1) ? ids.iterator().next() : null;

      requestResources(ids, resourcesCallBack);

      // Exactly one of these two callbacks ends up non-null; PageData checks both.
      GetRequestCallBack<ResourcesListResource> courseListCallBack = null;
      GetRequestCallBack<SchoolCourse> courseCallBack = null;
      if (singleId == null)
      {
         courseListCallBack = new GetRequestCallBack();
         controller.getWebserviceCaller().getCurrentUserSchoolCourses(courseListCallBack);
      }
      else
      {
         courseCallBack = new GetRequestCallBack();
         controller.getWebserviceCaller().getSchoolCoursesById(singleId, courseCallBack);
      }


      final GetRequestCallBack<ResourcesListResource> eventsCallBack = new GetRequestCallBack();
      controller.getWebserviceCaller().getAllUserEvents(eventsCallBack);

      // Final copies are needed because courseListCallBack and courseCallBack are assigned more
      // than once and cannot be captured by the anonymous class.
      final GetRequestCallBack<ResourcesListResource> courseListCallBackAlias = courseListCallBack;
      final GetRequestCallBack<SchoolCourse> courseCallBackAlias = courseCallBack;

      controller.runOnBackgroundThread(new Runnable()
      {
         @Override
         public void run()
         {
            // Built off the UI thread because the constructor blocks in waitAndGetResult.
            callback.result(new PageData(ResourcePage.this, ids, resourcesCallBack, courseCallBackAlias, courseListCallBackAlias, eventsCallBack));
         }
      });
   }

   /**
    * Returns null for every page; the value goes to setHintTitleText.
    */
   private Integer getHintTitleResId()
   {
      return null;
   }

   /**
    * Returns an empty string when the resource's course id has no entry in the map, for example
    * when the course request gave no result.
    */
   private String getCourseCode(final @NonNull PageData data, final AbstractResource resource)
   {
      final SchoolCourse course = data.courses.get(getCourseId(resource));
      if (course == null)
         return "";

      return course.course_code;
   }


   /**
    * Must deliver the resource list through resourcesCallBack, because PageData waits on that
    * callback.
    */
   protected abstract void requestResources(final @NonNull Set<Long> ids, final GetRequestCallBack<ResourcesListResource> resourcesCallBack);


   private void populateList(final @NonNull PageData pageData)
   {
      // Clearing first makes each refresh replace the list instead of appending to it.
      adapter.clearSections();
      for (AbstractResource resource : pageData.resources)
      {
         UIBMyEventsListItem.Params params = new UIBMyEventsListItem.Params(controller.getMainActivity());

         params.setAssociatedObject(resource);
         params.setCategoryText(getCourseCode(pageData, resource));
         params.setDateText(getDateText(resource));
         params.setTitleText(getTitleText(pageData, resource));

         adapter.addSectionItem(params);
      }

      // Also shown when the resource request gave no result, since the list then stays empty.
      emptyStateFooter.setVisible(pageData.resources.isEmpty());

      adapter.notifyDataSetChanged();
   }

   protected UserEvent getUserEvent(final @NonNull PageData pageData, AbstractResource resource)
   {

      // Gives null when the event id has no entry in PageData.events.
      return pageData.events.get(getEventId(resource));
   }

   @Override
   public void viewAdded()
   {
      super.viewAdded();
      // Reloads the data each time the view is added.
      refreshUI();
   }

   /**
    * Holds the combined request results; populateList, getCourseCode and getUserEvent read its
    * package-private fields.
    */
   public static final class PageData
   {
      final List<AbstractResource> resources = new ArrayList<>();
      final Map<Long, SchoolCourse> courses = new HashMap<>();
      final Map<Long, UserEvent> events = new HashMap<>();


      PageData(ResourcePage page,
               @NonNull final Set<Long> ids, GetRequestCallBack<ResourcesListResource> resourcesCallBack,
               final GetRequestCallBack<SchoolCourse> courseCallBack,
               final GetRequestCallBack<ResourcesListResource> courseListCallBack, final GetRequestCallBack<ResourcesListResource> eventsCallBack)
      {
         if (resourcesCallBack != null)
         {
            // A missing result leaves the resource list empty.
            final ResourcesListResource resListResource = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(resourcesCallBack.waitAndGetResult());
            if (resListResource != null)
            {
               for (Object item : resListResource.resourcesList)
               {
                  final AbstractResource eventResource = (AbstractResource) item;
                  // Example: with ids {3, 7}, a resource whose course id is 5 is skipped.
                  if(!ids.contains(page.getCourseId(eventResource)))
                     continue;

                  this.resources.add(eventResource);
               }
            }
         }

         // Merges the single-course result and the course list result into one list before
         // filtering.
         List<SchoolCourse> courseList = new ArrayList<>();

         if (courseCallBack != null)
         {
            final SchoolCourse courseListResult = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(courseCallBack.waitAndGetResult());
            if (courseListResult != null)
               courseList.add(courseListResult);
         }

         if (courseListCallBack != null)
         {
            final ResourcesListResource courseListResult = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(courseListCallBack.waitAndGetResult());
            if (courseListResult != null)
               courseList.addAll(courseListResult.resourcesList);

         }

         for (final SchoolCourse course : courseList)
         {
            // The filter also applies to the single fetched course.
            if (!ids.contains(course.id))
               continue;

            this.courses.put(course.id, course);
         }

         if (eventsCallBack != null)
         {
            final ResourcesListResource resListResource = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(eventsCallBack.waitAndGetResult());
            if (resListResource != null)
            {
               for (Object item : resListResource.resourcesList)
               {
                  final UserEvent resource = (UserEvent) item;
                  // Events are not filtered; a later event with the same id replaces an earlier
                  // one.
                  this.events.put(resource.id, resource);
               }
            }
         }
      }


   }
}
