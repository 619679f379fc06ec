/*
 * Connects the app to the remote web service, turning each typed call into one request whose
 * parsed result goes to callbacks. Most public methods fill a parameter set and post a task to
 * networkActionsExecutor. That task calls a private *Run method, which wraps the callbacks in a
 * RequestBatchCallBack and runs an SLMAPIRequestProcess around one wsCaller call. Login, logout
 * and current-user edits run on the serial session queue, the only thread setCurrentSession
 * accepts, so session state changes in posting order. Connecting retries authentication on network
 * and 503 results, then confirms the user through SLMAPICallBack. The getAll methods chain batches
 * through getFullResourceList.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SessionDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractUserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceProviderGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMembershipRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.GradeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolPersonaGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SimpleUserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedAttendanceLogRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import app.json.CommonUtils;
import java.util.Set;
import app.threading.NamedExecutor;
import app.threading.SerialQueue;
import tuple.SimplePair;
import logging.Log2;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AcademicAccountDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelMemberDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelMembershipRequestDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelPostDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelPostInteractionDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupThreadDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserCalendarDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserChatMessageDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserEventDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserFavoriteDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AcademicAccountGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AdvisorGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ArticleResourceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.DorriNix;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusLinkGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOICategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOIGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DorriNixGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMemberGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelPostGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ClientGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseQuizGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DealGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormResponseGetParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserInboxGetRequestParamSet;
import java.util.ArrayList;
import java.util.List;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseRosterItemGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DigitalIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FollettBookstoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.HealthPassGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.IntegrationDataGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCampaignGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseExamTimeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseMaterialGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseSyncGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SearchGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupSubCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import java.util.Collection;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AcademicAccountPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelMembershipRequestPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserChatMessageGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCurriculumGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFavoriteGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFinanceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationSettingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserOnboardingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import java.util.Iterator;
import org.json.JSONObject;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelPostInteractionPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelPostPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.DeviceIdentifierPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ExternalSessionPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FCMRegistrationIDPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FormBlockResponseBulkPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FormResponsePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FriendRequestPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ProgressFileRequestBody;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ReportUserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SchoolCourseIntegrationSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SchoolCoursePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupSubCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupThreadPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UploadedImagePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserCalendarPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventIntegrationSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserFavoriteBulkPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AcademicAccountPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderScanPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import java.io.File;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelMembershipRequestPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelPostPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.EventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FCMRegistrationIDPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FriendRequestPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SchoolCoursePutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupThreadPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserEventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserFavoritePutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserIntegrationSyncPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;

/**
 * Thin facade over the web service: each getter fills a request param set and hands it to
 * getResource or getResourceList, with one or several callbacks. Nothing here blocks; results
 * arrive only through the callbacks.
 *
 * A facade over the generic getResource and getResourceList calls. Each method fills a
 * resource-specific GET param set and forwards it together with the caller's callbacks. properties
 * supplies the integration dev environment flag.
 *
 * Builds the parameter set for each PUT call and passes it to putResource, or to putResourceRun
 * for queued user edits. The typed callbacks receive the parsed response resource.
 */
public class SLMAPIBridge {
    /**
     * Counts retries after the first authentication attempt, not total attempts. runAttemptConnect
     * copies it into a one-slot counter, and each network or 503 failure decrements that counter
     * while it is above zero. With the default of 5, one connect can send up to 6 authenticate
     * requests before it gives up. The value is read when each connect starts, so changing it
     * affects only later connects, never a loop already running.
     */
    public static int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 5;
    /**
     * Factory the constructor calls once per bridge to create wsCaller. The field is public,
     * static and not final, so assigning another builder changes the caller only for bridges
     * constructed afterwards. Bridges that already exist keep the caller they were built with,
     * because wsCaller is final.
     */
    public static WebServiceCallerBuilder WEBSERVICE_CALLER_BUILDER = new WebServiceCallerBuilder() {
        @Override
        public SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties _properties) {
            return new SLMAPIWebServiceCaller(_properties);
        }
    };

    /**
     * Extension point for supplying the web service caller. buildWebServiceCaller receives the
     * same properties object the bridge keeps, and its return value becomes the bridge's wsCaller
     * for its whole life.
     */
    public abstract static class WebServiceCallerBuilder {
        public abstract SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties _properties);
    }

    /**
     * Configuration given at construction. Many param sets read isIntegrationDevEnv from it at the
     * moment they are built. For the queued current-user edits that moment is when the task runs
     * on the session queue, not when the public method was called.
     */
    private final SLMAPIBridgeProperties properties;

    /**
     * Every request path in this class ends in one call on this object: the SLMAPIRequestProcess
     * subclasses below call it from performRequest, and runAttemptConnect and postSession call
     * authenticate on it directly.
     */
    private final SLMAPIWebServiceCaller wsCaller;

    /**
     * Receives connection state changes and error reports. The constructor rejects null, so the
     * connect and logout paths call it without checking. The field is package-visible and not
     * final.
     */
    SLMAPICallBack callback;

    /**
     * Holds the cached school group, school, email, password hash, user and session. The connect,
     * logout and password-change paths update it from the session queue.
     * setCurrentUserCredentialsCache replaces its whole content from whatever thread calls it, and
     * getCurrentUserRun's wrapper stores a fetched user from the thread its result arrives on.
     */
    private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

    /**
     * Null means no session is held.
     * Null means there is no current session. It is package-visible and read without the queue in
     * getClient, so writes made on the queue may not yet be seen there.
     */
    @Nullable
    Session currentSession = null;

    // Session-related actions (such as putCurrentUserSecondaryEmail) are queued here and run one after another
    /**
     * Single serial queue for session work, so tasks that read or depend on currentSession run one
     * at a time in posting order.
     * Session-related actions go through this serial queue, while ordinary queries run on the
     * separate executor below.
     * Queue for edits of the user's own profile and for blocking. Work posted here runs one task
     * at a time, in the order it was posted, and calls putResourceRun from the queue's thread.
     * Every other put in this class calls putResource directly on the caller's thread.
     */
    private final SerialQueue sessionRelatedNetworkActionsQueue = new SerialQueue("SLMAPIB-session-queue");

    /**
     * Runs the public get, post, put and delete entry points away from the caller's thread. Each
     * task it receives calls a private *Run method, so the request process starts on this
     * executor. kill shuts it down and waits for it before stopping the session queue.
     */
    final NamedExecutor networkActionsExecutor = new NamedExecutor("SLMAPIB-query-executor-thread");


    /**
     * Pause in milliseconds before the next authentication attempt after a 503 result. The sleep
     * also happens before the final failure is reported, so with the default attempt count a
     * server that keeps answering 503 holds the session queue for at least 6 × 1000 = 6000 ms of
     * sleeping, on top of the request times.
     */
    static final long AFTER_503_ERROR_RETRY_COOLDOWN = 1000L;
    /**
     * Pause in milliseconds after a network-level failure. Six consecutive network failures with
     * the default count add 6 × 500 = 3000 ms of sleeping on the session queue, during which no
     * other session task can run.
     */
    static final long AFTER_NETWORK_ERROR_RETRY_COOLDOWN = 500L;

    /**
     * wsCaller is built before the callback check, so the builder runs even when construction then
     * fails because of a null callback. The new bridge starts with an empty credentials cache and
     * no session until setCurrentUserCredentialsCache or a connect fills them.
     */
    public SLMAPIBridge(SLMAPIBridgeProperties _properties, SLMAPICallBack _callback) {
        properties = _properties;
        wsCaller = WEBSERVICE_CALLER_BUILDER.buildWebServiceCaller(_properties);

        if (_callback == null) {
            throw new RuntimeException("Callback cannot be null");
        }
        callback = _callback;
    }

    /**
     * Single-class overload: one class names the endpoint and is also the type the response is
     * parsed into. It runs on the calling thread. getCurrentUserRun uses it directly on the
     * session queue, while the public getResource reaches the four-argument form through the
     * executor.
     */
    private <T extends AbstractResource> void getResourceRun(Class<T> _mainResourceRequestClass, AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<T>... _callbacks) {
        getResourceRun(_mainResourceRequestClass, _mainResourceRequestClass, _resourceGetRequestParams, _callbacks);
    }

    /**
     * Runs one list GET on the calling thread. runRequestProcess is given null as the response
     * class. The element type reaches the web service caller only through the captured
     * _returnClass, so _mainResourceRequestClass chooses the endpoint while _returnClass decides
     * how each entry of the list is parsed.
     */
    private <T extends AbstractResource, R extends AbstractResource> void getResourceListRun(Class<T> _mainResourceRequestClass, final Class<R> _returnClass,
                                                                                             final AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<ResourcesListResource<R>>... _callbacks) {
        // Applied to the raw callbacks before they are wrapped. getFullResourceList passes the
        // same callback object back in for every batch, and each of those batches comes through
        // here first.
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        (new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String _fullUrl, Class<ResourcesListResource<R>> _mainResourceResponseClass) {
                // _fullUrl comes from runRequestProcess. The param set is passed again so the web
                // service caller can read the query values from it.
                return wsCaller.getResourceList(_fullUrl, _returnClass, _resourceGetRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, null, _resourceGetRequestParams, new RequestBatchCallBack<ResourcesListResource<R>>(_callbacks));
    }

    /**
     * Same shape as getResourceListRun, but the web service caller returns a paginated list. In
     * this class only getPaginatedResourceList reaches it, and getUserNotifications is the one
     * method that uses that entry point.
     */
    private <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceListRun(Class<T> _mainResourceRequestClass, final Class<R> _returnClass,
                                                                                                     final AbstractGetRequestParamSet<T> _resourceGetRequestParams,
                                                                                                     GetRequestCallBack<PaginatedResourcesListResource<R>>... _callbacks) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        (new SLMAPIRequestProcess<T, PaginatedResourcesListResource<R>>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<PaginatedResourcesListResource<R>> performRequest(String _fullUrl, Class<PaginatedResourcesListResource<R>> _mainResourceResponseClass) {
                // As in the plain list runner, the element class comes from the captured
                // _returnClass, not from the null response class given to runRequestProcess.
                return wsCaller.getPaginatedResourceList(_fullUrl, _returnClass, _resourceGetRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, null, _resourceGetRequestParams, new RequestBatchCallBack<PaginatedResourcesListResource<R>>(_callbacks));
    }

    /**
     * Runs one DELETE on the calling thread and parses the reply as the deleted resource's own
     * class. logoutRun calls it directly on the session queue with no callbacks, so there the
     * wrapper is built around an empty callback array.
     */
    private <T extends AbstractResource> void deleteResourceRun(Class<T> _mainResourceRequestClass, final AbstractDeleteRequestParamSet<T> _resourceDeleteRequestParams,
                                                                DeleteRequestCallBack<T>... _callbacks) {
        (new SLMAPIRequestProcess<T, T>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<T> performRequest(String _fullUrl, Class<T> _mainResourceResponseClass) {
                // performRequest ignores the class argument here. The delete call needs only the
                // URL and the param set.
                return wsCaller.deleteResource(_fullUrl, _resourceDeleteRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, _mainResourceRequestClass, _resourceDeleteRequestParams, new RequestBatchCallBack<T>(_callbacks));
    }

    /**
     * Runs one POST on the calling thread. T selects the endpoint through the param set, and R is
     * the class the reply is parsed into. This split lets callers such as
     * postChannelMembershipRequest read a plain text reply from a resource endpoint.
     */
    private <T extends AbstractResource, R extends AbstractResource> void postResourceRun(Class<T> _mainResourceRequestClass, Class<R> _mainResourceResponseClass,
                                                                                         final AbstractPostRequestParamSet<T> _resourcePostRequestParams, PostRequestCallBack<R>... _callbacks) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        (new SLMAPIRequestProcess<T, R>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String _fullUrl, Class<R> _responseClass) {
                // The response class comes from runRequestProcess as _responseClass. It is the
                // _mainResourceResponseClass passed below.
                return wsCaller.postResource(_fullUrl, _responseClass, _resourcePostRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, _mainResourceResponseClass, _resourcePostRequestParams, new RequestBatchCallBack<R>(_callbacks));
    }

    /**
     * Bulk POST entry point that expects a list in reply. It returns at once and runs the request
     * on networkActionsExecutor. postUserFavorite is its caller in this class.
     */
    private <T extends AbstractResource> void postResourceList(final Class<T> _resourceClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams,
                                                               final PostRequestCallBack<ResourcesListResource<T>>... _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postResourceListRun(_resourceClass, _resourcePostRequestParams, _callbacks);
            }
        });
    }

    /**
     * Single-class form: the entries of the returned list are parsed as the same class that
     * selects the endpoint.
     */
    private <T extends AbstractResource> void postResourceListRun(Class<T> _mainResourceRequestClass, AbstractPostRequestParamSet<T> _resourcePostRequestParams,
                                                                  PostRequestCallBack<ResourcesListResource<T>>... _callbacks) {
        postResourceListRun(_mainResourceRequestClass, _mainResourceRequestClass, _resourcePostRequestParams, _callbacks);
    }

    /**
     * Synchronous PUT used by the queued current-user edits. Those tasks call it on the session
     * queue thread, so each edit's request process starts there before the queue moves on to its
     * next task.
     */
    private <T extends AbstractResource> void putResourceRun(Class<T> _mainResourceRequestClass, AbstractPutRequestParamSet<T> _resourcePutRequestParams,
                                                             PutRequestCallBack<T>... _callbacks) {
        putResourceRun(_mainResourceRequestClass, _mainResourceRequestClass, _resourcePutRequestParams, _callbacks);
    }

    /**
     * Queues a PUT whose reply is a list of R. putUserFavoritesOrder is the caller in this class,
     * with UserFavorite as both the endpoint and the element class.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListM(final Class<T> _targetClass, final Class<R> _returnClass,
                                                                                          final AbstractPutRequestParamSet<T> _resourcePutRequestParams,
                                                                                          final PutRequestCallBack<ResourcesListResource<R>>... _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceListRunM(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * As in getResourceListRun, runRequestProcess is given null as the response class, and the
     * element type comes from the captured _returnClass.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListRunM(Class<T> _mainResourceRequestClass, final Class<R> _returnClass,
                                                                                             final AbstractPutRequestParamSet<T> _resourcePutRequestParams,
                                                                                             PutRequestCallBack<ResourcesListResource<R>>... _callbacks) {
        (new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String _fullUrl, Class<ResourcesListResource<R>> _mainResourceResponseClass) {
                return wsCaller.putResourceList(_fullUrl, _returnClass, _resourcePutRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, null, _resourcePutRequestParams, new RequestBatchCallBack<ResourcesListResource<R>>(_callbacks));
    }

    /**
     * Queues a PUT that expects one R in reply. Its run method calls the web service caller's
     * putResource, not putResourceList. putUserNotification is the caller in this class, with a
     * plain text reply.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListS(final Class<T> _targetClass, final Class<R> _returnClass,
                                                                                          final AbstractPutRequestParamSet<T> _resourcePutRequestParams,
                                                                                          final PutRequestCallBack<R>... _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceListRunS(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * runRequestProcess is given null as the response class here too, and performRequest uses the
     * captured _returnClass. putResourceRun, by contrast, passes the return class to
     * runRequestProcess.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListRunS(Class<T> _mainResourceRequestClass, final Class<R> _returnClass,
                                                                                             final AbstractPutRequestParamSet<T> _resourcePutRequestParams,
                                                                                             PutRequestCallBack<R>... _callbacks) {
        (new SLMAPIRequestProcess<T, R>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String _fullUrl, Class<R> _mainResourceResponseClass) {
                return wsCaller.putResource(_fullUrl, _returnClass, _resourcePutRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, null, _resourcePutRequestParams, new RequestBatchCallBack<R>(_callbacks));
    }


    /**
     * Reconnects with the cached school group, school, email and password hash. Without both an
     * email and a hash it returns before touching the session, so its caller reads back whatever
     * currentSession already held. It must run on the session queue, because setCurrentSession
     * below checks the thread.
     */
    private void connectFromCachedCredentialsBlockingRun() {
        if (!hasLoginCredentials()) { return; }

        setCurrentSession(null); // forcing a new Session creation by resetting it

        // The third id is null, so after a 201 the follow-up in
        // runAttemptSendConnectedStateToCallbackWithUser takes the getCurrentUserRun branch and
        // does not update the user's school.
        runAttemptConnect(userCredentialsCache.getSchoolGroupId(), userCredentialsCache.getSchoolId(), null, userCredentialsCache.getUserEmail(), userCredentialsCache.getUserPasswordMD5Hash());
    }


    /**
     * Interprets one authenticate result. It returns true only when the loop should send another
     * attempt. The counter is a one-slot array so the decrements made here survive between loop
     * iterations. Network errors and 503s draw on the same budget: with the default of 5, two
     * network errors leave three 503 retries before the next 503 becomes final.
     */
    private boolean runAttemptConnectHandleResult(@Nullable Long _schoolId, @Nullable Long _userId, SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> authenticateRequestResult, Runnable _cacheUserInfosRunnable, int[] attemptsLeftHolderCounter, long attemptDurationMs) {
        // Every result is logged before the switch, successes included. The failure branches log
        // the same text again with an extra third argument of true.
        Log2.log(Log2.LogCategory.WS_API_SESSION_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs));

        // Only the raw HTTP status chooses the branch. The parsed resource is read only in the 201
        // case.
        switch (authenticateRequestResult.rawHttpResponse.responseCode) {
            case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_CREATED:
                // session created
                setCurrentSession(authenticateRequestResult.resource);
                // The credentials are cached only after the session has been stored and before the
                // user lookup starts, so the cache holds values that have just authenticated.
                _cacheUserInfosRunnable.run();
                // Only when both ids are non-null does this go through putUserSchoolId, which
                // posts a new task behind the current one on the session queue. Otherwise
                // getCurrentUserRun starts right away on this thread.
                runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _userId);

                // No retry after a success. The CONNECTED or NOT_CONNECTED report comes later,
                // from onAttemptSendConnectedStateToCallbackWithUserResult.
                return false;

            case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK:
                // network error: retry after cooldown while attempts are left
                Log2.log(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);

                // The sleep comes before the budget check, so the last failure also waits its
                // cooldown before being reported.
                CommonUtils.sleepQuietly(AFTER_NETWORK_ERROR_RETRY_COOLDOWN);

                // With the default of 5, the counter values 5, 4, 3, 2 and 1 each allow one more
                // attempt, and a failure seen at 0 is final. That makes six requests in total.
                if (attemptsLeftHolderCounter[0] > 0) {
                    attemptsLeftHolderCounter[0]--;
                } else {
                    Log2.log(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);

                    // This branch does not call logoutRun, so the cached credentials and the null
                    // session stay as they were for a later attempt. networkErrorOccurred is
                    // called only here in the connect flow.
                    callback.setConnectionState(SLMAPICallBack.ConnectionState.NOT_CONNECTED, userCredentialsCache.getUser());
                    callback.networkErrorOccurred();
                    return false;
                }
                return true;

            case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_SERVICE_UNAVAILABLE:
                // retry after cooldown
                Log2.log(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);
                CommonUtils.sleepQuietly(AFTER_503_ERROR_RETRY_COOLDOWN);

                if (attemptsLeftHolderCounter[0] > 0) {
                    attemptsLeftHolderCounter[0]--;
                } else {
                    // After the 503 budget runs out, the server's status and body are reported
                    // first and the state change follows, which is the reverse of the network
                    // branch's order. The cache is left untouched.
                    callback.connectionHttpErrorOccurred(authenticateRequestResult.rawHttpResponse.responseCode, authenticateRequestResult.rawHttpResponse.responseBody);
                    callback.setConnectionState(SLMAPICallBack.ConnectionState.NOT_CONNECTED, userCredentialsCache.getUser());
                    return false;
                }
                return true;

            // Any other status is treated as final with no retry, for example a 400 or 401 reply.
            default:
                Log2.log(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);

                callback.connectionHttpErrorOccurred(authenticateRequestResult.rawHttpResponse.responseCode, authenticateRequestResult.rawHttpResponse.responseBody);

                // logoutRun clears the user and drops the password hash from the cache, so
                // hasLoginCredentials becomes false and cached-credential reconnects stop using
                // these credentials. currentSession is null on this path, so no session DELETE is
                // sent. logoutRun also sends its own NOT_CONNECTED report before the one on the
                // next line.
                logoutRun();
                callback.setConnectionState(SLMAPICallBack.ConnectionState.NOT_CONNECTED, userCredentialsCache.getUser());
                return false;
        }
    }

    /**
     * Blocking connect loop for the session queue. A session already present skips authentication
     * and goes straight to the user lookup, so a second connect does not log in again.
     * connectFromCachedCredentialsBlockingRun clears the session first to force a new one. _userId
     * arrives from connectMD5 as the school persona id and is passed on as such.
     */
    private void runAttemptConnect(@Nullable Long _schoolGroupId, @Nullable Long _schoolId, @Nullable Long _userId, final String _userEmail, final String _userPasswordMD5Hash) {
        // Throws on any other thread. The loop below sleeps and blocks, and its session writes
        // depend on the queue's one-at-a-time order.
        throwExceptionIfNotInQueueThread();

        if (isSessionValid()) {
            runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _userId);
        } else {
            // CONNECTING is reported with the cached user, which is null on a first login.
            callback.setConnectionState(SLMAPICallBack.ConnectionState.CONNECTING, userCredentialsCache.getUser());

            // A fresh counter for every connect, so failures in an earlier connect do not shrink
            // this one's budget.
            final int[] attemptsLeft = {ON_REQUEST_FAIL_ATTEMPTS_NUMBER};
            // Deferred into a Runnable so the credentials are written only after a 201. Failed
            // attempts leave the previous cache content in place.
            final Runnable cacheUserInfosRunnable = new Runnable() {
                @Override
                public void run() {
                    // Receives the password hash, not the clear password. connect converts it with
                    // md5Hex before it reaches this point.
                    userCredentialsCache.cacheUserInfos(_schoolGroupId, _schoolId, _userEmail, _userPasswordMD5Hash);
                }
            };

            while (true) {
                // The duration is measured for each attempt separately and is used only in the log
                // lines.
                long attemptStartTimeMs = System.currentTimeMillis();

                // A blocking call on the session queue thread. No other queued session task runs
                // until it returns.
                SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> result = wsCaller.authenticate(_schoolGroupId, _schoolId, _userEmail, _userPasswordMD5Hash);
                long attemptDurationMs = System.currentTimeMillis() - attemptStartTimeMs;
                // The loop ends only when this returns false: on success, on a final error, or
                // when the shared budget is used up.
                boolean retry = runAttemptConnectHandleResult(_schoolId, _userId, result, cacheUserInfosRunnable, attemptsLeft, attemptDurationMs);
                if (retry) {
                    continue;
                }

                break;
            }
        }
    }


    /**
     * Final step of a connect. A null user means the lookup or the school update failed: the state
     * becomes NOT_CONNECTED and an error is reported, but the session stored after the 201 is
     * kept. A non-null user is cached and reported as CONNECTED.
     */
    private void onAttemptSendConnectedStateToCallbackWithUserResult(User _currentUser, int _responseCode) {
        if (_currentUser == null) {
            callback.setConnectionState(SLMAPICallBack.ConnectionState.NOT_CONNECTED, null);

            // Only the network status maps to error code 0. Every other failure is reported as 8
            // with no body, so the actual HTTP status of the user request is not passed on.
            if (_responseCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK) {
                callback.connectionHttpErrorOccurred(0, null);
            } else {
                callback.connectionHttpErrorOccurred(8, null);
            }
        } else {
            // keep the current user in memory
            userCredentialsCache.setUser(_currentUser);
            callback.setConnectionState(SLMAPICallBack.ConnectionState.CONNECTED, _currentUser);
        }
    }


    /**
     * Ends the session locally and, when one exists, on the server. Its callers are logout, which
     * posts it to the session queue, and runAttemptConnectHandleResult, which already runs there.
     * setCurrentSession below throws on any other thread.
     */
    private void logoutRun() {
        if (currentSession != null) {
            // The DELETE runs synchronously with no callbacks, so its outcome is not reported. The
            // local state below is cleared whatever the server answers.
            deleteResourceRun(Session.class, new SessionDeleteRequestParamSet(currentSession.id));
        }

        // Clears both the field and the session copy inside the credentials cache.
        setCurrentSession(null);
        userCredentialsCache.setUser(null);
        // Keeps only the email. The hash becomes null, so hasLoginCredentials returns false from
        // now on.
        userCredentialsCache.cacheUserInfos(null, null, userCredentialsCache.getUserEmail(), null);
        // Uses the three-argument overload with true. The failure paths in the connect flow use
        // the two-argument form.
        callback.setConnectionState(SLMAPICallBack.ConnectionState.NOT_CONNECTED, null, true);
    }


    /**
     * Batch fetcher for getAllUserEvents. With start 0 and end Long.MAX_VALUE the time window is
     * open on both sides, so only the start_end item range limits each batch.
     */
    private void getUserEvents(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserEvent>> _callbacks) {
        UserEventGetRequestParamSet userEventGetRequestParamSet = new UserEventGetRequestParamSet();
        userEventGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        userEventGetRequestParamSet.start.setValue((long) 0);
        userEventGetRequestParamSet.end.setValue(Long.MAX_VALUE);
        getResourceList(UserEvent.class, userEventGetRequestParamSet, _callbacks);
    }

    /**
     * Batch fetcher for getAllUserCalendars. Only the item range is set, with no type or school
     * filter.
     */
    private void getUserCalendars(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callbacks) {
        UserCalendarGetRequestParamSet userCalendarGetRequestParamSet = new UserCalendarGetRequestParamSet();
        userCalendarGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        getResourceList(UserCalendar.class, userCalendarGetRequestParamSet, _callbacks);
    }

    /**
     * Runs on the calling thread, which is the session queue for getCurrentUser and for the
     * connect flow. The wrapper callback caches a fetched user and then forwards the original
     * result unchanged to the caller's callbacks.
     */
    private void getCurrentUserRun(final GetRequestCallBack<User>... _callbacks) {
        getResourceRun(User.class, new UserGetRequestParamSet(properties.isIntegrationDevEnv()), new GetRequestCallBack<User>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<User> _result) {
                // A failed lookup leaves the cached user as it was rather than clearing it.
                if (_result.resource != null) {
                    userCredentialsCache.setUser(_result.resource);
                }
                RequestBatchCallBack.callRequestCompletedOnCallbacks(_result, _callbacks);
            }
        });
    }

    /**
     * Shared by the public add and remove methods. The parameter set is built inside the queued
     * task, so it runs after earlier session work.
     */
    private void putCurrentUserSecondaryEmail(final String _secondaryEmail, final boolean _add,
                                              final PutRequestCallBack<User>[] _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet userPutRequestParamSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                userPutRequestParamSet.secondary_email.setValue(_secondaryEmail);
                // The flag is inverted: adding sends 0 and removing sends 1 for
                // is_remove_secondary_email.
                userPutRequestParamSet.is_remove_secondary_email.setValue(_add ? 0 : 1);
                putResourceRun(User.class, userPutRequestParamSet, _callbacks);
            }
        });
    }



    /**
     * Batch fetcher for getAllAttendedEventsForStoreId. The attendance type is sent as its
     * resourcePath, and the store id goes in parent_id.
     */
    private void getAttendedEventsForStoreId(long _storeId, int _start, int _end, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... _callbacks) {
        UnifiedAttendanceLogRequestParamSet attendanceLogRequestParamSet = new UnifiedAttendanceLogRequestParamSet();
        attendanceLogRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        attendanceLogRequestParamSet.attendance_type.setValue(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath);
        attendanceLogRequestParamSet.parent_id.setValue(_storeId);
        getResourceList(UnifiedAttendanceLog.class, attendanceLogRequestParamSet, _callbacks);
    }

    /**
     * Batch fetcher for getAllAttendedServiceProvidersByServiceId. verified_attended_only is fixed
     * to 1.
     */
    private void getAttendedServiceProvidersByServiceId(long _serviceId, int _start, int _end, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _callback) {
        CampusServiceProviderGetRequestParamSet campusServiceProviderGetRequestParamSet = new CampusServiceProviderGetRequestParamSet();
        campusServiceProviderGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        campusServiceProviderGetRequestParamSet.campus_service_id.setValue(_serviceId);
        campusServiceProviderGetRequestParamSet.verified_attended_only.setValue(1);
        getResourceList(CampusServiceProvider.class, campusServiceProviderGetRequestParamSet, _callback);
    }

    /**
     * Batch fetcher for getUserChannelInvites. self_only and request_type are both fixed to 1, and
     * only the item range varies between batches.
     */
    private void getChannelMembershipRequests(int _start, int _end, GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>>... _callbacks) {
        ChannelMembershipRequestGetRequestParamSet channelMembershipRequestGetRequestParamSet = new ChannelMembershipRequestGetRequestParamSet();
        channelMembershipRequestGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        channelMembershipRequestGetRequestParamSet.self_only.setValue(1);
        channelMembershipRequestGetRequestParamSet.request_type.setValue(1);
        getResourceList(ChannelMembershipRequest.class, channelMembershipRequestGetRequestParamSet, _callbacks);
    }

    /**
     * Shared by the thread and comment like lists. The object type code tells the server what kind
     * of object _objectId refers to; the callers in this class pass 3 and 4.
     */
    private void getUserLikesForObject(int _objectType, long _objectId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _callback) {
        AbstractUserGetRequestParamSet simpleUserGetRequestParamSet = new SimpleUserGetRequestParamSet(properties.isIntegrationDevEnv());
        simpleUserGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        simpleUserGetRequestParamSet.liked_content_obj_type.setValue(_objectType);
        simpleUserGetRequestParamSet.liked_content_obj_id.setValue(_objectId);
        getResourceList(SimpleUser.class, simpleUserGetRequestParamSet, _callback);
    }

    /**
     * Batch fetcher for getAllSchoolPersonas. peerSchoolId is sent as school_id.
     */
    private void getSchoolPersona(long peerSchoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SchoolPersona>>... _callbacks) {
        SchoolPersonaGetRequestParamSet schoolPersonaGetRequestParamSet = new SchoolPersonaGetRequestParamSet();
        schoolPersonaGetRequestParamSet.school_id.setValue(peerSchoolId);
        schoolPersonaGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        getResourceList(SchoolPersona.class, schoolPersonaGetRequestParamSet, _callbacks);
    }

    /**
     * Batch fetcher for getAllGrades. All course ids go into one course_ids value joined by
     * CommonUtils.joinWithComma, in the set's iteration order.
     */
    private void getGrades(@NonNull Set<Long> _courseIds, int _start, int _end, GetRequestCallBack<ResourcesListResource<Grade>>... _callbacks) {
        GradeGetRequestParamSet gradeGetRequestParamSet = new GradeGetRequestParamSet();
        gradeGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        gradeGetRequestParamSet.course_ids.setValue(CommonUtils.joinWithComma(_courseIds));

        getResourceList(Grade.class, gradeGetRequestParamSet, _callbacks);
    }

    // ########## Used to get all resources available from many batches

    /**
     * Subclasses supply the fetch for a single start/end range, and getFullResourceList calls it
     * to assemble the complete list passed to the final callback.
     */
    public static abstract class FullResourceListFetcher<R extends AbstractResource> {
        /**
         * Batch size for full-list retrieval through a fetcher.
         * This is the size of each batch requested by getFullResourceList. A batch holding exactly
         * this many items is also what signals that more may remain.
         */
        private final static int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

        /**
         * getFullResourceList calls this with 1-based bounds spanning
         * FULL_LIST_RETRIEVE_BATCH_COUNT items: 1 and 10000, then 10001 and 20000, and so on. An
         * implementation must deliver the result to _callback, because the chain only continues
         * from there.
         * Implementations must request items _start to _end and report to _callback; the full-list
         * logic depends on that callback to go on.
         */
        public abstract void getResourceList(int _start, int _end, GetRequestCallBack<ResourcesListResource<R>> _callback);
    }

	/**
	 * Confirms the user after authentication. CONNECTING is reported again here, also when an
	 * existing session skipped authentication. With both ids it saves the school choice on the
	 * user and uses the user the server returns. Otherwise it reads the current user.
	 */
	private void runAttemptSendConnectedStateToCallbackWithUser(@Nullable Long schoolId, @Nullable Long schoolPersonaId) {
		callback.setConnectionState(SLMAPICallBack.ConnectionState.CONNECTING, userCredentialsCache.getUser());

		if (schoolId != null && schoolPersonaId != null) {
			// putUserSchoolId posts to the session queue. When this runs on that queue, the update
			// waits until the current task, including the rest of the connect loop, has finished.
			putUserSchoolId(schoolId, schoolPersonaId, new PutRequestCallBack<User>() {
				@Override
				protected void requestResult(@Nullable User user, int httpCode, String errorMessage) {
					// Only the user and the HTTP code are passed on, so the next step can single
					// out the network-error case and nothing else.
					onAttemptSendConnectedStateToCallbackWithUserResult(user, httpCode);
				}
			});
		} else {
			// Runs inline on the current thread, so on the session queue the lookup starts before
			// the connect task returns.
			getCurrentUserRun(new GetRequestCallBack<User>() {
				@Override
				public void requestResult(User user, int httpCode, String errorMessage) {
					onAttemptSendConnectedStateToCallbackWithUserResult(user, httpCode);
				}
			});
		}
	}

	/**
	 * Keeps the field and the cache's copy of the session in step. setCurrentUserCredentialsCache
	 * is the one place that assigns the field without this method.
	 */
	private void setCurrentSession(@Nullable Session newSession) {
		throwExceptionIfNotInQueueThread();

		// The cache is written first and the field second, both on the queue thread checked above.
		userCredentialsCache.setSession(newSession);

		currentSession = newSession;
	}

	/**
	 * Uses the queue's worker-thread test. A call from any other thread, networkActionsExecutor
	 * included, fails with a RuntimeException.
	 */
	private void throwExceptionIfNotInQueueThread() {
		if (!sessionRelatedNetworkActionsQueue.isWorkerThread()) {
			throw new RuntimeException("Illegal thread access, this action must be made from the network session related queue thread !");
		}
	}

	/**
	 * Hashes the clear password with md5Hex and delegates, returning at once. The hash is not
	 * lower-cased here, whereas putUserPassword lower-cases both of its hashes.
	 */
	public void connect(@Nullable Long _schoolGroupId, @Nullable Long _schoolId, @Nullable Long _schoolPersonaId, String _userEmail, String _userPassword) {
		connectMD5(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, CommonUtils.md5Hex(_userPassword));
	}


	/**
	 * Tries to restore user credentials from cache and returns the resulting session.
	 * Reconnects only if no session was restored meanwhile and the current session is missing or matches the invalid session id.
	 */
	@Nullable
	Session connectFromCachedCredentialsBlocking(@Nullable final String _invalidSessionId) {
		// A one-slot array so the Runnable passed to runAndWait can hand the session back to this
		// thread.
		final Session[] result = new Session[]{null};

		// On the queue thread itself the reconnect runs inline instead of through runAndWait, and
		// it reconnects without the restored or invalid checks used in the other branch.
		if (sessionRelatedNetworkActionsQueue.isWorkerThread()) {
			connectFromCachedCredentialsBlockingRun();

			result[0] = currentSession;
		} else {
			// Captured before any queued work runs, so the check below can tell whether a task
			// that ran in the meantime created a session.
			final Session pastSession = currentSession;

			sessionRelatedNetworkActionsQueue.flush();
			sessionRelatedNetworkActionsQueue.runAndWait(new Runnable() {
				@Override
				public void run() {
					Session currentSession = SLMAPIBridge.this.currentSession;

					// Example: the caller saw no session, and a queued connect created one
					// meanwhile. sessionRestored is true, so no second login is made.
					boolean sessionRestored = pastSession == null && currentSession != null;

					// Example: the failed request used session A and A is still current, so the
					// session is invalid and a reconnect follows. If another task already replaced
					// A with B, the ids differ and B is returned without reconnecting.
					boolean sessionInvalid = currentSession == null || currentSession.id.equals(_invalidSessionId);

					if (!sessionRestored && sessionInvalid) {
						connectFromCachedCredentialsBlockingRun();
					}

					// Read again after the optional reconnect. The caller gets the new session, or
					// null when reconnecting failed or no credentials were cached.
					result[0] = SLMAPIBridge.this.currentSession;
				}
			});
		}

		return result[0];
	}

	/**
	 * Returns immediately. The connect loop, its retries and its sleeps all run later on the
	 * session queue, after any session task posted earlier.
	 */
	public void connectMD5(@Nullable final Long _schoolGroupId, @Nullable final Long _schoolId, @Nullable final Long _schoolPersonaId,
						   final String _userEmail, final String _userPasswordMD5Hash) {

		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override
			public void run() {
				runAttemptConnect(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, _userPasswordMD5Hash);
			}
		});
	}

	/**
	 * The only delete here whose param set reads the dev environment flag. It is read now, on the
	 * caller's thread.
	 */
	public void deleteAcademicAccount(long academicAccountId, @NonNull final DeleteRequestCallBack<AcademicAccount> callBack) {
		AcademicAccountDeleteRequestParamSet params = new AcademicAccountDeleteRequestParamSet(properties.isIntegrationDevEnv(), academicAccountId);
		deleteResource(AcademicAccount.class, params, callBack);
	}

	/**
	 * Builds the comment's param set from its id alone. The request itself runs later on
	 * networkActionsExecutor.
	 */
	public void deleteChannelComment(long commentId, @NonNull final DeleteRequestCallBack<ChannelComment>... callBack) {
		ChannelCommentDeleteRequestParamSet params = new ChannelCommentDeleteRequestParamSet(commentId);	
		deleteResource(ChannelComment.class, params, callBack);
	}

	public void deleteChannelMember(long channelMemberId, @NonNull final DeleteRequestCallBack<ChannelMember>... callBack) {
		ChannelMemberDeleteRequestParamSet params = new ChannelMemberDeleteRequestParamSet(channelMemberId);	
		deleteResource(ChannelMember.class, params, callBack);
	}

	public void deleteChannelMembershipRequest(long channelMembershipRequestId, @NonNull final DeleteRequestCallBack<ChannelMembershipRequest>... callBack) {
		ChannelMembershipRequestDeleteRequestParamSet params = new ChannelMembershipRequestDeleteRequestParamSet(channelMembershipRequestId);	
		deleteResource(ChannelMembershipRequest.class, params, callBack);
	}

	public void deleteChannelPost(long postId, @NonNull final DeleteRequestCallBack<ChannelPost>... callBack) {
		ChannelPostDeleteRequestParamSet params = new ChannelPostDeleteRequestParamSet(postId);
		deleteResource(ChannelPost.class, params, callBack);
	}

	/**
	 * The post id goes to the constructor and is set again as channel_post_id. Interaction type 1
	 * with the thumbs-up data matches what postChannelPostLike sends.
	 */
	public void deleteChannelPostLikeReaction(long postId, @NonNull final DeleteRequestCallBack<ChannelPostInteraction>... callBack) {
		ChannelPostInteractionDeleteRequestParamSet params = new ChannelPostInteractionDeleteRequestParamSet(postId);

		params.channel_post_id.setValue(postId);
		params.interaction_type.setValue(1);
		params.interaction_data.setValue("👍");

		deleteResource(ChannelPostInteraction.class, params, callBack);
	}

	/**
	 * Removes one message: only message_id is set.
	 */
	public void deleteChatMessage(long userChatMessageId, @NonNull final DeleteRequestCallBack<UserChatMessage> callBack) {
		final UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.message_id.setValue(userChatMessageId);
		deleteResource(UserChatMessage.class, params, callBack);
	}

	/**
	 * Only other_user_id is set, leaving message_id unset. That is the only difference from
	 * deleteChatMessage.
	 */
	public void deleteChatMessageBulk(long userIdWithWhichMessagesShouldBeDeleted, @NonNull final DeleteRequestCallBack<UserChatMessage> callBack) {
		final UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.other_user_id.setValue(userIdWithWhichMessagesShouldBeDeleted);
		deleteResource(UserChatMessage.class, params, callBack);
	}

	/**
	 * Only true values are sent, as 1. A false flag leaves cascade or delete_user_data null. The
	 * reason is set even when it is null.
	 */
	public void deleteCurrentUser(String optionalDescription, boolean deleteUserCoreData, boolean cascadeDelete, @NonNull final DeleteRequestCallBack<User> callBack) {
		final UserDeleteRequestParamSet params = new UserDeleteRequestParamSet();
		params.reason.setValue(optionalDescription);
		params.cascade.setValue(cascadeDelete ? 1 : null);
		params.delete_user_data.setValue(deleteUserCoreData ? 1 : null);
		deleteResource(User.class, params, callBack);
	}

	/**
	 * Public DELETE entry point. It returns at once and runs deleteResourceRun on
	 * networkActionsExecutor, which parses the reply as the target class.
	 */
	public <T extends AbstractResource> void deleteResource(final Class<T> _resourceClass, final AbstractDeleteRequestParamSet<T> _resourceDeleteRequestParams, final DeleteRequestCallBack<T>... _callbacks) {
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				deleteResourceRun(_resourceClass, _resourceDeleteRequestParams, _callbacks);
			}
		});
	}

	/**
	 * Thread id only. The deletion itself happens on networkActionsExecutor.
	 */
	public void deleteSocialGroupThread(long socialGroupThreadId, @NonNull final DeleteRequestCallBack<SocialGroupThread>... callBack) {
		final SocialGroupThreadDeleteRequestParamSet params = new SocialGroupThreadDeleteRequestParamSet(socialGroupThreadId);
		deleteResource(SocialGroupThread.class, params, callBack);
	}

	public void deleteSocialGroupThreadComment(long socialGroupThreadCommentId, @NonNull final DeleteRequestCallBack<SocialGroupComment>... callBack) {
		final SocialGroupCommentDeleteRequestParamSet params = new SocialGroupCommentDeleteRequestParamSet(socialGroupThreadCommentId);
		deleteResource(SocialGroupComment.class, params, callBack);
	}

	/**
	 * The id goes to the constructor, and no other field is set.
	 */
	public void deleteUserCalendar(long userCalendarId, @NonNull final DeleteRequestCallBack<UserCalendar> callBack) {
		final UserCalendarDeleteRequestParamSet params = new UserCalendarDeleteRequestParamSet(userCalendarId);
		deleteResource(UserCalendar.class, params, callBack);
	}

	public void deleteUserEvent(long userEventId, @NonNull final DeleteRequestCallBack<UserEvent> callBack) {
		final UserEventDeleteRequestParamSet params = new UserEventDeleteRequestParamSet(userEventId);
		deleteResource(UserEvent.class, params, callBack);
	}

	public void deleteUserFavorite(long favoriteId, @NonNull final DeleteRequestCallBack<UserFavorite>... callBack) {
		final UserFavoriteDeleteRequestParamSet params = new UserFavoriteDeleteRequestParamSet(favoriteId);
		deleteResource(UserFavorite.class, params, callBack);
	}

	/**
	 * Finds the account by its integration data id. getAcademicAccountById below uses account_id
	 * instead. Both read the dev environment flag from properties.
	 */
	public void getAcademicAccount(long integrationDataId, @NonNull final GetRequestCallBack<AcademicAccount> callBack) {
		final AcademicAccountGetRequestParamSet params = new AcademicAccountGetRequestParamSet(properties.isIntegrationDevEnv());
		params.integration_data_id.setValue(integrationDataId);
		getResource(AcademicAccount.class, params, callBack);
	}

	public void getAcademicAccountById(long accountId, @NonNull final GetRequestCallBack<AcademicAccount>... callbacks) {
		final AcademicAccountGetRequestParamSet params = new AcademicAccountGetRequestParamSet(properties.isIntegrationDevEnv());
		params.account_id.setValue(accountId);
		getResource(AcademicAccount.class, params, callbacks);
	}


	/**
	 * _campusServiceId is sent as calendar_id, and a null id leaves that field null.
	 */
	public void getAdvisors(int _countStart, int _countEnd, @Nullable Long _campusServiceId, @NonNull final GetRequestCallBack<ResourcesListResource<Advisor>>... _callbacks) {
		AdvisorGetRequestParamSet requestParams = new AdvisorGetRequestParamSet();
		requestParams.start_end.setValue(new SimplePair<>(_countStart, _countEnd));
		requestParams.calendar_id.setValue(_campusServiceId);

		getResourceList(Advisor.class, requestParams, _callbacks);
	}


	/**
	 * Chains getAttendedEventsForStoreId in batches of 10 000 until a shorter batch arrives. The
	 * caller receives one combined list.
	 */
	public void getAllAttendedEventsForStoreId(final long _storeId, @NonNull final GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UnifiedAttendanceLog>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callback) {

				SLMAPIBridge.this.getAttendedEventsForStoreId(_storeId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * The same full-list batching, for the verified-attended providers of one service.
	 */
	public void getAllAttendedServiceProvidersByServiceId(final long _serviceId, @NonNull final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _callback) {
		getFullResourceList(new FullResourceListFetcher<CampusServiceProvider>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callback) {

				SLMAPIBridge.this.getAttendedServiceProvidersByServiceId(_serviceId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * Collects the attended events of one calendar across every batch. The date window inside each
	 * batch is open on both sides.
	 */
	public void getAllAttendedUserEventsForCalendar(final Long _schoolIdForNSRequest, final long _calendarId, @NonNull final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {

				SLMAPIBridge.this.getAttendedUserEventsForCalendar(_schoolIdForNSRequest, _calendarId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * No location type is passed, so no location filter narrows the POIs collected.
	 */
	public void getAllCampusPOIs(@Nullable final Long _schoolIdForNSRequest, @NonNull final GetRequestCallBack<ResourcesListResource<CampusPOI>> _callback) {
		getFullResourceList(new FullResourceListFetcher<CampusPOI>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<CampusPOI>> callback) {

				SLMAPIBridge.this.getCampusPOIs(_schoolIdForNSRequest, batchStart, batchEnd, null, callback);
			}
		}, _callback);
	}

	/**
	 * membershipOnly is fixed to true and no search text is given in any batch.
	 */
	public void getAllChannelsAsMember(@Nullable final CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, @NonNull final GetRequestCallBack<ResourcesListResource<Channel>> _callback) {
		getFullResourceList(new FullResourceListFetcher<Channel>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, final GetRequestCallBack<ResourcesListResource<Channel>> callback) {

				SLMAPIBridge.this.getChannels(_useAsMemberInfo, batchStart, batchEnd, true, null, callback);
			}
		}, _callback);
	}

	/**
	 * Every batch repeats the same course id set; only the item range moves.
	 */
	public void getAllGrades(@NonNull final Set<Long> _schoolCourseIds, @NonNull final GetRequestCallBack<ResourcesListResource<Grade>> _callback) {
		getFullResourceList(new FullResourceListFetcher<Grade>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<Grade>> callback) {

				SLMAPIBridge.this.getGrades(_schoolCourseIds, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * _schoolGroupId is forwarded as the school id argument of getIntegrationData.
	 */
	public void getAllIntegrationData(final long _schoolGroupId, @NonNull final GetRequestCallBack<ResourcesListResource<IntegrationData>> _callback) {
		getFullResourceList(new FullResourceListFetcher<IntegrationData>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<IntegrationData>> callback) {

				SLMAPIBridge.this.getIntegrationData(_schoolGroupId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	public void getAllSchoolPersonas(final long _schoolId, @NonNull final GetRequestCallBack<ResourcesListResource<SchoolPersona>> _callback) {
		getFullResourceList(new FullResourceListFetcher<SchoolPersona>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<SchoolPersona>> callback) {

				SLMAPIBridge.this.getSchoolPersona(_schoolId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * Not batched: a single request with need_feedback_only set to 1 and no item range.
	 */
	public void getAllServiceProviderFeedbackNotRated(@NonNull final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _callback) {
		CampusServiceProviderGetRequestParamSet requestParams = new CampusServiceProviderGetRequestParamSet();
		requestParams.need_feedback_only.setValue(1);
		getResourceList(CampusServiceProvider.class, requestParams, _callback);
	}

	/**
	 * Collects every sub-comment of one comment, batch by batch.
	 */
	public void getAllSocialGroupCommentSubComments(final long _socialGroupCommentId, @NonNull final GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> _callback) {
		getFullResourceList(new FullResourceListFetcher<SocialGroupSubComment>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback) {

				SLMAPIBridge.this.getSocialGroupCommentSubComments(_socialGroupCommentId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * Gathers every calendar page through the private getUserCalendars.
	 */
	public void getAllUserCalendars(@NonNull final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, final GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {

				SLMAPIBridge.this.getUserCalendars(batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * Gathers every event page through the private getUserEvents, with an open time window.
	 */
	public void getAllUserEvents(@NonNull final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {

				SLMAPIBridge.this.getUserEvents(batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	/**
	 * Each batch keeps _startTimeEpochSeconds as the lower time bound, with no upper bound.
	 */
	public void getAllUserEventsForCalendarId(final Long _schoolIdForNSRequest, final long _calendarId, final long _startTimeEpochSeconds, @NonNull final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {

				SLMAPIBridge.this.getUserEventsForCalendarId(_schoolIdForNSRequest, _calendarId, batchStart, batchEnd, _startTimeEpochSeconds, callback);
			}
		}, _callback);
	}


	/**
	 * The param set's flag depends on whether a school id was given. The persona id is set only
	 * together with a school id, so a persona id without a school id is dropped.
	 * with_service_status is always 1.
	 */
	public void getAppConfiguration(@Nullable Long _schoolId, @Nullable Long _schoolPersonaId, @Nullable GetRequestCallBack<AppConfiguration>... _callbacks) {
		AppConfigurationGetRequestParamSet requestParams = new AppConfigurationGetRequestParamSet(_schoolId != null);
		requestParams.with_service_status.setValue(1);

		if (_schoolId != null) {
			requestParams.school_id.setValue(_schoolId);
			requestParams.school_persona_id.setValue(_schoolPersonaId);
		}

		getResource(AppConfiguration.class, requestParams, _callbacks);
	}

	/**
	 * The nullable school id goes only to the constructor. No school_id field is set here.
	 */
	public void getArticleResourceById(@Nullable Long _schoolIdForNSRequest, long _resourceId, @NonNull GetRequestCallBack<ArticleResource>... _callbacks) {
		ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(_schoolIdForNSRequest);
		requestParams.resource_id.setValue(_resourceId);

		getResource(ArticleResource.class, requestParams, _callbacks);
	}

	/**
	 * The single calendar id is sent as text in the plural calendar_ids field; for example, 42
	 * becomes "42".
	 */
	public void getArticleResourcesForCalendar(@Nullable Long _schoolIdForNSRequest, long _calendarId, int _countStart, int _countEnd, @Nullable String _searchString, @NonNull GetRequestCallBack<ResourcesListResource<ArticleResource>>... _callbacks) {		
		ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(_schoolIdForNSRequest);
		requestParams.calendar_ids.setValue(Long.toString(_calendarId));
		requestParams.start_end.setValue(new SimplePair<>(_countStart, _countEnd));
		requestParams.search_str.setValue(CommonUtils.isEmpty(_searchString) ? null : _searchString);

		getResourceList(ArticleResource.class, requestParams, _callbacks);
	}

    // ########## Specific Get Request related to each resource

    public void getArticleResourcesForStore(@Nullable Long _schoolId, long _storeId, int _start, int _end, @Nullable String _searchStr, GetRequestCallBack<ResourcesListResource<ArticleResource>>... _callbacks) {

        // Same single-id-as-text pattern as the calendar variant, using store_ids. The school id
        // only reaches the constructor.
        ArticleResourceGetRequestParamSet params = new ArticleResourceGetRequestParamSet(_schoolId);

        params.store_ids.setValue(Long.toString(_storeId));
        params.start_end.setValue(new SimplePair<>(_start, _end));
        // An empty search string is passed as null rather than as empty text.
        params.search_str.setValue(CommonUtils.isEmpty(_searchStr) ? null : _searchStr);

        getResourceList(ArticleResource.class, params, _callbacks);
    }

    /**
     * Serves both as the batch fetcher for getAllAttendedUserEventsForCalendar and as a public
     * page query.
     */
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

    /**
     * Unlike getAttendedUserEventsForCalendar, this also sends the school id as school_id, even
     * when it is null.
     */
    public void getCampusEvents(Long _schoolId, int _start, int _end, String _searchStr, GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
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

    /**
     * The school id decides the constructor flag and is also sent as school_id, null or not.
     */
    public void getCampusLink(Long _schoolId, long _campusLinkId, GetRequestCallBack<CampusLink> _callback) {
        CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(_schoolId != null);

        params.school_id.setValue(_schoolId);
        params.campus_link_id.setValue(_campusLinkId);

        getResource(CampusLink.class, params, _callback);
    }

    /**
     * Looks the link up by deep link path instead of by id, with the same school handling as
     * getCampusLink.
     */
    public void getCampusLinkFromDeepLink(@Nullable Long _schoolId, @NonNull String _deepLink, GetRequestCallBack<CampusLink> _callback) {
        CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(_schoolId != null);

        params.school_id.setValue(_schoolId);
        params.deep_link_path.setValue(_deepLink);

        getResource(CampusLink.class, params, _callback);
    }

    /**
     * A null or empty id list leaves campus_link_ids unset, so the query is limited only by school
     * and range.
     */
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

    /**
     * One POI by building id, optionally within a tour.
     */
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

    /**
     * Only the school id goes in, through the constructor. The list has no item range.
     */
    public void getCampusPOICategories(@Nullable Long _schoolId, GetRequestCallBack<ResourcesListResource<CampusPOICategory>> _callback) {

        CampusPOICategoryGetRequestParamSet params = new CampusPOICategoryGetRequestParamSet(_schoolId);

        getResourceList(CampusPOICategory.class, params, _callback);
    }

    /**
     * Batch fetcher for getAllCampusPOIs, which passes null as the location type. The value is set
     * as given.
     */
    public void getCampusPOIs(Long _schoolId, int _start, int _end, String _locType, GetRequestCallBack<ResourcesListResource<CampusPOI>> _callback) {
        CampusPOIGetRequestParamSet params = new CampusPOIGetRequestParamSet(_schoolId);

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.school_id.setValue(_schoolId);
        params.location_type.setValue(_locType);

        getResourceList(CampusPOI.class, params, _callback);
    }

    /**
     * The school id goes only to the constructor; school_id is not set, unlike
     * getCampusServiceByStoreId.
     */
    public void getCampusService(@Nullable Long _schoolId, long _campusServiceId, GetRequestCallBack<CampusService>... _callbacks) {
        CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(_schoolId);
        params.campus_service_id.setValue(_campusServiceId);

        getResource(CampusService.class, params, _callbacks);
    }

    /**
     * Looks the service up by store id and also sets school_id, which getCampusService does not.
     */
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

    /**
     * Tour requests use DorriNixGetRequestParamSet, and the reply is parsed as DorriNix.
     */
    public void getCampusTour(Long _schoolId, long _tourId, GetRequestCallBack<DorriNix> _callback) {
        DorriNixGetRequestParamSet params = new DorriNixGetRequestParamSet(_schoolId != null);

        params.campus_tour_id.setValue(_tourId);
        params.school_id.setValue(_schoolId);

        getResource(DorriNix.class, params, _callback);
    }

    /**
     * Paged tour list with the same school handling as getCampusTour.
     */
    public void getCampusTours(Long _schoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<DorriNix>> _callback) {
        DorriNixGetRequestParamSet params = new DorriNixGetRequestParamSet(_schoolId != null);

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.school_id.setValue(_schoolId);

        getResourceList(DorriNix.class, params, _callback);
    }

    /**
     * The channel id is the only required filter. The member fields only change whose view is
     * requested.
     */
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

    /**
     * Comments are scoped by both the channel and the parent post, whose id goes in
     * parent_post_id.
     */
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

    /**
     * A blank search, null included, sends no search_str.
     */
    public void getChannelMembers(long _channelId, int _start, int _end, @Nullable String _searchStr, GetRequestCallBack<ResourcesListResource<ChannelMember>>... _callbacks) {
        ChannelMemberGetRequestParamSet params = new ChannelMemberGetRequestParamSet();

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.channel_id.setValue(_channelId);

        if (!CommonUtils.isBlank(_searchStr)) {
            params.search_str.setValue(_searchStr);
        }

        getResourceList(ChannelMember.class, params, _callbacks);
    }

    /**
     * One membership request by id, with no member or range fields.
     */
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

    /**
     * Likes come back as ChannelMember resources, filtered by the same type and data that
     * postChannelPostLike sends.
     */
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

    /**
     * Paged posts of one channel. A blank search sends no search_str.
     */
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

    /**
     * Also the batch fetcher for getAllChannelsAsMember and getUserChannels.
     */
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

    /**
     * Lists FormResponse resources. getCompletedForms applies the same completion and category
     * filters to Form resources.
     */
    public void getCompletedFormResponses(@Nullable Long _formId, int _start, int _end, @Nullable Integer _formCategoryCode, @Nullable Integer _formXCategoryCode, GetRequestCallBack<ResourcesListResource<FormResponse>>... _callbacks) {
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

    /**
     * This public overload takes no range. The fetcher calls the private int-range overload below,
     * so every batch carries has_completed and the same category filters.
     */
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

    /**
     * One quiz by id. No school or range fields exist in this call.
     */
    public void getCourseQuiz(long _quizId, GetRequestCallBack<CourseQuiz>... _callbacks){
        CourseQuizGetRequestParamSet params = new CourseQuizGetRequestParamSet();

        params.course_quiz_id.setValue(_quizId);
        getResource(CourseQuiz.class, params, _callbacks);
    }

    /**
     * Reads the field without the queue. From another thread it can lag behind a session change
     * being applied there.
     */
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

    /**
     * A single page with no type filter. getUserCalendarsByType gathers every page and filters
     * locally instead.
     */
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

    /**
     * One inbox entry by id, with the other user's resource included.
     */
    public void getCurrentUserInboxById(long _inboxId, GetRequestCallBack<UserInbox> _callback) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();

        params.inbox_id.setValue(_inboxId);
        params.with_other_user_resource.setValue(1);

        getResource(UserInbox.class, params, _callback);
    }

    /**
     * Paged inbox with the other user's resource included for each entry.
     */
    public void getCurrentUserInboxList(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserInbox>>... _callbacks) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();

        params.start_end.setValue(new SimplePair<>(_start, _end));
        params.with_other_user_resource.setValue(1);

        getResourceList(UserInbox.class, params, _callbacks);
    }

    /**
     * No filter or range is set, so the default course list comes back in one request.
     * getSchoolCoursesByIdFullObject sends the same default request.
     */
    public void getCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>> _callback) {
        SchoolCourseGetRequestParamSet params = new SchoolCourseGetRequestParamSet();
        getResourceList(SchoolCourse.class, params, _callback);
    }

    /**
     * The school id goes to the constructor. Only deal_id is set as a field.
     */
    public void getDealById(Long _schoolId, long _dealId, GetRequestCallBack<Deal> _callback) {
        DealGetRequestParamSet params = new DealGetRequestParamSet(_schoolId);

        params.deal_id.setValue(_dealId);

        getResource(Deal.class, params, _callback);
    }

    /**
     * A null store id is still set, leaving store_id null.
     */
    public void getDeals(Long _schoolId, @Nullable Long _storeId, int _start, int _end, GetRequestCallBack<ResourcesListResource<Deal>> _callback) {
        DealGetRequestParamSet params = new DealGetRequestParamSet(_schoolId);

        params.store_id.setValue(_storeId);
        params.start_end.setValue(new SimplePair<>(_start, _end));

        getResourceList(Deal.class, params, _callback);
    }

    //============================================

    /** Get the current DigitalId resource. */
    public void getDigitalId(GetRequestCallBack<DigitalId>... _callbacks) {
        // An empty param set: the request has no filters.
        this.getResource(DigitalId.class, new DigitalIdGetRequestParamSet(), _callbacks);
    }

    /** Retrieve a specific Event, optionally within a given school. */
    public void getEvent(@Nullable Long _optionalSchoolId, long _batchId, GetRequestCallBack<Event> _callback) {
        // The param set is told whether a school override is present. school_id below is set even
        // when it is null, so the constructor flag is what separates the two cases.
        EventGetRequestParamSet params = new EventGetRequestParamSet(_optionalSchoolId != null);
        // _batchId is sent as event_id.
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
        // Form ids are passed as strings here, unlike the numeric ids of the other getters.
        FormGetRequestParamSet params = new FormGetRequestParamSet();
        params.form_id.setValue(_formId);
        this.getResource(Form.class, params, _callbacks);
    }

    /** Retrieve a form response */
    public void getFormResponse(long _formResponseId, GetRequestCallBack<FormResponse>... _callbacks) {
        FormResponseGetParamSet params = new FormResponseGetParamSet();
        // One response by id. No completion filter is applied, so any stored response can be read.
        params.form_response_id.setValue(_formResponseId);
        this.getResource(FormResponse.class, params, _callbacks);
    }

    /** <br> Retrieve the {@link FriendRequest}s involving the given other user, including the other user's resource. */
    public void getFriendRequestIncoming(long _otherUserId, GetRequestCallBack<ResourcesListResource<FriendRequest>> _callback) {
        FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
        // Filters by the other user's id rather than by a range. The range overload further down
        // omits this filter.
        params.other_user_id.setValue(_otherUserId);
        // Setting this to 1 asks for each FriendRequest to include the other user's resource.
        params.with_other_user_resource.setValue(1);
        this.getResourceList(FriendRequest.class, params, _callback);
    }

    /** Uses {@link FullResourceListFetcher} to retrieve every resource batch by batch, starting at 1, until a batch is not full.*/
    public <R extends AbstractResource> void getFullResourceList(FullResourceListFetcher<R> _resourcesFetcher, GetRequestCallBack<ResourcesListResource<R>> _callback) {
        // A new accumulator for each call, so two getAll calls never share items. It reaches the
        // caller only when the final batch succeeds.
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
                    // Items are appended in batch order, so the combined list keeps the order in
                    // which batches arrived.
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
        // The range is the only field set after construction.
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
        // Only user_id is set, with no range, so the whole list comes in one reply.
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

    /**
     * Common single-resource entry point. It returns immediately, and the request runs later on
     * networkActionsExecutor.
     */
    public <T extends AbstractResource> void getResource(Class<T> _targetClass, AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<T>... _callbacks) {
        // Delegates to the overload that takes two class arguments, passing _targetClass for both.
        this.getResource(_targetClass, _targetClass, _resourceGetRequestParams, _callbacks);
    }

    /**
     * Common list entry point that almost every list getter here uses. The request runs on
     * networkActionsExecutor.
     */
    public <T extends AbstractResource> void getResourceList(Class<T> _targetClass, AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<ResourcesListResource<T>>... _callbacks) {
        // Delegates to the overload that takes two class arguments, passing _targetClass for both.
        this.getResourceList(_targetClass, _targetClass, _resourceGetRequestParams, _callbacks);
    }

    /**
     * A simple default implementation that passes 20 as the count.
     * @param _schoolNameFilter the school name filter
     */
    public void getSchool(String _schoolNameFilter, GetRequestCallBack<ResourcesListResource<School>> _callback) {
        // Name search that sends the range 1 to 20 through the count overload.
        this.getSchool(_schoolNameFilter, 20, _callback);
    }

    /** <br> Browse the calendars of the given _calType_.
     * @param _optionalSchoolId optional school id override */
    public void getSchoolCalendars(@Nullable Long _optionalSchoolId, int _calType, int _start, int _end, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
        // _optionalSchoolId is passed both to the constructor and again as the school_id value
        // below.
        UserCalendarGetRequestParamSet getParams = new UserCalendarGetRequestParamSet(_optionalSchoolId);
        // The types filter and browse_calendars are set together. Without browse_calendars the
        // type would not take effect in this request.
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
        // Campaign lookup by id, with the school handled as in the other override methods.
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
        // One announcement by id. The single course id is not needed.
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
        // Lookup by course_id through the single-resource endpoint. getSchoolCoursesByIdFullObject
        // instead searches the whole list.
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
                // A null resource means the list request itself failed.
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
        // The target school is chosen by id within the other environment.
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
        // One group by id.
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
        // Sub-comments are scoped by parent comment id, and the range pages them.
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
        // One thread by id.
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
        // One comment by id.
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
        // Comments are scoped by thread id and paged by the range.
        getParams.thread_id.setValue(_socialGroupThreadId);
        getParams.start_end.setValue(new SimplePair<>(_start, _end));
        this.getResourceList(SocialGroupComment.class, getParams, _callbacks);
    }

	/**
	 * Shuts down {@link #networkActionsExecutor} and stops the {@link #sessionRelatedNetworkActionsQueue}.
	 */
	public void kill() {
		// The query executor is shut down and awaited before the session queue is stopped.
		networkActionsExecutor.shutdownAndWait();
		sessionRelatedNetworkActionsQueue.stop();
	}

	public boolean hasLoginCredentials() {
		// Both the email and the password hash must be cached. An email alone does not count as
		// having credentials.
		return userCredentialsCache.getUserEmail() != null && userCredentialsCache.getUserPasswordMD5Hash() != null;
	}

	boolean isSessionValid() {
		// Only the presence of a session is checked. Nothing here looks at whether the server
		// still accepts it.
		return currentSession != null;
	}

	public void logout() {
		// Logout runs on the session queue, so it is ordered after session actions already queued
		// there rather than running on the caller's thread.
		sessionRelatedNetworkActionsQueue.postBackground(new Runnable() {
			@Override public void run() {
				logoutRun();
			}
		});

		// Force the queue to flush here.
		sessionRelatedNetworkActionsQueue.flush();
	}

	public void getSocialGroupThreadLikes(long thread_id, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>> callback) {
		// Passes object type 3; the comment like list passes 4 for the same helper.
		getUserLikesForObject(3, thread_id, start, end, callback);
	}

	public void getSocialGroupThreads(long group_id, int offset, int limit, String search_str, GetRequestCallBack<ResourcesListResource<SocialGroupThread>>... callbacks) {
		SocialGroupThreadGetRequestParamSet paramSet = new SocialGroupThreadGetRequestParamSet();
		paramSet.group_id.setValue(group_id);
		// The caller's offset and limit are sent as the start_end pair.
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		// The search parameter is set only when CommonUtils.isBlank rejects the string; otherwise
		// it is left unset.
		if (!CommonUtils.isBlank(search_str)) {
			paramSet.search_str.setValue(search_str);
		}

		getResourceList(SocialGroupThread.class, paramSet, callbacks);
	}

	public void getSocialGroups(int offset, int limit, Integer group_type, GetRequestCallBack<ResourcesListResource<SocialGroup>> callback) {
		SocialGroupGetRequestParamSet paramSet = new SocialGroupGetRequestParamSet();
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		// A null group type is still set, leaving group_type null.
		paramSet.group_type.setValue(group_type);

		getResourceList(SocialGroup.class, paramSet, callback);
	}

	public void getStore(Long as_member_id, long store_id, GetRequestCallBack<Store> callback) {
		// as_member_id goes only to the constructor. store_id is the only field set.
		StoreGetRequestParamSet paramSet = new StoreGetRequestParamSet(as_member_id);

		paramSet.store_id.setValue(store_id);

		getResource(Store.class, paramSet, callback);
	}

	public void getStoreAnnouncements(Long as_member_id, int offset, int limit, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callback) {
		// Only the range is set. The member id reaches the constructor.
		StoreAnnouncementGetRequestParamSet paramSet = new StoreAnnouncementGetRequestParamSet(as_member_id);
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));

		getResourceList(StoreAnnouncement.class, paramSet, callback);
	}

	public void getStores(Long as_member_id, Long category_id, Double latitude, Double longitude, int offset, int limit, String name, GetRequestCallBack<ResourcesListResource<Store>> callback) {
		StoreGetRequestParamSet paramSet = new StoreGetRequestParamSet(as_member_id);
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		// A null category stays null, so no category filter is applied. A category of 0 is sent as
		// -1 and any other id is sent unchanged; for example, 0 becomes -1 and 12 stays 12.
		paramSet.category_id.setValue(category_id == null ? null : (category_id == 0 ? (long)-1 : category_id ));
		// Latitude and longitude are set even when null.
		paramSet.latitude.setValue(latitude);
		paramSet.longitude.setValue(longitude);
		// This check uses CommonUtils.isEmpty, not the isBlank check used for thread search, so
		// which strings are sent can differ between the two.
		if (!CommonUtils.isEmpty(name)) {
			paramSet.search_str.setValue(name);
		}

		getResourceList(Store.class, paramSet, callback);
	}

	public void getUnifiedAttendanceLog(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType attendanceType, @Nullable Long parent_id, String search_str, int offset, int limit, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... callbacks) {
		UnifiedAttendanceLogRequestParamSet paramSet = new UnifiedAttendanceLogRequestParamSet();
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		// The type is sent as its resourcePath. A null type leaves the parameter null, which
		// applies no type filter.
		paramSet.attendance_type.setValue(attendanceType == null ? null : attendanceType.resourcePath);
		// A null parent_id is set as given.
		paramSet.parent_id.setValue(parent_id);
		// The search string is set unconditionally here, null included.
		paramSet.search_str.setValue(search_str);

		getResourceList(UnifiedAttendanceLog.class, paramSet, callbacks);
	}

	public void getUnifiedEventsAttended(int offset, int limit, GetRequestCallBack<ResourcesListResource<UnifiedEvent>>... callbacks) {
		UnifiedEventGetRequestParamSet paramSet = new UnifiedEventGetRequestParamSet();
		// Only the range and the verified flag are set.
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		// Only events flagged as verified attended are requested.
		paramSet.verified_attended_only.setValue(1);

		getResourceList(UnifiedEvent.class, paramSet, callbacks);
	}

	public void getUseAsHosts(int offset, int limit, String name, GetRequestCallBack<ResourcesListResource<Store>>... callbacks) {
		// No member id is passed, and post_as is set to 1.
		StoreGetRequestParamSet paramSet = new StoreGetRequestParamSet(null);

		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		if (!CommonUtils.isEmpty(name)) {
			paramSet.search_str.setValue(name);
		}
		paramSet.post_as.setValue(1);

		getResourceList(Store.class, paramSet, callbacks);
	}

	public void getUserCalendar(Long as_member_id, long userCalendar_id, GetRequestCallBack<UserCalendar> callback) {
		// The first argument goes to the same constructor slot that getSchoolCalendars fills with
		// a school id.
		UserCalendarGetRequestParamSet paramSet = new UserCalendarGetRequestParamSet(as_member_id);

		paramSet.calendar_id.setValue(userCalendar_id);

		getResource(UserCalendar.class, paramSet, callback);
	}

	@SuppressWarnings("deprecation")
	public void getUserCalendarsByType(final int _calendarType, final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
		// The request carries no calendar type. Every page of calendars is fetched and the type
		// filter is applied on the client once the full list has arrived.
		getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
			// Each batch builds a fresh param set that holds only the item range, so no type
			// reaches the server.
			@Override public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
				UserCalendarGetRequestParamSet paramSet = new UserCalendarGetRequestParamSet();
				paramSet.start_end.setValue(new SimplePair<>(start, end));

				SLMAPIBridge.this.getResourceList(UserCalendar.class, paramSet, callback);
			}
			
		}, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
			@SuppressWarnings("deprecation")
			@Override protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserCalendar>> result) {
				// Filter calendars by type before returning result
				ResourcesListResource<UserCalendar> resource = result.resource;
				// A failed request with no resource is passed on unfiltered, so the caller still
				// sees the error result.
				if (resource != null) {
					// Entries of another type are removed from the returned list in place.
					// Iterator.remove is required here because removing through the list while
					// iterating would throw ConcurrentModificationException.
					Iterator<UserCalendar> it = resource.resourcesList.iterator();
					while (it.hasNext()) {
						if (it.next().type != _calendarType) {
							it.remove();
						}
					}
					
				}
				
				// The outer callback may be null. In that case the fetch still runs and its result
				// is dropped.
				if (_callback != null) {
					_callback.requestCompleted(result);
				}
			}
		});
	}

	/**
	 * Gathers every invitation in batches of 10 000 through getChannelMembershipRequests.
	 */
	public void getUserChannelInvites(GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> callback) {
		getFullResourceList(new FullResourceListFetcher<ChannelMembershipRequest>() {

			@Override
			public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> callback) {
				getChannelMembershipRequests(start, end, callback);
			}
		}, callback);
	}

	public void getUserChannels(GetRequestCallBack<ResourcesListResource<Channel>> callback) {
		getFullResourceList(new FullResourceListFetcher<Channel>() {
			@Override
			public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<Channel>> callback) {
				// Seven arguments against five fixed parameters: the search string is the first
				// null, and the second null and the batch callback both land in the callbacks
				// varargs array.
				getChannels(null, start, end, true, null, null, callback);
			}
		}, callback);
	}

	public void getUserChatMessages(long friend_id, int offset, int limit, GetRequestCallBack<ResourcesListResource<UserChatMessage>>... callbacks) {
		UserChatMessageGetRequestParamSet paramSet = new UserChatMessageGetRequestParamSet();
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		// friend_id is sent as user_id.
		paramSet.user_id.setValue(friend_id);

		getResourceList(UserChatMessage.class, paramSet, callbacks);
	}

	public void getUserCurriculum(int offset, int limit, long calendar_id, GetRequestCallBack<ResourcesListResource<UserCurriculum>>... callbacks) {
		UserCurriculumGetRequestParamSet paramSet = new UserCurriculumGetRequestParamSet();
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		// The calendar id and the range are the only fields.
		paramSet.calendar_id.setValue(calendar_id);

		getResourceList(UserCurriculum.class, paramSet, callbacks);
	}

	public void getUserEvent(boolean full, long event_id, GetRequestCallBack<UserEvent>... callbacks) {
		// The boolean goes straight to the constructor slot that other getters fill with a
		// school-id-present test.
		UserEventGetRequestParamSet paramSet = new UserEventGetRequestParamSet(full);
		paramSet.event_id.setValue(event_id);

		getResource(UserEvent.class, paramSet, callbacks);
	}

	public void getUserEventVerifiedAttended(int start, int limit, GetRequestCallBack<ResourcesListResource<UserEvent>>... callbacks) {
		UserEventGetRequestParamSet paramSet = new UserEventGetRequestParamSet();
		paramSet.start_end.setValue(new SimplePair<>(start, limit));
		// Both flags are set, so results are limited to verified-attended events with no feedback.
		paramSet.verified_attended_only.setValue(1);
		paramSet.no_feedback_only.setValue(1);

		getResourceList(UserEvent.class, paramSet, callbacks);
	}

	public void getUserEventsForCalendarId(Long as_member_id, long calendar_id, int start, int end, long time_now, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		// Only whether as_member_id is null matters here: its presence selects the full form of
		// the request, and its value is not sent.
		UserEventGetRequestParamSet paramSet = new UserEventGetRequestParamSet(as_member_id != null);
		paramSet.start_end.setValue(new SimplePair<>(start, end));

		paramSet.calendar_id.setValue(calendar_id);
		// The window runs from time_now with no upper bound, so events from that time on are
		// returned.
		paramSet.start.setValue(time_now);
		paramSet.end.setValue(Long.MAX_VALUE);

		getResourceList(UserEvent.class, paramSet, callback);
	}

	public void getUserFavorites(boolean all, GetRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		UserFavoriteGetRequestParamSet paramSet = new UserFavoriteGetRequestParamSet();
		// The flag is sent only when true. False leaves the parameter unset rather than sending 0.
		if (all) {
			paramSet.all.setValue(1);
		}
		getResourceList(UserFavorite.class, paramSet, callbacks);
	}

	public void getUserFinance(GetRequestCallBack<UserFinance>... callbacks) {
		// An empty param set with no filters.
		UserFinanceGetRequestParamSet paramSet = new UserFinanceGetRequestParamSet();

		getResource(UserFinance.class, paramSet, callbacks);
	}

	/**
	 * logged_user_id only chooses the branch and is never sent.
	 */
	public void getUserFriends(long logged_user_id, long user_id, int start, int end, final GetRequestCallBack<ResourcesListResource<User>> _callback) {

		AbstractUserGetRequestParamSet paramSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
		// A user's own friends come from a list query with friends_only. Another user's friends
		// are read from the friend_list of that user's record, fetched with with_friends.
		if (logged_user_id == user_id) { // logged user friends
			paramSet.start_end.setValue(new SimplePair<>(start, end));
			paramSet.friends_only.setValue(1);

			getResourceList(User.class, paramSet, _callback);

		} else { // some other user friends
			paramSet.user_id.setValue(user_id);
			paramSet.with_friends.setValue(1);
			// On this path the range is sent as separate start and end values rather than as the
			// start_end pair.
			paramSet.start.setValue(start);
			paramSet.end.setValue(end);

			getResource(User.class, paramSet, new GetRequestCallBack<User>() {
				@Override protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<User> result) {

					User resource = result.resource;

					// A missing user or a missing friend_list yields a null list. The callback is
					// still called in that case, so it must handle a null resource.
					ResourcesListResource<User> resourcesList = resource == null || resource.friend_list == null ? null : new ResourcesListResource<>(resource.friend_list);

					// The result is rebuilt around the extracted list but keeps the raw HTTP
					// response and session id of the user request.
					RequestBatchCallBack.callRequestCompletedOnCallbacks(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(resourcesList, result.rawHttpResponse, result.sessionId), _callback);
				}
			});
		}
	}

	/**
	 * Fetches the user with with_friends set, as the non-self branch of getUserFriends does, but
	 * without a range.
	 */
	public void getUserFromId(long id, GetRequestCallBack<User> callback) {
		AbstractUserGetRequestParamSet paramSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
		paramSet.user_id.setValue(id);
		paramSet.with_friends.setValue(1);

		getResource(User.class, paramSet, callback);
	}

	public void getUserListFromName(String searchName, int limit, GetRequestCallBack<ResourcesListResource<User>> callback) {
		AbstractUserGetRequestParamSet paramSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
		paramSet.name.setValue(searchName);
		// The range always starts at 1 here, so only limit comes from the caller.
		paramSet.start_end.setValue(new SimplePair<>(1, limit));

		getResourceList(User.class, paramSet, callback);
	}

	public void getUserNotificationCategories(GetRequestCallBack<ResourcesListResource<UserNotificationCategory>>... callbacks) {
		UserNotificationCategoryGetRequestParamSet paramSet = new UserNotificationCategoryGetRequestParamSet();

		getResourceList(UserNotificationCategory.class, paramSet, callbacks);
	}

	public void getUserNotificationSettings(GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>... callbacks) {
		UserNotificationSettingGetRequestParamSet paramSet = new UserNotificationSettingGetRequestParamSet();

		getResourceList(UserNotificationSetting.class, paramSet, callbacks);
	}

	public void getUserNotifications(int page, GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>... callbacks) {
		// The page number is sent through pagination, and the result is read as a paginated list.
		UserNotificationGetRequestParamSet paramSet = new UserNotificationGetRequestParamSet(null);
		paramSet.pagination.setValue(page);

		getPaginatedResourceList(UserNotification.class, paramSet, callbacks);
	}

	public void getUserOnboarding(GetRequestCallBack<UserOnboarding>... callbacks) {
		UserOnboardingGetRequestParamSet paramSet = new UserOnboardingGetRequestParamSet();
		getResource(UserOnboarding.class, paramSet, callbacks);
	}

	public void getUsersFromSocialGroupId(long group_id, int start, int end, GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		// Users are filtered by social group id and paged by the range.
		AbstractUserGetRequestParamSet paramSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
		paramSet.start_end.setValue(new SimplePair<>(start, end));
		paramSet.group_id.setValue(group_id);
		
		getResourceList(User.class, paramSet, callbacks);
	}

	/**
	 * Username and password are sent as given, with no hashing here.
	 */
	public void postAcademicAccount(long integration_data_id, String username, String password, PostRequestCallBack<AcademicAccount>... callbacks) {
		AcademicAccountPostRequestParamSet postParamSet = new AcademicAccountPostRequestParamSet(properties.isIntegrationDevEnv());
		postParamSet.integration_data_id.setValue(integration_data_id);
		postParamSet.account_username.setValue(username);
		postParamSet.account_password.setValue(password);
		postResource(AcademicAccount.class, postParamSet, callbacks);
	}

	/**
	 * The device identifier and the caller-built batch params go into the param set;
	 * setAppEventsList then attaches the events.
	 */
	public void postAppEventBatch(long device_identifier, @NonNull AppEventPostRequestParamSet.AppEventPostBatchedParams providedParams, List<AppEvent> events, PostRequestCallBack<PlainTextResource> callback) {
		AppEventPostRequestParamSet postParamSet = new AppEventPostRequestParamSet(providedParams);
		postParamSet.device_identifier.setValue(device_identifier);
		
		postParamSet.setAppEventsList(events);

		// The events are posted under the AppEvent resource, but the response is read as plain
		// text.
		postResource(AppEvent.class, PlainTextResource.class, postParamSet, callback);
	}

	public void postChannelComment(@Nullable CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, long channel_id, long parent_post_id, @Nullable String message, @Nullable JSONObject message_json, List<String> image_urls, PostRequestCallBack<ChannelComment>... callbacks) {
		ChannelCommentPostRequestParamSet postParamSet = new ChannelCommentPostRequestParamSet();

		// The member type and id are sent only when posting as another member. Otherwise the post
		// uses the logged-in user.
		if (useAsMemberInfo != null) {
			postParamSet.as_member_type.setValue(useAsMemberInfo.memberType.typeCode);
			postParamSet.as_member_id.setValue(useAsMemberInfo.memberId);
		}

		postParamSet.channel_id.setValue(channel_id);
		postParamSet.parent_post_id.setValue(parent_post_id);

		// When message_json is given it is sent and the plain message is ignored. Only one of the
		// two is ever set, and if both are null the message is set to null.
		if (message_json == null) {
			postParamSet.message.setValue(message);
		} else {
			postParamSet.message_json.setValue(message_json);
		}

		// Image URLs are converted by WallImage before being placed in image_list.
		postParamSet.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(image_urls));

		postResource(ChannelComment.class, postParamSet, callbacks);
	}

	/**
	 * Only the channel id is given, through the constructor.
	 */
	public void postChannelMembershipRequest(long channel_id, PostRequestCallBack<PlainTextResource>... callbacks) {
		// The request is posted under the ChannelMembershipRequest resource, but the response is
		// read as plain text.
		postResource(ChannelMembershipRequest.class, PlainTextResource.class, new ChannelMembershipRequestPostRequestParamSet(channel_id), callbacks);
	}
    
    /**
     * Password fields follow the same routing as putUserAcademicAccountSync, including skipping an
     * empty type 1 password. The reply is read as plain text from the SchoolCourseSync endpoint.
     */
    public void postSchoolCourseSync(final long _emailSubId, final String _password, final int _passwordType,
    					final boolean _passwordIsCiphertext, final PostRequestCallBack<PlainTextResource>... _callbacks) {
    	SchoolCourseIntegrationSyncPostRequestParamSet params = new SchoolCourseIntegrationSyncPostRequestParamSet(properties.isIntegrationDevEnv(), _emailSubId);
		if (_passwordType != 0) {
            if (_passwordIsCiphertext) {
                params.password_ciphertext.setValue(_password);
            } else {
            	// Plain type 1 goes to temp_password only when non-empty. Any other plain type
            	// goes to account_password.
            	if (_passwordType == 1) {
            		if ( ! CommonUtils.isEmpty(_password)) {
            			params.temp_password.setValue(_password);
            		}
            	} else {
            		params.account_password.setValue(_password);
            	}
            }
        }
		postResource(SchoolCourseSync.class, PlainTextResource.class, params, _callbacks);
    }
    
    /**
     * No fields are set; the callbacks receive the ExternalSession the server returns.
     */
    public void postExternalSession(final PostRequestCallBack<ExternalSession>... _callbacks) {
        postResource(ExternalSession.class, new ExternalSessionPostRequestParamSet(), _callbacks);
    }
    
    /**
     * The nullable user id and the registration id go to the constructor. The device fields are
     * set afterwards.
     */
    public void postPushNotificationsRegistration(final @Nullable Long _userId, final String _registrationId, final String _deviceOsVersion, final String _deviceModel, 
    																	final PostRequestCallBack<FCMRegistrationID> _callback) {
        FCMRegistrationIDPostRequestParamSet param = new FCMRegistrationIDPostRequestParamSet(_userId, _registrationId);
        param.os_ver.setValue(_deviceOsVersion);
        param.device_model.setValue(_deviceModel);
        postResource(FCMRegistrationID.class, param, _callback);
    }
    
    public void postChannelPost(final @Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo,
    		final long _channelId, final @Nullable String _message, final @Nullable JSONObject _messageJsonObject, 
    		final @Nullable List<String> _messageImages, final PostRequestCallBack<ChannelPost>... _callbacks) {
    	// The channel id is set first; the member fields are added only when posting as another
    	// member.
    	ChannelPostPostRequestParamSet paramSet = new ChannelPostPostRequestParamSet();
    	paramSet.channel_id.setValue(_channelId);
    	if (_useAsMemberInfo != null) {
    		paramSet.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
    		paramSet.as_member_id.setValue(_useAsMemberInfo.memberId);
    	}
    	paramSet.parent_post_id.setValue(0L); // posts are always top level posts
    	// message_json takes precedence. When it is null, a blank or null message is sent as ""
    	// rather than left unset.
    	if (_messageJsonObject == null) {
        	if (CommonUtils.isBlank(_message)) {
        		paramSet.message.setValue("");
        	} else {
        		paramSet.message.setValue(_message);
            }
    	} else {
    		paramSet.message_json.setValue(_messageJsonObject);
    	}
    	paramSet.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(_messageImages));
    	postResource(ChannelPost.class, paramSet, _callbacks);
    }
    
    /**
     * Interaction type 3 with no interaction data; the member fields are optional.
     */
    public void postChannelPostAutoResponseClick(final @Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo,
			final long _channelPostId, final PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
    	ChannelPostInteractionPostRequestParamSet paramSet = new ChannelPostInteractionPostRequestParamSet();
    	if (_useAsMemberInfo != null) {
    		paramSet.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
    		paramSet.as_member_id.setValue(_useAsMemberInfo.memberId);
    	}
    	paramSet.channel_post_id.setValue(_channelPostId);
    	// The type is the only value that differs from the flag and like calls.
    	paramSet.interaction_type.setValue(3);
    	postResource(ChannelPostInteraction.class, paramSet, _callbacks);
    }
    
    /**
     * Interaction type 2, no data and no member fields, so the flag is sent as the logged-in user.
     */
    public void postChannelPostFlag(final long _channelPostId, final PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
    	ChannelPostInteractionPostRequestParamSet paramSet = new ChannelPostInteractionPostRequestParamSet();
    	paramSet.channel_post_id.setValue(_channelPostId);
    	paramSet.interaction_type.setValue(2);
    	postResource(ChannelPostInteraction.class, paramSet, _callbacks);
    }
    
    /**
     * Type 1 with the thumbs-up data. getChannelPostLikes and deleteChannelPostLikeReaction use
     * the same pair.
     */
    public void postChannelPostLike(final long _channelPostId, final PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
    	ChannelPostInteractionPostRequestParamSet paramSet = new ChannelPostInteractionPostRequestParamSet();
    	paramSet.channel_post_id.setValue(_channelPostId);
    	paramSet.interaction_type.setValue(1);
    	paramSet.interaction_data.setValue("👍");
    	postResource(ChannelPostInteraction.class, paramSet, _callbacks);
    }

    /**
     * The image list is wrapped even when it is null or empty. postSocialGroupThreadComment leaves
     * its field unset in that case.
     */
    public void postSocialGroupThread(final long _groupId, final String _message, final List<String> _imageUrlsOrNull, final PostRequestCallBack<SocialGroupThread>... _callbacks) {
    	SocialGroupThreadPostRequestParamSet paramSet = new SocialGroupThreadPostRequestParamSet();
        paramSet.group_id.setValue(_groupId);
        paramSet.message.setValue(_message);
        paramSet.message_image_url_list.setValue(new PrimitiveObjectsArray(_imageUrlsOrNull));
        postResource(SocialGroupThread.class, paramSet, _callbacks);
    }
    
    public void postSocialGroupThreadComment(final @Nullable Long _academicAccountId, final long _threadId, final String _comment,
    										 final List<String> _commentImageUrlsOrNull,
    										 final PostRequestCallBack<SocialGroupComment>... _callbacks) {
    	SocialGroupCommentPostRequestParamSet paramSet = new SocialGroupCommentPostRequestParamSet();
    	// A null academic account id is set as given.
    	paramSet.academic_account_id.setValue(_academicAccountId);
        paramSet.thread_id.setValue(_threadId);
        paramSet.comment.setValue(_comment);
        if (_commentImageUrlsOrNull != null && ! _commentImageUrlsOrNull.isEmpty()) { // avoids making an empty primitive objects array parameter
        	paramSet.comment_image_url_list.setValue(new PrimitiveObjectsArray(_commentImageUrlsOrNull));
        }
        postResource(SocialGroupComment.class, paramSet, _callbacks);
    }
    
    /**
     * The academic account id may be null and is set unconditionally.
     */
    public void postSocialGroupThreadSubComment(final @Nullable Long _academicAccountId, final long _commentId, final String _subComment, 
    															final PostRequestCallBack<SocialGroupSubComment>... _callbacks) {
    	SocialGroupSubCommentPostRequestParamSet paramSet = new SocialGroupSubCommentPostRequestParamSet();
    	paramSet.academic_account_id.setValue(_academicAccountId);
    	paramSet.comment_id.setValue(_commentId);
        paramSet.comment.setValue(_subComment);
        postResource(SocialGroupSubComment.class, paramSet, _callbacks);
    }

    // User Favorite
    public void postUserFavorite(final @NonNull List<SimplePair<Integer, Long>> _insertFavoritesList, final PostRequestCallBack<ResourcesListResource<UserFavorite>>... _callbacks) {
    	// Each pair carries an integer and a long, passed unchanged to the bulk param set. The
    	// reply is a list of UserFavorite.
    	postResourceList(UserFavorite.class, new UserFavoriteBulkPostRequestParamSet(_insertFavoritesList), _callbacks);
    }
    
    // User Calendar
    public void postUserCalendar(final int _type, final String _calendarName, final Long _activeFrom, 
                                 final Long _activeUntil, final String _color, final PostRequestCallBack<UserCalendar> _callbacks) {
        // The calendar name goes to the constructor. type and color are always set.
        UserCalendarPostRequestParamSet resourcePostRequestParams = new UserCalendarPostRequestParamSet(_calendarName);
        resourcePostRequestParams.type.setValue(_type);
        // Both bounds are sent as a pair or not at all: a null or -1 in either drops both.
        // Example: 1000 and -1 sends neither.
        if (_activeFrom != null && _activeUntil != null && _activeFrom != -1 && _activeUntil != -1) {
            resourcePostRequestParams.active_from.setValue(_activeFrom);
            resourcePostRequestParams.active_until.setValue(_activeUntil);
        }
        resourcePostRequestParams.color.setValue(_color);
        postResource(UserCalendar.class, resourcePostRequestParams, _callbacks);
    }

    /**
     * subscribe is 1 here and 0 in putCalendarUnSubscribe; nothing else differs between them.
     */
    public void putCalendarSubscribe(final long _calendarId, final PutRequestCallBack<UserCalendar> _callbacks) {
        UserCalendarPutRequestParamSet resourcePutRequestParamSet = new UserCalendarPutRequestParamSet(_calendarId);
        resourcePutRequestParamSet.subscribe.setValue(1);
        putResource(UserCalendar.class, resourcePutRequestParamSet, _callbacks);
    }

    public void putCalendarUnSubscribe(final long _calendarId, final PutRequestCallBack<UserCalendar> _callbacks) {
        UserCalendarPutRequestParamSet resourcePutRequestParamSet = new UserCalendarPutRequestParamSet(_calendarId);
        resourcePutRequestParamSet.subscribe.setValue(0);
        putResource(UserCalendar.class, resourcePutRequestParamSet, _callbacks);
    }

    //User event
    public void postUserEvent(final long _calendarId, final int _type, final String _title, final String _description,
                              final String _imageUrl, final boolean _isAllDay, final long _start, final long _end, final long _alertTime,
                              final List<RecurringTimeInformation> _recurringTimesList,
                              final String _location, final Double _latitude, final Double _longitude,
                              final long _extraId, final long _refId, final int _extraStatus,
                              final PostRequestCallBack<UserEvent> _callbacks) {
        // Every scalar field is set from the arguments. The only conditions are the alert time and
        // the recurrence.
        UserEventPostRequestParamSet resourcePostRequestParams = new UserEventPostRequestParamSet();
        resourcePostRequestParams.calendar_id.setValue(_calendarId);
        resourcePostRequestParams.type.setValue(_type);
        resourcePostRequestParams.title.setValue(_title);
        resourcePostRequestParams.description.setValue(_description);
        resourcePostRequestParams.image_url.setValue(_imageUrl);

        // The boolean is sent as 1 or 0.
        resourcePostRequestParams.is_all_day.setValue(_isAllDay ? 1 : 0);
        resourcePostRequestParams.start.setValue(_start);
        resourcePostRequestParams.end.setValue(_end);

        // A negative alert time is left unset, so -1 sends nothing while 0 is sent.
        if (_alertTime >= 0) {
            resourcePostRequestParams.alert_time.setValue(_alertTime);
        }
        
        // Each recurring slot is a positional triple [day_of_week, start, end]. An empty list is
        // treated like null and sends is_recurring 0.
        if (_recurringTimesList != null && !_recurringTimesList.isEmpty()) {
            PrimitiveObjectsArray timesToAddMap = new PrimitiveObjectsArray();
            for (RecurringTimeInformation recurringTime: _recurringTimesList) {
                PrimitiveObjectsArray timeInfo = new PrimitiveObjectsArray();
                timeInfo.addInteger(recurringTime.recurring_day_of_week);
                timeInfo.addLong(recurringTime.recurring_start_time);
                timeInfo.addLong(recurringTime.recurring_end_time);
                timesToAddMap.addArray(timeInfo);
            }
            resourcePostRequestParams.is_recurring.setValue(1);
            resourcePostRequestParams.times_to_add.setValue(timesToAddMap);
        } else {
            resourcePostRequestParams.is_recurring.setValue(0);
        }
        
        resourcePostRequestParams.location.setValue(_location);
        resourcePostRequestParams.latitude.setValue(_latitude);
        resourcePostRequestParams.longitude.setValue(_longitude);
        // extra_id, ref_id and extra_status are primitives here, so they are always sent, zero
        // included.
        resourcePostRequestParams.extra_id.setValue(_extraId);
        resourcePostRequestParams.ref_id.setValue(_refId);
        resourcePostRequestParams.extra_status.setValue(_extraStatus);

        postResource(UserEvent.class, resourcePostRequestParams, _callbacks);
    }
    
    /**
     * Unlike postSchoolCourseSync, a plain type 1 password is set even when it is empty. The reply
     * is plain text from the UserEvent endpoint.
     */
    public void postUserEventIntegrationSync(final long _emailSubId, final String _password, final int _passwordType, final boolean _passwordIsCiphertext, final PostRequestCallBack<PlainTextResource>... _callbacks) {

		UserEventIntegrationSyncPostRequestParamSet params = new UserEventIntegrationSyncPostRequestParamSet(properties.isIntegrationDevEnv(), _emailSubId);
        if (_passwordType != 0) {
            if (_passwordIsCiphertext) {
                params.password_ciphertext.setValue(_password);
            } else {
                if (_passwordType == 1) {
                    params.temp_password.setValue(_password);
                } else {
                    params.account_password.setValue(_password);
                }
            }
        }
		
		postResource(UserEvent.class, PlainTextResource.class, params, _callbacks);
    }
    
    /**
     * _emailSubId is sent as integration_data_id, and the academic account credentials are sent as
     * given.
     */
    public void postUser(final long _schoolId, final @Nullable Long _schoolPersonaId, final long _emailSubId, final String _username, final String _password, final PostRequestCallBack<User> _callbacks) {
        UserPostRequestParamSet param = new UserPostRequestParamSet(properties.isIntegrationDevEnv());
        param.school_id.setValue(_schoolId);
        param.school_persona_id.setValue(_schoolPersonaId);
        param.integration_data_id.setValue(_emailSubId);
        param.academic_account_username.setValue(_username);
        param.academic_account_password.setValue(_password);
        postResource(User.class, param, _callbacks);
    }
    
    /**
     * reset_password and force_reset_password are both 1. The reply is plain text from the
     * AppConfiguration endpoint.
     */
    public void putAppConfigurationRequestResetPassword(final @Nullable Long _schoolGroupId, final @NonNull String _userEmail, final @Nullable PutRequestCallBack<PlainTextResource>... _callbacks) {
        AppConfigurationPutRequestParamSet params = new AppConfigurationPutRequestParamSet();
        params.school_group_id.setValue(_schoolGroupId);
        params.email.setValue(_userEmail);
        params.reset_password.setValue(1);
        params.force_reset_password.setValue(1);
        putResource(AppConfiguration.class, PlainTextResource.class, params, _callbacks);
    }
    
    /**
     * The school code goes to the constructor, and the names are set as given.
     */
    public void postSchoolCourse(final String _schoolCode, final String _courseName, final String _programName, final PostRequestCallBack<SchoolCourse> _callbacks) {
    	SchoolCoursePostRequestParamSet param = new SchoolCoursePostRequestParamSet(_schoolCode);
        param.course_name.setValue(_courseName);
        param.program_name.setValue(_programName);
        postResource(SchoolCourse.class, param, _callbacks);
    }
    
    /**
     * The account id is boxed with Long.valueOf for the two-argument constructor. Both credentials
     * are sent as given.
     */
    public void putAcademicAccount(final long _accountId, final @NonNull String _userName, final @NonNull String _password, final PutRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPutRequestParamSet resourcePutRequestParamSet = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv(), Long.valueOf(_accountId));
        resourcePutRequestParamSet.account_username.setValue(_userName);
        resourcePutRequestParamSet.account_password.setValue(_password);
        putResource(AcademicAccount.class, resourcePutRequestParamSet, _callbacks);
    }
    
    /**
     * No account id is given. school_group_id is set instead, and the username may be null.
     */
    public void putAcademicAccountForAuth(final long _schoolGroupId, final @Nullable String _userName, final @NonNull String _password, final  PutRequestCallBack<AcademicAccount>... _callbacks) {
    	AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv());
		params.school_group_id.setValue(_schoolGroupId);
		params.account_username.setValue(_userName);
		params.account_password.setValue(_password);
		putResource(AcademicAccount.class, params, _callbacks);
    }
    
    /**
     * The method is sent as its intCode.
     */
    public void putCampusServiceProviderAttendance(final @NonNull AttendanceEntryInterface.AttendanceMethod _checkInVerificationMethod, final String _checkInVerificationData, final PutRequestCallBack<CampusServiceProviderScan>... _callbacks) {
    	CampusServiceProviderScanPutRequestParamSet param = new CampusServiceProviderScanPutRequestParamSet();
        param.checkin_verification_method.setValue(_checkInVerificationMethod.intCode);
        param.checkin_verification_data.setValue(_checkInVerificationData);
        putResource(CampusServiceProviderScan.class, param, _callbacks);
    }
    
    /**
     * The rating percent and the optional text are sent unchanged.
     */
    public void putCampusServiceProviderFeedback(final long _serviceProviderId, final long _verifiedCheckInId, final int _feedbackRatingPercent, final @Nullable String _feedbackText,
    														final PutRequestCallBack<CampusServiceProvider>... _callbacks) {
    	CampusServiceProviderPutRequestParamSet param = new CampusServiceProviderPutRequestParamSet();
        param.service_provider_id.setValue(_serviceProviderId);
        param.verified_checkin_id.setValue(_verifiedCheckInId);
        param.user_rating_percent.setValue(_feedbackRatingPercent);
        param.user_feedback_text.setValue(_feedbackText);
        putResource(CampusServiceProvider.class, param, _callbacks);
    }

    /**
     * Only the target user's id, through the constructor.
     */
    public void postFriendRequest(final long _userId, final PostRequestCallBack<FriendRequest> _callbacks) {
        postResource(FriendRequest.class, new FriendRequestPostRequestParamSet(_userId), _callbacks);
    }

    /**
     * The report posts to the UserReport endpoint and reads the reply as plain text.
     */
    public void postReportUser(final long _userIdToReport, final int _reasonCode, final @Nullable String _reportReason, final PostRequestCallBack<PlainTextResource>... _callbacks) {
        ReportUserPostRequestParamSet param = new ReportUserPostRequestParamSet();
        param.user_id.setValue(_userIdToReport);
        param.reason_code.setValue(_reasonCode);
        param.reason_message.setValue(_reportReason);
        //noinspection unchecked
        postResource(UserReport.class, PlainTextResource.class, param, _callbacks);
    }
    
    /**
     * The OS version and device model are the only fields.
     */
    public void postDeviceIdentifier(final String _deviceOSVersion, final String _deviceModel, final PostRequestCallBack<DeviceIdentifier> _callbacks) {
        DeviceIdentifierPostRequestParamSet param = new DeviceIdentifierPostRequestParamSet();
        param.os_ver.setValue(_deviceOSVersion);
        param.device_model.setValue(_deviceModel);
        postResource(DeviceIdentifier.class, param, _callbacks);
    }
    
    /**
     * Posted to the FormResponse endpoint; the reply is parsed as FormResponseId.
     */
    public void postFormResponse(final long _formId, final PostRequestCallBack<FormResponseId>... _callbacks) {
        postResource(FormResponse.class, FormResponseId.class, new FormResponsePostRequestParamSet(_formId), _callbacks);
    }
    
    /**
     * All block responses go in one bulk param set, and the reply is read as plain text.
     */
    public void postFormBlockResponses(final long _formResponseId, final @NonNull List<FormBlockResponse> _formBlockResponsesToPost,
			final PostRequestCallBack<PlainTextResource>... _callbacks) {
    	postResource(FormBlockResponse.class, PlainTextResource.class, new FormBlockResponseBulkPostRequestParamSet(_formResponseId, _formBlockResponsesToPost), _callbacks);
	}
    
    /**
     * fileSize is read once before the upload. The listener turns bytes transferred into a
     * percentage for every callback.
     */
    public void postImage(final File _file, final int _imageType, final PostRequestCallBack<UploadedImage>... _callbacks) {
		final long fileSize = _file.length();
		postResource(UploadedImage.class, new UploadedImagePostRequestParamSet(_file, _imageType, new ProgressFileRequestBody.ProgressListener() {
    		@Override
    		public void transferred(long _num) {
       	 		// Example: 2 500 of 10 000 bytes gives 100 × 2500 / 10000 = 25. An empty file
       	 		// reports no progress, which avoids a long division by zero.
       	 		if (fileSize != 0) {
       	 			PostRequestCallBack.callRequestProgressOnCallbacks((int) (100 * _num / fileSize), _callbacks);
       	 		}
    		}
    	}), _callbacks);
    }
    
    //POST METHODS ---------------------------------------
    public <T extends AbstractResource> void postResource(Class<T> _targetClass, AbstractPostRequestParamSet<T> _resourcePostRequestParams, PostRequestCallBack<T>... _callbacks) {
		// Single-class form: the reply is parsed as the target class.
		postResource(_targetClass, _targetClass, _resourcePostRequestParams, _callbacks);
	}

	/**
	 * Authenticates on the session queue but stores neither the session nor any credentials; the
	 * result goes only to the given callback.
	 */
	@Deprecated
    public void postSession(final long _idSchoolGroup, final long _idSchool, final String _userName, final String _userPassword, final @Nullable PostRequestCallBack<Session> _sessionPostRequestCallBack) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                // Hashed without lower-casing, as connect does.
                String hashedPassword = CommonUtils.md5Hex(_userPassword);
                AbstractRequestCallBack.requestCompleted(wsCaller.authenticate(_idSchoolGroup, _idSchool, _userName, hashedPassword), _sessionPostRequestCallBack);
            }
        });
    }
	//========================================================================


	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public void putChannelComment(@Nullable final CommunityMemberInterface.UseAsMemberInfo asMemberInfo, final long parentId, @Nullable final String message, @Nullable final JSONObject messageJson, @Nullable final List<String> imageList,
											final PutRequestCallBack<ChannelComment>... callbacks) {
		// The comment's id goes to the constructor. The member fields are optional.
		final ChannelCommentPutRequestParamSet params = new ChannelCommentPutRequestParamSet(parentId);
		// With no asMemberInfo, the as_member_type and as_member_id fields stay unset.
		if (asMemberInfo != null) {
			params.as_member_type.setValue(asMemberInfo.memberType.typeCode);
			params.as_member_id.setValue(asMemberInfo.memberId);
		}
		// message and message_json are both set, either may be null. Unlike postChannelComment,
		// nothing chooses between them here.
		params.message.setValue(message);
		params.message_json.setValue(messageJson);
		params.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(imageList));

		putResource(ChannelComment.class, params, callbacks);
	}
	
	/**
	 * The comment id goes to the constructor, and only the removal flag changes.
	 */
	public void putChannelCommentAutoResponseRemoval(@Nullable final CommunityMemberInterface.UseAsMemberInfo asMemberInfo, final long channelCommentId, final PutRequestCallBack<ChannelComment>... callbacks) {
		final ChannelCommentPutRequestParamSet params = new ChannelCommentPutRequestParamSet(channelCommentId);
		if (asMemberInfo != null) {
			params.as_member_type.setValue(asMemberInfo.memberType.typeCode);
			params.as_member_id.setValue(asMemberInfo.memberId);
		}
		// Only the auto-response removal flag is set here. The message and images stay unset.
		params.remove_auto_response.setValue(true);
		
		putResource(ChannelComment.class, params, callbacks);
	}
	
	public void putChannelPost(@Nullable final CommunityMemberInterface.UseAsMemberInfo asMemberInfo, final long channelId, @Nullable final String message, @Nullable final JSONObject messageJson, @Nullable final List<String> imageList,
										final PutRequestCallBack<ChannelPost>... callbacks) {
		// putChannelPostAutoResponseRemoval fills this same constructor with a post id.
		final ChannelPostPutRequestParamSet params = new ChannelPostPutRequestParamSet(channelId);
		if (asMemberInfo != null) {
			params.as_member_type.setValue(asMemberInfo.memberType.typeCode);
			params.as_member_id.setValue(asMemberInfo.memberId);
		}
		// Both message forms are set, as in putChannelComment.
		params.message.setValue(message);
		params.message_json.setValue(messageJson);
		params.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(imageList));

		putResource(ChannelPost.class, params, callbacks);
	}
	
	/**
	 * The post id goes to the constructor, and only the removal flag changes.
	 */
	public void putChannelPostAutoResponseRemoval(@Nullable final CommunityMemberInterface.UseAsMemberInfo asMemberInfo, final long channelPostId, final PutRequestCallBack<ChannelPost>... callbacks) {
		final ChannelPostPutRequestParamSet params = new ChannelPostPutRequestParamSet(channelPostId);
		if (asMemberInfo != null) {
			params.as_member_type.setValue(asMemberInfo.memberType.typeCode);
			params.as_member_id.setValue(asMemberInfo.memberId);
		}
		// Only the auto-response removal flag is set here. The message and images stay unset.
		params.remove_auto_response.setValue(true);
		
		putResource(ChannelPost.class, params, callbacks);
	}

	/**
	 * The parameter set is built inside the queued task. isIntegrationDevEnv is therefore read
	 * when the task runs, not when it is posted.
	 */
	public void putCurrentUserAllowFriendRequests(final boolean _allowFriendRequests, final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				// This constructor takes no user id. The same holds for the other queued
				// current-user edits, unlike putUserBlock, which passes the id of the target user.
				final UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
				params.allow_friend_requests.setValue(_allowFriendRequests);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}

	/**
	 * Queued on the session queue, so it runs after earlier session work, and the dev flag is read
	 * when it runs.
	 */
	public void putCurrentUserHideProfile(final boolean _hideProfile, final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				final UserPutRequestParamSet params= new UserPutRequestParamSet(properties.isIntegrationDevEnv());
				params.hide_profile.setValue(_hideProfile);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}

	/**
	 * Shares putCurrentUserSecondaryEmail with the remove call. The boolean selects add (true) or
	 * remove (false).
	 */
	public void putCurrentUserSecondaryEmailAdd(final String _secondaryEmail, final PutRequestCallBack<User>... _callbacks) {
		// Adds the address through the shared queued helper.
		putCurrentUserSecondaryEmail(_secondaryEmail, true, _callbacks);
	}

	/**
	 * Removes the address; the helper sends 1 for is_remove_secondary_email.
	 */
	public void putCurrentUserSecondaryEmailRemove(final String _secondaryEmail, final PutRequestCallBack<User>... _callbacks) {
		putCurrentUserSecondaryEmail(_secondaryEmail, false, _callbacks);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void putDeviceIdentifier(@NonNull final DeviceIdentifierPutRequestParamSet params, final PutRequestCallBack<DeviceIdentifier> callback) {
		// The caller builds the whole param set; this only dispatches it.
		putResource(DeviceIdentifier.class, params, callback);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void putEventAttendance(@NonNull final AttendanceEntryInterface.AttendanceMethod attendEventMethod, final String attendEventVerificationData, final PutRequestCallBack<Event>... callbacks) {
		// Built without an id. The event is not named here, so only the verification method and
		// data identify it.
		final EventPutRequestParamSet params = new EventPutRequestParamSet();
		// The verification method is sent as its intCode.
		params.attend_verification_method.setValue(attendEventMethod.intCode);
		params.attend_verification_data.setValue(attendEventVerificationData);
		
		putResource(Event.class, params, callbacks);
	}

	public void putEventBasicFeedback(final long eventId, final int rating, final String feedbackText, final PutRequestCallBack<Event>... callbacks) {
		final EventPutRequestParamSet params = new EventPutRequestParamSet(eventId);
		// rating is sent unchanged as user_rating_percent. No scaling happens here.
		params.user_rating_percent.setValue(rating);
		params.user_feedback_text.setValue(feedbackText);
		
		putResource(Event.class, params, callbacks);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void putFCMRegistrationID(@Nullable final Long userSecondaryIDPicture, final String registrationId, final boolean activate, final PutRequestCallBack<FCMRegistrationID> callback) {
		// The first argument and the registration id go to the constructor, as in
		// postPushNotificationsRegistration.
		final FCMRegistrationIDPutRequestParamSet params = new FCMRegistrationIDPutRequestParamSet(userSecondaryIDPicture, registrationId);
		// The boolean is sent as 1 or 0.
		if (activate) {
			params.is_activated.setValue(1);
		} else {
			params.is_activated.setValue(0);
		}

		putResource(FCMRegistrationID.class, params, callback);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void putFriendRequest(final long friendRequestId, final boolean accept, final PutRequestCallBack<PlainTextResource>... callbacks) {
		final FriendRequestPutRequestParamSet params = new FriendRequestPutRequestParamSet(friendRequestId);
		// 1 accepts the request and 0 declines it.
		params.answer.setValue(accept ? 1 : 0);

		// The request targets FriendRequest, but the response is parsed as a PlainTextResource.
		putResource(FriendRequest.class, PlainTextResource.class, params, callbacks);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public <T extends AbstractResource> void putResource(final Class<T> targetClass, final AbstractPutRequestParamSet<T> params, final PutRequestCallBack<T>... callbacks) {
		// The response is parsed as the same class as the target.
		putResource(targetClass, targetClass, params, callbacks);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void putSchoolCourseAddTimes(final long calendarId, final long courseId, final Collection<SchoolCourseTime> times, final PutRequestCallBack<SchoolCourse> callback) {
		final SchoolCoursePutRequestParamSet params = new SchoolCoursePutRequestParamSet(courseId);

		final PrimitiveObjectsArray timesArray = new PrimitiveObjectsArray();
		final PrimitiveObjectsArray timeIdsArray = new PrimitiveObjectsArray();
		// These flags make sure times and course_time_ids are only set when they have at least one
		// entry. With a null or empty collection, only calendar_id and add_to_timetable are set.
		boolean timesEmptyCheck = true;
		boolean timeIdsEmptyCheck = true;

		// A null collection skips the loop, so only calendar_id and add_to_timetable are sent.
		if (times != null) {
			for (SchoolCourseTime scht : times) {
				// An id above zero marks a course time that already exists, so only its id is sent
				// in course_time_ids. An id of zero or less marks a new time, which is sent as a
				// full tuple. Example: times with ids 12 and 0 send course_time_ids [12] and one
				// tuple in times.
				if (scht.id > 0) {
					timeIdsArray.addLong(scht.id);
					timeIdsEmptyCheck = false;
				} else {
					// The tuple is positional: day_of_week, start_time, end_time, location,
					// latitude, longitude. Keep this order when adding or removing fields.
					final PrimitiveObjectsArray sctArray = new PrimitiveObjectsArray();
					sctArray.addInteger(scht.day_of_week);
					sctArray.addInteger(scht.start_time);
					sctArray.addInteger(scht.end_time);
					sctArray.addString(scht.location);
					sctArray.addDouble(scht.latitude);
					sctArray.addDouble(scht.longitude);
					timesArray.addArray(sctArray);
					timesEmptyCheck = false;
				}
			}
		}

		// calendar_id is always set, before the optional arrays.
		params.calendar_id.setValue(calendarId);
		if (!timesEmptyCheck) {
			params.times.setValue(timesArray);
		}
		if (!timeIdsEmptyCheck) {
			params.course_time_ids.setValue(timeIdsArray);
		}
		// Always set, even when neither times nor course_time_ids has any entries.
		params.add_to_timetable.setValue(1);

		putResource(SchoolCourse.class, params, callback);
	}

	public void putSchoolCourseRemoveFromTimeTable(final long calendarId, final long courseId, final PutRequestCallBack<SchoolCourse> callback) {
		final SchoolCoursePutRequestParamSet params = new SchoolCoursePutRequestParamSet(courseId);

		params.calendar_id.setValue(calendarId);
		params.remove_from_timetable.setValue(1);
		// Removing a course from the timetable also sets auto_leave_group. Removing single times
		// does not.
		params.auto_leave_group.setValue(1);

		putResource(SchoolCourse.class, params, callback);
	}

	public void putSchoolCourseRemoveTimes(final Long secondaryId, final long courseId, final Collection<Long> courseTimeIds, final PutRequestCallBack<SchoolCourse> callback) {
		final SchoolCoursePutRequestParamSet params = new SchoolCoursePutRequestParamSet(courseId);

		final PrimitiveObjectsArray timeIdsArray = new PrimitiveObjectsArray();

		// A null collection leaves the array empty. Unlike the add case, course_time_ids is then
		// still set, as an empty array.
		if (courseTimeIds != null) {
			for (Long courseTimeId : courseTimeIds) {
				timeIdsArray.addLong(courseTimeId);
			}
		}

		// The secondaryId argument is sent as calendar_id.
		params.calendar_id.setValue(secondaryId);
		params.course_time_ids.setValue(timeIdsArray);
		params.remove_from_timetable.setValue(1);

		putResource(SchoolCourse.class, params, callback);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void putSendVerificationLinkRequest(@Nullable final Long secondaryID, @NonNull final String email, @Nullable final PutRequestCallBack<PlainTextResource> callback) {
		final AppConfigurationPutRequestParamSet params = new AppConfigurationPutRequestParamSet();
		// secondaryID is sent as school_id.
		params.school_id.setValue(secondaryID);
		params.email.setValue(email);
		params.request_verification_email.setValue(1);
		
		// The request targets AppConfiguration, but the response is parsed as a PlainTextResource.
		putResource(AppConfiguration.class, PlainTextResource.class, params, callback);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void putSocialGroupMembership(final long socialGroupId, final boolean isMember, final PutRequestCallBack<SocialGroup>... callbacks) {
		// Only the chosen flag is set.
		final SocialGroupPutRequestParamSet params = new SocialGroupPutRequestParamSet(socialGroupId);
		
		if (isMember) {
			// Joining sets only join and leaving sets only leave. The two are never both set.
			params.join.setValue(1);
		} else {
			params.leave.setValue(1);
		}
		
		putResource(SocialGroup.class, params, callbacks);
	}

	/**
	 * The list is wrapped even when it is null.
	 */
	public void putSocialGroupThread(final long secondaryId, final String message, final List<String> imageUrlLink, final PutRequestCallBack<SocialGroupThread>... callbacks) {
		final SocialGroupThreadPutRequestParamSet params = new SocialGroupThreadPutRequestParamSet(secondaryId);
		params.message.setValue(message);
		params.message_image_url_list.setValue(new PrimitiveObjectsArray(imageUrlLink));
		
		putResource(SocialGroupThread.class, params, callbacks);
	}

	/**
	 * The comment text and images replace the old ones; the list is wrapped even when null.
	 */
	public void putSocialGroupThreadComment(final long secondaryId, final String message, final List<String> imageUrlLink, final PutRequestCallBack<SocialGroupComment>... callbacks) {
		final SocialGroupCommentPutRequestParamSet params = new SocialGroupCommentPutRequestParamSet(secondaryId);
		params.comment.setValue(message);
		params.comment_image_url_list.setValue(new PrimitiveObjectsArray(imageUrlLink));
		
		putResource(SocialGroupComment.class, params, callbacks);
	}

	public void putSocialGroupThreadCommentLike(final long likeCommentId, final @Nullable Boolean like, final PutRequestCallBack<SocialGroupComment>... callbacks) {
		final SocialGroupCommentPutRequestParamSet params = new SocialGroupCommentPutRequestParamSet(likeCommentId);
		
		// Three-way like value: null sends 0, true sends 1 and false sends -1.
		if (like == null) {
			params.like.setValue(0);
		} else if (like) {
			params.like.setValue(1);
		} else {
			params.like.setValue(-1);
		}
		
		putResource(SocialGroupComment.class, params, callbacks);
	}

	/**
	 * The same null, true and false mapping to 0, 1 and -1 as the comment like.
	 */
	public void putSocialGroupThreadLike(final long likeThreadId, final @Nullable Boolean like, final PutRequestCallBack<SocialGroupThread>... callbacks) {
		final SocialGroupThreadPutRequestParamSet params = new SocialGroupThreadPutRequestParamSet(likeThreadId);
		
		if (like == null) {
			params.like.setValue(0);
		} else  if (like) {
			params.like.setValue(1);
		} else {
			params.like.setValue(-1);
		}
		
		putResource(SocialGroupThread.class, params, callbacks);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void putUserAcademicAccountSync(final long userId, final String password, final int passwordType, final boolean areCredentialsEncrypted, final PutRequestCallBack<User>... callbacks) {
		final UserIntegrationSyncPutRequestParamSet params = new UserIntegrationSyncPutRequestParamSet(properties.isIntegrationDevEnv(), userId);
		// A passwordType of 0 sends no password field at all. Otherwise encrypted credentials
		// always go to password_ciphertext, whatever the type. Plain type 1 goes to temp_password,
		// and only when it is non-empty. Any other plain type goes to account_password, even when
		// it is empty.
		if (passwordType != 0) {
			// setting password fields
			if (areCredentialsEncrypted) {
				params.password_ciphertext.setValue(password);
			} else {
				if (passwordType == 1) {
					if (!CommonUtils.isEmpty(password)) {
						params.temp_password.setValue(password);
					}
				} else {
					params.account_password.setValue(password);
				}
			}
		}
		
		putResource(User.class, params, callbacks);
	}
	
	public void putUserBlock(final long _userId, final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				// The id passed here is the user to block, not the current user.
				final UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv(), _userId);
				params.block.setValue(1);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}
	
	/**
	 * userId goes to the same constructor slot that putCalendarSubscribe fills with a calendar id.
	 */
	public void putUserCalendar(final long userId, final String name, final Long activeFrom, final Long activeUntil, final String color, final PutRequestCallBack<UserCalendar> callback) {
		final UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(userId);
		params.name.setValue(name);
		// Null bounds are left unset. name and color are always set, null or not.
		if (activeFrom != null) {
			params.active_from.setValue(activeFrom);
		}
		if (activeUntil != null) {
			params.active_until.setValue(activeUntil);
		}
		params.color.setValue(color);

		putResource(UserCalendar.class, params, callback);
	}

	public void putUserChannelInviteResponse(final long userChannelMembershipRequestId, final boolean status, final PutRequestCallBack<PlainTextResource>... callbacks) {
		final ChannelMembershipRequestPutRequestParamSet params = new ChannelMembershipRequestPutRequestParamSet(userChannelMembershipRequestId);
		// Accept sends 1 and decline sends -1. The friend request answer uses 0 for decline
		// instead.
		params.status.setValue(status ? 1 : -1);

		// The response is parsed as a PlainTextResource rather than a ChannelMembershipRequest.
		putResource(ChannelMembershipRequest.class, PlainTextResource.class, params, callbacks);
	}

	/**
	 * Queued like the other current-user edits. Only cover_photo_url is set.
	 */
	public void putUserCoverPicture(final String _imageUrl, @SuppressWarnings("unchecked") final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				final UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
				params.cover_photo_url.setValue(_imageUrl);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}

	public void putUserEvent(final long secondaryId,
									 final String title,
									 final String description,
									 final String imageUrl,
									 @Nullable final Boolean isAllDay, @Nullable final Long startDate, @Nullable final Long endDate,
									 final long alertTime,
									 final List<RecurringTimeInformation> recurringTimeList,
									 final String location, final Double latitude, final Double longitude,
									 @Nullable final Long extra_id,
									 @Nullable final Long extra_ref_id,
									 @Nullable final Integer extra_status,
									 final PutRequestCallBack<UserEvent> callback) {

		// secondaryId goes to the constructor. The scalar fields below are set as given.
		final UserEventPutRequestParamSet params = new UserEventPutRequestParamSet(secondaryId);
		params.title.setValue(title);
		params.description.setValue(description);
		params.image_url.setValue(imageUrl);
		// A null isAllDay leaves the field unset. startDate and endDate are set even when they are
		// null.
		if (isAllDay != null) {
			params.is_all_day.setValue(isAllDay ? 1 : 0);
		}
		params.start.setValue(startDate);
		params.end.setValue(endDate);
		// alertTime is always sent here, even when negative. postUserEvent skips negative values.
		params.alert_time.setValue(alertTime);
		// A null or empty list sends is_recurring 0 and leaves times_to_replace unset. Otherwise
		// each entry is sent as [day_of_week, start_time, end_time].
		if ((recurringTimeList != null) && !recurringTimeList.isEmpty()) {
			final  PrimitiveObjectsArray recurringTimesTime = new PrimitiveObjectsArray();
			for (RecurringTimeInformation rti : recurringTimeList) {
				final PrimitiveObjectsArray recurringTime = new PrimitiveObjectsArray();
				recurringTime.addInteger(rti.recurring_day_of_week);
				recurringTime.addLong(rti.recurring_start_time);
				recurringTime.addLong(rti.recurring_end_time);
				recurringTimesTime.addArray(recurringTime);
			}
			params.is_recurring.setValue(1);
			params.times_to_replace.setValue(recurringTimesTime);
		} else {
			params.is_recurring.setValue(0);
		}
		// A null location is sent as "", and a null latitude or longitude is sent as 0.
		params.location.setValue(location != null ? location : "");
		params.latitude.setValue(latitude != null ? latitude : 0);
		params.longitude.setValue(longitude != null ? longitude : 0);
		// Nullable extras are set as given, null included.
		params.extra_id.setValue(extra_id);
		params.extra_status.setValue(extra_status);
		// extra_ref_id is sent under the name ref_id.
		params.ref_id.setValue(extra_ref_id);
		
		putResource(UserEvent.class, params, callback);
	}
	
	public void putUserEventAttendance(@NonNull final AttendanceEntryInterface.AttendanceMethod attendEventMethod, final String attendEventVerificationData, final PutRequestCallBack<UserEvent>... callbacks) {
		// Built without an id, as in putEventAttendance.
		final UserEventPutRequestParamSet params = new UserEventPutRequestParamSet();
		params.attend_verification_method.setValue(attendEventMethod.intCode);
		params.attend_verification_data.setValue(attendEventVerificationData);
		
		putResource(UserEvent.class, params, callbacks);
	}

	/**
	 * Same as putEventBasicFeedback: the rating goes through unchanged.
	 */
	public void putUserEventBasicFeedback(final long userEventId, final int rating, final String feedbackText, final PutRequestCallBack<UserEvent>... callbacks) {
		final UserEventPutRequestParamSet params = new UserEventPutRequestParamSet(userEventId);
		params.user_rating_percent.setValue(rating);
		params.user_feedback_text.setValue(feedbackText);
		
		putResource(UserEvent.class, params, callbacks);
	}

	public void putUserFavoritesOrder(@NonNull final List<Long> favoritesIDs, final PutRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		// The ids are sent in list order. The response is parsed as a list of UserFavorite
		// resources.
		putResourceListM(UserFavorite.class, UserFavorite.class, new UserFavoritePutRequestParamSet(favoritesIDs), callbacks);
	}

	/**
	 * Queued; only firstname is set.
	 */
	public void putUserFirstName(final String _value, final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				final UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
				params.firstname.setValue(_value);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}

	/**
	 * Queued; only lastname is set.
	 */
	public void putUserLastName(final String _value, final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				final UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
				params.lastname.setValue(_value);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}

    /**
     * Queued; only looking_for is set.
     */
    public void putUserLookingFor(final String _lookingFor, final PutRequestCallBack<User> ... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet resourcePutRequestParams = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                resourcePutRequestParams.looking_for.setValue(_lookingFor);
                putResourceRun(User.class, resourcePutRequestParams, _callbacks);
            }
        });
    }
    /**
     * The nullable user id goes to the constructor, and the reply is read as plain text.
     */
    public void putUserNotification(@Nullable Long userId,PutRequestCallBack<PlainTextResource>... backs) {
        putResourceListS(UserNotification.class,PlainTextResource.class,new UserNotificationPutRequestParamSet(userId),backs);
    }
    /**
     * userId goes to the constructor. The entries are added to sub_items in list order.
     */
    public void putUserNotificationSettings(long userId, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> list, PutRequestCallBack<PlainTextResource> ... backs) {
        UserNotificationSettingPutRequestParamSet set=new UserNotificationSettingPutRequestParamSet(userId);
        set.sub_items.addAll(list);
        putResource(UserNotificationSetting.class,PlainTextResource.class,set,backs);
    }
    /**
     * The caller builds the param set; the reply is a UserOnboarding.
     */
    public void putUserOnboarding(@NonNull UserOnboardingPutRequestParamSet set,PutRequestCallBack<UserOnboarding>... backs) {
        putResource(UserOnboarding.class,set,backs);
    }

    /**
     * The current password is hashed and lower-cased here, on the caller's thread. The new one is
     * hashed inside the queued task.
     */
    public void putUserPassword(String newPassword,String currentPassword,PutRequestCallBack<User>callback) {
        putUserPasswordFromExistingPasswordMD5(newPassword, CommonUtils.toLowerLocale(CommonUtils.md5Hex(currentPassword)),callback);
    }

    public void putUserPasswordFromExistingPasswordMD5 (final String _newPassword,final String _currentPasswordMD5,final PutRequestCallBack<User> _callback){

        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet resourcePutRequestParams=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                // Computed once and captured, so the request and the cache update use the same
                // hash.
                final String newPasswordHash=CommonUtils.toLowerLocale(CommonUtils.md5Hex(_newPassword));
                resourcePutRequestParams.new_password.setValue(newPasswordHash);
                resourcePutRequestParams.current_password.setValue(_currentPasswordMD5);
                // The internal callback and _callback both go into the varargs array, with the
                // cache update listed first.
                putResourceRun(User.class, resourcePutRequestParams, new PutRequestCallBack<User>(){
                    @Override
                    public void requestResult(User callerResource,int code,String displayMessage) {
                        // Only a returned user updates the cache. With the new hash stored, later
                        // cached-credential reconnects authenticate with the new password.
                        if (callerResource != null){
                            userCredentialsCache.setUser(callerResource);
                            userCredentialsCache.cacheUserInfos(userCredentialsCache.getSchoolGroupId(), userCredentialsCache.getSchoolId(), userCredentialsCache.getUserEmail(), newPasswordHash);
                        }
                    }
        }, _callback);
            }
        });
    }

    /**
     * Queued; both avatar URLs are set together.
     */
    public void putUserProfilePicture(final String _imageUrl,final String _imageThumbUrl,final PutRequestCallBack<User> ... _callbacks) {

        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet resourcePutRequestParams=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                 resourcePutRequestParams.avatar_url.setValue(_imageUrl);
                 resourcePutRequestParams.avatar_thumb_url.setValue(_imageThumbUrl);
                 putResourceRun(User.class, resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * Called both by the connect flow and directly; either way it runs behind earlier session
     * tasks.
     */
    public void putUserSchoolId(final long _schoolId,final long _schoolPersonaId,final PutRequestCallBack<User> ... _callbacks) {

        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet resourcePutRequestParams=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                resourcePutRequestParams.school_id.setValue(_schoolId);
                resourcePutRequestParams.school_persona_id.setValue(_schoolPersonaId);
                putResourceRun(User.class, resourcePutRequestParams, _callbacks);
            }
        });
    }
    /**
     * Not queued, unlike putUserSchoolId, so it can run before session tasks that are already
     * waiting.
     */
    public void putUserSchoolPersonaId(long schoolPersonaId, PutRequestCallBack<User> ... backs) {
        UserPutRequestParamSet set=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
        set.school_persona_id.setValue(schoolPersonaId);
        putResource(User.class,set,backs);
    }
    /**
     * Sends the given epoch with has_accepted_latest_tos set to TRUE. It goes through the
     * executor, not the session queue.
     */
    public void putUserTOUAccepted(long tosLastEditEpoch, PutRequestCallBack<User> ... backs) {
        UserPutRequestParamSet set=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
        set.tos_last_edit_epoch.setValue(tosLastEditEpoch);
        set.has_accepted_latest_tos.setValue(Boolean.TRUE);
        putResource(User.class,set,backs);
    }


    /**
     * Queued; block is set to 0 for the given user id.
     */
    public void putUserUnblock(final long _userId,final PutRequestCallBack<User> ... _callbacks) {

        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet resourcePutRequestParams=new UserPutRequestParamSet(properties.isIntegrationDevEnv(),_userId);
                resourcePutRequestParams.block.setValue(0);
                putResourceRun(User.class, resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * Queued; unfriend is set to 1 for the given user id.
     */
    public void putUserUnfriend(final long _userId,final PutRequestCallBack<User> ... _callbacks) {

        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet resourcePutRequestParams=new UserPutRequestParamSet(properties.isIntegrationDevEnv(),_userId);
                resourcePutRequestParams.unfriend.setValue(1);
                putResourceRun(User.class, resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * Restores a serialized cache and assigns currentSession directly, not through
     * setCurrentSession, so it works from any thread. It returns true and calls
     * setInitialConnectionState only when the restored cache holds a user.
     */
    public boolean setCurrentUserCredentialsCache(String cacheContent, int versionNumber) {
        try {
            userCredentialsCache.setCacheContent(cacheContent, versionNumber);
            currentSession = userCredentialsCache.getSession();
            // A cached session without a user still returns false.
            boolean isUserInitiallyLogged= userCredentialsCache.getUser() != null;
            if (isUserInitiallyLogged)
                callback.setInitialConnectionState();
            return isUserInitiallyLogged;
        }
        catch (Throwable e) {
            // Any Throwable from setCacheContent or the callback yields false, even if the session
            // was already assigned.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Batch fetcher for the public getCompletedForms. The category codes are sent as text when
     * present.
     */
    private void getCompletedForms(int startIndex, int endIndex,@Nullable Integer formCategories,@Nullable Integer xFormCategories, GetRequestCallBack<ResourcesListResource<Form>> ... callbacks) {
        FormGetRequestParamSet set=new FormGetRequestParamSet();
        set.start_end.setValue(new SimplePair<>(startIndex, endIndex));
        set.has_completed.setValue(1);
        if (formCategories != null)
            set.form_categories.setValue(Integer.toString(formCategories));
        if (xFormCategories != null)
            set.x_form_categories.setValue(Integer.toString(xFormCategories));
        getResourceList(Form.class, set, callbacks);
    }


    /**
     * Unlike the list runner, the return class goes to runRequestProcess, which hands it to
     * performRequest as returnType.
     */
    private <T extends AbstractResource, R extends AbstractResource> void getResourceRun(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<R> ... _callbacks){

        // Resets the callbacks before wrapping, as the other get, post and put runners do.
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        SLMAPIRequestProcess<T, R> requestProcess = new SLMAPIRequestProcess<T, R>(this) {
            @Override
            protected @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String url, Class<R> returnType) {
                return wsCaller.getResource(url, returnType, _resourceGetRequestParams);
            }
        };

        requestProcess.runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, new RequestBatchCallBack<>(_callbacks));
    }

    /**
     * runRequestProcess gets null as the response class. The element type comes from the captured
     * _returnClass.
     */
    private <T extends AbstractResource, R extends AbstractResource> void postResourceListRun(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<ResourcesListResource<R>>... _callbacks) {

        SLMAPIRequestProcess<T, ResourcesListResource<R>> requestProcess = new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
            @Override
            protected @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(final String url, final Class<ResourcesListResource<R>> returnType) {
                return wsCaller.postResourceList(url, _returnClass, _resourcePostRequestParams);
            }
        };

        requestProcess.runRequestProcess(_targetClass, null, _resourcePostRequestParams, new RequestBatchCallBack<>(_callbacks));
    }

    /**
     * The response class goes to runRequestProcess, and performRequest uses the returnType it
     * receives.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceRun(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<R> ... _callbacks) {

        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        SLMAPIRequestProcess<T, R> requestProcess = new SLMAPIRequestProcess<T, R>(this) {
            @Override
            protected @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(final String url, final Class<R> returnType) {
                return wsCaller.putResource(url, returnType, _resourcePutRequestParams);
            }
        };

        requestProcess.runRequestProcess(_targetClass, _returnClass, _resourcePutRequestParams, new RequestBatchCallBack<>(_callbacks));
    }

    /**
     * Paginated-list entry point. It returns at once and runs the request on
     * networkActionsExecutor.
     */
    public <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceList(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<PaginatedResourcesListResource<R>> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getPaginatedResourceListRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    /**
     * Two-class entry point. It returns at once and runs on networkActionsExecutor.
     */
    public <T extends AbstractResource, R extends AbstractResource> void getResource(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<R> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getResourceRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    /**
     * List entry point. T selects the endpoint and R parses each entry.
     */
    public <T extends AbstractResource, R extends AbstractResource> void getResourceList(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<ResourcesListResource<R>> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getResourceListRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    /**
     * The range always starts at 1, so count is the number of schools asked for.
     */
    public void getSchool(String name, int count, GetRequestCallBack<ResourcesListResource<School>> back) {
        SchoolGetRequestParamSet set = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        set.name.setValue(name);
        set.start_end.setValue(new SimplePair<>(1, count));
        getResourceList(School.class, set, back);
    }

    /**
     * POST entry point. T selects the endpoint and R parses the reply, on networkActionsExecutor.
     */
    public <T extends AbstractResource, R extends AbstractResource> void postResource(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<R> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postResourceRun(_targetClass, _returnClass, _resourcePostRequestParams, _callbacks);
            }
        });
    }

    /**
     * PUT entry point, run on networkActionsExecutor. The queued user edits call putResourceRun
     * directly instead.
     */
    public <T extends AbstractResource, R extends AbstractResource> void putResource(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<R> ... _callbacks){

        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceRun(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }

    public void getCampusServices(@Nullable Long schoolId, String categoryIds, String xCategoryIds, String name, int start, int end, GetRequestCallBack<ResourcesListResource<CampusService>> back) {
        CampusServiceGetRequestParamSet set = new CampusServiceGetRequestParamSet(schoolId);
        set.start_end.setValue(new SimplePair<>(start, end));
        // category_ids wins: x_category_ids is sent only when category_ids is blank and
        // x_category_ids is not. Example: "1,2" and "5" sends only "1,2".
        if (CommonUtils.isBlank(categoryIds) ) {
            if (!CommonUtils.isBlank(xCategoryIds) )
                set.x_category_ids.setValue(xCategoryIds);
        }
        else
            set.category_ids.setValue(categoryIds);
        // name is set unconditionally, null included.
        set.name.setValue(name);
        getResourceList(CampusService.class,set,back);
    }

    public  void getSchoolCourseExamTimes(Long schoolId, Set<Long> courseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> back){
        SchoolCourseExamTimeGetRequestParamSet params = new SchoolCourseExamTimeGetRequestParamSet(schoolId);

        StringBuilder builder=new StringBuilder();
        // Builds the comma list by hand: {3, 7} becomes "3,7", in the set's iteration order.
        // courseIds must be non-null, since isEmpty is called on it directly.
        if (!courseIds.isEmpty()) {
            Iterator<Long> iterator = courseIds.iterator();
            builder.append(iterator.next());
            while (iterator.hasNext()) {
                builder.append(",");
                builder.append(iterator.next());
            }
        }
        // Set even when the builder is empty.
        params.school_course_ids.setValue(builder.toString());
        getResourceList(SchoolCourseExamTime.class, params,back);
    }


    /**
     * No other_user_id filter is applied, only the range and the other user's resource.
     */
    public void getFriendRequestIncoming(int start, int end, GetRequestCallBack<ResourcesListResource<FriendRequest>> back) {
        FriendRequestGetRequestParamSet set = new FriendRequestGetRequestParamSet();
        set.start_end.setValue(new SimplePair<>(start, end));
        set.with_other_user_resource.setValue(1);
        getResourceList(FriendRequest.class, set, back);
    }

    /**
     * A single listing looked up by job_listing_id.
     */
    public void getJobListings(long jobListingId, GetRequestCallBack<JobListing> back) {
        JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
        params.job_listing_id.setValue(jobListingId);
        getResource(JobListing.class, params, back);
    }


    public void getSchoolCourseAnnouncements(Set<Long> courseIds, int startIndex, int endIndex, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> ... callbacks) {
        SchoolCourseAnnouncementGetRequestParamSet params = new SchoolCourseAnnouncementGetRequestParamSet();
        params.start_end.setValue(new SimplePair<>(startIndex, endIndex));
        // Course ids are joined into one course_ids value.
        params.course_ids.setValue(CommonUtils.joinWithComma(courseIds));
        getResourceList(SchoolCourseAnnouncement.class, params, callbacks);
    }


    public void getSchoolCourseMaterial( Long personaId,@Nullable Long schoolId, Set<String> courseCodes, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>>... callbacks) {
        // The flag comes from personaId being non-null; personaId itself is not sent.
        SchoolCourseMaterialGetRequestParamSet params = new SchoolCourseMaterialGetRequestParamSet(personaId != null);
        params.school_id.setValue(schoolId);
        params.school_course_codes.setValue(CommonUtils.joinWithComma(courseCodes));
        getResourceList(SchoolCourseMaterial.class, params, callbacks);
    }

    /**
     * The location search requests the range 1 to 20 through the count overload.
     */
    public void getSchool(Double latitude,Double longitude,GetRequestCallBack<ResourcesListResource<School>> back) {
        getSchool(latitude, longitude, 20, back);
    }

    /**
     * Latitude and longitude are set even when null.
     */
    public void getSchool(Double latitude,Double longitude,int count,GetRequestCallBack<ResourcesListResource<School>> back) {
        SchoolGetRequestParamSet set=new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        set.latitude.setValue(latitude);
        set.longitude.setValue(longitude);
        set.start_end.setValue(new SimplePair<>(1, count));
        getResourceList(School.class,set,back);
    }

    public void postUser(long schoolId,@Nullable Long schoolPersonaId,String email,String password,String firstname,String lastname,PostRequestCallBack<User>back) {
        UserPostRequestParamSet set = new UserPostRequestParamSet(properties.isIntegrationDevEnv());
        set.school_id.setValue(schoolId);
        set.school_persona_id.setValue(schoolPersonaId);
        // The clear password is hashed with md5Hex before sending. The other postUser overload
        // sends academic credentials as given.
        set.password.setValue(CommonUtils.md5Hex(password));
        set.email.setValue(email);
        set.firstname.setValue(firstname);
        set.lastname.setValue(lastname);
        postResource(User.class,set,back);
    }

    /**
     * One school by id, with the dev flag from properties.
     */
    public void getSchool(long schoolId,GetRequestCallBack<School>... backs) {
        SchoolGetRequestParamSet set = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        set.school_id.setValue(schoolId);
        getResource(School.class,set,backs);
    }

    /**
     * Filters exam times by name only, with no course ids or range.
     */
    public void getSchoolCourseExamTimes(Long schoolId,String name,GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> back){
        SchoolCourseExamTimeGetRequestParamSet set=new SchoolCourseExamTimeGetRequestParamSet(schoolId);
        set.name.setValue(name);
        getResourceList(SchoolCourseExamTime.class,set,back);
    }
}
