package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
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
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserEventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserFavoritePutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserIntegrationSyncPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.json.CommonUtils;
import java.util.Collection;
import java.util.List;
import app.threading.SerialQueue;

import org.json.JSONObject;

/**
 * Builds the parameter set for each PUT call and passes it to putResource, or to putResourceRun
 * for queued user edits. The typed callbacks receive the parsed response resource.
 */
public class SLMAPIBridge {
	
	/**
	 * Queue for edits of the user's own profile and for blocking. Work posted here runs one task
	 * at a time, in the order it was posted, and calls putResourceRun from the queue's thread.
	 * Every other put in this class calls putResource directly on the caller's thread.
	 */
	private final SerialQueue                   sessionRelatedNetworkActionsQueue      = new SerialQueue("SLMAPIB-session-queue");
	private final SLMAPIBridgeProperties properties;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public void putChannelComment(@Nullable final CommunityMemberInterface.UseAsMemberInfo asMemberInfo, final long parentId, @Nullable final String message, @Nullable final JSONObject messageJson, @Nullable final List<String> imageList,
											final PutRequestCallBack<ChannelComment>... callbacks) {
		final ChannelCommentPutRequestParamSet params = new ChannelCommentPutRequestParamSet(parentId);
		// With no asMemberInfo, the as_member_type and as_member_id fields stay unset.
		if (asMemberInfo != null) {
			params.as_member_type.setValue(asMemberInfo.memberType.typeCode);
			params.as_member_id.setValue(asMemberInfo.memberId);
		}
		params.message.setValue(message);
		params.message_json.setValue(messageJson);
		params.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(imageList));

		putResource(ChannelComment.class, params, callbacks);
	}
	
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
		final ChannelPostPutRequestParamSet params = new ChannelPostPutRequestParamSet(channelId);
		if (asMemberInfo != null) {
			params.as_member_type.setValue(asMemberInfo.memberType.typeCode);
			params.as_member_id.setValue(asMemberInfo.memberId);
		}
		params.message.setValue(message);
		params.message_json.setValue(messageJson);
		params.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(imageList));

		putResource(ChannelPost.class, params, callbacks);
	}
	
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
		putCurrentUserSecondaryEmail(_secondaryEmail, true, _callbacks);
	}

	public void putCurrentUserSecondaryEmailRemove(final String _secondaryEmail, final PutRequestCallBack<User>... _callbacks) {
		putCurrentUserSecondaryEmail(_secondaryEmail, false, _callbacks);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void putDeviceIdentifier(@NonNull final DeviceIdentifierPutRequestParamSet params, final PutRequestCallBack<DeviceIdentifier> callback) {
		putResource(DeviceIdentifier.class, params, callback);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void putEventAttendance(@NonNull final AttendanceEntryInterface.AttendanceMethod attendEventMethod, final String attendEventVerificationData, final PutRequestCallBack<Event>... callbacks) {
		// Built without an id. The event is not named here, so only the verification method and
		// data identify it.
		final EventPutRequestParamSet params = new EventPutRequestParamSet();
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
		final SocialGroupPutRequestParamSet params = new SocialGroupPutRequestParamSet(socialGroupId);
		
		if (isMember) {
			// Joining sets only join and leaving sets only leave. The two are never both set.
			params.join.setValue(1);
		} else {
			params.leave.setValue(1);
		}
		
		putResource(SocialGroup.class, params, callbacks);
	}

	public void putSocialGroupThread(final long secondaryId, final String message, final List<String> imageUrlLink, final PutRequestCallBack<SocialGroupThread>... callbacks) {
		final SocialGroupThreadPutRequestParamSet params = new SocialGroupThreadPutRequestParamSet(secondaryId);
		params.message.setValue(message);
		params.message_image_url_list.setValue(new PrimitiveObjectsArray(imageUrlLink));
		
		putResource(SocialGroupThread.class, params, callbacks);
	}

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

	public void putUserFirstName(final String _value, final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				final UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
				params.firstname.setValue(_value);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}

	public void putUserLastName(final String _value, final PutRequestCallBack<User>... _callbacks) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override public void run() {
				final UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
				params.lastname.setValue(_value);
				putResourceRun(User.class, params, _callbacks);
			}
		});
	}
}
