/*
 * Maintains the user's notification list, built from server notifications, store announcements,
 * incoming friend requests and a local welcome item from the rating prompt. These are merged into
 * a raw list, which NotificationGrouper collapses into the list callers read. requestRefresh,
 * gated by refreshGate, fetches the sources on service.queue, and rebuildNotifications rebuilds
 * both lists, notifies the StateManager and saves to preferences. Announcements and friend
 * requests are rebuilt from server data each time, so their read state lives in two local maps
 * from id to epoch seconds. Other notifications are marked read on the server before they are
 * marked locally.
 */
package com.jalladex.controller.service;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.data.AppRatingPromptState.RatingPrompt;
import app.data.StateManager;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.model2.ProfileSection;
import app.notification.NotificationGrouper;
import app.notification.NotificationItem;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;
import app.threading.RunCoalescer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationController extends BaseServiceManager
{
    NotificationController(REService service)
    {
        super(service);
    }

    // Raw stored notifications; also the lock guarding both lists and the read-time maps.
    private final List<UserNotification> notificationLock = new ArrayList<>();
    /**
     * Collapsed list derived from the raw list; lookups, snapshots and unread counts all use this
     * one.
     */
    private final List<UserNotification> notifications = new ArrayList<>();
    /**
     * Announcement id to the epoch second it was read locally; consulted each time an announcement
     * is converted, since server data carries no read state.
     */
    private final Map<Long, Long> announcementReadTimes = new HashMap<>();
    /**
     * Friend request id to the epoch second it was read locally; used the same way for friend
     * requests.
     */
    private final Map<Long, Long> friendRequestReadTimes = new HashMap<>();
    /**
     * A refresh starts only when submit returns true, and after each fetch a true drain() starts
     * another.
     */
    private final RunCoalescer refreshGate = new RunCoalescer();
    /**
     * Set in start(); while null, change notifications are skipped.
     */
    private StateManager userSession;

    /** Alias of getNotificationsSnapshot(). */
    public List<UserNotification> getUserNotifications()
    {
        return getNotificationsSnapshot();
    }

    /**
     * The copy is made under the lock, so callers can iterate it while other threads rebuild.
     */
    public List<UserNotification> getNotificationsSnapshot()
    {
        synchronized(notificationLock)
        {
            return new ArrayList<>(notifications);
        }
    }

    public boolean isRefreshing()
    {
        return refreshGate.isRunning();
    }

    /**
     * Searches the collapsed list and returns the first item with that id, or null.
     */
    private UserNotification findNotificationById(long id)
    {
        synchronized(notificationLock)
        {
            for(UserNotification n : notifications)
            {
                if(n.id == id)
                    return n;
            }
        }

        return null;
    }

    private void loadStoredState()
    {
        synchronized(notificationLock)
        {
            // Clearing first means a corrupt preference leaves its collection empty rather than
            // stale; each of the three values is parsed in its own try. Only the raw list and the
            // maps are restored; the collapsed list is refilled by the next rebuildNotifications.
            notificationLock.clear();
            announcementReadTimes.clear();
            friendRequestReadTimes.clear();

            try
            {
                String sval = UiUtils.getPrefString(service, "NotificationCenter", "StoredNotifications", "[]");
                notificationLock.addAll(ResourceFactory.createResourcesListFromJSON(UserNotification.class, sval));
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }

            try
            {
                String sval = UiUtils.getPrefString(service, "NotificationCenter", "AnnouncementsReadTimes", "{}");

                JSONObject jsonAnnouncementTimes = new JSONObject(sval);

                Iterator<String> iter = jsonAnnouncementTimes.keys();
                while(iter.hasNext())
                {
                    // Keys are ids written as strings by saveState, so {"42":1000} restores id 42
                    // as read at second 1000.
                    String key = iter.next();
                    long value = jsonAnnouncementTimes.getLong(key);
                    announcementReadTimes.put(Long.parseLong(key), value);
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }

            try
            {
                String sval = UiUtils.getPrefString(service, "NotificationCenter", "FriendRequestsReadTimes", "{}");

                JSONObject jsonFriendReqTimes = new JSONObject(sval);

                Iterator<String> iter = jsonFriendReqTimes.keys();
                while(iter.hasNext())
                {
                    String key = iter.next();
                    long value = jsonFriendReqTimes.getLong(key);
                    friendRequestReadTimes.put(Long.parseLong(key), value);
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    private void rebuildNotifications(List<UserNotification> inGame, List<StoreAnnouncement> announcements, List<FriendRequest> friendRequests)
    {
        synchronized(notificationLock)
        {
            // The raw list is rebuilt in this order: announcements, friend requests, welcome item,
            // then inGame; conversions that return null are skipped.
            notificationLock.clear();

            for(StoreAnnouncement ann : announcements)
            {
                UserNotification n = announcementToNotification(ann);

                if(n == null) continue;

                notificationLock.add(n);
            }

            for(FriendRequest req : friendRequests)
            {
                UserNotification n = friendRequestToNotification(req);

                if(n == null) continue;

                notificationLock.add(n);
            }

            UserNotification n = buildAppWelcomeNotification();
            if(n != null)
            {
                notificationLock.add(n);
            }

            notificationLock.addAll(inGame);

            // The collapsed list is replaced wholesale from the new raw list.
            notifications.clear();
            notifications.addAll(NotificationGrouper.collapseNotifications(service, service.getDataManager().getSocialState(), notificationLock));
        }

        // Notification and saving happen after the lock is released.
        if(userSession != null)
        	userSession.onNotificationsChanged();

        saveState();
    }

    private void fetchNotificationsAsync(final List<UserNotification> presetNotifications)
    {
        service.queue.post(new Runnable()
        {
            public void run()
            {
                fetchNotifications(presetNotifications);
            }
        });
    }

    /**
     * Runs on service.queue. A null preset fetches up to 200 user notifications, while a non-null
     * preset is used as given. Announcements are always requested for the school, and friend
     * requests only when there is a current user.
     */
    private void fetchNotifications(List<UserNotification> presetNotifications)
    {
        GetRequestCallBack<ResourcesListResource<UserNotification>> notifcationsReqRes = null;
        GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> announcementsReqRes = null;
        GetRequestCallBack<ResourcesListResource<FriendRequest>> friendRequestsRes = null;

        if(presetNotifications == null)
        {
            notifcationsReqRes = new GetRequestCallBack<ResourcesListResource<UserNotification>>();
            service.getSlmApiBridge().getUserNotifications(200, (GetRequestCallBack) notifcationsReqRes);
        }

        announcementsReqRes = new GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>();
        service.getSlmApiBridge().getStoreAnnouncements(service.userSessionManager.getSchoolId(), 1, 200, announcementsReqRes);

        if(service.getUserSessionManager().getCurrentUser() != null)
        {
            friendRequestsRes = new GetRequestCallBack<ResourcesListResource<FriendRequest>>();
            service.getSlmApiBridge().getFriendRequestIncoming(1, 200, friendRequestsRes);
        }

        // All requests are issued before any result is read; a missing friend-request request
        // counts as an empty list.
        List<UserNotification> notifcationsResList = notifcationsReqRes == null ? presetNotifications : ResourcesListResource.<UserNotification>getList(notifcationsReqRes);
        List<StoreAnnouncement> announcementsResList = ResourcesListResource.<StoreAnnouncement>getList(announcementsReqRes);
        List<FriendRequest> friendRequestsResList = friendRequestsRes == null ? new ArrayList<FriendRequest>() : ResourcesListResource.<FriendRequest>getList(friendRequestsRes);

        // If any list is null the rebuild is skipped and the previous lists stay as they were.
        if(notifcationsResList != null && announcementsResList != null && friendRequestsResList != null)
        {
            rebuildNotifications(notifcationsResList, announcementsResList, friendRequestsResList);
        }

        // This runs whether or not the rebuild happened, so refreshes submitted during the fetch
        // still lead to another one.
        if(refreshGate.drain())
        {
            refresh();
        }
    }

    private UserNotification announcementToNotification(StoreAnnouncement ann)
    {
        try
        {
            return new UserNotification(announcementToJson(ann));
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
        }

        return null;
    }

    /**
     * A null id marks every unread item in both lists. Otherwise only the first item with that id
     * is touched, and the loop stops there even if it was already read.
     */
    private void markReadLocally(Long id)
    {
        synchronized(notificationLock)
        {
            // Read times are epoch seconds, not milliseconds.
            long nowEpoch = System.currentTimeMillis()/1000L;

            for(int i=0;i<notificationLock.size();i++)
            {
                UserNotification n = notificationLock.get(i);

                if(id == null || n.id==id)
                {
                    if(n.read_at_epoch == -1L)
                    {
                        try
                        {
                            // The item is replaced by a copy rebuilt from JSON with read_at_epoch
                            // set; removing and re-adding at index i keeps the loop position
                            // valid.
                            JSONObject json = n.toJSONObject();
                            json.put("read_at_epoch", nowEpoch);
                            notificationLock.remove(i);
                            notificationLock.add(i, new UserNotification(json));
                        }
                        catch(Throwable t)
                        {
                        	t.printStackTrace();
                        }
                    }

                    if(id != null && n.id==id)
                        break;
                }
            }

            // Both lists are updated because readers use the collapsed one, while the raw one is
            // what saveState writes.
            for(int i=0;i<notifications.size();i++)
            {
                UserNotification n = notifications.get(i);

                if(id == null || n.id == id)
                {
                    if(n.read_at_epoch == -1L)
                    {
                        try
                        {
                            JSONObject json = n.toJSONObject();
                            json.put("read_at_epoch", nowEpoch);
                            notifications.remove(i);
                            notifications.add(i, new UserNotification(json));
                        }
                        catch(Throwable t)
                        {
                        	t.printStackTrace();
                        }
                    }

                    if(id != null && n.id == id)
                        break;
                }
            }
        }

        if(userSession != null)
        	userSession.onNotificationsChanged();

        saveState();
    }

    /**
     * Writes the raw list and both maps under the keys loadStoredState reads; a single try covers
     * all three, so a failure skips the remaining writes.
     */
    private void saveState()
    {
        synchronized(notificationLock)
        {
            try
            {
                UiUtils.setPrefString(service, "NotificationCenter", "StoredNotifications",  AbstractResource.resourceListToJSONArray(notificationLock).toString());

                JSONObject jsonAnnouncementTimes = new JSONObject();

                for(Long key : announcementReadTimes.keySet())
                {
                    jsonAnnouncementTimes.put(key.toString(), announcementReadTimes.get(key));
                }

                UiUtils.setPrefString(service, "NotificationCenter", "AnnouncementsReadTimes", jsonAnnouncementTimes.toString());

                JSONObject jsonFriendReqTimes = new JSONObject();

                for(Long key : friendRequestReadTimes.keySet())
                {
                    jsonFriendReqTimes.put(key.toString(), friendRequestReadTimes.get(key));
                }

                UiUtils.setPrefString(service, "NotificationCenter", "FriendRequestsReadTimes", jsonFriendReqTimes.toString());
            }
            catch(Throwable t)
            {
            	t.printStackTrace();
            }
        }
    }

    public void markAllRead()
    {
        // Returning early here also means the rating prompt is only told when something is unread.
        if(getUnreadCount() <= 0) return;

        service.dataManager.getRatingPrompt().onPromptRead();

        synchronized(notificationLock)
        {
            // Every announcement (301) and friend request (201) in the snapshot gets the current
            // time, read or not. Their displayed state changes only when markReadLocally runs or
            // the next rebuild converts them.
            for(UserNotification n: getNotificationsSnapshot())
            {
                if(n.notification_type == 301)
                {
                    announcementReadTimes.put(n.id, System.currentTimeMillis()/1000L);
                }
                if(n.notification_type == 201)
                {
                    friendRequestReadTimes.put(n.id, System.currentTimeMillis()/1000L);
                }
            }
        }

        saveState();

        // A null id marks everything on the server, and only a 200 reply marks every item read
        // locally.
        service.getSlmApiBridge().putUserNotification(null, new PutRequestCallBack()
        {
            protected void handlePutResult(PlainTextResource res, int resultCode, String errorMessage)
            {
                if(resultCode == 200)
                {
                    markReadLocally(null);
                }
            }

            @Override
            protected void requestResult(Object result, int resultCode, String errorMessage)
            {
                handlePutResult((PlainTextResource) result, resultCode, errorMessage);
            }
        });
    }

    /**
     * Unknown or already read ids do nothing. Announcements, friend requests and the welcome item
     * (-3) are marked without a server call; any other type is marked only after the server
     * answers 200.
     */
    public void markNotificationRead(long id)
    {
        UserNotification n = findNotificationById(id);
        if(n == null)
        {
            return;
        }

        if(n.read_at_epoch == -1L)
        {
            if(n.notification_type == 301)
            {
                announcementReadTimes.put(n.id, System.currentTimeMillis()/1000L);
                markReadLocally(id);
                return;
            }

            if(n.notification_type == 201)
            {
                friendRequestReadTimes.put(n.id, System.currentTimeMillis()/1000L);
                markReadLocally(id);
                return;
            }

            if(n.notification_type == -3)
            {
                this.service.dataManager.ratingPrompt.onPromptRead();
                markReadLocally(id);
                return;
            }

            this.service.getSlmApiBridge().putUserNotification(id, new PutRequestCallBack()
            {
                protected void handlePutResult(PlainTextResource res, int resultCode, String errorMessage)
                {
                    if(resultCode == 200)
                        markReadLocally(id);
                }

                @Override
                protected void requestResult(Object result, int resultCode, String errorMessage)
                {
                    handlePutResult((PlainTextResource) result, resultCode, errorMessage);
                }
            });
        }
    }

    // Types 6/10 and 111/113 are treated as interchangeable pairs.
    private static boolean matchesType(int reqType, int notifType)
    {
        // Any other type matches only itself: matchesType(7, 7) is true and matchesType(7, 8) is
        // false.
        if(reqType==6 || reqType==10)
        {
            return notifType==6 || notifType==10;
        }
        else if(reqType==111 || reqType==113)
        {
            return notifType==111 || notifType==113;
        }

        return reqType==notifType;
    }

    /**
     * Shapes an announcement as a type 301 notification with priority in extra_obj_id.
     * read_at_epoch is -1 when the id is absent from announcementReadTimes, the unread marker used
     * throughout.
     */
    private JSONObject announcementToJson(StoreAnnouncement ann) throws Throwable
    {
        JSONObject json = new JSONObject();

        json.put("id", ann.id);
        json.put("notification_type", 301);
        json.put("related_obj_id", -1);
        json.put("extra_obj_id", ann.priority);
        // The store name follows a blank line only when it is non-empty and there is no data_obj.
        String displayText = ann.subject+"\n"+ann.message;
        if(CommonUtils.isEmpty(ann.store_name)==false&&ann.data_obj==null)
        {
            displayText += "\n\n"+ann.store_name;
        }
        json.put("display_text", displayText);
        json.put("display_text_data", new JSONObject());

        json.put("metadata", AbstractResource.resourceListToJSONArray(ann.metadata));

        JSONArray imgList = new JSONArray();

        // The store logo serves as both full image and thumbnail.
        JSONObject img = new JSONObject();
        img.put("url", ann.store_logo_url);
        img.put("thumb_url", ann.store_logo_url);
        imgList.put(img);

        json.put("image_list", imgList);
        json.put("content_updated_time_epoch", ann.sent_time);

        Long val = announcementReadTimes.get(ann.id);
        json.put("read_at_epoch", val == null ? -1L : val.longValue());

        if(ann.data_obj != null)
        {
            json.put("data_obj", ann.data_obj.toJSONObject());
        }

        return json;
    }

    /**
     * Returns null when other_user is missing. Otherwise it builds type 201 with the sender's
     * user_id as related_obj_id and read state from friendRequestReadTimes.
     */
    private JSONObject friendRequestToJson(FriendRequest req) throws Throwable
    {
        if(req.other_user == null) return null;

        JSONObject json = new JSONObject();

        json.put("id", req.id);
        json.put("notification_type", 201);
        json.put("related_obj_id", req.user_id);
        json.put("extra_obj_id", -1);
        String displayText = req.other_user.username+"\n"+service.getString(ResourceIds2.friendRequestReceivedText);
        json.put("display_text", displayText);
        json.put("display_text_data", new JSONObject());

        JSONArray imgList = new JSONArray();

        JSONObject img = new JSONObject();
        img.put("url", ProfileSection.ProfileViewHolder.thumbUrl(req.other_user));
        img.put("thumb_url", ProfileSection.ProfileViewHolder.thumbUrl(req.other_user));
        imgList.put(img);

        json.put("image_list", imgList);
        json.put("content_updated_time_epoch", req.time_sent);

        Long val = friendRequestReadTimes.get(req.id);
        json.put("read_at_epoch", val == null ? -1L : val.longValue());

        return json;
    }

    private JSONObject appWelcomeToJson(RatingPrompt prompt) throws Throwable
    {
        JSONObject json = new JSONObject();

        // The welcome item uses id -1 and type -3.
        json.put("id", -1);
        json.put("notification_type", -3);
        json.put("related_obj_id", -1);
        json.put("extra_obj_id", -1);
        String appName = WhiteLabelConfig.getAppLabel(service);
        // The first display line is a token that display_text_data maps to the app label.
        String displayText = "$$$APP_NAME_STRING$$$\n"+service.getString(ResourceIds2.appWelcomeText, appName);
        json.put("display_text", displayText);
        JSONObject textData = new JSONObject();
        textData.put("$$$APP_NAME_STRING$$$", appName);
        json.put("display_text_data", textData);

        JSONArray imgList = new JSONArray();

        JSONObject img = new JSONObject();
        String imageUrl = ImageUtils.getDrawableUrl(DrawableIds.defaultStoreLogo);
        img.put("url", imageUrl);
        img.put("thumb_url", imageUrl);
        imgList.put(img);

        json.put("image_list", imgList);
        json.put("content_updated_time_epoch", prompt.visibleAt);

        // Read state comes from the prompt itself, not from the read-time maps.
        json.put("read_at_epoch", prompt.readAt);

        return json;
    }

    /**
     * Returns null when checkPrompt yields no prompt, so rebuilds include the welcome item only
     * while it yields one.
     */
    private UserNotification buildAppWelcomeNotification()
    {
        RatingPrompt prompt = service.dataManager.ratingPrompt.checkPrompt();
        if(prompt == null) return null;

        try
        {
            return new UserNotification(appWelcomeToJson(prompt));
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
        }

        return null;
    }

    private UserNotification friendRequestToNotification(FriendRequest req)
    {
        try
        {
            return new UserNotification(friendRequestToJson(req));
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
        }

        return null;
    }

    private UserNotification findMatchingNotification(NotificationItem item)
    {
    	// Returns null for a missing related or extra id, or for a type outside
    	// NotificationItem.knownTypes.
    	if(item.relatedObjId==null || item.extraObjId==null || NotificationItem.knownTypes.contains(item.type)==false) return null;

        // For these types the related object id must match as well.
        List<Integer> moreItems = Arrays.asList(new Integer[]{7, 8, 112, 114});

        synchronized(notificationLock)
        {
            for(UserNotification n : notifications)
            {
                if(moreItems.contains(item.type))
                {
                    if(n.related_obj_id != item.relatedObjId)
                    {
                        continue;
                    }
                }

                // Only unread items can match; the first one whose type matches and whose
                // extra_obj_id equals the item's is returned.
                if(n.read_at_epoch != -1L)
                    continue;

                if(!matchesType(item.type, n.notification_type))
                    continue;

                if(n.extra_obj_id == item.extraObjId)
                    return n;
            }
        }

        return null;
    }

    public void onNotificationEvent(final NotificationItem item)
    {
        if(item == null) return;
        int type = item.type;

        // Announcement event types are ignored here.
        if(type == 301 ||
                type == 302) return;

        UserNotification foundN = findMatchingNotification(item);

        // With no unread match yet, the lookup is wrapped in a Runnable handed to requestRefresh,
        // so it can be repeated against refreshed data.
        if(foundN == null)
        {
            Runnable r = new Runnable()
                         {
                             public void run()
                             {
                                 UserNotification foundN = findMatchingNotification(item);

                                 if(foundN != null)
                                 {
                                     markNotificationRead(foundN.id);
                                 }
                             }
                         };

            requestRefresh(r);
        }
        else
        {
            markNotificationRead(foundN.id);
        }
    }

    public void refresh()
    {
        requestRefresh(null);
    }

    public void requestRefresh(Runnable after)
    {
        // after is given only to refreshGate; this class never runs it directly.
        if(refreshGate.submit(after) == false) return;

        if(service.getUserSessionManager().getCurrentSession() == null)
        {
            // With neither a session nor a school, the lists are rebuilt from empty sources,
            // leaving at most the welcome item.
            if(service.getDataManager().getSchoolConfig().getSchool() == null)
            {
                rebuildNotifications(new ArrayList<UserNotification>(), new ArrayList<StoreAnnouncement>(), new ArrayList<FriendRequest>());

                // No fetch ran, so the gate is drained here instead of in fetchNotifications.
                if(refreshGate.drain())
                {
                    refresh();
                }

                return;
            }

            // With a school but no session, the empty preset skips user notifications but still
            // fetches announcements.
            fetchNotificationsAsync(new ArrayList<UserNotification>());
            return;
        }

        fetchNotificationsAsync(null);
    }

    /**
     * Removes the first welcome item from the raw list, then rebuilds with what remains passed as
     * inGame. The copy is needed because rebuildNotifications clears the raw list before adding
     * inGame. The welcome item returns if checkPrompt still yields a prompt.
     */
    public void clearAppWelcome()
    {
        synchronized(notificationLock)
        {
            for(int i=0;i<notificationLock.size();i++)
            {
                UserNotification n = notificationLock.get(i);
                if(n.notification_type == -3)
                {
                    notificationLock.remove(i);
                    break;
                }
            }

            rebuildNotifications(new ArrayList<>(notificationLock), new ArrayList<StoreAnnouncement>(), new ArrayList<FriendRequest>());
        }
    }

    @Override
    void start()
    {
        userSession = service.dataManager;
        loadStoredState();
    }

    /**
     * Saving after clearing replaces the stored lists and maps with empty ones.
     */
    @Override
    public void reset()
    {
        synchronized(notificationLock)
        {
            notificationLock.clear();
            notifications.clear();
            announcementReadTimes.clear();
            friendRequestReadTimes.clear();
        }

        if(userSession != null)
        	userSession.onNotificationsChanged();

        saveState();
    }

    /**
     * Unread means read_at_epoch == -1, counted over the collapsed list rather than the raw one.
     */
    public List<UserNotification> getUnreadNotifications()
    {
        List<UserNotification> unreadList = new ArrayList<>();

        synchronized(notificationLock)
        {
            for(UserNotification n : notifications)
            {
                if(n.read_at_epoch == -1L)
                {
                    unreadList.add(n);
                }
            }
        }

        return unreadList;
    }

    public int getUnreadCount()
    {
        synchronized(notificationLock)
        {
            int count = 0;

            for(UserNotification n : notifications)
            {
                if(n.read_at_epoch == -1L)
                {
                    count++;
                }
            }

            return count;
        }
    }

    /**
     * Same test as getUnreadCount, limited to notification_type 5.
     */
    public int getUnreadTypeFiveCount()
    {
        synchronized(notificationLock)
        {
            int count = 0;

            for(UserNotification n : notifications)
            {
                if(n.read_at_epoch == -1L)
                {
                    if(n.notification_type == 5)
                    {
                        count++;
                    }
                }
            }

            return count;
        }
    }
}
