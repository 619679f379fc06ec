package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AcademicAccountPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelMembershipRequestPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractUserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedAttendanceLogRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserChatMessageGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCurriculumGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFavoriteGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFinanceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationSettingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserOnboardingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.json.CommonUtils;
import java.util.Iterator;
import java.util.List;

import app.threading.NamedExecutor;
import app.threading.SerialQueue;

import tuple.SimplePair;

import org.json.JSONObject;

public class SLMAPIBridge {

	private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

	/**
	 * Null means no session is held.
	 */
	@Nullable Session currentSession = null;

	/**
	 * Session-related actions go through this serial queue, while ordinary queries run on the
	 * separate executor below.
	 */
	private final SerialQueue sessionRelatedNetworkActionsQueue = new SerialQueue("SLMAPIB-session-queue");
	final NamedExecutor networkActionsExecutor = new NamedExecutor("SLMAPIB-query-executor-thread");

	private final SLMAPIBridgeProperties properties;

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
		paramSet.group_type.setValue(group_type);

		getResourceList(SocialGroup.class, paramSet, callback);
	}

	public void getStore(Long as_member_id, long store_id, GetRequestCallBack<Store> callback) {
		StoreGetRequestParamSet paramSet = new StoreGetRequestParamSet(as_member_id);

		paramSet.store_id.setValue(store_id);

		getResource(Store.class, paramSet, callback);
	}

	public void getStoreAnnouncements(Long as_member_id, int offset, int limit, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callback) {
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
		paramSet.parent_id.setValue(parent_id);
		// The search string is set unconditionally here, null included.
		paramSet.search_str.setValue(search_str);

		getResourceList(UnifiedAttendanceLog.class, paramSet, callbacks);
	}

	public void getUnifiedEventsAttended(int offset, int limit, GetRequestCallBack<ResourcesListResource<UnifiedEvent>>... callbacks) {
		UnifiedEventGetRequestParamSet paramSet = new UnifiedEventGetRequestParamSet();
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
		UserCalendarGetRequestParamSet paramSet = new UserCalendarGetRequestParamSet(as_member_id);

		paramSet.calendar_id.setValue(userCalendar_id);

		getResource(UserCalendar.class, paramSet, callback);
	}

	@SuppressWarnings("deprecation")
	public void getUserCalendarsByType(final int _calendarType, final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
		// The request carries no calendar type. Every page of calendars is fetched and the type
		// filter is applied on the client once the full list has arrived.
		getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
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
				getChannels(null, start, end, true, null, null, callback);
			}
		}, callback);
	}

	public void getUserChatMessages(long friend_id, int offset, int limit, GetRequestCallBack<ResourcesListResource<UserChatMessage>>... callbacks) {
		UserChatMessageGetRequestParamSet paramSet = new UserChatMessageGetRequestParamSet();
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		paramSet.user_id.setValue(friend_id);

		getResourceList(UserChatMessage.class, paramSet, callbacks);
	}

	public void getUserCurriculum(int offset, int limit, long calendar_id, GetRequestCallBack<ResourcesListResource<UserCurriculum>>... callbacks) {
		UserCurriculumGetRequestParamSet paramSet = new UserCurriculumGetRequestParamSet();
		paramSet.start_end.setValue(new SimplePair<>(offset, limit));
		paramSet.calendar_id.setValue(calendar_id);

		getResourceList(UserCurriculum.class, paramSet, callbacks);
	}

	public void getUserEvent(boolean full, long event_id, GetRequestCallBack<UserEvent>... callbacks) {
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
		UserFinanceGetRequestParamSet paramSet = new UserFinanceGetRequestParamSet();

		getResource(UserFinance.class, paramSet, callbacks);
	}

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
		AbstractUserGetRequestParamSet paramSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
		paramSet.start_end.setValue(new SimplePair<>(start, end));
		paramSet.group_id.setValue(group_id);
		
		getResourceList(User.class, paramSet, callbacks);
	}

	public void postAcademicAccount(long integration_data_id, String username, String password, PostRequestCallBack<AcademicAccount>... callbacks) {
		AcademicAccountPostRequestParamSet postParamSet = new AcademicAccountPostRequestParamSet(properties.isIntegrationDevEnv());
		postParamSet.integration_data_id.setValue(integration_data_id);
		postParamSet.account_username.setValue(username);
		postParamSet.account_password.setValue(password);
		postResource(AcademicAccount.class, postParamSet, callbacks);
	}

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

	public void postChannelMembershipRequest(long channel_id, PostRequestCallBack<PlainTextResource>... callbacks) {
		// The request is posted under the ChannelMembershipRequest resource, but the response is
		// read as plain text.
		postResource(ChannelMembershipRequest.class, PlainTextResource.class, new ChannelMembershipRequestPostRequestParamSet(channel_id), callbacks);
	}

	/**
	 * Subclasses supply the fetch for a single start/end range, and getFullResourceList calls it
	 * to assemble the complete list passed to the final callback.
	 */
	public abstract static class FullResourceListFetcher<R extends AbstractResource> {

		private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;
		@SuppressWarnings("deprecation")
		public abstract void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<R>> callback);
	}
}
