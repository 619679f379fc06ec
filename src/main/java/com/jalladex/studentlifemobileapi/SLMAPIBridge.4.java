package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseRosterItemGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DigitalIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FollettBookstoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormResponseGetParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.HealthPassGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.IntegrationDataGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCampaignGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseExamTimeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseMaterialGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseSyncGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SearchGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupSubCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.json.CommonUtils;
import java.util.ArrayList;
import java.util.Collection;

import tuple.SimplePair;

/**
 * A facade over the generic getResource and getResourceList calls. Each method fills a
 * resource-specific GET param set and forwards it together with the caller's callbacks. properties
 * supplies the integration dev environment flag.
 */
public class SLMAPIBridge {

    //============================================

    private final SLMAPIBridgeProperties properties;

    //============================================

    public static abstract class FullResourceListFetcher<R extends AbstractResource> {
        /**
         * This is the size of each batch requested by getFullResourceList. A batch holding exactly
         * this many items is also what signals that more may remain.
         */
        private final static int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

        /**
         * getFullResourceList calls this with 1-based bounds spanning
         * FULL_LIST_RETRIEVE_BATCH_COUNT items: 1 and 10000, then 10001 and 20000, and so on. An
         * implementation must deliver the result to _callback, because the chain only continues
         * from there.
         */
        public abstract void getResourceList(int _start, int _end, GetRequestCallBack<ResourcesListResource<R>> _callback);
    }

    //============================================

    /** Get the current DigitalId resource. */
    public void getDigitalId(GetRequestCallBack<DigitalId>... _callbacks) {
        this.getResource(DigitalId.class, new DigitalIdGetRequestParamSet(), _callbacks);
    }

    /** Retrieve a specific Event, optionally within a given school. */
    public void getEvent(@Nullable Long _optionalSchoolId, long _batchId, GetRequestCallBack<Event> _callback) {
        // The param set is told whether a school override is present. school_id below is set even
        // when it is null, so the constructor flag is what separates the two cases.
        EventGetRequestParamSet params = new EventGetRequestParamSet(_optionalSchoolId != null);
        params.event_id.setValue(_batchId);
        params.school_id.setValue(_optionalSchoolId); //optional school id override
        this.getResource(Event.class, params, _callback);
    }

    /** Retrieve a list of {@link Event} the current user has verifiably attended and has not given feedback on yet. */
    public void getEventVerifiedAttended(int _start, int _end, GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
        EventGetRequestParamSet params = new EventGetRequestParamSet();
        params.start_end.setValue(new SimplePair<>(_start, _end));
        // Both filters are set to 1, so only events that are verified as attended and still have
        // no feedback come back.
        params.verified_attended_only.setValue(1);
        params.no_feedback_only.setValue(1);
        this.getResourceList(Event.class, params, _callbacks);
    }

    /** Get Events for a store ID */
    public void getEventsForStoreId(@Nullable Long _optionalSchoolId, long _storeId, int _start, int _end, GetRequestCallBack<ResourcesListResource<Event>> _callback) {
        // Same pattern as getEvent: the override flag comes from _optionalSchoolId being non-null,
        // and the nullable id is then set as school_id.
        EventGetRequestParamSet params = new EventGetRequestParamSet(_optionalSchoolId != null);
        params.store_id.setValue(_storeId);
        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.school_id.setValue(_optionalSchoolId); //optional school id override
        this.getResourceList(Event.class, params, _callback);
    }

    /**
     * <br> get {@link FollettBookstore}.
     */
    public void getFollettBookstore(long _followBookstoreId, GetRequestCallBack<FollettBookstore>... _callbacks) {
        // The bookstore id goes into the constructor. No other params are set.
        this.getResource(FollettBookstore.class, new FollettBookstoreGetRequestParamSet(_followBookstoreId), _callbacks);
    }

    /** Retrieve a form's blocks */
    public void getFormBlocks(long _formId, GetRequestCallBack<ResourcesListResource<FormBlock>>... _callbacks) {
        // The form id goes into the constructor. The whole block list is requested with no paging
        // range.
        this.getResourceList(FormBlock.class, new FormBlockGetRequestParamSet(_formId), _callbacks);
    }

    /** Retrieve a form */
    public void getForm(@NonNull String _formId, GetRequestCallBack<Form>... _callbacks) {
        FormGetRequestParamSet params = new FormGetRequestParamSet();
        params.form_id.setValue(_formId);
        this.getResource(Form.class, params, _callbacks);
    }

    /** Retrieve a form response */
    public void getFormResponse(long _formResponseId, GetRequestCallBack<FormResponse>... _callbacks) {
        FormResponseGetParamSet params = new FormResponseGetParamSet();
        params.form_response_id.setValue(_formResponseId);
        this.getResource(FormResponse.class, params, _callbacks);
    }

    /** <br> Retrieve the {@link FriendRequest}s involving the given other user, including the other user's resource. */
    public void getFriendRequestIncoming(long _otherUserId, GetRequestCallBack<ResourcesListResource<FriendRequest>> _callback) {
        FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
        params.other_user_id.setValue(_otherUserId);
        // Setting this to 1 asks for each FriendRequest to include the other user's resource.
        params.with_other_user_resource.setValue(1);
        this.getResourceList(FriendRequest.class, params, _callback);
    }

    /** Uses {@link FullResourceListFetcher} to retrieve every resource batch by batch, starting at 1, until a batch is not full.*/
    public <R extends AbstractResource> void getFullResourceList(FullResourceListFetcher<R> _resourcesFetcher, GetRequestCallBack<ResourcesListResource<R>> _callback) {
        final ResourcesListResource<R> result = new ResourcesListResource<>(new ArrayList<>());
        // Batches are requested from 1 to FULL_LIST_RETRIEVE_BATCH_COUNT, then from the running
        // count + 1 onward. With 23 500 items this makes three requests: 1-10000, 10001-20000 and
        // 20001-30000. The third returns 3 500 items, which ends the chain.
        _resourcesFetcher.getResourceList(1, FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT, new GetRequestCallBack<ResourcesListResource<R>>() {
            // This counter lives on the one callback instance that is passed back to the fetcher
            // for every batch. It therefore accumulates across requests and sets the start of the
            // next batch.
            private int retrievedCalendarCount = 0;
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<R>> _requestResult) {
                // A failed batch ends the whole retrieval. The caller gets that batch's result,
                // and every item gathered from earlier batches is dropped.
                if(_requestResult.resource == null) {
                    _callback.requestCompleted(_requestResult);
                } else {
                    result.resourcesList.addAll(_requestResult.resource.resourcesList);
                    this.retrievedCalendarCount += _requestResult.resource.resourcesList.size();
                    // Only a batch of exactly FULL_LIST_RETRIEVE_BATCH_COUNT items triggers
                    // another request. If the total is an exact multiple (for example 20 000), one
                    // extra request returns an empty batch, and that empty batch completes the
                    // list.
                    if(_requestResult.resource.resourcesList.size() == FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT) { //a full batch means there may be remaining batches to retrieve
                        // The same callback is passed again so that the counter and the
                        // accumulated result carry over into the next batch.
                        _resourcesFetcher.getResourceList(this.retrievedCalendarCount + 1, this.retrievedCalendarCount + FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT, this);
                    } else {
                        // The combined list is wrapped in a result built from the last batch's
                        // request result, so the caller sees that final request's metadata
                        // together with all the items.
                        _callback.requestCompleted(new SLMAPIRequestResult<>(_requestResult, result));
                    }
                }
            }
        });
    }

    /** Get the current Health Pass resource. */
    public void getHealthPass(GetRequestCallBack<HealthPass>... _callbacks) {
        this.getResource(HealthPass.class, new HealthPassGetRequestParamSet(), _callbacks);
    }

    /** Retrieve a list of generic data provided by an integration service. */
    public void getIntegrationData(long _optionalSchoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<IntegrationData>>... _callbacks) {
        // _optionalSchoolId is a primitive long here, so a school id is always passed. The dev
        // environment flag comes from properties.
        IntegrationDataGetRequestParamSet params = new IntegrationDataGetRequestParamSet(_optionalSchoolId, this.properties.isIntegrationDevEnv());
        params.start_end.setValue(new SimplePair<>(_start, _end));
        this.getResourceList(IntegrationData.class, params, _callbacks);
    }

    /**
     * Lists job listings in the range _start to _end. _searchStr may be null, and it is set as
     * given.
     */
    public void getJobListings(int _start, int _end, @Nullable String _searchStr, GetRequestCallBack<ResourcesListResource<JobListing>> _callback) {
        JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
        params.start_end.setValue(new SimplePair<>(_start, _end));
        // A null _searchStr is passed straight through to the search_str field.
        params.search_str.setValue(_searchStr);
        this.getResourceList(JobListing.class, params, _callback);
    }

    /**
     * Get the next form block based on the response data of a previous response.
     * @param _previousResponseData previous response data.
     * @param _currentFormBlockId the current form block id.
     */
    public void getNextFormBlock(long _formId, long _currentFormBlockId, @Nullable String _previousResponseData,
                                 GetRequestCallBack<FormBlockId>... _callbacks) {

        // The form id goes into the constructor. The current block id and the optional previous
        // response data are set as fields.
        FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(_formId);
        params.current_id.setValue(_currentFormBlockId);
        params.response_data.setValue(_previousResponseData);
        this.getResource(FormBlockId.class, params, _callbacks);
    }

    /**
     * Get the next form block based on a previous response from the user.
     * @param _privateFormBlockContentId the current form block content id.
     * @param _responseFormContentValueIds Previous user's responses. May be null or empty if no response exists yet.
     */
    public void getNextFormBlockByBlockContentId(long _formInteractionId, long _privateFormBlockContentId, @Nullable Collection<Long> _responseFormContentValueIds,
                                                 GetRequestCallBack<FormBlockId>... _callbacks) {

        // _formInteractionId goes into the same constructor slot that getNextFormBlock fills with
        // a form id.
        FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(_formInteractionId);
        params.current_id.setValue(_privateFormBlockContentId);
        // The response ids are set only when there is at least one. With a null or empty
        // collection the request carries no response ids, only the form and the current block
        // content id.
        if(_responseFormContentValueIds != null && !_responseFormContentValueIds.isEmpty()) {
            // All ids are joined into a single value with CommonUtils.joinWithComma, so the
            // request sends one parameter rather than one per id.
            params.response_form_block_content_ids.setValue(CommonUtils.joinWithComma(_responseFormContentValueIds));
        }
        this.getResource(FormBlockId.class, params, _callbacks);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the SchoolCourses of another user.
     * <br> =========================================================================================
     */
    public void getOtherUserSchoolCourses(long _userId, GetRequestCallBack<ResourcesListResource<SchoolCourse>> _callback) {
        SchoolCourseGetRequestParamSet getParams = new SchoolCourseGetRequestParamSet();
        // Setting user_id makes the list hold that user's courses rather than the current user's
        // default list.
        getParams.user_id.setValue(_userId);
        this.getResourceList(SchoolCourse.class, getParams, _callback);
    }

    public <T extends AbstractResource> void getPaginatedResourceList(Class<T> _targetClass, AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<PaginatedResourcesListResource<T>>... _callbacks) {
        // Delegates to the overload that takes two class arguments, passing _targetClass for both.
        this.getPaginatedResourceList(_targetClass, _targetClass, _resourceGetRequestParams, _callbacks);
    }

    public <T extends AbstractResource> void getResource(Class<T> _targetClass, AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<T>... _callbacks) {
        // Delegates to the overload that takes two class arguments, passing _targetClass for both.
        this.getResource(_targetClass, _targetClass, _resourceGetRequestParams, _callbacks);
    }

    public <T extends AbstractResource> void getResourceList(Class<T> _targetClass, AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<ResourcesListResource<T>>... _callbacks) {
        // Delegates to the overload that takes two class arguments, passing _targetClass for both.
        this.getResourceList(_targetClass, _targetClass, _resourceGetRequestParams, _callbacks);
    }

    /**
     * A simple default implementation that passes 20 as the count.
     * @param _schoolNameFilter the school name filter
     */
    public void getSchool(String _schoolNameFilter, GetRequestCallBack<ResourcesListResource<School>> _callback) {
        this.getSchool(_schoolNameFilter, 20, _callback);
    }

    /** <br> Browse the calendars of the given _calType_.
     * @param _optionalSchoolId optional school id override */
    public void getSchoolCalendars(@Nullable Long _optionalSchoolId, int _calType, int _start, int _end, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
        // _optionalSchoolId is passed both to the constructor and again as the school_id value
        // below.
        UserCalendarGetRequestParamSet getParams = new UserCalendarGetRequestParamSet(_optionalSchoolId);
        getParams.start_end.setValue(new SimplePair<>(_start, _end));
        // The int type is sent as its decimal string form, so 3 becomes "3". The types field holds
        // a string.
        getParams.types.setValue(_calType + "");
        // With browse_calendars set to 1, the request browses the calendars of the given type
        // instead of the user's own.
        getParams.browse_calendars.setValue(1);
        getParams.school_id.setValue(_optionalSchoolId); //optional school id override
        this.getResourceList(UserCalendar.class, getParams, _callback);
    }

    /**
     * Retrieve a specific {@link SchoolCampaign}.
     * @param _optionalSchoolId optional school id override
     */
    public void getSchoolCampaign(@Nullable Long _optionalSchoolId, long _campaignId, GetRequestCallBack<SchoolCampaign>... _callbacks) {
        // The override flag follows whether _optionalSchoolId is non-null, and the possibly null
        // id is set as school_id.
        SchoolCampaignGetRequestParamSet params = new SchoolCampaignGetRequestParamSet(_optionalSchoolId != null);
        params.school_campaign_id.setValue(_campaignId);
        params.school_id.setValue(_optionalSchoolId); //optional school id override
        this.getResource(SchoolCampaign.class, params, _callbacks);
    }

    /**
     * Retrieve a list of {@link SchoolCampaign}.
     * @param _optionalSchoolId optional school id override
     */
    public void getSchoolCampaigns(@Nullable Long _optionalSchoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SchoolCampaign>> _callback) {
        // The override flag follows whether _optionalSchoolId is non-null. The possibly null id is
        // set as school_id, and the paging range follows.
        SchoolCampaignGetRequestParamSet params = new SchoolCampaignGetRequestParamSet(_optionalSchoolId != null);
        params.school_id.setValue(_optionalSchoolId); //optional school id override
        params.start_end.setValue(new SimplePair<>(_start, _end));
        this.getResourceList(SchoolCampaign.class, params, _callback);
    }

    public void getSchoolCourseAnnouncement(long _announcementId, GetRequestCallBack<SchoolCourseAnnouncement>... _callbacks) {
        SchoolCourseAnnouncementGetRequestParamSet getParams = new SchoolCourseAnnouncementGetRequestParamSet();
        getParams.course_announcement_id.setValue(_announcementId);
        this.getResource(SchoolCourseAnnouncement.class, getParams, _callbacks);
    }

    /**
     * Will return the {@link SchoolCourseAnnouncement}s of the given course id.
     */
    public void getSchoolCourseAnnouncements(long _keypathId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>... _callbacks) {
        SchoolCourseAnnouncementGetRequestParamSet getParams = new SchoolCourseAnnouncementGetRequestParamSet();
        getParams.start_end.setValue(new SimplePair<>(_start, _end));
        // _keypathId is sent as course_id, so it has to be a course id.
        getParams.course_id.setValue(_keypathId);
        this.getResourceList(SchoolCourseAnnouncement.class, getParams, _callbacks);
    }

    /**
     * Get the SchoolCourseExamTime for the specified course ID
     * @param _optionalSchoolId optional school id
     */
    public void getSchoolCourseExamTimes(@Nullable Long _optionalSchoolId, long _schoolCourseId, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> _callback) {
        // Here _optionalSchoolId only goes to the constructor. No school_id field is set.
        SchoolCourseExamTimeGetRequestParamSet params = new SchoolCourseExamTimeGetRequestParamSet(_optionalSchoolId);
        // A single course id goes into the string field school_course_ids as its decimal form, so
        // 42 becomes "42".
        params.school_course_ids.setValue(_schoolCourseId+"");
        this.getResourceList(SchoolCourseExamTime.class, params, _callback);
    }

    /**
     * @param _optionalSchoolId optional school id
     * @param _courseSchoolOverrideId   the school id sent with the request
     */
    public void getSchoolCourseMaterial(@Nullable Long _optionalSchoolId, long _courseSchoolOverrideId, long _schoolCourseId, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>>... _callbacks) {
        // The constructor flag depends only on whether _optionalSchoolId is non-null. The
        // school_id actually sent is _courseSchoolOverrideId, which is always set.
        SchoolCourseMaterialGetRequestParamSet params = new SchoolCourseMaterialGetRequestParamSet(_optionalSchoolId != null);
        params.school_id.setValue(_courseSchoolOverrideId);
        // A single course id is sent as a string, the same as in getSchoolCourseExamTimes.
        params.school_course_ids.setValue(Long.toString(_schoolCourseId));
        this.getResourceList(SchoolCourseMaterial.class, params, _callbacks);
    }

    public void getSchoolCourseRoster(long _schoolCourseId, GetRequestCallBack<ResourcesListResource<CourseRosterItem>>... _callbacks) {
        // The course id goes into the constructor. No paging range is set.
        this.getResourceList(CourseRosterItem.class, new CourseRosterItemGetRequestParamSet(_schoolCourseId), _callbacks);
    }

    /**
     * Get the SchoolCourseSync for a course
     */
    public void getSchoolCourseSync(long _schoolCourseSyncId, GetRequestCallBack<SchoolCourseSync> _callback) {
        // The dev environment flag from properties and the sync id are both given to the
        // constructor. No other params are set.
        this.getResource(SchoolCourseSync.class, new SchoolCourseSyncGetRequestParamSet(this.properties.isIntegrationDevEnv(), _schoolCourseSyncId), _callback);
    }

    /** <br> =========================================================================================
     * <br> Get a specific SchoolCourse.
     * <br> =========================================================================================
     */
    public void getSchoolCoursesById(long _schoolCourseId, GetRequestCallBack<SchoolCourse> _callback) {
        SchoolCourseGetRequestParamSet getParams = new SchoolCourseGetRequestParamSet();
        getParams.course_id.setValue(_schoolCourseId);
        this.getResource(SchoolCourse.class, getParams, _callback);
    }

    /**
     * <br> Retrieves the SchoolCourse list and returns the course with the given id, or a null resource if none matches.
     */
    public void getSchoolCoursesByIdFullObject(final long _schoolCourseId, final GetRequestCallBack<SchoolCourse> _callback) {
        // The whole SchoolCourse list is fetched with default params and then searched locally, so
        // the cost grows with the list size rather than staying at a single lookup.
        this.getResourceList(SchoolCourse.class, new SchoolCourseGetRequestParamSet(), new GetRequestCallBack<ResourcesListResource<SchoolCourse>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<SchoolCourse>> _requestResult) {
                ResourcesListResource<SchoolCourse> listResource = _requestResult.resource;
                if(listResource != null) {
                    for(SchoolCourse schoolCourse : listResource.resourcesList) {
                        // The first course whose id matches wins, and the search stops there.
                        // Later duplicates are ignored.
                        if(schoolCourse.id == _schoolCourseId) {
                            RequestBatchCallBack.callRequestCompletedOnCallbacks(new SLMAPIRequestResult<>(_requestResult, schoolCourse), _callback);
                            return;
                        }
                    }
                }
                // Reached both when the list request failed (null resource) and when no course
                // matched. Either way _callback receives a null resource, so it cannot tell the
                // two cases apart.
                RequestBatchCallBack.callRequestCompletedOnCallbacks(new SLMAPIRequestResult<SchoolCourse>(_requestResult, null), _callback);
            }
        });
    }

    /**
     * Retrieve the {@link SchoolCourse}s matching the given name.
     */
    public void getSchoolCoursesByName(String _courseName, GetRequestCallBack<ResourcesListResource<SchoolCourse>> _callback) {
        SchoolCourseGetRequestParamSet getParams = new SchoolCourseGetRequestParamSet();
        // Courses are filtered by the name field. The value is sent exactly as given.
        getParams.name.setValue(_courseName);
        this.getResourceList(SchoolCourse.class, getParams, _callback);
    }

    public void getSchoolOnOtherEnv(String _dstEnvWSURL, String _dstEnvAPIKey, long _schoolId, GetRequestCallBack<School>... _callbacks) {
        // The integration dev environment flag still comes from this bridge's properties, not from
        // the destination environment.
        SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(this.properties.isIntegrationDevEnv());
        // Overriding both the web service URL and the API key sends this one request to the
        // environment given by _dstEnvWSURL. The bridge's own environment is not used for it.
        params.setWSURLOverride(_dstEnvWSURL);
        params.setAPIKeyOverride(_dstEnvAPIKey);
        params.school_id.setValue(_schoolId);
        this.getResource(School.class, params, _callbacks);
    }

    /** <br> ============================================================================================================
     * <br> Search the provided _searchStr string among all object types, users excluded when _isInOnboarding is true.
     * <br> ============================================================================================================ */
    public void getSearch(@Nullable Long _optionalSchoolId, String _searchStr, boolean _isInOnboarding, GetRequestCallBack<ResourcesListResource<Search>> _callback) {
        // _optionalSchoolId only goes to the constructor.
        SearchGetRequestParamSet getParams = new SearchGetRequestParamSet(_optionalSchoolId);
        // While onboarding, users are left out of the searched object types. Otherwise every type
        // is searched.
        if(_isInOnboarding) {
            getParams.obj_types.setValue(Search.ALL_OBJ_TYPES_EXCEPT_USERS);
        } else {
            getParams.obj_types.setValue(Search.ALL_OBJ_TYPES);
        }
        getParams.search_str.setValue(_searchStr);
        this.getResourceList(Search.class, getParams, _callback);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the specific {@link SocialGroup}
     * <br> =========================================================================================
     */
    public void getSocialGroup(long _socialGroupId, GetRequestCallBack<SocialGroup> _callback) {
        SocialGroupGetRequestParamSet getParams = new SocialGroupGetRequestParamSet();
        getParams.group_id.setValue(_socialGroupId);
        this.getResource(SocialGroup.class, getParams, _callback);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the {@link SocialGroup} that maps to the specific _calendarId.
     * <br> =========================================================================================
     */
    public void getSocialGroupByCalendarId(long _calendarId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
        SocialGroupGetRequestParamSet getParams = new SocialGroupGetRequestParamSet();
        // Looked up through the list endpoint, so the result is a list even though one group maps
        // to the calendar.
        getParams.calendar_id.setValue(_calendarId);
        this.getResourceList(SocialGroup.class, getParams, _callbacks);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the {@link SocialGroup} that maps to the specific _schoolCourseId.
     * <br> =========================================================================================
     */
    public void getSocialGroupBySchoolCourseId(long _schoolCourseId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
        SocialGroupGetRequestParamSet getParams = new SocialGroupGetRequestParamSet();
        // Looked up through the list endpoint, so the result is a list rather than a single
        // SocialGroup.
        getParams.course_id.setValue(_schoolCourseId);
        this.getResourceList(SocialGroup.class, getParams, _callbacks);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the {@link SocialGroup} that maps to the specific _storeId and group type.
     * <br> =========================================================================================
     */
    public void getSocialGroupByStoreId(long _storeId, int _groupType, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
        SocialGroupGetRequestParamSet getParams = new SocialGroupGetRequestParamSet();
        // The store id and group type are sent together, so only groups matching both come back.
        getParams.store_id.setValue(_storeId);
        getParams.group_type.setValue(_groupType);
        this.getResourceList(SocialGroup.class, getParams, _callbacks);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the {@link SocialGroupSubComment}s of a {@link SocialGroupComment}
     * <br> =========================================================================================
     */
    public void getSocialGroupCommentSubComments(long _socialGroupCommentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>... _callbacks) {
        SocialGroupSubCommentGetRequestParamSet getParams = new SocialGroupSubCommentGetRequestParamSet();
        getParams.comment_id.setValue(_socialGroupCommentId);
        getParams.start_end.setValue(new SimplePair<>(_start, _end));
        this.getResourceList(SocialGroupSubComment.class, getParams, _callbacks);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the specific {@link SocialGroupThread}
     * <br> =========================================================================================
     */
    public void getSocialGroupThread(long _socialGroupThreadId, GetRequestCallBack<SocialGroupThread> _callback) {
        SocialGroupThreadGetRequestParamSet getParams = new SocialGroupThreadGetRequestParamSet();
        getParams.thread_id.setValue(_socialGroupThreadId);
        this.getResource(SocialGroupThread.class, getParams, _callback);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the specific {@link SocialGroupComment}
     * <br> =========================================================================================
     */
    public void getSocialGroupThreadComment(long _socialGroupCommentId, GetRequestCallBack<SocialGroupComment>... _callbacks) {
        SocialGroupCommentGetRequestParamSet getParams = new SocialGroupCommentGetRequestParamSet();
        getParams.comment_id.setValue(_socialGroupCommentId);
        this.getResource(SocialGroupComment.class, getParams, _callbacks);
    }

    /**
     * <br> =========================================================================================
     * <br> Get the {@link SimpleUser}s that liked the specific {@link SocialGroupComment}
     * <br> =========================================================================================
     */
    public void getSocialGroupThreadCommentLikes(long _socialGroupCommentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _callback) {
        this.getUserLikesForObject(4, _socialGroupCommentId, _start, _end, _callback); //4: social group comment object type
    }

    /**
     * <br> =========================================================================================
     * <br> Get the {@link SocialGroupComment}s of a {@link SocialGroupThread}
     * <br> =========================================================================================
     */
    public void getSocialGroupThreadComments(long _socialGroupThreadId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SocialGroupComment>>... _callbacks) {
        SocialGroupCommentGetRequestParamSet getParams = new SocialGroupCommentGetRequestParamSet();
        getParams.thread_id.setValue(_socialGroupThreadId);
        getParams.start_end.setValue(new SimplePair<>(_start, _end));
        this.getResourceList(SocialGroupComment.class, getParams, _callbacks);
    }

}
