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

public class SLMAPIBridge {
    public static int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 5;
    public static WebServiceCallerBuilder WEBSERVICE_CALLER_BUILDER = new WebServiceCallerBuilder() {
        @Override
        public SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties _properties) {
            return new SLMAPIWebServiceCaller(_properties);
        }
    };


    public abstract static class WebServiceCallerBuilder {
        public abstract SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties _properties);
    }


    private final SLMAPIBridgeProperties properties;
    private final SLMAPIWebServiceCaller wsCaller;
    SLMAPICallBack callback;
    private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

    @Nullable
    Session currentSession = null;

    // Session-related actions (such as putCurrentUserSecondaryEmail) are queued here and run one after another
    private final SerialQueue sessionRelatedNetworkActionsQueue = new SerialQueue("SLMAPIB-session-queue");

    final NamedExecutor networkActionsExecutor = new NamedExecutor("SLMAPIB-query-executor-thread");


    static final long AFTER_503_ERROR_RETRY_COOLDOWN = 1000L;
    static final long AFTER_NETWORK_ERROR_RETRY_COOLDOWN = 500L;

    public SLMAPIBridge(SLMAPIBridgeProperties _properties, SLMAPICallBack _callback) {
        properties = _properties;
        wsCaller = WEBSERVICE_CALLER_BUILDER.buildWebServiceCaller(_properties);

        if (_callback == null) {
            throw new RuntimeException("Callback cannot be null");
        }
        callback = _callback;
    }

    private <T extends AbstractResource> void getResourceRun(Class<T> _mainResourceRequestClass, AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<T>... _callbacks) {
        getResourceRun(_mainResourceRequestClass, _mainResourceRequestClass, _resourceGetRequestParams, _callbacks);
    }

    private <T extends AbstractResource, R extends AbstractResource> void getResourceListRun(Class<T> _mainResourceRequestClass, final Class<R> _returnClass,
                                                                                             final AbstractGetRequestParamSet<T> _resourceGetRequestParams, GetRequestCallBack<ResourcesListResource<R>>... _callbacks) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        (new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String _fullUrl, Class<ResourcesListResource<R>> _mainResourceResponseClass) {
                return wsCaller.getResourceList(_fullUrl, _returnClass, _resourceGetRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, null, _resourceGetRequestParams, new RequestBatchCallBack<ResourcesListResource<R>>(_callbacks));
    }

    private <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceListRun(Class<T> _mainResourceRequestClass, final Class<R> _returnClass,
                                                                                                     final AbstractGetRequestParamSet<T> _resourceGetRequestParams,
                                                                                                     GetRequestCallBack<PaginatedResourcesListResource<R>>... _callbacks) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        (new SLMAPIRequestProcess<T, PaginatedResourcesListResource<R>>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<PaginatedResourcesListResource<R>> performRequest(String _fullUrl, Class<PaginatedResourcesListResource<R>> _mainResourceResponseClass) {
                return wsCaller.getPaginatedResourceList(_fullUrl, _returnClass, _resourceGetRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, null, _resourceGetRequestParams, new RequestBatchCallBack<PaginatedResourcesListResource<R>>(_callbacks));
    }

    private <T extends AbstractResource> void deleteResourceRun(Class<T> _mainResourceRequestClass, final AbstractDeleteRequestParamSet<T> _resourceDeleteRequestParams,
                                                                DeleteRequestCallBack<T>... _callbacks) {
        (new SLMAPIRequestProcess<T, T>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<T> performRequest(String _fullUrl, Class<T> _mainResourceResponseClass) {
                return wsCaller.deleteResource(_fullUrl, _resourceDeleteRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, _mainResourceRequestClass, _resourceDeleteRequestParams, new RequestBatchCallBack<T>(_callbacks));
    }

    private <T extends AbstractResource, R extends AbstractResource> void postResourceRun(Class<T> _mainResourceRequestClass, Class<R> _mainResourceResponseClass,
                                                                                         final AbstractPostRequestParamSet<T> _resourcePostRequestParams, PostRequestCallBack<R>... _callbacks) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);

        (new SLMAPIRequestProcess<T, R>(this) {
            @Override
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String _fullUrl, Class<R> _responseClass) {
                return wsCaller.postResource(_fullUrl, _responseClass, _resourcePostRequestParams);
            }
        }).runRequestProcess(_mainResourceRequestClass, _mainResourceResponseClass, _resourcePostRequestParams, new RequestBatchCallBack<R>(_callbacks));
    }

    private <T extends AbstractResource> void postResourceList(final Class<T> _resourceClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams,
                                                               final PostRequestCallBack<ResourcesListResource<T>>... _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postResourceListRun(_resourceClass, _resourcePostRequestParams, _callbacks);
            }
        });
    }

    private <T extends AbstractResource> void postResourceListRun(Class<T> _mainResourceRequestClass, AbstractPostRequestParamSet<T> _resourcePostRequestParams,
                                                                  PostRequestCallBack<ResourcesListResource<T>>... _callbacks) {
        postResourceListRun(_mainResourceRequestClass, _mainResourceRequestClass, _resourcePostRequestParams, _callbacks);
    }

    private <T extends AbstractResource> void putResourceRun(Class<T> _mainResourceRequestClass, AbstractPutRequestParamSet<T> _resourcePutRequestParams,
                                                             PutRequestCallBack<T>... _callbacks) {
        putResourceRun(_mainResourceRequestClass, _mainResourceRequestClass, _resourcePutRequestParams, _callbacks);
    }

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


    private void connectFromCachedCredentialsBlockingRun() {
        if (!hasLoginCredentials()) { return; }

        setCurrentSession(null); // forcing a new Session creation by resetting it

        runAttemptConnect(userCredentialsCache.getSchoolGroupId(), userCredentialsCache.getSchoolId(), null, userCredentialsCache.getUserEmail(), userCredentialsCache.getUserPasswordMD5Hash());
    }


    private boolean runAttemptConnectHandleResult(@Nullable Long _schoolId, @Nullable Long _userId, SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> authenticateRequestResult, Runnable _cacheUserInfosRunnable, int[] attemptsLeftHolderCounter, long attemptDurationMs) {
        Log2.log(Log2.LogCategory.WS_API_SESSION_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs));

        switch (authenticateRequestResult.rawHttpResponse.responseCode) {
            case 201:
                // session created
                setCurrentSession(authenticateRequestResult.resource);
                _cacheUserInfosRunnable.run();
                runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _userId);

                return false;

            case -1:
                // network error: retry after cooldown while attempts are left
                Log2.logError(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);

                CommonUtils.sleepQuietly(AFTER_NETWORK_ERROR_RETRY_COOLDOWN);

                if (attemptsLeftHolderCounter[0] > 0) {
                    attemptsLeftHolderCounter[0]--;
                } else {
                    Log2.logError(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);

                    callback.setConnectionState((byte) 0, userCredentialsCache.getUser());
                    callback.networkErrorOccurred();
                    return false;
                }
                return true;

            case 503:
                // retry after cooldown
                Log2.logError(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);
                CommonUtils.sleepQuietly(AFTER_503_ERROR_RETRY_COOLDOWN);
                return true;

            default:
                Log2.logError(Log2.LogCategory.WS_API_CALLS, authenticateRequestResult.toLogString(null, attemptsLeftHolderCounter[0], attemptDurationMs), true);

                callback.connectionHttpErrorOccurred(authenticateRequestResult.rawHttpResponse.responseCode, authenticateRequestResult.rawHttpResponse.responseBody);

                logoutRun();
                callback.setConnectionState((byte) 0, userCredentialsCache.getUser());
                return false;
        }
    }

    private void runAttemptConnect(@Nullable Long _schoolGroupId, @Nullable Long _schoolId, @Nullable Long _userId, final String _userEmail, final String _userPasswordMD5Hash) {
        throwExceptionIfNotInQueueThread();

        if (isSessionValid()) {
            runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _userId);
        } else {
            callback.setConnectionState((byte) 1, userCredentialsCache.getUser());

            final int[] attemptsLeft = {ON_REQUEST_FAIL_ATTEMPTS_NUMBER};
            final Runnable cacheUserInfosRunnable = new Runnable() {
                @Override
                public void run() {
                    userCredentialsCache.cacheUserInfos(_schoolGroupId, _schoolId, _userEmail, _userPasswordMD5Hash);
                }
            };

            while (true) {
                long attemptStartTimeMs = System.currentTimeMillis();

                SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> result = wsCaller.authenticate(_schoolGroupId, _schoolId, _userEmail, _userPasswordMD5Hash);
                long attemptDurationMs = System.currentTimeMillis() - attemptStartTimeMs;
                boolean retry = runAttemptConnectHandleResult(_schoolId, _userId, result, cacheUserInfosRunnable, attemptsLeft, attemptDurationMs);
                if (retry) {
                    continue;
                }

                break;
            }
        }
    }


    private void onAttemptSendConnectedStateToCallbackWithUserResult(User _currentUser, int _responseCode) {
        if (_currentUser == null) {
            callback.setConnectionState((byte) 0, null);

            if (_responseCode == -1) {
                callback.connectionHttpErrorOccurred(0, null);
            } else {
                callback.connectionHttpErrorOccurred(8, null);
            }
        } else {
            // keep the current user in memory
            userCredentialsCache.setUser(_currentUser);
            callback.setConnectionState((byte) 2, _currentUser);
        }
    }


    private void logoutRun() {
        if (currentSession != null) {
            deleteResourceRun(Session.class, new SessionDeleteRequestParamSet(currentSession.id));
        }

        setCurrentSession(null);
        userCredentialsCache.setUser(null);
        userCredentialsCache.cacheUserInfos(null, null, userCredentialsCache.getUserEmail(), null);
        callback.setConnectionState((byte) 0, null, true);
    }


    private void getUserEvents(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserEvent>> _callbacks) {
        UserEventGetRequestParamSet userEventGetRequestParamSet = new UserEventGetRequestParamSet();
        userEventGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        userEventGetRequestParamSet.start.setValue((long) 0);
        userEventGetRequestParamSet.end.setValue(Long.MAX_VALUE);
        getResourceList(UserEvent.class, userEventGetRequestParamSet, _callbacks);
    }

    private void getUserCalendars(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callbacks) {
        UserCalendarGetRequestParamSet userCalendarGetRequestParamSet = new UserCalendarGetRequestParamSet();
        userCalendarGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        getResourceList(UserCalendar.class, userCalendarGetRequestParamSet, _callbacks);
    }

    private void getCurrentUserRun(final GetRequestCallBack<User>... _callbacks) {
        getResourceRun(User.class, new UserGetRequestParamSet(properties.isIntegrationDevEnv()), new GetRequestCallBack<User>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<User> _result) {
                if (_result.resource != null) {
                    userCredentialsCache.setUser(_result.resource);
                }
                RequestBatchCallBack.callRequestCompletedOnCallbacks(_result, _callbacks);
            }
        });
    }

    private void putCurrentUserSecondaryEmail(final String _secondaryEmail, final boolean _add,
                                              final PutRequestCallBack<User>[] _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet userPutRequestParamSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                userPutRequestParamSet.secondary_email.setValue(_secondaryEmail);
                userPutRequestParamSet.is_remove_secondary_email.setValue(_add ? 0 : 1);
                putResourceRun(User.class, userPutRequestParamSet, _callbacks);
            }
        });
    }



    private void getAttendedEventsForStoreId(long _storeId, int _start, int _end, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... _callbacks) {
        UnifiedAttendanceLogRequestParamSet attendanceLogRequestParamSet = new UnifiedAttendanceLogRequestParamSet();
        attendanceLogRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        attendanceLogRequestParamSet.attendance_type.setValue(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath);
        attendanceLogRequestParamSet.parent_id.setValue(_storeId);
        getResourceList(UnifiedAttendanceLog.class, attendanceLogRequestParamSet, _callbacks);
    }

    private void getAttendedServiceProvidersByServiceId(long _serviceId, int _start, int _end, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _callback) {
        CampusServiceProviderGetRequestParamSet campusServiceProviderGetRequestParamSet = new CampusServiceProviderGetRequestParamSet();
        campusServiceProviderGetRequestParamSet.campus_service_id.setValue(_serviceId);
        campusServiceProviderGetRequestParamSet.verified_attended_only.setValue(1);
        getResourceList(CampusServiceProvider.class, campusServiceProviderGetRequestParamSet, _callback);
    }

    private void getChannelMembershipRequests(int _start, int _end, GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>>... _callbacks) {
        ChannelMembershipRequestGetRequestParamSet channelMembershipRequestGetRequestParamSet = new ChannelMembershipRequestGetRequestParamSet();
        channelMembershipRequestGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        channelMembershipRequestGetRequestParamSet.self_only.setValue(1);
        channelMembershipRequestGetRequestParamSet.request_type.setValue(1);
        getResourceList(ChannelMembershipRequest.class, channelMembershipRequestGetRequestParamSet, _callbacks);
    }

    private void getUserLikesForObject(int _objectType, long _objectId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _callback) {
        AbstractUserGetRequestParamSet simpleUserGetRequestParamSet = new SimpleUserGetRequestParamSet(properties.isIntegrationDevEnv());
        simpleUserGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        simpleUserGetRequestParamSet.liked_content_obj_type.setValue(_objectType);
        simpleUserGetRequestParamSet.liked_content_obj_id.setValue(_objectId);
        getResourceList(SimpleUser.class, simpleUserGetRequestParamSet, _callback);
    }

    private void getSchoolPersona(long peerSchoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SchoolPersona>>... _callbacks) {
        SchoolPersonaGetRequestParamSet schoolPersonaGetRequestParamSet = new SchoolPersonaGetRequestParamSet();
        schoolPersonaGetRequestParamSet.school_id.setValue(peerSchoolId);
        schoolPersonaGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        getResourceList(SchoolPersona.class, schoolPersonaGetRequestParamSet, _callbacks);
    }

    private void getGrades(@NonNull Set<Long> _courseIds, int _start, int _end, GetRequestCallBack<ResourcesListResource<Grade>>... _callbacks) {
        GradeGetRequestParamSet gradeGetRequestParamSet = new GradeGetRequestParamSet();
        gradeGetRequestParamSet.start_end.setValue(new SimplePair<Integer, Integer>(_start, _end));
        gradeGetRequestParamSet.course_ids.setValue(CommonUtils.joinWithComma(_courseIds));

        getResourceList(Grade.class, gradeGetRequestParamSet, _callbacks);
    }
}
