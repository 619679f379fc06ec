/*
 * Collapses a list of UserNotification items so that channel post notifications about the same
 * channel or the same parent post become one entry with a summary text. collapseNotifications is
 * the entry point. groupKeyOf picks a key for each item, items without a key pass through
 * unchanged, and keyed items are gathered per key. splitByReadState then splits each gathered list
 * by read state. For each split, buildCollapsedNotification builds the text through buildGroupText
 * and formatTemplate, and withDisplayText copies the newest item with that text attached. Sorting
 * and duplicate removal change the gathered lists in place, and every call reads the static
 * groupingEnabled flag first.
 */
package app.notification;

import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.UserNotification;

import app.data.ChannelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.resources2.R;

import org.json.JSONObject;

import tuple.SimplePair;

/**
 * Has only static members; being abstract, it can't be instantiated directly.
 */
public abstract class NotificationGrouper {

    /**
     * Read at the start of each collapseNotifications call; when false, that call returns its
     * input list unchanged. Being a mutable static, a change affects all later calls.
     */
    public static boolean groupingEnabled = true;

    /**
     * Orders by content_updated_time_epoch, largest first, with nulls last. For times 200 and 100,
     * compare(200, 100) returns -1, so 200 sorts first.
     */
    private static final Comparator newestFirst = new Comparator() {
        public int compareByUpdatedTime(UserNotification thiz, UserNotification that) {
            if (thiz == that) return 0;
            if (thiz == null) return 1;
            else if (that == null) return -1;
            else if (that.content_updated_time_epoch < thiz.content_updated_time_epoch) return -1;
            else if (that.content_updated_time_epoch > thiz.content_updated_time_epoch) return 1;
            else return 0;
        }

        // The raw Comparator receives Object, so the casts throw ClassCastException if a sorted
        // list holds anything other than UserNotification.
        @Override
        public int compare(Object thiz, Object that) {
            return compareByUpdatedTime((UserNotification)thiz, (UserNotification)that);
        }
    };

    /**
     * Formats a string resource with placeholder tokens instead of the real values and returns the
     * pair (formatted string, map from token to real value). Null params are dropped before
     * numbering, so later values move down one slot: for ("Ann", null) only token 0 is made,
     * mapped to "Ann"; for (null, "Bob") token 0 maps to "Bob".
     */
    private static SimplePair formatTemplate(Context context, int resourceId, String... params) {
        // filter out null strings
        List<String> listParams = new ArrayList<String>();
        for (String param : params) {
            if (param != null)
                listParams.add(param);
        }
        
        // format with placeholders, each mapped to the actual parameter value
        Object[] tempFormat = new Object[listParams.size()];
        Map<String, String> mapParams = new HashMap<String, String>();
        for (int i=0; i<listParams.size(); i++) {
            // Token i stands for the i-th non-null value, so index 1 yields
            // $$$TEMPLATE_STRING_VALUE_1$$$.
            String param = "$$$TEMPLATE_STRING_VALUE_" + i + "$$$";
            tempFormat[i] = param;
            mapParams.put(param, listParams.get(i));
        }
        
        // The map keys are exactly the tokens passed as format arguments here, which lets
        // withDisplayText store them as display_text_data next to the text that contains them.
        String templateString = context.getString(resourceId, tempFormat);
        
        return new SimplePair(templateString, mapParams);
    }


    /**
     * Turns each gathered group into at most one collapsed notification per read-state split. A
     * split whose collapse returns null adds nothing to the result, so its notifications are
     * absent from the output.
     */
    private static List buildGroupedNotifications(Context context, ChannelProvider channels, Map<SimplePair, List> aggregatedNotifications) {
        List result = new ArrayList<UserNotification>();

        // make sure sets of notifications are split according to their read state
        List<List<UserNotification>> splittedLists = splitAllByReadState( aggregatedNotifications.values() );

        for (List<UserNotification> notifications : splittedLists) {
            UserNotification notification = null;
            for (UserNotification currentNotification : notifications) {
                // The strict comparison keeps the first of equally timed items; since
                // splitByReadState has already sorted each split newest first, that is the split's
                // first item.
                if ( (notification == null) || (currentNotification.content_updated_time_epoch > notification.content_updated_time_epoch) ) {
                    // keep the most recently updated notification
                    notification = currentNotification;
                }
            }
            
            if (notification == null)
                continue; // this may happen for an empty list
            
            // buildGroupText removes and reorders items in the list passed here.
            UserNotification collapsedNotification = buildCollapsedNotification(context, channels, notification, notifications);
            if (collapsedNotification == null)
                continue; // this may happen if the specific type isn't supported by this method
            
            result.add(collapsedNotification);
        }
        
        return result;
    }
    
    /**
     * Flattens the splits of every group into one list; each group list is sorted in place along
     * the way.
     */
    private static List<List<UserNotification>> splitAllByReadState(Iterable<List> list_of_lists) {
        List<List<UserNotification>> result = new ArrayList<List<UserNotification>>();
        for (List<UserNotification> list : list_of_lists) {
            result.addAll( splitByReadState(list) );
        }
        return result;
    }

    /** Modifies the given list! */
    public static List<List<UserNotification>> splitByReadState(List<UserNotification> list) {
        // Splits a list, once sorted newest first, into runs by read_at_epoch. A run ends when its
        // value is -1 and the next item differs, or when the next item's value is smaller than the
        // run's and isn't -1; any other differing value joins the current run. Example: read
        // values -1, -1, 500, 300, -1 after sorting give [-1, -1], [500], [300, -1].
        List<List<UserNotification>> result = new ArrayList<List<UserNotification>>();

        // An empty input yields an empty result and keeps list.get(0) below from failing.
        if (list.isEmpty()) return result;

        // order by date: newer notifications first
        Collections.sort(list, newestFirst);

        // iterate and split
        long currentStatus = list.get(0).read_at_epoch;
        List<UserNotification> currentGroup = new ArrayList<UserNotification>();

        for (UserNotification notification : list) {
            long notificationStatus = notification.read_at_epoch;

            boolean group_changed = false;

            if (currentStatus == notificationStatus) {
                group_changed = false;

            } else {
                if (currentStatus==-1)
                    group_changed = true;

                else if ( (currentStatus>notificationStatus) && (notificationStatus!=-1))
                    group_changed = true;

                else
                    group_changed = false;
            }

            // finalize the grouping if needed
            if (group_changed) {
                // The first item always equals the initial currentStatus, so when a change happens
                // the current run already holds at least one item.
                if (!currentGroup.isEmpty()) {
                    result.add(currentGroup);
                    currentGroup = new ArrayList<UserNotification>();
                }
                // Only a new run updates currentStatus, so items that merely join keep the run's
                // value: after 300, a later 400 stays in the 300 run, while a later 200 still
                // starts a new run.
                currentStatus = notification.read_at_epoch;
            }


            // use the same group or add the current element to a new group
            currentGroup.add(notification);
        }

        // finalize the last group
        if (!currentGroup.isEmpty())
            result.add(currentGroup);

        return result;
    }


    /**
     * Only the three channel post types are supported; any other type, a missing post_data or a
     * failed text build yields null. The result copies the representative item and sets its
     * display text to "<summary>: <post message>".
     */
    private static UserNotification buildCollapsedNotification(Context context, ChannelProvider channels, UserNotification representativeItem, List<UserNotification> groupTOs) {
        // This item's post_data supplies the channel id and the post message used below.
        PostData representativePostData = representativeItem.post_data;
        if (representativePostData == null) return null;

        int type = representativeItem.notification_type;

        SimplePair convertedMessage;

        if (type == NotificationItem.CODE_NEW_CHANNEL_TOP_LEVEL_POST) {
            // When the ChannelProvider has no channel for this id, the localized unnamedChannel
            // text stands in for the name.
            Channel channel = channels.getChannel(representativePostData.channel_id);
            String channelName;
            if (channel == null)
                channelName = context.getString(R.string.unnamedChannel);
            else
                channelName = channel.name;

            convertedMessage = buildGroupText(context, groupTOs, R.string.newTopLevelPostSingle, R.string.newTopLevelPostMultiple, channelName);

        } else if (type==NotificationItem.CODE_NEW_CHANNEL_SUB_LEVEL_POST) {
            // The other two types pass a null channel name, which formatTemplate drops, so their
            // templates get one argument fewer.
            convertedMessage = buildGroupText(context, groupTOs, R.string.newSubLevelPostSingle, R.string.newSubLevelPostMultiple, null);

        } else if (type==NotificationItem.CODE_NEW_SUB_LEVEL_ACTIVITY_UNDER_FOLLOWING) {
            convertedMessage = buildGroupText(context, groupTOs, R.string.subLevelActivitySingle, R.string.subLevelActivityMultiple, null);

        } else {
            return null;
        }

        // buildGroupText yields null for an empty list or a missing post_data on the first two
        // items.
        if (convertedMessage == null) return null;
        String message = (String) convertedMessage.getFirst();
        Map extraData = (Map<String, Object>) convertedMessage.getSecond();

        String postText = representativePostData.message;
        // The summary still holds placeholder tokens rather than names; the names travel in
        // extraData. String concatenation turns a null message into the text null.
        return withDisplayText(representativeItem, message +": " +postText, extraData);
    }


    /**
     * Assumes all items in the list are of the same type of notification,
     * hence they all must have the same post_data appropriately filled.
     */
    private static SimplePair buildGroupText(Context context, List<UserNotification> items, int resourceSingle, int resourcePlural1, String channelName) {
        if (items.isEmpty())
            return null;

        // Keeps the first occurrence of each sender; since the list arrives sorted newest first,
        // that is each sender's newest item.
        removeDuplicateSenders(items);

        Collections.sort(items, newestFirst);
        
        PostData representativePostData = items.get(0).post_data;
        if (representativePostData == null) return null;

        // One distinct sender uses resourceSingle with (name, channel); two use resourcePlural1
        // with both names; more use resourcePlural1 with the newest name and a count of the
        // others.
        if (items.size() <= 1) {
            // a single sender
            return formatTemplate(context, resourceSingle, representativePostData.member_name, channelName);

        } else {
            PostData secondPostData = items.get(1).post_data;
            if (secondPostData == null) return null;

            if (items.size() == 2) {
                // both senders by name
                return formatTemplate(context, resourcePlural1, representativePostData.member_name, secondPostData.member_name, channelName);

            } else {
                // the newest sender by name, plus the count of the others
                String numberOfOtherPeople = context.getString(R.string.otherPeopleCount, Integer.toString(items.size()-1));
                return formatTemplate(context, resourcePlural1, representativePostData.member_name, numberOfOtherPeople, channelName);
            }
        }
    }

    
    /**
     * Returns null when the item is not grouped: a null item, a type outside channelPostTypes, no
     * post_data, or a sub-level type without parent_post_id. Top-level posts group by channel_id
     * and both sub-level types by parent_post_id; the type is part of the key, so the two
     * sub-level types under one parent stay apart.
     */
    private static SimplePair groupKeyOf(UserNotification item) { // SimplePair<Integer, Long>
        if (item == null) return null;
        if (!NotificationItem.channelPostTypes.contains(item.notification_type)) return null;

        int type = item.notification_type;
        PostData postData = item.post_data;
        if (postData == null) return null;

        SimplePair key = null;

        if (type == NotificationItem.CODE_NEW_CHANNEL_TOP_LEVEL_POST) {
            key = new SimplePair(type, postData.channel_id);

        } else if (type == NotificationItem.CODE_NEW_CHANNEL_SUB_LEVEL_POST) {
            if (postData.parent_post_id == null) return null;
            key = new SimplePair(type, postData.parent_post_id);

        } else if (type==NotificationItem.CODE_NEW_SUB_LEVEL_ACTIVITY_UNDER_FOLLOWING) {
            if (postData.parent_post_id == null) return null;
            key = new SimplePair(type, postData.parent_post_id);
        }

        return key;
    }

    /**
     * A quick and convenient way to do both Map.get() and Map.put().<br>
     * Initializes the map entry if it doesn't exist yet (and returns this entry).
     */
    private static List getOrCreateGroup(Map map, SimplePair key) {
        List group = (List) map.get(key);
        if (group == null) {
            // first item of its kind
            group = new ArrayList();
            map.put(key, group);
        }
        return group;
    }

    /** may return the given list as is if grouping is disabled! */
    public static List collapseNotifications(Context context, ChannelProvider channels, List notificationList) {
        // This path neither sorts nor copies; the caller gets the same list object back.
        if (!groupingEnabled) {
            return notificationList;
        }

        // map: SimplePair<Integer, Long> -> list of notifications
        Map<SimplePair, List> groups = new HashMap<SimplePair, List>();

        // collapsing the specific types
        List result = new ArrayList<UserNotification>();

        for (UserNotification item : (List<UserNotification>)notificationList) {
            SimplePair key = groupKeyOf(item);

            if (key == null) {
                result.add(item);

            } else {
                // Items with equal keys share one group, which relies on SimplePair's equals and
                // hashCode as HashMap keys.
                List group = getOrCreateGroup(groups, key);
                group.add(item);
            }
        }

        result.addAll(
                buildGroupedNotifications(context, channels, groups)
        );
        // Groups come out of a HashMap in no fixed order, so this sort merges passed-through and
        // collapsed items into one newest-first order.
        Collections.sort(result, newestFirst);

        return result;
    }
    
    /**
     * A sender is the pair (member_type, member_id); items without post_data have no sender and
     * are removed as well.
     */
    private static void removeDuplicateSenders(List<UserNotification> items) {
        Set<SimplePair> senders = new HashSet<SimplePair>();

        Iterator iterator = items.iterator();
        // Iterator.remove drops items during the loop without a ConcurrentModificationException.
        while (iterator.hasNext()) {
            UserNotification item = (UserNotification) iterator.next();
            PostData postData = item.post_data;
            if (postData == null) {
                iterator.remove();
                continue;
            }
            SimplePair sender = new SimplePair(postData.member_type, postData.member_id);
            if (senders.contains(sender))
                iterator.remove();
            else
                senders.add(sender);
        }
    }
    
    /**
     * Builds a new UserNotification from the item's JSON form with display_text set and
     * display_text_data holding the extra entries as a JSON object. Any Throwable is printed and
     * turned into null, which buildGroupedNotifications treats as nothing to add.
     */
    private static UserNotification withDisplayText(UserNotification item, String displayText, Map extraData) {
        try {
            JSONObject itemAsJsonObject = AbstractResource.toJSONObject(item);
            itemAsJsonObject.put("display_text", displayText);
            
            JSONObject extraDataAsJsonObject = new JSONObject();
            for (Object key : extraData.entrySet()) {
                Map.Entry entry = (Map.Entry) key;
                // Keys are cast to String; formatTemplate's tokens are Strings.
                extraDataAsJsonObject.put((String) entry.getKey(), entry.getValue());
            }
            itemAsJsonObject.put("display_text_data", extraDataAsJsonObject);
            
            return new UserNotification(itemAsJsonObject);

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
