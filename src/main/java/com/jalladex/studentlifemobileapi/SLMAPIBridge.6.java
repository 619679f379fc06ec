package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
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
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AcademicAccountPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderScanPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.json.CommonUtils;

import java.io.File;
import java.util.List;
import app.threading.SerialQueue;

import tuple.SimplePair;

import org.json.JSONObject;

public class SLMAPIBridge {

    private final SLMAPIWebServiceCaller wsCaller;

    private final SLMAPIBridgeProperties properties;
    
    public void postSchoolCourseSync(final long _emailSubId, final String _password, final int _passwordType,
    					final boolean _passwordIsCiphertext, final PostRequestCallBack<PlainTextResource>... _callbacks) {
    	SchoolCourseIntegrationSyncPostRequestParamSet params = new SchoolCourseIntegrationSyncPostRequestParamSet(properties.isIntegrationDevEnv(), _emailSubId);
		if (_passwordType != 0) {
            if (_passwordIsCiphertext) {
                params.password_ciphertext.setValue(_password);
            } else {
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
    
    public void postExternalSession(final PostRequestCallBack<ExternalSession>... _callbacks) {
        postResource(ExternalSession.class, new ExternalSessionPostRequestParamSet(), _callbacks);
    }
    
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
    	ChannelPostPostRequestParamSet paramSet = new ChannelPostPostRequestParamSet();
    	paramSet.channel_id.setValue(_channelId);
    	if (_useAsMemberInfo != null) {
    		paramSet.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
    		paramSet.as_member_id.setValue(_useAsMemberInfo.memberId);
    	}
    	paramSet.parent_post_id.setValue(0L); // posts are always top level posts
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
    
    public void postChannelPostAutoResponseClick(final @Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo,
			final long _channelPostId, final PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
    	ChannelPostInteractionPostRequestParamSet paramSet = new ChannelPostInteractionPostRequestParamSet();
    	if (_useAsMemberInfo != null) {
    		paramSet.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
    		paramSet.as_member_id.setValue(_useAsMemberInfo.memberId);
    	}
    	paramSet.channel_post_id.setValue(_channelPostId);
    	paramSet.interaction_type.setValue(3);
    	postResource(ChannelPostInteraction.class, paramSet, _callbacks);
    }
    
    public void postChannelPostFlag(final long _channelPostId, final PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
    	ChannelPostInteractionPostRequestParamSet paramSet = new ChannelPostInteractionPostRequestParamSet();
    	paramSet.channel_post_id.setValue(_channelPostId);
    	paramSet.interaction_type.setValue(2);
    	postResource(ChannelPostInteraction.class, paramSet, _callbacks);
    }
    
    public void postChannelPostLike(final long _channelPostId, final PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
    	ChannelPostInteractionPostRequestParamSet paramSet = new ChannelPostInteractionPostRequestParamSet();
    	paramSet.channel_post_id.setValue(_channelPostId);
    	paramSet.interaction_type.setValue(1);
    	paramSet.interaction_data.setValue("👍");
    	postResource(ChannelPostInteraction.class, paramSet, _callbacks);
    }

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
    	paramSet.academic_account_id.setValue(_academicAccountId);
        paramSet.thread_id.setValue(_threadId);
        paramSet.comment.setValue(_comment);
        if (_commentImageUrlsOrNull != null && ! _commentImageUrlsOrNull.isEmpty()) { // avoids making an empty primitive objects array parameter
        	paramSet.comment_image_url_list.setValue(new PrimitiveObjectsArray(_commentImageUrlsOrNull));
        }
        postResource(SocialGroupComment.class, paramSet, _callbacks);
    }
    
    public void postSocialGroupThreadSubComment(final @Nullable Long _academicAccountId, final long _commentId, final String _subComment, 
    															final PostRequestCallBack<SocialGroupSubComment>... _callbacks) {
    	SocialGroupSubCommentPostRequestParamSet paramSet = new SocialGroupSubCommentPostRequestParamSet();
    	paramSet.academic_account_id.setValue(_academicAccountId);
    	paramSet.comment_id.setValue(_commentId);
        paramSet.comment.setValue(_subComment);
        postResource(SocialGroupSubComment.class, paramSet, _callbacks);
    }

    // User Favorite
    public void postUserFavorite(final @NonNull List<SimplePair> _insertFavoritesList, final PostRequestCallBack<ResourcesListResource<UserFavorite>>... _callbacks) {
    	postResourceList(UserFavorite.class, new UserFavoriteBulkPostRequestParamSet(_insertFavoritesList), _callbacks);
    }
    
    // User Calendar
    public void postUserCalendar(final int _type, final String _calendarName, final Long _activeFrom, 
                                 final Long _activeUntil, final String _color, final PostRequestCallBack<UserCalendar> _callbacks) {
        UserCalendarPostRequestParamSet resourcePostRequestParams = new UserCalendarPostRequestParamSet(_calendarName);
        resourcePostRequestParams.type.setValue(_type);
        if (_activeFrom != null && _activeUntil != null && _activeFrom != -1 && _activeUntil != -1) {
            resourcePostRequestParams.active_from.setValue(_activeFrom);
            resourcePostRequestParams.active_until.setValue(_activeUntil);
        }
        resourcePostRequestParams.color.setValue(_color);
        postResource(UserCalendar.class, resourcePostRequestParams, _callbacks);
    }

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
        UserEventPostRequestParamSet resourcePostRequestParams = new UserEventPostRequestParamSet();
        resourcePostRequestParams.calendar_id.setValue(_calendarId);
        resourcePostRequestParams.type.setValue(_type);
        resourcePostRequestParams.title.setValue(_title);
        resourcePostRequestParams.description.setValue(_description);
        resourcePostRequestParams.image_url.setValue(_imageUrl);

        resourcePostRequestParams.is_all_day.setValue(_isAllDay ? 1 : 0);
        resourcePostRequestParams.start.setValue(_start);
        resourcePostRequestParams.end.setValue(_end);

        if (_alertTime >= 0) {
            resourcePostRequestParams.alert_time.setValue(_alertTime);
        }
        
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
        resourcePostRequestParams.extra_id.setValue(_extraId);
        resourcePostRequestParams.ref_id.setValue(_refId);
        resourcePostRequestParams.extra_status.setValue(_extraStatus);

        postResource(UserEvent.class, resourcePostRequestParams, _callbacks);
    }
    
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
    
    public void postUser(final long _schoolId, final @Nullable Long _schoolPersonaId, final long _emailSubId, final String _username, final String _password, final PostRequestCallBack<User> _callbacks) {
        UserPostRequestParamSet param = new UserPostRequestParamSet(properties.isIntegrationDevEnv());
        param.school_id.setValue(_schoolId);
        param.school_persona_id.setValue(_schoolPersonaId);
        param.integration_data_id.setValue(_emailSubId);
        param.academic_account_username.setValue(_username);
        param.academic_account_password.setValue(_password);
        postResource(User.class, param, _callbacks);
    }
    
    public void putAppConfigurationRequestResetPassword(final @Nullable Long _schoolGroupId, final @NonNull String _userEmail, final @Nullable PutRequestCallBack<PlainTextResource>... _callbacks) {
        AppConfigurationPutRequestParamSet params = new AppConfigurationPutRequestParamSet();
        params.school_group_id.setValue(_schoolGroupId);
        params.email.setValue(_userEmail);
        params.reset_password.setValue(1);
        params.force_reset_password.setValue(1);
        putResource(AppConfiguration.class, PlainTextResource.class, params, _callbacks);
    }
    
    public void postSchoolCourse(final String _schoolCode, final String _courseName, final String _programName, final PostRequestCallBack<SchoolCourse> _callbacks) {
    	SchoolCoursePostRequestParamSet param = new SchoolCoursePostRequestParamSet(_schoolCode);
        param.course_name.setValue(_courseName);
        param.program_name.setValue(_programName);
        postResource(SchoolCourse.class, param, _callbacks);
    }
    
    public void putAcademicAccount(final long _accountId, final @NonNull String _userName, final @NonNull String _password, final PutRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPutRequestParamSet resourcePutRequestParamSet = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv(), Long.valueOf(_accountId));
        resourcePutRequestParamSet.account_username.setValue(_userName);
        resourcePutRequestParamSet.account_password.setValue(_password);
        putResource(AcademicAccount.class, resourcePutRequestParamSet, _callbacks);
    }
    
    public void putAcademicAccountForAuth(final long _schoolGroupId, final @Nullable String _userName, final @NonNull String _password, final  PutRequestCallBack<AcademicAccount>... _callbacks) {
    	AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv());
		params.school_group_id.setValue(_schoolGroupId);
		params.account_username.setValue(_userName);
		params.account_password.setValue(_password);
		putResource(AcademicAccount.class, params, _callbacks);
    }
    
    public void putCampusServiceProviderAttendance(final @NonNull AttendanceEntryInterface.AttendanceMethod _checkInVerificationMethod, final String _checkInVerificationData, final PutRequestCallBack<CampusServiceProviderScan>... _callbacks) {
    	CampusServiceProviderScanPutRequestParamSet param = new CampusServiceProviderScanPutRequestParamSet();
        param.checkin_verification_method.setValue(_checkInVerificationMethod.intCode);
        param.checkin_verification_data.setValue(_checkInVerificationData);
        putResource(CampusServiceProviderScan.class, param, _callbacks);
    }
    
    public void putCampusServiceProviderFeedback(final long _serviceProviderId, final long _verifiedCheckInId, final int _feedbackRatingPercent, final @Nullable String _feedbackText,
    														final PutRequestCallBack<CampusServiceProvider>... _callbacks) {
    	CampusServiceProviderPutRequestParamSet param = new CampusServiceProviderPutRequestParamSet();
        param.service_provider_id.setValue(_serviceProviderId);
        param.verified_checkin_id.setValue(_verifiedCheckInId);
        param.user_rating_percent.setValue(_feedbackRatingPercent);
        param.user_feedback_text.setValue(_feedbackText);
        putResource(CampusServiceProvider.class, param, _callbacks);
    }

    public void postFriendRequest(final long _userId, final PostRequestCallBack<FriendRequest> _callbacks) {
        postResource(FriendRequest.class, new FriendRequestPostRequestParamSet(_userId), _callbacks);
    }

    public void postReportUser(final long _userIdToReport, final int _reasonCode, final @Nullable String _reportReason, final PostRequestCallBack<PlainTextResource>... _callbacks) {
        ReportUserPostRequestParamSet param = new ReportUserPostRequestParamSet();
        param.user_id.setValue(_userIdToReport);
        param.reason_code.setValue(_reasonCode);
        param.reason_message.setValue(_reportReason);
        //noinspection unchecked
        postResource(UserReport.class, PlainTextResource.class, param, _callbacks);
    }
    
    public void postDeviceIdentifier(final String _deviceOSVersion, final String _deviceModel, final PostRequestCallBack<DeviceIdentifier> _callbacks) {
        DeviceIdentifierPostRequestParamSet param = new DeviceIdentifierPostRequestParamSet();
        param.os_ver.setValue(_deviceOSVersion);
        param.device_model.setValue(_deviceModel);
        postResource(DeviceIdentifier.class, param, _callbacks);
    }
    
    public void postFormResponse(final long _formId, final PostRequestCallBack<FormResponseId>... _callbacks) {
        postResource(FormResponse.class, FormResponseId.class, new FormResponsePostRequestParamSet(_formId), _callbacks);
    }
    
    public void postFormBlockResponses(final long _formResponseId, final @NonNull List<FormBlockResponse> _formBlockResponsesToPost,
			final PostRequestCallBack<PlainTextResource>... _callbacks) {
    	postResource(FormBlockResponse.class, PlainTextResource.class, new FormBlockResponseBulkPostRequestParamSet(_formResponseId, _formBlockResponsesToPost), _callbacks);
	}
    
    public void postImage(final File _file, final int _imageType, final PostRequestCallBack<UploadedImage>... _callbacks) {
		final long fileSize = _file.length();
		postResource(UploadedImage.class, new UploadedImagePostRequestParamSet(_file, _imageType, new ProgressFileRequestBody.ProgressListener() {
    		@Override
    		public void transferred(long _num) {
       	 		if (fileSize != 0) {
       	 			PostRequestCallBack.callRequestProgressOnCallbacks((int) (100 * _num / fileSize), _callbacks);
       	 		}
    		}
    	}), _callbacks);
    }
    
    //POST METHODS ---------------------------------------
    public <T extends AbstractResource> void postResource(Class<T> _targetClass, AbstractPostRequestParamSet<T> _resourcePostRequestParams, PostRequestCallBack<T>... _callbacks) {
		postResource(_targetClass, _targetClass, _resourcePostRequestParams, _callbacks);
	}
    //========================================================================
    
    private final SerialQueue sessionRelatedNetworkActionsQueue = new SerialQueue("SLMAPIB-session-queue");

	@Deprecated
    public void postSession(final long _idSchoolGroup, final long _idSchool, final String _userName, final String _userPassword, final @Nullable PostRequestCallBack<Session> _sessionPostRequestCallBack) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                String hashedPassword = CommonUtils.md5Hex(_userPassword);
                AbstractRequestCallBack.requestCompleted(wsCaller.authenticate(_idSchoolGroup, _idSchool, _userName, hashedPassword), _sessionPostRequestCallBack);
            }
        });
    }
	//========================================================================

}
