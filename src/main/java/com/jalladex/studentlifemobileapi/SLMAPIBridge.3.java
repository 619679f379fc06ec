package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.DorriNix;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.ArticleResourceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusLinkGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOICategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOIGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DorriNixGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMemberGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMembershipRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelPostGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ClientGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseQuizGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DealGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormResponseGetParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserInboxGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.json.CommonUtils;
import app.threading.SerialQueue;
import tuple.SimplePair;
import java.util.ArrayList;
import java.util.List;

/**
 * Thin facade over the web service: each getter fills a request param set and hands it to
 * getResource or getResourceList, with one or several callbacks. Nothing here blocks; results
 * arrive only through the callbacks.
 */
public class SLMAPIBridge {

    private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

    /**
     * Null means there is no current session. It is package-visible and read without the queue in
     * getClient, so writes made on the queue may not yet be seen there.
     */
    @Nullable
    Session currentSession = null;

    /**
     * Single serial queue for session work, so tasks that read or depend on currentSession run one
     * at a time in posting order.
     */
    private final SerialQueue sessionRelatedNetworkActionsQueue = new SerialQueue("SLMAPIB-session-queue");

    // ########## Used to get all resources available from many batches


    public static abstract class FullResourceListFetcher<R extends AbstractResource> {

        /**
         * Batch size for full-list retrieval through a fetcher.
         */
        private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

        /**
         * Implementations must request items _start to _end and report to _callback; the full-list
         * logic depends on that callback to go on.
         */
        public abstract void getResourceList(int _start, int _end, GetRequestCallBack<ResourcesListResource<R>> _callback);
    }

    // ########## Specific Get Request related to each resource

    public void getArticleResourcesForStore(@Nullable Long _schoolId, long _storeId, int _start, int _end, @Nullable String _searchStr, GetRequestCallBack<ResourcesListResource<ArticleResource>>... _callbacks) {

        ArticleResourceGetRequestParamSet params = new ArticleResourceGetRequestParamSet(_schoolId);

        params.store_ids.setValue(Long.toString(_storeId));
        params.start_end.setValue(new SimplePair<>(_start, _end));
        // An empty search string is passed as null rather than as empty text.
        params.search_str.setValue(CommonUtils.isEmpty(_searchStr) ? null : _searchStr);

        getResourceList(ArticleResource.class, params, _callbacks);
    }

    public void getAttendedUserEventsForCalendar(Long _schoolId, long _calendarId, int _start, int _end, GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
        // This constructor takes a boolean (whether a school id was given), while the school id
        // itself is not set on params in this method.
        UserEventGetRequestParamSet params = new UserEventGetRequestParamSet(_schoolId != null);

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.calendar_id.setValue(_calendarId);
        // 1 restricts the list to events whose attendance was verified.
        params.verified_attended_only.setValue(1);

        // 0 and Long.MAX_VALUE remove the time window, so attended events are returned whatever
        // their dates; only start_end pages the list.
        params.start.setValue(0L);
        params.end.setValue(Long.MAX_VALUE);

        getResourceList(UserEvent.class, params, _callback);
    }

    public void getGarreNex(Long _schoolId, int _start, int _end, String _searchStr, GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
        EventGetRequestParamSet params = new EventGetRequestParamSet(_schoolId != null);

        params.start_end.setValue(new SimplePair<>(_start, _end));

        params.school_id.setValue(_schoolId);

        // The search is set only when text is present; this one uses isEmpty while the channel
        // searches use isBlank.
        if (!CommonUtils.isEmpty(_searchStr)) {
            params.search_str.setValue(_searchStr);
        }

        getResourceList(Event.class, params, _callbacks);
    }

    public void getCampusLink(Long _schoolId, long _campusLinkId, GetRequestCallBack<CampusLink> _callback) {
        CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(_schoolId != null);

        params.school_id.setValue(_schoolId);
        params.campus_link_id.setValue(_campusLinkId);

        getResource(CampusLink.class, params, _callback);
    }

    public void getCampusLinkFromDeepLink(@Nullable Long _schoolId, @NonNull String _deepLink, GetRequestCallBack<CampusLink> _callback) {
        CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(_schoolId != null);

        params.school_id.setValue(_schoolId);
        params.deep_link_path.setValue(_deepLink);

        getResource(CampusLink.class, params, _callback);
    }

    public void getCampusLinks(Long _schoolId, int _start, int _end, List<Long> _campusLinkIds, GetRequestCallBack<ResourcesListResource<CampusLink>> _callback) {
        CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(_schoolId != null);

        params.school_id.setValue(_schoolId);
        params.start_end.setValue(new SimplePair<>(_start, _end));

        // Ids are joined with commas only for a non-null, non-empty list; otherwise the id filter
        // stays unset.
        if (_campusLinkIds != null && !_campusLinkIds.isEmpty()) {
            params.campus_link_ids.setValue(CommonUtils.joinWithComma(_campusLinkIds));
        }

        getResourceList(CampusLink.class, params, _callback);
    }

    public void getCampusPOI(Long _schoolId, long _buildingId, Long _tourId, GetRequestCallBack<CampusPOI> _callback) {
        // Unlike the campus link and tour param sets, this constructor takes the school id itself
        // rather than a null check.
        CampusPOIGetRequestParamSet params = new CampusPOIGetRequestParamSet(_schoolId);

        params.building_id.setValue(_buildingId);
        // _tourId may be null, in which case the tour id is set to null.
        params.campus_tour_id.setValue(_tourId);
        params.school_id.setValue(_schoolId);
        getResource(CampusPOI.class, params, _callback);
    }

    public void getCampusPOICategories(@Nullable Long _schoolId, GetRequestCallBack<ResourcesListResource<CampusPOICategory>> _callback) {

        CampusPOICategoryGetRequestParamSet params = new CampusPOICategoryGetRequestParamSet(_schoolId);

        getResourceList(CampusPOICategory.class, params, _callback);
    }

    public void getCampusPOIs(Long _schoolId, int _start, int _end, String _locType, GetRequestCallBack<ResourcesListResource<CampusPOI>> _callback) {
        CampusPOIGetRequestParamSet params = new CampusPOIGetRequestParamSet(_schoolId);

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.school_id.setValue(_schoolId);
        params.location_type.setValue(_locType);

        getResourceList(CampusPOI.class, params, _callback);
    }

    public void getCampusService(@Nullable Long _schoolId, long _campusServiceId, GetRequestCallBack<CampusService>... _callbacks) {
        CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(_schoolId);
        params.campus_service_id.setValue(_campusServiceId);

        getResource(CampusService.class, params, _callbacks);
    }

    public void getCampusServiceByStoreId(@Nullable Long _schoolId, long _storeId, GetRequestCallBack<CampusService>... _callbacks) {
        CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(_schoolId);
        params.school_id.setValue(_schoolId);
        params.store_id.setValue(_storeId);

        getResource(CampusService.class, params, _callbacks);
    }

    public void getCampusServices(@Nullable Long _schoolId, @NonNull List<Long> _campusServicesIds, GetRequestCallBack<ResourcesListResource<CampusService>>... _callbacks) {
        CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(_schoolId);
        // The list must be non-null; its ids are joined with "," into one parameter.
        params.campus_service_ids.setValue(CommonUtils.joinWithSeparator(_campusServicesIds, ","));

        getResourceList(CampusService.class, params, _callbacks);
    }

    public void getCampusServicesCategories(@Nullable Long _schoolId, GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> _callback) {
        CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(_schoolId);

        // 1 asks for categories only rather than services.
        params.category_only.setValue(1);

        // Queried through the CampusService endpoint with category_only set, but the list is typed
        // as CampusServiceCategory, hence the two-class overload.
        getResourceList(CampusService.class, CampusServiceCategory.class, params, _callback);
    }

    public void getDorriNix(Long _schoolId, long _tourId, GetRequestCallBack<DorriNix> _callback) {
        DorriNixGetRequestParamSet params = new DorriNixGetRequestParamSet(_schoolId != null);

        params.campus_tour_id.setValue(_tourId);
        params.school_id.setValue(_schoolId);

        getResource(DorriNix.class, params, _callback);
    }

    public void getCampusTours(Long _schoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<DorriNix>> _callback) {
        DorriNixGetRequestParamSet params = new DorriNixGetRequestParamSet(_schoolId != null);

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.school_id.setValue(_schoolId);

        getResourceList(DorriNix.class, params, _callback);
    }

    public void getChannel(@Nullable CommunityMemberInterface.UseAsMemberInfo _asMemberInfo, long _channelId, GetRequestCallBack<Channel>... _callbacks) {
        ChannelGetRequestParamSet params = new ChannelGetRequestParamSet();

        // The as-member fields are set only when member info is given, and then both type code and
        // id are set together.
        if (_asMemberInfo != null) {
            params.as_member_type.setValue(_asMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_asMemberInfo.memberId);
        }

        params.channel_id.setValue(_channelId);

        getResource(Channel.class, params, _callbacks);
    }

    public void getChannelComments(@Nullable CommunityMemberInterface.UseAsMemberInfo _asMemberInfo, long _channelId, long _postId, int _start, int _end, GetRequestCallBack<ResourcesListResource<ChannelComment>>... _callbacks) {
        ChannelCommentGetRequestParamSet params = new ChannelCommentGetRequestParamSet();

        if (_asMemberInfo != null) {
            params.as_member_type.setValue(_asMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_asMemberInfo.memberId);
        }

        params.channel_id.setValue(_channelId);
        params.parent_post_id.setValue(_postId);
        params.start_end.setValue(new SimplePair<>(_start, _end));

        getResourceList(ChannelComment.class, params, _callbacks);
    }

    public void getChannelMembers(long _channelId, int _start, int _end, @Nullable String _searchStr, GetRequestCallBack<ResourcesListResource<ChannelMember>>... _callbacks) {
        ChannelMemberGetRequestParamSet params = new ChannelMemberGetRequestParamSet();

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.channel_id.setValue(_channelId);

        if (!CommonUtils.isBlank(_searchStr)) {
            params.search_str.setValue(_searchStr);
        }

        getResourceList(ChannelMember.class, params, _callbacks);
    }

    public void getChannelMembershipRequest(long _requestId, GetRequestCallBack<ChannelMembershipRequest>... _callbacks) {
        ChannelMembershipRequestGetRequestParamSet params = new ChannelMembershipRequestGetRequestParamSet();

        params.membership_request_id.setValue(_requestId);

        getResource(ChannelMembershipRequest.class, params, _callbacks);
    }

    public void getChannelPost(@Nullable CommunityMemberInterface.UseAsMemberInfo _asMemberInfo, long _postId, GetRequestCallBack<ChannelPost>... _callbacks) {
        ChannelPostGetRequestParamSet params = new ChannelPostGetRequestParamSet();

        if (_asMemberInfo != null) {
            params.as_member_type.setValue(_asMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_asMemberInfo.memberId);
        }

        params.channel_post_id.setValue(_postId);

        getResource(ChannelPost.class, params, _callbacks);
    }

    public void getChannelPostLikes(long _channelId, long _postId, int _start, int _end, GetRequestCallBack<ResourcesListResource<ChannelMember>>... _callbacks) {
        ChannelMemberGetRequestParamSet params = new ChannelMemberGetRequestParamSet();

        params.channel_id.setValue(_channelId);
        params.channel_post_id.setValue(_postId);
        params.start_end.setValue(new SimplePair<>(_start, _end));
        // a like is interaction type 1 with a thumbs-up emoji as its data
        params.interaction_type.setValue(1);
        params.interaction_data.setValue("👍");

        getResourceList(ChannelMember.class, params, _callbacks);
    }

    public void getChannelPosts(@Nullable CommunityMemberInterface.UseAsMemberInfo _asMemberInfo, long _channelId, int _start, int _end, String _searchStr, GetRequestCallBack<ResourcesListResource<ChannelPost>>... _callbacks) {
        ChannelPostGetRequestParamSet params = new ChannelPostGetRequestParamSet();

        if (_asMemberInfo != null) {
            params.as_member_type.setValue(_asMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_asMemberInfo.memberId);
        }

        params.channel_id.setValue(_channelId);
        params.start_end.setValue(new SimplePair<>(_start, _end));

        if (!CommonUtils.isBlank(_searchStr)) {
            params.search_str.setValue(_searchStr);
        }

        getResourceList(ChannelPost.class, params, _callbacks);
    }

    public void getChannels(@Nullable CommunityMemberInterface.UseAsMemberInfo _asMemberInfo, int _start, int _end, boolean _membershipOnly, @Nullable String _searchStr, GetRequestCallBack<ResourcesListResource<Channel>>... _callbacks) {
        ChannelGetRequestParamSet params = new ChannelGetRequestParamSet();

        if (_asMemberInfo != null) {
            params.as_member_type.setValue(_asMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_asMemberInfo.memberId);
        }

        params.start_end.setValue(new SimplePair<>(_start, _end));
        // false leaves the parameter null rather than sending 0.
        params.membership_only.setValue(_membershipOnly ? 1 : null);

        if (!CommonUtils.isBlank(_searchStr)) {
            params.search_str.setValue(_searchStr);
        }

        getResourceList(Channel.class, params, _callbacks);
    }

    public void getClient(long _clientId, GetRequestCallBack<Client>... _callbacks) {
        // The flag is true only when there is no session at call time. The field is read directly
        // here, not through the serial queue.
        ClientGetRequestParamSet params = new ClientGetRequestParamSet(currentSession == null);

        params.client_id.setValue(_clientId);

        getResource(Client.class, params, _callbacks);
    }

    public void getCompletedEvdeDex(@Nullable Long _formId, int _start, int _end, @Nullable Integer _formCategoryCode, @Nullable Integer _formXCategoryCode, GetRequestCallBack<ResourcesListResource<FormResponse>>... _callbacks) {
        FormResponseGetParamSet params = new FormResponseGetParamSet();

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.form_id.setValue(_formId);
        // 1 limits the list to completed responses.
        params.has_completed.setValue(1);
        // Category filters are sent as text and set only when a code is given; otherwise they stay
        // unset.
        if (_formCategoryCode != null) {
            params.form_categories.setValue(Integer.toString(_formCategoryCode));
        }
        if (_formXCategoryCode != null) {
            params.x_form_categories.setValue(Integer.toString(_formXCategoryCode));
        }
        getResourceList(FormResponse.class, params, _callbacks);
    }

    public void getCompletedForms(@Nullable Integer _formCategoryCode, @Nullable Integer _formXCategoryCode, GetRequestCallBack<ResourcesListResource<Form>> _callback) {
        // Fetches every completed form across batches by handing getFullResourceList a fetcher
        // over the paged overload.
        getFullResourceList(new FullResourceListFetcher<Form>() {
            @Override
            public void getResourceList(int _start, int _end, GetRequestCallBack<ResourcesListResource<Form>> _callback) {
                // Inside the fetcher, _callback is the per-batch callback parameter, which shadows
                // the caller's callback; the caller's one is given to getFullResourceList.
                getCompletedForms(_start, _end, _formCategoryCode, _formXCategoryCode, _callback);
            }
        }, _callback);
    }

    public void getCourseQuiz(long _quizId, GetRequestCallBack<CourseQuiz>... _callbacks){
        CourseQuizGetRequestParamSet params = new CourseQuizGetRequestParamSet();

        params.course_quiz_id.setValue(_quizId);
        getResource(CourseQuiz.class, params, _callbacks);
    }

    @Nullable
    public Session getCurrentSession() {
        return currentSession;
    }

    public void getCurrentUser(final GetRequestCallBack<User>... _callbacks) {
        // The session check runs on the serial queue, not the caller's thread, so it sees
        // currentSession only after every session-related task posted before it has run.
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession == null) {
                    // With no session the callbacks get a 401 result straight away and no request
                    // is made.
                    AbstractRequestCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<User>(401), _callbacks);
                } else {
                    getCurrentUserRun(_callbacks);
                }
            }
        });
    }

    public void getCurrentUserBlockList(final GetRequestCallBack<ResourcesListResource<User>> _callback) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();

        params.blocked_only.setValue(1);
        // The mapping below reads other_user, so the request asks for the other user's resource to
        // be included.
        params.with_other_user_resource.setValue(1);

        // The block list is built from inbox entries flagged as blocked, not from a user endpoint,
        // so the user type differs from the one requested.
        getResourceList(UserInbox.class, params, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserInbox>> _result) {
                // userList stays null when the request returned no resource, and the callback then
                // gets a null list rather than an empty one.
                List<User> userList = null;
                if (_result.resource != null) {
                    userList = new ArrayList<>();
                    for (UserInbox resource : _result.resource.resourcesList) {
                        userList.add(resource.other_user);
                    }
                }
                // The new result is built from the original one plus the mapped list, so the
                // caller sees that request's outcome with users in place of inbox entries.
                RequestBatchCallBack.callRequestCompletedOnCallbacks(new SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<User>>(_result, userList != null ? new ResourcesListResource<>(userList) : null), _callback);
            }
        });
    }

    public void getCurrentUserCalendars(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {

        UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet();

        params.start_end.setValue(new SimplePair<>(_start, _end));

        getResourceList(UserCalendar.class, params, _callback);
    }

    /**
     * Any Throwable from the cache is printed and swallowed; callers get null instead of an
     * exception.
     */
    public String getCurrentUserCredentialsCacheToString() {
        try {
            return userCredentialsCache.getCacheContentToString();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Two different ranges: _start/_end are long time bounds sent as start/end, while
     * _startPage/_endPage are the item range sent as start_end.
     */
    public void getCurrentUserEvents(long _calendarId, long _start, long _end, int _startPage, int _endPage, GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {

        UserEventGetRequestParamSet params = new UserEventGetRequestParamSet();

        params.start_end.setValue(new SimplePair<>(_startPage, _endPage));
        params.start.setValue(_start);
        params.end.setValue(_end);
        params.calendar_id.setValue(_calendarId);

        getResourceList(UserEvent.class, params, _callback);
    }

    public void getCurrentUserInboxById(long _inboxId, GetRequestCallBack<UserInbox> _callback) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();

        params.inbox_id.setValue(_inboxId);
        params.with_other_user_resource.setValue(1);

        getResource(UserInbox.class, params, _callback);
    }

    public void getCurrentUserInboxList(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserInbox>>... _callbacks) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.with_other_user_resource.setValue(1);

        getResourceList(UserInbox.class, params, _callbacks);
    }

    public void getCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>> _callback) {
        SchoolCourseGetRequestParamSet params = new SchoolCourseGetRequestParamSet();
        getResourceList(SchoolCourse.class, params, _callback);
    }

    public void getDealById(Long _schoolId, long _dealId, GetRequestCallBack<Deal> _callback) {
        DealGetRequestParamSet params = new DealGetRequestParamSet(_schoolId);

        params.deal_id.setValue(_dealId);

        getResource(Deal.class, params, _callback);
    }

    public void getDeals(Long _schoolId, @Nullable Long _storeId, int _start, int _end, GetRequestCallBack<ResourcesListResource<Deal>> _callback) {
        DealGetRequestParamSet params = new DealGetRequestParamSet(_schoolId);

        params.store_id.setValue(_storeId);
        params.start_end.setValue(new SimplePair<>(_start, _end));

        getResourceList(Deal.class, params, _callback);
    }


}
