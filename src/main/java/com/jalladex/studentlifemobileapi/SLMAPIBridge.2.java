package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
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
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AcademicAccountGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AdvisorGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ArticleResourceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceProviderGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.json.CommonUtils;
import java.util.Set;

import app.threading.NamedExecutor;
import app.threading.SerialQueue;

import tuple.SimplePair;

public class SLMAPIBridge {

	private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

	@Nullable
    Session currentSession = null;

	private final SerialQueue sessionRelatedNetworkActionsQueue = new SerialQueue("SLMAPIB-session-queue");
	final NamedExecutor networkActionsExecutor = new NamedExecutor("SLMAPIB-query-executor-thread");
	private final SLMAPIBridgeProperties properties;
	SLMAPICallBack callback;

	public abstract static class FullResourceListFetcher<R extends AbstractResource> {
		private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

		public abstract void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<R>> callback);
	}

	private void runAttemptSendConnectedStateToCallbackWithUser(@Nullable Long schoolId, @Nullable Long schoolPersonaId) {
		callback.setConnectionState((byte) 1, userCredentialsCache.getUser());

		if (schoolId != null && schoolPersonaId != null) {
			putUserSchoolId(schoolId, schoolPersonaId, new PutRequestCallBack<User>() {
				@Override
				protected void requestResult(@Nullable User user, int httpCode, String errorMessage) {
					onAttemptSendConnectedStateToCallbackWithUserResult(user, httpCode);
				}
			});
		} else {
			getCurrentUserRun(new GetRequestCallBack<User>() {
				@Override
				public void requestResult(User user, int httpCode, String errorMessage) {
					onAttemptSendConnectedStateToCallbackWithUserResult(user, httpCode);
				}
			});
		}
	}

	private void setCurrentSession(@Nullable Session newSession) {
		throwExceptionIfNotInQueueThread();

		userCredentialsCache.setSession(newSession);

		currentSession = newSession;
	}

	private void throwExceptionIfNotInQueueThread() {
		if (!sessionRelatedNetworkActionsQueue.isWorkerThread()) {
			throw new RuntimeException("Illegal thread access, this action must be made from the network session related queue thread !");
		}
	}

	public void connect(@Nullable Long _schoolGroupId, @Nullable Long _schoolId, @Nullable Long _schoolPersonaId, String _userEmail, String _userPassword) {
		connectMD5(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, CommonUtils.md5Hex(_userPassword));
	}


	/**
	 * Tries to restore user credentials from cache and returns the resulting session.
	 * Reconnects only if no session was restored meanwhile and the current session is missing or matches the invalid session id.
	 */
	@Nullable
	Session connectFromCachedCredentialsBlocking(@Nullable final String _invalidSessionId) {
		final Session[] result = new Session[]{null};

		if (sessionRelatedNetworkActionsQueue.isWorkerThread()) {
			connectFromCachedCredentialsBlockingRun();

			result[0] = currentSession;
		} else {
			final Session pastSession = currentSession;

			sessionRelatedNetworkActionsQueue.flush();
			sessionRelatedNetworkActionsQueue.runAndWait(new Runnable() {
				@Override
				public void run() {
					Session currentSession = SLMAPIBridge.this.currentSession;

					boolean sessionRestored = pastSession == null && currentSession != null;

					boolean sessionInvalid = currentSession == null || currentSession.id.equals(_invalidSessionId);

					if (!sessionRestored && sessionInvalid) {
						connectFromCachedCredentialsBlockingRun();
					}

					result[0] = SLMAPIBridge.this.currentSession;
				}
			});
		}

		return result[0];
	}

	public void connectMD5(@Nullable final Long _schoolGroupId, @Nullable final Long _schoolId, @Nullable final Long _schoolPersonaId,
						   final String _userEmail, final String _userPasswordMD5Hash) {

		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override
			public void run() {
				runAttemptConnect(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, _userPasswordMD5Hash);
			}
		});
	}

	public void deleteAcademicAccount(long academicAccountId, @NonNull final DeleteRequestCallBack<AcademicAccount> callBack) {
		AcademicAccountDeleteRequestParamSet params = new AcademicAccountDeleteRequestParamSet(properties.isIntegrationDevEnv(), academicAccountId);
		deleteResource(AcademicAccount.class, params, callBack);
	}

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

	public void deleteChannelPostLikeReaction(long postId, @NonNull final DeleteRequestCallBack<ChannelPostInteraction>... callBack) {
		ChannelPostInteractionDeleteRequestParamSet params = new ChannelPostInteractionDeleteRequestParamSet(postId);

		params.channel_post_id.setValue(postId);
		params.interaction_type.setValue(1);
		params.interaction_data.setValue("👍");

		deleteResource(ChannelPostInteraction.class, params, callBack);
	}

	public void deleteChatMessage(long userChatMessageId, @NonNull final DeleteRequestCallBack<UserChatMessage> callBack) {
		final UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.message_id.setValue(userChatMessageId);
		deleteResource(UserChatMessage.class, params, callBack);
	}

	public void deleteChatMessageBulk(long userIdWithWhichMessagesShouldBeDeleted, @NonNull final DeleteRequestCallBack<UserChatMessage> callBack) {
		final UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.other_user_id.setValue(userIdWithWhichMessagesShouldBeDeleted);
		deleteResource(UserChatMessage.class, params, callBack);
	}

	public void deleteCurrentUser(String optionalDescription, boolean deleteUserCoreData, boolean cascadeDelete, @NonNull final DeleteRequestCallBack<User> callBack) {
		final UserDeleteRequestParamSet params = new UserDeleteRequestParamSet();
		params.reason.setValue(optionalDescription);
		params.cascade.setValue(cascadeDelete ? 1 : null);
		params.delete_user_data.setValue(deleteUserCoreData ? 1 : null);
		deleteResource(User.class, params, callBack);
	}

	public <T extends AbstractResource> void deleteResource(final Class<T> _resourceClass, final AbstractDeleteRequestParamSet<T> _resourceDeleteRequestParams, final DeleteRequestCallBack<T>... _callbacks) {
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				deleteResourceRun(_resourceClass, _resourceDeleteRequestParams, _callbacks);
			}
		});
	}

	public void deleteSocialGroupThread(long socialGroupThreadId, @NonNull final DeleteRequestCallBack<SocialGroupThread>... callBack) {
		final SocialGroupThreadDeleteRequestParamSet params = new SocialGroupThreadDeleteRequestParamSet(socialGroupThreadId);
		deleteResource(SocialGroupThread.class, params, callBack);
	}

	public void deleteSocialGroupThreadComment(long socialGroupThreadCommentId, @NonNull final DeleteRequestCallBack<SocialGroupComment>... callBack) {
		final SocialGroupCommentDeleteRequestParamSet params = new SocialGroupCommentDeleteRequestParamSet(socialGroupThreadCommentId);
		deleteResource(SocialGroupComment.class, params, callBack);
	}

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


	public void getAdvisors(int _countStart, int _countEnd, @Nullable Long _campusServiceId, @NonNull final GetRequestCallBack<ResourcesListResource<Advisor>>... _callbacks) {
		AdvisorGetRequestParamSet requestParams = new AdvisorGetRequestParamSet();
		requestParams.start_end.setValue(new SimplePair<>(_countStart, _countEnd));
		requestParams.calendar_id.setValue(_campusServiceId);

		getResourceList(Advisor.class, requestParams, _callbacks);
	}


	public void getAllAttendedEventsForStoreId(final long _storeId, @NonNull final GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UnifiedAttendanceLog>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callback) {

				SLMAPIBridge.this.getAttendedEventsForStoreId(_storeId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	public void getAllAttendedServiceProvidersByServiceId(final long _serviceId, @NonNull final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _callback) {
		getFullResourceList(new FullResourceListFetcher<CampusServiceProvider>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callback) {

				SLMAPIBridge.this.getAttendedServiceProvidersByServiceId(_serviceId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	public void getAllAttendedUserEventsForCalendar(final Long _schoolIdForNSRequest, final long _calendarId, @NonNull final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {

				SLMAPIBridge.this.getAttendedUserEventsForCalendar(_schoolIdForNSRequest, _calendarId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	public void getAllCampusPOIs(@Nullable final Long _schoolIdForNSRequest, @NonNull final GetRequestCallBack<ResourcesListResource<CampusPOI>> _callback) {
		getFullResourceList(new FullResourceListFetcher<CampusPOI>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<CampusPOI>> callback) {

				SLMAPIBridge.this.getCampusPOIs(_schoolIdForNSRequest, batchStart, batchEnd, null, callback);
			}
		}, _callback);
	}

	public void getAllChannelsAsMember(@Nullable final CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, @NonNull final GetRequestCallBack<ResourcesListResource<Channel>> _callback) {
		getFullResourceList(new FullResourceListFetcher<Channel>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, final GetRequestCallBack<ResourcesListResource<Channel>> callback) {

				SLMAPIBridge.this.getChannels(_useAsMemberInfo, batchStart, batchEnd, true, null, callback);
			}
		}, _callback);
	}

	public void getAllGrades(@NonNull final Set<Long> _schoolCourseIds, @NonNull final GetRequestCallBack<ResourcesListResource<Grade>> _callback) {
		getFullResourceList(new FullResourceListFetcher<Grade>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<Grade>> callback) {

				SLMAPIBridge.this.getGrades(_schoolCourseIds, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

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

	public void getAllServiceProviderFeedbackNotRated(@NonNull final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _callback) {
		CampusServiceProviderGetRequestParamSet requestParams = new CampusServiceProviderGetRequestParamSet();
		requestParams.need_feedback_only.setValue(1);
		getResourceList(CampusServiceProvider.class, requestParams, _callback);
	}

	public void getAllSocialGroupCommentSubComments(final long _socialGroupCommentId, @NonNull final GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> _callback) {
		getFullResourceList(new FullResourceListFetcher<SocialGroupSubComment>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback) {

				SLMAPIBridge.this.getSocialGroupCommentSubComments(_socialGroupCommentId, batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	public void getAllUserCalendars(@NonNull final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, final GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {

				SLMAPIBridge.this.getUserCalendars(batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	public void getAllUserEvents(@NonNull final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {

				SLMAPIBridge.this.getUserEvents(batchStart, batchEnd, callback);
			}
		}, _callback);
	}

	public void getAllUserEventsForCalendarId(final Long _schoolIdForNSRequest, final long _calendarId, final long _startTimeEpochSeconds, @NonNull final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
		getFullResourceList(new FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int batchStart, int batchEnd, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {

				SLMAPIBridge.this.getUserEventsForCalendarId(_schoolIdForNSRequest, _calendarId, batchStart, batchEnd, _startTimeEpochSeconds, callback);
			}
		}, _callback);
	}


	public void getAppConfiguration(@Nullable Long _schoolId, @Nullable Long _schoolPersonaId, @Nullable GetRequestCallBack<AppConfiguration>... _callbacks) {
		AppConfigurationGetRequestParamSet requestParams = new AppConfigurationGetRequestParamSet(_schoolId != null);
		requestParams.with_service_status.setValue(1);

		if (_schoolId != null) {
			requestParams.school_id.setValue(_schoolId);
			requestParams.school_persona_id.setValue(_schoolPersonaId);
		}

		getResource(AppConfiguration.class, requestParams, _callbacks);
	}

	public void getArticleResourceById(@Nullable Long _schoolIdForNSRequest, long _resourceId, @NonNull GetRequestCallBack<ArticleResource>... _callbacks) {
		ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(_schoolIdForNSRequest);
		requestParams.resource_id.setValue(_resourceId);

		getResource(ArticleResource.class, requestParams, _callbacks);
	}

	public void getArticleResourcesForCalendar(@Nullable Long _schoolIdForNSRequest, long _calendarId, int _countStart, int _countEnd, @Nullable String _searchString, @NonNull GetRequestCallBack<ResourcesListResource<ArticleResource>>... _callbacks) {		
		ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(_schoolIdForNSRequest);
		requestParams.calendar_ids.setValue(Long.toString(_calendarId));
		requestParams.start_end.setValue(new SimplePair<>(_countStart, _countEnd));
		requestParams.search_str.setValue(CommonUtils.isEmpty(_searchString) ? null : _searchString);

		getResourceList(ArticleResource.class, requestParams, _callbacks);
	}


}
