/*
 * Lists campus announcements from the server in a pull-to-refresh recycler view and may insert a
 * synthetic rating-prompt entry among them. Only the first page request, start id 1, fills the
 * list; later pages are answered empty. Loading that first page marks the rating prompt read,
 * records the first announcement's sent time and passes the list through insertDateHeaders. The
 * inserted entry has id -1, and it is the only row with a click action, which opens the rating
 * prompt.
 */
package app.notifications;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.data.AppRatingPromptState;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.json.CommonUtils;
import app.notification.NotificationItem;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BaseRecyclerAdapter;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBStoreAnnouncement;

import org.json.JSONException;
import org.json.JSONObject;

import paging.ListCallback;

import tuple.SimplePair;

import java.util.ArrayList;
import java.util.List;

public class StoreAnnouncementPage extends SubPage {
    private BaseRecyclerAdapter listAdapter;
    
    public StoreAnnouncementPage(MainViewController mainView) {
        super(mainView);
    }
    
    // Inserts the rating prompt once, before the first announcement sent before the prompt became visible
    private List insertDateHeaders(final ResourcesListResource resources) {
        // Null input returns null, which is passed straight to the list callback. Example: with
        // visibleAt 500 and sent times 900, 600, 400, 300, the prompt goes just before 400 and
        // nowhere else, because prompt is cleared after use. If no announcement is older than
        // visibleAt, no prompt is added. If building the entry throws, the prompt is skipped but
        // still cleared.
        if (resources == null) return null;
        AppRatingPromptState.RatingPrompt prompt = controller.getAppState().getRatingPromptState().checkPrompt();
        
        final ArrayList res = new ArrayList<>();
        for (Object item : resources.resourcesList) {
            final StoreAnnouncement resource = (StoreAnnouncement) item;
            if (prompt != null && resource.sent_time < prompt.visibleAt) {
                try {
                    res.add(buildDateHeader(prompt));
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                prompt = null;
            }
            res.add(resource);
        }
        return res;
    }
    
    // Announcement with id -1, shown as the app rating prompt
    private StoreAnnouncement buildDateHeader(AppRatingPromptState.RatingPrompt prompt) throws JSONException {
        // The sender name is the app label and the logo is the app logo drawable. The sent time is
        // the moment the prompt became visible, and the JSON is parsed by the StoreAnnouncement
        // constructor.
        final String universityNick = WhiteLabelConfig.getAppLabel(controller.getActivity());
        final JSONObject object = new JSONObject();
        object.put("id", -1);
        object.put("store_id", 0);
        object.put("store_name", universityNick);
        object.put("store_logo_url", ImageUtils.getDrawableUrl(DrawableIds.app_logo));
        object.put("subject", "");
        object.put("message", controller.getActivity().getString(ResourceIds2.app_rating_prompt_message, universityNick));
        object.put("sent_time", prompt.visibleAt);
        object.put("priority", 0);
        return new StoreAnnouncement(object);
    }
    
    @Override public Screen getAnalyticsCurrentContext() {return Screen.CAMPUS_ANNOUNCEMENT_LIST;}
    
    @Override public int getLayoutID() {return LayoutIds.store_announcement_list_page;}
    
    @Override protected int getTitleStringResId() {return ResourceIds2.campus_announcements_title;}
    
    /**
     * Adds the store-announcement type with id -2 to the viewed list.
     */
    @Override protected void getViewedNotification(List typesAndIds) {
        typesAndIds.add(new SimplePair(NotificationHelper.NotificationType.STORE_ANNOUNCEMENT, Long.valueOf(-2L)));
    }
    
    @Override public void initComponents(View view) {
        final REPullRecyclerView container = (REPullRecyclerView)view.findViewById(ResourceIds.announcements_recycler_view);
        container.setAdapter(this.listAdapter = new ResourceUIBlockListAdapter(controller.getActivity(), container, UIBStoreAnnouncement.Params.class) {
            // Requests 200 items per page.
            @Override protected int getPageSize() {return 200;}
            
            @Override protected long getIdOf(Object item) {return getAnnouncementId((StoreAnnouncement)item);}
            @Override protected AbstractUIBParams toParams(Object item) {return buildParams((StoreAnnouncement)item);}
            
            @Override protected void requestPage(final int startId, final int num, final ListCallback callback) {
                controller.getServerRequests().getStoreAnnouncements(startId, num, new GetRequestCallBack<ResourcesListResource>() {
                    @Override protected void requestResult(final ResourcesListResource ns) {
                        // Only the first page is used; any later page is answered with an empty
                        // list even though its server request was made.
                        if (startId != 1) {
                            callback.onResult(new ArrayList<>());
                            return;
                        }
                        
                        // Loading the first page marks the rating prompt as read.
                        controller.getAppState().getRatingPromptState().onPromptRead();
                        if (ns != null && !ns.resourcesList.isEmpty()) {
                            // The first item's sent time is stored through
                            // setLastAnnouncementTime.
                            controller.getLoginController().setLastAnnouncementTime(((StoreAnnouncement) ns.resourcesList.get(0)).sent_time);
                        }
                        callback.onResult(insertDateHeaders(ns));
                    }
                });
            }
            
            protected long getAnnouncementId(StoreAnnouncement item) {
                return item.id;
            }
            
            protected AbstractUIBParams buildParams(StoreAnnouncement resource) {
                // Only the synthetic entry with id -1 gets a click listener; real announcements
                // get null.
                final ClickListener listener = resource.id == -1
                        ? new ClickListener(AnalyticsAction.APP_RATING_INITIAL_PROMPT) {
                    @Override public void onClickImpl(View v, ActionCallback endAnimationCallback) {
                        controller.getCalendarController().showInitialPrompt();
                        endAnimationCallback.execute();
                    }
                }
                        : null;
                return new UIBStoreAnnouncement.Params(controller.getActivity())
                        .setStoreAnnouncement(resource)
                        .setOnClickListener(listener);
            }
        });
        
        addModelListener(new SocialEventAdapter() {
            // Type 301 events refresh the list. The event counts as consumed only when extraObjId
            // is not 0L; with 0L it still refreshes but returns false.
            @Override public boolean onEventConsumed(NotificationItem item) {
                if (item.type == 301) {
                    refreshUI();
                    return !CommonUtils.areEqual(item.extraObjId, 0L);
                }
                return false;
            }
        });
    }
    
    /**
     * Refreshes the adapter after the base refresh, so the server list is requested again.
     */
    @Override public void refreshUI() {
        super.refreshUI();
        listAdapter.refresh();
    }
    
    @Override public void viewAdded() {
        super.viewAdded();
        // A fresh data-change listener is added on every viewAdded, and each data change refreshes
        // the list.
        addModelListener(new SocialEventAdapter() {
            @Override public void onDataChanged() {
                refreshUI();
            }
        });
        refreshUI();
    }
}
