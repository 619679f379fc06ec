package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseExamTimeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseMaterialGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.json.CommonUtils;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.threading.NamedExecutor;
import app.threading.SerialQueue;

import tuple.SimplePair;

public class SLMAPIBridge {

    public static abstract class WebServiceCallerBuilder {
        public abstract SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties properties);
    }

    private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

    @Nullable
    Session currentSession = null;

    private final SerialQueue sessionRelatedNetworkActionsQueue = new SerialQueue("SLMAPIB-session-queue");
    final NamedExecutor networkActionsExecutor = new NamedExecutor("SLMAPIB-query-executor-thread");

    private final SLMAPIBridgeProperties properties;
    private final SLMAPIWebServiceCaller wsCaller;

    SLMAPICallBack callback;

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
    public void putUserNotification(@Nullable Long userId,PutRequestCallBack<PlainTextResource>... backs) {
        putResourceListS(UserNotification.class,PlainTextResource.class,new UserNotificationPutRequestParamSet(userId),backs);
    }
    public void putUserNotificationSettings(long userId, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> list, PutRequestCallBack<PlainTextResource> ... backs) {
        UserNotificationSettingPutRequestParamSet set=new UserNotificationSettingPutRequestParamSet(userId);
        set.sub_items.addAll(list);
        putResource(UserNotificationSetting.class,PlainTextResource.class,set,backs);
    }
    public void putUserOnboarding(@NonNull UserOnboardingPutRequestParamSet set,PutRequestCallBack<UserOnboarding>... backs) {
        putResource(UserOnboarding.class,set,backs);
    }

    public void putUserPassword(String newPassword,String currentPassword,PutRequestCallBack<User>callback) {
        putUserPasswordFromExistingPasswordMD5(newPassword, CommonUtils.toLowerLocale(CommonUtils.md5Hex(currentPassword)),callback);
    }

    public void putUserPasswordFromExistingPasswordMD5 (final String _newPassword,final String _currentPasswordMD5,final PutRequestCallBack<User> _callback){

        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet resourcePutRequestParams=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                final String newPasswordHash=CommonUtils.toLowerLocale(CommonUtils.md5Hex(_newPassword));
                resourcePutRequestParams.new_password.setValue(newPasswordHash);
                resourcePutRequestParams.current_password.setValue(_currentPasswordMD5);
                putResourceRun(User.class, resourcePutRequestParams, new PutRequestCallBack<User>(){
                    @Override
                    public void requestResult(User callerResource,int code,String displayMessage) {
                        if (callerResource != null){
                            userCredentialsCache.setUser(callerResource);
                            userCredentialsCache.cacheUserInfos(userCredentialsCache.getSchoolGroupId(), userCredentialsCache.getSchoolId(), userCredentialsCache.getUserEmail(), newPasswordHash);
                        }
                    }
        }, _callback);
            }
        });
    }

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
    public void putUserSchoolPersonaId(long schoolPersonaId, PutRequestCallBack<User> ... backs) {
        UserPutRequestParamSet set=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
        set.school_persona_id.setValue(schoolPersonaId);
        putResource(User.class,set,backs);
    }
    public void putUserTOUAccepted(long tosLastEditEpoch, PutRequestCallBack<User> ... backs) {
        UserPutRequestParamSet set=new UserPutRequestParamSet(properties.isIntegrationDevEnv());
        set.tos_last_edit_epoch.setValue(tosLastEditEpoch);
        set.has_accepted_latest_tos.setValue(Boolean.TRUE);
        putResource(User.class,set,backs);
    }

    public static abstract class FullResourceListFetcher<R extends AbstractResource> {
        private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

        public abstract void getResourceList(int startIndex, int endIndex, GetRequestCallBack<ResourcesListResource<R>> callback);
    }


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

    public boolean setCurrentUserCredentialsCache(String cacheContent, int versionNumber) {
        try {
            userCredentialsCache.setCacheContent(cacheContent, versionNumber);
            currentSession = userCredentialsCache.getSession();
            boolean isUserInitiallyLogged= userCredentialsCache.getUser() != null;
            if (isUserInitiallyLogged)
                callback.setInitialConnectionState();
            return isUserInitiallyLogged;
        }
        catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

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


    private <T extends AbstractResource, R extends AbstractResource> void getResourceRun(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<R> ... _callbacks){

        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        SLMAPIRequestProcess<T, R> requestProcess = new SLMAPIRequestProcess<T, R>(this) {
            @Override
            protected @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String url, Class<R> returnType) {
                return wsCaller.getResource(url, returnType, _resourceGetRequestParams);
            }
        };

        requestProcess.runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, new RequestBatchCallBack<>(_callbacks));
    }

    private <T extends AbstractResource, R extends AbstractResource> void postResourceListRun(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<ResourcesListResource<R>>... _callbacks) {

        SLMAPIRequestProcess<T, ResourcesListResource<R>> requestProcess = new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
            @Override
            protected @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(final String url, final Class<ResourcesListResource<R>> returnType) {
                return wsCaller.postResourceList(url, _returnClass, _resourcePostRequestParams);
            }
        };

        requestProcess.runRequestProcess(_targetClass, null, _resourcePostRequestParams, new RequestBatchCallBack<>(_callbacks));
    }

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

    public <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceList(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<PaginatedResourcesListResource<R>> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getPaginatedResourceListRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    public <T extends AbstractResource, R extends AbstractResource> void getResource(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<R> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getResourceRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    public <T extends AbstractResource, R extends AbstractResource> void getResourceList(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractGetRequestParamSet<T> _resourceGetRequestParams,final GetRequestCallBack<ResourcesListResource<R>> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getResourceListRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    public void getSchool(String name, int count, GetRequestCallBack<ResourcesListResource<School>> back) {
        SchoolGetRequestParamSet set = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        set.name.setValue(name);
        set.start_end.setValue(new SimplePair<>(1, count));
        getResourceList(School.class, set, back);
    }

    public <T extends AbstractResource, R extends AbstractResource> void postResource(final Class<T> _targetClass,final Class<R> _returnClass,final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<R> ... _callbacks){
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postResourceRun(_targetClass, _returnClass, _resourcePostRequestParams, _callbacks);
            }
        });
    }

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
        if (CommonUtils.isBlank(categoryIds) ) {
            if (!CommonUtils.isBlank(xCategoryIds) )
                set.x_category_ids.setValue(xCategoryIds);
        }
        else
            set.category_ids.setValue(categoryIds);
        set.name.setValue(name);
        getResourceList(CampusService.class,set,back);
    }

    public  void getSchoolCourseExamTimes(Long schoolId, Set<Long> courseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> back){
        SchoolCourseExamTimeGetRequestParamSet params = new SchoolCourseExamTimeGetRequestParamSet(schoolId);

        StringBuilder builder=new StringBuilder();
        if (!courseIds.isEmpty()) {
            Iterator<Long> iterator = courseIds.iterator();
            builder.append(iterator.next());
            while (iterator.hasNext()) {
                builder.append(",");
                builder.append(iterator.next());
            }
        }
        params.school_course_ids.setValue(builder.toString());
        getResourceList(SchoolCourseExamTime.class, params,back);
    }


    public void getFriendRequestIncoming(int start, int end, GetRequestCallBack<ResourcesListResource<FriendRequest>> back) {
        FriendRequestGetRequestParamSet set = new FriendRequestGetRequestParamSet();
        set.start_end.setValue(new SimplePair<>(start, end));
        set.with_other_user_resource.setValue(1);
        getResourceList(FriendRequest.class, set, back);
    }

    public void getJobListings(long jobListingId, GetRequestCallBack<JobListing> back) {
        JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
        params.job_listing_id.setValue(jobListingId);
        getResource(JobListing.class, params, back);
    }


    public void getSchoolCourseAnnouncements(Set<Long> courseIds, int startIndex, int endIndex, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> ... callbacks) {
        SchoolCourseAnnouncementGetRequestParamSet params = new SchoolCourseAnnouncementGetRequestParamSet();
        params.start_end.setValue(new SimplePair<>(startIndex, endIndex));
        params.course_ids.setValue(CommonUtils.joinWithComma(courseIds));
        getResourceList(SchoolCourseAnnouncement.class, params, callbacks);
    }


    public void getSchoolCourseMaterial( Long personaId,@Nullable Long schoolId, Set<String> courseCodes, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>>... callbacks) {
        SchoolCourseMaterialGetRequestParamSet params = new SchoolCourseMaterialGetRequestParamSet(personaId != null);
        params.school_id.setValue(schoolId);
        params.school_course_codes.setValue(CommonUtils.joinWithComma(courseCodes));
        getResourceList(SchoolCourseMaterial.class, params, callbacks);
    }

    public void getSchool(Double latitude,Double longitude,GetRequestCallBack<ResourcesListResource<School>> back) {
        getSchool(latitude, longitude, 20, back);
    }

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
        set.password.setValue(CommonUtils.md5Hex(password));
        set.email.setValue(email);
        set.firstname.setValue(firstname);
        set.lastname.setValue(lastname);
        postResource(User.class,set,back);
    }

    public void getSchool(long schoolId,GetRequestCallBack<School>... backs) {
        SchoolGetRequestParamSet set = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        set.school_id.setValue(schoolId);
        getResource(School.class,set,backs);
    }

    public void getSchoolCourseExamTimes(Long schoolId,String name,GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> back){
        SchoolCourseExamTimeGetRequestParamSet set=new SchoolCourseExamTimeGetRequestParamSet(schoolId);
        set.name.setValue(name);
        getResourceList(SchoolCourseExamTime.class,set,back);
    }


}
