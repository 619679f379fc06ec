/*
 * Client-side layer over SLMAPIBridge. Most public methods forward one request, filling in the
 * current school id or the acting-as member info. Many also add an internal callback that mirrors
 * the server's answer into auth, user or app state, next to the caller's own callback. attach sets
 * up the bridge and two listeners, and setActive tears them down at most once; attach must run
 * before any request, since every call goes through bridge. Edits to the current user register a
 * pending operation with the auth service and release it from their callback. Some flows chain
 * requests or block a worker thread until the session is ready.
 */
package app.content;

import android.graphics.Bitmap;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.data.StateManager;
import app.favorites.HomePage;
import app.resources2.ResourceIds2;
import ui.listener.AbstractPageListener;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.view.MainViewController;

import tuple.SimplePair;
import tuple.SimpleTriple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class RemoteApiController extends ComponentBase {
	/**
	 * Assigned in attach from the service. It is read here, by ImageUploadTask, and through
	 * getBridge.
	 */
	SLMAPIBridge bridge;

	/**
	 * Both listeners are kept in fields so that setActive can unregister the same instances that
	 * attach registered.
	 */
	private AbstractPageListener sessionListener;
	private AccountListener uiListener;
	
	/**
	 * Becomes true only in setActive and only after a bridge exists. From then on, attach returns
	 * at once and setActive does no further teardown.
	 */
	private boolean closed = false;

	RemoteApiController(MainActivityController mainActivityController, StateManager appState) {
		super(mainActivityController, appState);
	}

	/**
	 * Yields the persona id only when a persona is selected and its login_requirement is not -1.
	 * Otherwise it yields null, so the connect calls send no persona.
	 */
	private Long currentPersonaId() {
		SchoolPersona persona = app.getSettingsService().getCurrentPersona();
		if (persona != null && persona.login_requirement != -1)
			return persona.id;
		return null;
	}

	/**
	 * The internal callback stores a non-null user in the auth service. The caller's callback,
	 * which may be null, is handed to the bridge for the same response.
	 */
	private void refreshCurrentUser(GetRequestCallBack callback) {
		bridge.getCurrentUser(new GetRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseCode, String responseMessage) {
				// This is the pattern used by every anonymous callback here: the untyped resource
				// is cast and routed to a typed overload that holds the real handling.
				requestResult((User) result, responseCode, responseMessage);
			}

			public void requestResult(User user, int responseCode, String responseMessage) {
				if (user != null)
					app.getAuthService().setCurrentUser(user);
			}
		}, callback);
	}

	/**
	 * Builds a new UseAsMemberInfo from the first element of the user state's use-as-member pair,
	 * which must be of that type. It returns null when no pair is set, and the channel requests
	 * pass that null to the bridge unchanged.
	 */
	private CommunityMemberInterface.UseAsMemberInfo currentMemberInfo() {
		SimplePair useAsMember = app.getAppState().getUserState().getUseAsMember();
		if (useAsMember == null)
			return null;

		return new CommunityMemberInterface.UseAsMemberInfo(((CommunityMemberInterface.UseAsMemberInfo) useAsMember.getFirst()).memberType,
				((CommunityMemberInterface.UseAsMemberInfo) useAsMember.getFirst()).memberId);
	}

	/**
	 * These private profile edits pass newSessionCallback before the caller's callback. That
	 * callback holds a pending operation until the answer and stores any returned user.
	 */
	private void putAllowFriendRequests(boolean allow, PutRequestCallBack callback) {
		bridge.putCurrentUserAllowFriendRequests(allow, newSessionCallback(), callback);
	}

	private void putCoverPicture(String imageUrl, PutRequestCallBack callback) {
		bridge.putUserCoverPicture(imageUrl, newSessionCallback(), callback);
	}

	private void putHideProfile(boolean hideProfile, PutRequestCallBack callback) {
		bridge.putCurrentUserHideProfile(hideProfile, newSessionCallback(), callback);
	}

	private void putProfilePicture(String imageUrl, String imageThumbUrl, PutRequestCallBack callback) {
		bridge.putUserProfilePicture(imageUrl, imageThumbUrl, newSessionCallback(), callback);
	}

	/**
	 * Keeps only the building, dining and location categories that contain POIs, and only the POIs of those categories.
	 */
	private SimplePair intersectCampusPois(ResourcesListResource categoriesResource, ResourcesListResource poisResource) {
		List categories = categoriesResource.resourcesList;
		List pois = poisResource.resourcesList;
		// Ids of categories that at least one POI points at. The set drops duplicates, so many
		// POIs in one category add a single id.
		Set usedCategoryIds = new TreeSet<>();
		for (CampusPOI poi : (List<CampusPOI>) pois)
			usedCategoryIds.add(poi.category_id);

		// Example: POIs sit in categories 5 and 7, where 7 is a dining type and 5 is some other
		// type, and category 9 has no POIs. Category 7 stays. Category 5 is removed here, and its
		// POIs are removed below. Category 9 is removed because no POI uses it.
		Iterator categoryIterator = categories.iterator();
		while (categoryIterator.hasNext()) {
			CampusPOICategory category = (CampusPOICategory) categoryIterator.next();
			// A category survives only when some POI uses it and its type is building, dining or
			// location. Every other category falls through to the removal below.
			if (usedCategoryIds.contains(category.id)) {
				long categoryTypeId = category.category_type_id;
				if (categoryTypeId == CampusPOICategory.CategoryType.BUILDING.categoryTypeId
						|| categoryTypeId == CampusPOICategory.CategoryType.DINING.categoryTypeId
						|| categoryTypeId == CampusPOICategory.CategoryType.LOCATION.categoryTypeId)
					continue;
			}
			// The category is removed in place from the resource's own list, and its id leaves the
			// used set. Because of this, the passed resource objects end up filtered too.
			categoryIterator.remove();
			usedCategoryIds.remove(category.id);
		}

		// POIs whose category id is not in the fetched list are dropped as well.
		Set keptCategoryIds = new TreeSet<>();
		for (CampusPOICategory category : (List<CampusPOICategory>) categories)
			keptCategoryIds.add(category.id);
		// After retainAll, the set holds only ids that a POI uses and that belong to a surviving
		// category.
		usedCategoryIds.retainAll(keptCategoryIds);

		Iterator poiIterator = pois.iterator();
		while (poiIterator.hasNext())
			if (!usedCategoryIds.contains(((CampusPOI) poiIterator.next()).category_id))
				poiIterator.remove();

		// The pair is (filtered categories, filtered POIs). Both are the same list objects the
		// resources carry.
		return new SimplePair<>(categories, pois);
	}

	/**
	 * Profile bitmaps from account events go through uploadImage with progress tracking on and no
	 * result callback.
	 */
	private void uploadProfileBitmap(Bitmap bitmap) {
		uploadImage(bitmap, true, null);
	}

	/**
	 * Turns the membership PUT into a boolean. It is true when the server returns a group and
	 * false on any failure.
	 */
	private void updateGroupMembership(long groupId, boolean joinNotLeave, NullableResultCallback resultCallback) {
		putSocialGroupMembership(groupId, joinNotLeave, new PutRequestCallBack() {
			protected void onResult(SocialGroup group) {
				resultCallback.result(group != null);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroup) resource);
			}
		});
	}

	/**
	 * For both join and leave, a group id of zero or below is answered with FALSE at once and no
	 * request is sent. Any positive id is sent with the chosen direction.
	 */
	private void setGroupMembershipChecked(long groupId, boolean joinNotLeave, NullableResultCallback resultCallback) {
		if (joinNotLeave) {
			if (groupId <= 0L) {
				resultCallback.result(Boolean.FALSE);
				return;
			}
			updateGroupMembership(groupId, true, resultCallback);
			return;
		}

		if (groupId <= 0L) {
			resultCallback.result(Boolean.FALSE);
			return;
		}
		updateGroupMembership(groupId, false, resultCallback);
	}

	/**
	 * Null when the auth service has no current school. Many getters below pass this value
	 * straight to the bridge.
	 */
	private Long currentSchoolId() {
		return app.getAuthService().getCurrentSchoolId();
	}

	/**
	 * Cover bitmaps from account events go through uploadCoverImage with progress tracking on and
	 * no result callback.
	 */
	private void uploadCoverBitmap(Bitmap bitmap) {
		uploadCoverImage(bitmap, true, null);
	}

	/**
	 * Blocks until the academic account is created and a session is opened with its credentials.
	 */
	private void authenticateAcademicAccount(long schoolId, String email, String password, ResultCallback resultCallback) {
		// One-element arrays let the anonymous callbacks write results back into this method's
		// locals. The arrays also serve as the monitor for the wait further down.
		AcademicAccount[] account = {null};
		Integer[] responseCodeHolder = {null};
		PutRequestCallBack accountCallback = new PutRequestCallBack() {
			protected void onResult(AcademicAccount result, int responseCode, String responseMessage) {
				account[0] = result;
				responseCodeHolder[0] = responseCode;
			}

			@Override
			protected void requestResult(Object result, int responseCode, String responseMessage) {
				onResult((AcademicAccount) result, responseCode, responseMessage);
			}
		};
		// The PUT answers asynchronously. The wait on the next line blocks this thread until the
		// holders are filled, which is why the method runs inside the progress task started by
		// loginWithAcademicAccount.
		bridge.putAcademicAccountForAuth(schoolId, email, password, accountCallback);
		accountCallback.waitForRequestCompletion();

		// Without an account, the caller gets a pair of null and the PUT response code, and no
		// login is attempted.
		if (account[0] == null) {
			ResultCallback.result(resultCallback, new SimplePair(null, responseCodeHolder[0]));
			return;
		}

		Boolean[] sessionReady = {null};
		// On every session refresh, the flag becomes true when the status is anything other than
		// 1, and the waiting thread is woken.
		AbstractPageListener readyListener = new AbstractPageListener() {
			@Override
			public void onRefresh() {
				byte sessionStatus = app.getAuthService().getSessionStatus();
				sessionReady[0] = sessionStatus != 1;
				synchronized (sessionReady) {
					sessionReady.notifyAll();
				}
			}
		};
		// The listener is added before connecting, so a status change caused by connectMD5 cannot
		// happen before anyone is listening.
		app.getAuthService().addSessionListener(readyListener);

		// connectMD5 is called while this monitor is held, and the loop re-checks the flag after
		// every wakeup. A refresh that still reports status 1 therefore keeps the thread waiting.
		// The inner block re-enters the same monitor.
		synchronized (sessionReady) {
			AcademicAccount academicAccount = account[0];
			connectMD5(academicAccount.app_account_email, academicAccount.temp_password);
			synchronized (sessionReady) {
				while (!Boolean.TRUE.equals(sessionReady[0]))
					CommonUtils.waitOn(sessionReady);
			}
		}
		// The listener is removed once the session is ready, so later session changes no longer
		// write into these locals.
		app.getAuthService().removeSessionListener(readyListener);

		accountCallback.waitForRequestCompletion();
		// On success, the callback gets the created account and the response code of the account
		// PUT.
		if (resultCallback != null)
			resultCallback.result(new SimplePair(account[0], responseCodeHolder[0]));
	}

	private void putSocialGroupMembership(long groupId, boolean joinNotLeave, PutRequestCallBack callback) {
		bridge.putSocialGroupMembership(groupId, joinNotLeave, callback);
	}

	/**
	 * Each call registers a new pending operation and returns a callback that releases it on any
	 * answer. The callback also stores a non-null returned user as the current user, so each call
	 * must be paired with exactly one request.
	 */
	private PutRequestCallBack newSessionCallback() {
		Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		return new PutRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseCode, String responseMessage) {
				requestResult((User) result, responseCode, responseMessage);
			}

			public void requestResult(User user, int responseCode, String responseMessage) {
				app.getAuthService().removePendingOperation(pendingOperation);
				if (user != null)
					app.getAuthService().setCurrentUser(user);
			}
		};
	}
	
	public void deleteChannelMembership(long membershipReqId, DeleteRequestCallBack callback) {
		bridge.deleteChannelMembershipRequest(membershipReqId, callback);
	}

	public void getSocialGroupThreadComment(long socialGroupThreadCommentId, GetRequestCallBack callback) {
		bridge.getSocialGroupThreadComment(socialGroupThreadCommentId, callback);
	}

	/**
	 * A pending operation is held until the favorites POST answers.
	 */
	public void postUserFavorites(List<UserFavorite> userFavorites, PostRequestCallBack callback) {
		Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		List<SimplePair<Integer, Long>> requestParam = new ArrayList<>();
		// The server takes (type, id) pairs.
		for (UserFavorite favorite : userFavorites)
			requestParam.add(new SimplePair<>(favorite.obj_type, favorite.obj_id));

		// Each returned favorite is added to user state one at a time. The pending operation is
		// released whether or not a list came back.
		bridge.postUserFavorite(requestParam, new PostRequestCallBack() {
			protected void onResult(ResourcesListResource result, int responseCode, String responseMessage) {
				if (result != null)
					for (UserFavorite model : (List<UserFavorite>) result.resourcesList)
						app.getAppState().getUserState().addFavorite(model);

				app.getAuthService().removePendingOperation(pendingOperation);
			}

			@Override
			protected void requestResult(Object result, int responseCode, String responseMessage) {
				onResult((ResourcesListResource) result, responseCode, responseMessage);
			}
		}, callback);
	}

	public void deleteChannelPost(long postId, DeleteRequestCallBack callback) {
		// Cached posts for this id are cleared only when the delete reports success. The caller's
		// callback is passed to the bridge ahead of the internal one.
		bridge.deleteChannelPost(postId, callback, new DeleteRequestCallBack() {
			@Override
			public void requestResult(boolean success) {
				if (success)
					app.getAppStateImpl().clearChannelPosts(postId);
			}
		});
	}
	public void getCompletedFormResponses(Long formId, int start, int end, Integer formCategoryCode, Integer formXCategoryCode, GetRequestCallBack callback) {
		bridge.getCompletedFormResponses(formId, start, end, formCategoryCode, formXCategoryCode, callback);
	}
	
	/**
	 * The callback receives the likes list through deliverResourceList, or null on failure.
	 */
	public void getSocialGroupThreadCommentLikes(long socialGroupThreadCommentId, int page, int num, NullableResultCallback resourceCallback) {
		bridge.getSocialGroupThreadCommentLikes(socialGroupThreadCommentId, page, num, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource resource) {
				deliverResourceList(resource, resourceCallback);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void putAcademicAccountForAuth(long schoolId, String email, String password, PutRequestCallBack callback) {
		bridge.putAcademicAccountForAuth(schoolId, email, password, callback);
	}

	public void deleteChatMessage(long id, DeleteRequestCallBack callback) {
		bridge.deleteChatMessage(id, callback);
	}

	public void getCompletedForms(Integer page, Integer pageSize, GetRequestCallBack callback) {
		bridge.getCompletedForms(page, pageSize, callback);
	}

	public void getSocialGroupThreadComments(long threadId, int page, int total, GetRequestCallBack callback) {
		// Only page 1 gets an internal callback, and on a non-null result it removes the cached
		// comment entry keyed by this thread id. Any other page passes null in its place.
		GetRequestCallBack getCallback = page != 1 ? null : new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					return;

				app.getAppStateImpl().removeSocialGroupComment(threadId);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		};

		bridge.getSocialGroupThreadComments(threadId, page, total, callback, getCallback);
	}

	public void putResetPassword(String email, PutRequestCallBack callback) {
		// The cached session id, not a user id, is sent along with the email for the reset
		// request.
		Long sessionId = app.getCachedSessionId();
		bridge.putAppConfigurationRequestResetPassword(sessionId, email, callback);
	}

	public void deleteChatMessageBulk(long accountId, DeleteRequestCallBack callback) {
		bridge.deleteChatMessageBulk(accountId, callback);
	}

	public void getSchoolCourseMaterial(Set<String> courseCodes, GetRequestCallBack callback) {
		// Materials of the current school's courses with these codes (school_id = the current
		// school; a non-null first argument marks the request as school-scoped, as in the
		// single-course overload).
		Long schoolId = currentSchoolId();
		bridge.getSchoolCourseMaterial(schoolId, schoolId, courseCodes, callback);
	}

	/**
	 * Same delivery as the comment likes: through deliverResourceList, with null on failure.
	 */
	public void getSocialGroupThreadLikes(long socialGroupThreadId, int page, int num, NullableResultCallback resourceCallback) {
		bridge.getSocialGroupThreadLikes(socialGroupThreadId, page, num, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				deliverResourceList(result, resourceCallback);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void putCampusServiceProviderAttendance(AttendanceEntryInterface.AttendanceMethod method, String token, PutRequestCallBack callback) {
		bridge.putCampusServiceProviderAttendance(method, token, callback);
	}
	public void deleteCurrentUser(String reason, boolean deleteNotificationEmail, boolean deleteUnreadNotificationEmail, DeleteRequestCallBack callback) {
		bridge.deleteCurrentUser(reason, deleteNotificationEmail, deleteUnreadNotificationEmail, callback);
	}

	public void getCourseQuiz(long course_quiz_id, GetRequestCallBack callback) {
		bridge.getCourseQuiz(course_quiz_id, callback);
	}

	/**
	 * After a successful first page, the login controller reloads posts. Later pages reach only
	 * the caller's callback.
	 */
	public void getSocialGroupThreads(long socialGroupId, int page, int numResults, String omitCategoryNameContains, GetRequestCallBack callback) {
		bridge.getSocialGroupThreads(socialGroupId, page, numResults, omitCategoryNameContains, callback, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result != null && page == 1)
					app.getLoginController().loadPosts();
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void putCampusServiceProviderFeedback(long campusServiceProviderId, long storeId, int rating, String message, PutRequestCallBack callback) {
		bridge.putCampusServiceProviderFeedback(campusServiceProviderId, storeId, rating, message, callback);
	}
	
	/**
	 * On success only, app state drops the social group entry keyed by this thread id.
	 */
	public void deleteSocialGroupThread(long id, DeleteRequestCallBack callback) {
		bridge.deleteSocialGroupThread(id, callback, new DeleteRequestCallBack() {
			@Override
			public void requestResult(boolean success) {
				if (success)
					app.getAppStateImpl().deleteSocialGroupById(id);
			}
		});
	}

	/**
	 * Like the other school-scoped getters, this one sends currentSchoolId(), which is null when
	 * no school is set.
	 */
	public void getStore(long storeId, GetRequestCallBack callback) {
		bridge.getStore(currentSchoolId(), storeId, callback);
	}

	/**
	 * The comment is sent as the acting member when one is set. A returned comment is saved in app
	 * state, while a null one leaves state as it was.
	 */
	public void putChannelComment(long channelPostId, String message, JSONObject blocks, List<String> sgcIds, PutRequestCallBack callback) {
		bridge.putChannelComment(currentMemberInfo(), channelPostId, message, blocks, sgcIds, new PutRequestCallBack() {
			protected void onResult(ChannelComment result) {
				if (result == null)
					return;

				app.getAppStateImpl().saveChannelComment(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ChannelComment) resource);
			}
		}, callback);
	}

	/**
	 * The bridge only needs the comment id. App state is updated with both the thread id and the
	 * comment id, and only on success.
	 */
	public void deleteSocialGroupThreadComment(long threadId, long commentId, DeleteRequestCallBack callback) {
		bridge.deleteSocialGroupThreadComment(commentId, callback, new DeleteRequestCallBack() {
			@Override
			public void requestResult(boolean success) {
				if (success)
					app.getAppStateImpl().updateUserState(threadId, commentId);
			}
		});
	}

	public void getStoreAnnouncements(int numResults, int totalOffset, GetRequestCallBack callback) {
		bridge.getStoreAnnouncements(currentSchoolId(), numResults, totalOffset, callback);
	}

	/**
	 * Removes the auto-response as the acting member. The updated comment the server returns
	 * replaces the cached one.
	 */
	public void removeChannelCommentAutoResponse(long channelCommentId, PutRequestCallBack callback) {
		bridge.putChannelCommentAutoResponseRemoval(currentMemberInfo(), channelCommentId, new PutRequestCallBack() {
			protected void onResult(ChannelComment result) {
				if (result == null)
					return;

				app.getAppStateImpl().saveChannelComment(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ChannelComment) resource);
			}
		}, callback);
	}

	/**
	 * A pending operation is held until the delete answers. The favorite leaves user state only on
	 * success, but the operation is released either way.
	 */
	public void deleteUserFavorite(long obj_id, DeleteRequestCallBack callback) {
		Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		bridge.deleteUserFavorite(obj_id, new DeleteRequestCallBack() {
			@Override
			public void requestResult(boolean success) {
				if (success)
					app.getAppState().getUserState().removeFavorite(obj_id);

				app.getAuthService().removePendingOperation(pendingOperation);
			}
		}, callback);
	}

	public void getCurrentUserBlockList(GetRequestCallBack callback) {
		bridge.getCurrentUserBlockList(callback);
	}

	/**
	 * Example: getStores(16L, …) sends null latitude and longitude. getStores(null, …) with a
	 * school loaded sends that school's coordinates, and with no school it sends 0.0 and 0.0.
	 */
	public void getStores(Long categoryId, int numResults, int totalOffset, String filterTagIds, GetRequestCallBack callback) {
		Double currentLongitude;
		Double currentLatitude;

		// Only category ids 0 and 16 skip coordinates. A null category id falls into the
		// coordinate branch.
		if (categoryId != null && (categoryId == 0L || categoryId == 16L)) {
			currentLongitude = null;
			currentLatitude = null;
		} else {
			School school = app.getAppState().getSchoolState().getSchool();
			if (school == null) {
				currentLongitude = 0.0;
				currentLatitude = 0.0;
			} else {
				currentLongitude = school.longitude;
				currentLatitude = school.latitude;
			}
		}

		// Latitude is passed before longitude, the reverse of the local declaration order.
		bridge.getStores(currentSchoolId(), categoryId, currentLatitude, currentLongitude, numResults, totalOffset, filterTagIds, callback);
	}

	/**
	 * The post is created as the acting member, and a returned post is saved in app state.
	 */
	public void putChannelPost(long channelId, String message, JSONObject blocks, List<String> sgcIds, PutRequestCallBack callback) {
		bridge.putChannelPost(currentMemberInfo(), channelId, message, blocks, sgcIds, new PutRequestCallBack() {
			protected void onResult(ChannelPost result) {
				if (result == null)
					return;

				app.getAppStateImpl().saveChannelPost(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ChannelPost) resource);
			}
		}, callback);
	}

	public void getAdvisors(int page, int total, Long storeId, GetRequestCallBack callback) {
		bridge.getAdvisors(page, total, storeId, callback);
	}

	/**
	 * A non-null page sets the unread inbox count to the sum over that page alone.
	 */
	public void getCurrentUserInbox(int page, int total, GetRequestCallBack callback) {
		bridge.getCurrentUserInboxList(page, total, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					return;

				// Example: a page with two inboxes holding 3 and 4 unread sets the count to 7,
				// even if other pages hold more unread messages.
				app.getAppState().getUserState().setUnreadInboxCount(countUnreadInbox(result));
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		}, callback);
	}
	
	public void getUnifiedAttendanceLog(UnifiedAttendanceLog.UnifiedAttendanceLogType sourceType, Long sourceId, String time, int n, int page, GetRequestCallBack callback) {
		bridge.getUnifiedAttendanceLog(sourceType, sourceId, time, n, page, callback);
	}

	/**
	 * Removes a post's auto-response as the acting member and caches the updated post that comes
	 * back.
	 */
	public void removeChannelPostAutoResponse(long channelPostId, PutRequestCallBack callback) {
		bridge.putChannelPostAutoResponseRemoval(currentMemberInfo(), channelPostId, new PutRequestCallBack() {
			protected void onResult(ChannelPost result) {
				if (result == null)
					return;

				app.getAppStateImpl().saveChannelPost(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ChannelPost) resource);
			}
		}, callback);
	}

	public void getAttendedEventsForStore(long storeId, GetRequestCallBack callback) {
		bridge.getAllAttendedEventsForStoreId(storeId, callback);
	}

	public void getCurrentUserInboxById(long groupId, GetRequestCallBack callback) {
		bridge.getCurrentUserInboxById(groupId, callback);
	}

	/**
	 * With social features off, the answer is false and no request is sent. Otherwise one use-as
	 * host is requested and the answer is whether any came back, or null on failure.
	 */
	void hasUnreadInbox(NullableResultCallback resultCallback) {
		if (!app.getAppState().getSchoolState().isSocialFeatureEnabled()) {
			resultCallback.result(false);
			return;
		}

		// For users without an admin id, getUseAsHosts answers at once with an empty list, so this
		// reports false.
		getUseAsHosts(1, 1, null, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null) {
					resultCallback.result(null);
					return;
				}

				resultCallback.result(!result.resourcesList.isEmpty());
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	/**
	 * Sums num_unread over the given list. An empty list gives 0.
	 */
	private static int countUnreadInbox(ResourcesListResource resource) {
		int unreadInbox = 0;
		for (UserInbox inbox : (List<UserInbox>) resource.resourcesList)
			unreadInbox += inbox.num_unread;
		return unreadInbox;
	}

	/**
	 * Both like and unlike funnel into one boolean handler. Like counts as true when an
	 * interaction comes back, and unlike counts as true when the delete succeeds. Either true
	 * result also marks the post read in app state.
	 */
	public void setChannelPostLike(long channelPostId, boolean likeNotUnlike, ResultCallback resultCallback) {
		ResultCallback liked = new ResultCallback() {
			@Override
			public void result(Object resultObj) {
				result((Boolean) resultObj);
			}

			public void result(Boolean isLiked) {
				ResultCallback.result(resultCallback, isLiked);

				if (isLiked)
					app.getAppStateImpl().markChannelRead(channelPostId);
			}
		};

		// The boolean is never null on these paths, so the unboxing in the handler cannot fail.
		if (likeNotUnlike)
			bridge.postChannelPostLike(channelPostId, new PostRequestCallBack() {
				protected void onResult(ChannelPostInteraction result) {
					liked.result(result != null);
				}

				@Override
				protected void requestResult(Object resource) {
					onResult((ChannelPostInteraction) resource);
				}
			});
		else
			bridge.deleteChannelPostLikeReaction(channelPostId, new DeleteRequestCallBack() {
				@Override
				protected void requestResult(boolean success) {
					liked.result(success);
				}
			});
	}

	public void getAttendedServiceProviders(long campusServiceId, GetRequestCallBack callback) {
		bridge.getAllAttendedServiceProvidersByServiceId(campusServiceId, callback);
	}

	/**
	 * Reads the first 100 inboxes and reports the sum of their unread counts. Failure reports 0,
	 * and a null callback gets nothing.
	 */
	void countUnreadInboxMessages(ResultCallback callback) {
		bridge.getCurrentUserInboxList(1, 100, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource resource) {
				if (resource == null) {
					if (callback != null)
						callback.result(0);
					return;
				}

				if (callback != null)
					callback.result(countUnreadInbox(resource));
			}

			@Override
			protected void requestResult(Object result) {
				onResult((ResourcesListResource) result);
			}
		});
	}

	/**
	 * Only users for whom hasCCAdminId is true reach the server. Everyone else, including the case
	 * of no current user, gets an immediate synthetic result holding an empty list and HTTP 200.
	 */
	public void getUseAsHosts(int page, int total, String nameContains, GetRequestCallBack callback) {
		User currentUser = app.getAuthService().getCurrentUser();
		if (currentUser != null && currentUser.hasCCAdminId())
			bridge.getUseAsHosts(page, total, nameContains, callback);
		else
			callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(new ResourcesListResource(new ArrayList<>()), new SLMAPIHTTPRequestResponse(200, null), null));
	}
	
	public void putUserPassword(String newPassword, String newPassword2, PutRequestCallBack callback) {
		bridge.putUserPassword(newPassword, newPassword2, callback);
	}
	
	public void getAttendedUserEventsForCalendar(long calendarId, GetRequestCallBack callback) {
		bridge.getAllAttendedUserEventsForCalendar(currentSchoolId(), calendarId, callback);
	}
	
	public void getCurrentUserSchoolCourses(GetRequestCallBack callback) {
		bridge.getCurrentUserSchoolCourses(callback);
	}

	/**
	 * The raw resource list, or null on failure, goes straight to the callback.
	 */
	public void getChannelsAsMember(CommunityMemberInterface.UseAsMemberInfo memberInfo, NullableResultCallback resourceCallback) {
		bridge.getAllChannelsAsMember(memberInfo, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					resourceCallback.result(null);
				else
					resourceCallback.result(result.resourcesList);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void getDealById(long dealId, GetRequestCallBack callback) {
		bridge.getDealById(currentSchoolId(), dealId, callback);
	}

	public void getUserCalendar(long calendarId, GetRequestCallBack callback) {
		bridge.getUserCalendar(currentSchoolId(), calendarId, callback);
	}

	/**
	 * The fetcher issues the bridge call for each page and total that getFullResourceList asks
	 * for. The callback receives the combined result.
	 */
	public void getVerifiedAttendedEvents(NullableResultCallback resourceCallback) {
		bridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher() {
			@Override
			public void getResourceList(int page, int total, GetRequestCallBack callback) {
				bridge.getEventVerifiedAttended(page, total, callback);
			}
		}, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null) {
					resourceCallback.result(null);
					return;
				}

				// Only events whose rating_scale_maximum is not -1 are kept. A failed fetch gives
				// null instead of an empty list.
				List<Event> verifiedEvents = new ArrayList<>();
				for (Event event : (List<Event>) result.resourcesList)
					if (event.rating_scale_maximum != -1)
						verifiedEvents.add(event);

				resourceCallback.result(verifiedEvents);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	/**
	 * Deals are scoped to the current school. A null categoryId is passed through as is.
	 */
	public void getDeals(Long categoryId, int n, int totalOffset, GetRequestCallBack callback) {
		bridge.getDeals(currentSchoolId(), categoryId, n, totalOffset, callback);
	}
	
	public void getUserCalendarsByType(int myContentNeeded, GetRequestCallBack callback) {
		bridge.getUserCalendarsByType(myContentNeeded, callback);
	}

	/**
	 * Each single-field profile PUT passes newSessionCallback, so the updated user replaces the
	 * stored one and a pending operation covers the request.
	 */
	public void putFirstName(String firstName, PutRequestCallBack callback) {
		bridge.putUserFirstName(firstName, newSessionCallback(), callback);
	}

	public void getAllGrades(Set<Long> attendeeUserIds, GetRequestCallBack callback) {
		bridge.getAllGrades(attendeeUserIds, callback);
	}

	public void getDigitalId(GetRequestCallBack callback) {
		bridge.getDigitalId(callback);
	}

	/**
	 * With social features off, an empty list is returned without a request. A failed request
	 * gives null.
	 */
	public void getUserChannelInvites(NullableResultCallback resourceCallback) {
		if (!app.getAppState().getSchoolState().isSocialFeatureEnabled()) {
			resourceCallback.result(new ArrayList<>());
			return;
		}

		bridge.getUserChannelInvites(new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					resourceCallback.result(null);
				else
					resourceCallback.result(result.resourcesList);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	/**
	 * Returns all personas unfiltered, unlike loadSchoolPersonasAndSelect, which drops those with
	 * login_requirement -1.
	 */
	public void getSchoolPersonas(long schoolId, GetRequestCallBack callback) {
		bridge.getAllSchoolPersonas(schoolId, callback);
	}

	public void getEvent(long eventId, GetRequestCallBack callback) {
		bridge.getEvent(currentSchoolId(), eventId, callback);

	}

	public void getUserChannels(NullableResultCallback resourceCallback) {
		if (!app.getAppState().getSchoolState().isSocialFeatureEnabled()) {
			resourceCallback.result(new ArrayList<>());
			return;
		}

		bridge.getUserChannels(new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					resourceCallback.result(null);
				else
					resourceCallback.result(result.resourcesList);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void putLastName(String lastName, PutRequestCallBack callback) {
		bridge.putUserLastName(lastName, newSessionCallback(), callback);
	}

	public void getServiceProviderFeedbackNotRated(NullableResultCallback resourceCallback) {
		bridge.getAllServiceProviderFeedbackNotRated(new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					resourceCallback.result(null);
				else
					resourceCallback.result(result.resourcesList);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void getEventsForStore(long storeId, int numResults, int totalOffset, GetRequestCallBack callback) {
		bridge.getEventsForStoreId(currentSchoolId(), storeId, numResults, totalOffset, callback);
	}

	/**
	 * After a successful first page, the unread count is reloaded. The caller's callback is passed
	 * ahead of the internal one.
	 */
	public void getUserChatMessages(long userChatId, int page, int total, GetRequestCallBack callback) {
		bridge.getUserChatMessages(userChatId, page, total, callback, new GetRequestCallBack() {
			public void onResult(ResourcesListResource result, int responseCode, String responseMessage) {
				if (result == null || page != 1)
					return;

				app.getLoginController().loadUnreadCount();
			}

			@Override
			public void requestResult(Object resource, int responseCode, String responseMessage) {
				onResult((ResourcesListResource) resource, responseCode, responseMessage);
			}
		});
	}

	public void putLookingFor(String lookingFor, PutRequestCallBack callback) {
		bridge.putUserLookingFor(lookingFor, newSessionCallback(), callback);
	}

	public void getAllSocialGroupCommentSubComments(long sgcId, GetRequestCallBack callback) {
		bridge.getAllSocialGroupCommentSubComments(sgcId, callback);
	}

	public void getFollettBookstore(long bookstoreId, GetRequestCallBack callback) {
		bridge.getFollettBookstore(bookstoreId, callback);
	}

	public void getUserCurriculum(int page, int num, long userId, GetRequestCallBack callback) {
		bridge.getUserCurriculum(page, num, userId, callback);
	}

	public void getUserCalendars(GetRequestCallBack callback) {
		bridge.getAllUserCalendars(callback);
	}

	public void getForm(String formKey, GetRequestCallBack callback) {
		bridge.getForm(formKey, callback);
	}

	/**
	 * Only whether a current school exists is sent, not the school's id.
	 */
	public void getUserEvent(long eventId, GetRequestCallBack callback) {
		bridge.getUserEvent(currentSchoolId() != null, eventId, callback);
	}

	/**
	 * newSessionCallback stores the returned user. The second callback refreshes the service
	 * manager on any answer, null included.
	 */
	public void putSchoolId(long schoolId, long personaId, PutRequestCallBack callback) {
		bridge.putUserSchoolId(schoolId, personaId, newSessionCallback(), new PutRequestCallBack() {
			protected void onResult(User user) {
				app.getServiceManager().refresh();
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((User) resource);
			}
		}, callback);
	}

	/**
	 * Same flow as getVerifiedAttendedEvents, but over user events: entries whose
	 * rating_scale_maximum is -1 are dropped.
	 */
	public void getUserVerifiedAttendedEvents(NullableResultCallback resourceCallback) {
		bridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher() {
			@Override
			public void getResourceList(int page, int total, GetRequestCallBack callback) {
				bridge.getUserEventVerifiedAttended(page, total, callback);
			}
		}, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null) {
					resourceCallback.result(null);
					return;
				}

				List<UserEvent> verifiedEvents = new ArrayList<>();
				for (UserEvent event : (List<UserEvent>) result.resourcesList)
					if (event.rating_scale_maximum != -1)
						verifiedEvents.add(event);

				resourceCallback.result(verifiedEvents);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void getFormBlocks(long formId, GetRequestCallBack callback) {
		bridge.getFormBlocks(formId, callback);
	}

	/**
	 * All callbacks are handed to the bridge unchanged, and the flag is passed through.
	 */
	void getUserFavorites(boolean favoritesMapNeeded, GetRequestCallBack... callbacks) {
		bridge.getUserFavorites(favoritesMapNeeded, callbacks);
	}

	/**
	 * When the fetch fails, no eligible persona exists, or the switch returns no user, the
	 * callback is never called.
	 */
	void loadSchoolPersonasAndSelect(long schoolId, ResultCallback resultCallback) {
		bridge.getAllSchoolPersonas(schoolId, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					return;

				List<SchoolPersona> personas = new ArrayList<>();
				SchoolPersona defaultPersona = null;

				// Example: personas A (login_requirement -1), B and C give the list [B, C], and B
				// becomes the default.
				for (SchoolPersona persona : (List<SchoolPersona>) result.resourcesList) {
					if (persona.login_requirement == -1)
						continue;

					personas.add(persona);

					// The first eligible persona in server order becomes the default.
					if (defaultPersona == null)
						defaultPersona = persona;
				}

				if (defaultPersona == null)
					return;

				// A final copy is needed because the anonymous callback below cannot capture the
				// reassigned local.
				SchoolPersona finalDefaultPersona = defaultPersona;
				// The user is switched to the default persona. The pair of (default persona,
				// eligible personas) is reported only when a user comes back.
				bridge.putUserSchoolId(schoolId, defaultPersona.id, newSessionCallback(), new PutRequestCallBack() {
					protected void onResult(User result) {
						if (result == null)
							return;

						resultCallback.result(new SimplePair<>(finalDefaultPersona, personas));
					}

					@Override
					protected void requestResult(Object resource) {
						onResult((User) resource);
					}
				});
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void getAllUserEvents(GetRequestCallBack callback) {
		bridge.getAllUserEvents(callback);
	}

	public void getFormResponse(long responseId, GetRequestCallBack callback) {
		bridge.getFormResponse(responseId, callback);
	}
	
	public void getUserFinance(GetRequestCallBack callback) {
		bridge.getUserFinance(callback);
	}
	
	public void putSchoolPersonaId(long personaId, PutRequestCallBack callback) {
		bridge.putUserSchoolPersonaId(personaId, newSessionCallback(), callback);
	}

	/**
	 * When the response filter returns true, it has taken over the callback and no request is
	 * sent.
	 */
	public void getAppConfiguration(long schoolId, long personaId, GetRequestCallBack callback) {
		if (app.getResponseFilter().getAppConfiguration(schoolId, callback))
			return;

		bridge.getAppConfiguration(schoolId, personaId, callback);
	}

	public void getFriendRequestIncoming(long userId, GetRequestCallBack callback) {
		bridge.getFriendRequestIncoming(userId, callback);
	}

	public void getUserFriends(long userId, long communityId, int page, int total, GetRequestCallBack callback) {
		bridge.getUserFriends(userId, communityId, page, total, callback);
	}

	public void putSecondaryEmailAdd(String email, PutRequestCallBack callback) {
		bridge.putCurrentUserSecondaryEmailAdd(email, newSessionCallback(), callback);
	}

	/**
	 * When the filter does not handle it, the current school's configuration is fetched and the
	 * raw result is relayed to the caller unchanged.
	 */
	public void getAppConfigurationChecked(Long sessionId, GetRequestCallBack callback) {
		if (app.getResponseFilter().getAppConfigurationForSchool(callback))
			return;

		Long schoolId = currentSchoolId();
		// The sessionId argument fills the bridge's second parameter, which the personaId overload
		// above fills with a persona id.
		bridge.getAppConfiguration(schoolId, sessionId, new GetRequestCallBack() {
			@Override
			protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
				callback.requestCompleted(result);
			}
		});
	}

	public void getHealthPass(GetRequestCallBack callback) {
		bridge.getHealthPass(callback);
	}

	/**
	 * A request for the signed-in user's own id goes through refreshCurrentUser, so the stored
	 * user is updated as well.
	 */
	public void getUserFromId(long userId, GetRequestCallBack callback) {
		User currentUser = app.getAuthService().getCurrentUser();
		if (currentUser != null && currentUser.id == userId) {
			refreshCurrentUser(callback);
			return;
		}

		bridge.getUserFromId(userId, callback);
	}

	/**
	 * There is no caller callback; only the session callback sees the answer.
	 */
	public void putSecondaryEmailRemove(String email) {
		bridge.putCurrentUserSecondaryEmailRemove(email, newSessionCallback());
	}

	public void getArticleResourceById(long articleId, GetRequestCallBack callback) {
		bridge.getArticleResourceById(currentSchoolId(), articleId, callback);
	}

	/**
	 * Two requests are chained, categories first and then all POIs. A failure at either step
	 * reports null, and the POI request is never sent if the categories fail.
	 */
	public void loadCampusPois(NullableResultCallback resourceCallback) {
		Long schoolId = currentSchoolId();

		bridge.getCampusPOICategories(schoolId, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource poiCategoriesResources) {
				if (poiCategoriesResources == null) {
					resourceCallback.result(null);
					return;
				}

				bridge.getAllCampusPOIs(schoolId, new GetRequestCallBack() {
					protected void onResult(ResourcesListResource campusPOIResources) {
						if (campusPOIResources == null) {
							resourceCallback.result(null);
							return;
						}

						// The filtering changes both resource lists in place before they are
						// shared.
						SimplePair resources = intersectCampusPois(poiCategoriesResources, campusPOIResources);
						// The permission controller receives the filtered categories before the
						// caller does.
						app.getPermissionController().setCategories((List) resources.getFirst());

						resourceCallback.result(resources);
					}

					@Override
					protected void requestResult(Object resource) {
						onResult((ResourcesListResource) resource);
					}
				});
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	/**
	 * Name search results are capped at 50.
	 */
	public void getUserListFromName(String name, GetRequestCallBack callback) {
		bridge.getUserListFromName(name, 50, callback);
	}

	public void putEventBasicFeedback(long eventId, int rating, String feedback, PutRequestCallBack callback) {
		bridge.putEventBasicFeedback(eventId, rating, feedback, callback);
	}

	public void getArticleResourcesForCalendar(long calendarId, int page, int num, String searchQuery, GetRequestCallBack... callbacks) {
		bridge.getArticleResourcesForCalendar(currentSchoolId(), calendarId, page, num, searchQuery, callbacks);
	}

	public void getNextFormBlock(long formResponseId, long blockId, String blockType, GetRequestCallBack callback) {
		bridge.getNextFormBlock(formResponseId, blockId, blockType, callback);
	}
	
	public void getUserNotificationSettings(GetRequestCallBack callback) {
		bridge.getUserNotificationSettings(callback);
	}

	public void putEventAttendance(AttendanceEntryInterface.AttendanceMethod method, String token, PutRequestCallBack callback) {
		bridge.putEventAttendance(method, token, callback);
	}

	public void getArticleResourcesForStore(long storeId, int page, int num, String searchQuery, GetRequestCallBack callback) {
		bridge.getArticleResourcesForStore(currentSchoolId(), storeId, page, num, searchQuery, callback);
	}

	public void getNextFormBlockByContentIds(long formResponseId, long blockId, Collection<Long> formBlockContentIds, GetRequestCallBack callback) {
		bridge.getNextFormBlockByBlockContentId(formResponseId, blockId, formBlockContentIds, callback);
	}
	
	public void getUserOnboarding(GetRequestCallBack callback) {
		bridge.getUserOnboarding(callback);
	}
	
	/**
	 * The service manager refreshes on any answer. When the request was for friendship and
	 * succeeded, the current user is refreshed too.
	 */
	public void putFriendRequest(long friendUserId, boolean friendship, PutRequestCallBack callback) {
		bridge.putFriendRequest(friendUserId, friendship, new PutRequestCallBack() {
			public void onResult(PlainTextResource result, int responseCode, String responseMessage) {
				if (friendship && result != null)
					refreshCurrentUser(null);

				app.getServiceManager().refresh();
			}

			@Override
			public void requestResult(Object resource, int responseCode, String responseMessage) {
				onResult((PlainTextResource) resource, responseCode, responseMessage);
			}
		}, callback);
	}

	/**
	 * Teardown runs only once, and only after attach has set a bridge. Both listeners are removed,
	 * and a logout is sent when active is true.
	 */
	@Override
	void setActive(boolean active) {
		// A call before attach leaves closed false, so a later attach still works.
		if (!closed && bridge != null) {
			closed = true;
			
			app.getAuthService().removeSessionListener(sessionListener);
			app.getActivity().removeListener(uiListener);
			
			if (active)
				bridge.logout();
		}
	}
	
	public void getCampusEvents(int start, int end, String joinedSearchQuery, GetRequestCallBack callback) {
		bridge.getCampusEvents(currentSchoolId(), start, end, joinedSearchQuery, callback);
	}

	public void getUserNotificationCategories(GetRequestCallBack callback) {
		bridge.getUserNotificationCategories(callback);
	}

	/**
	 * With social groups enabled, groups are fetched page by page into one list. Otherwise an
	 * empty list comes back at once.
	 */
	void getSocialGroupsList(NullableResultCallback resourceCallback) {
		if (!app.getAppState().getSchoolState().isSocialGroupsEnabled()) {
			resourceCallback.result(new ArrayList<>());
			return;
		}

		bridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher() {
			@Override
			public void getResourceList(int page, int total, GetRequestCallBack callback) {
				bridge.getSocialGroups(page, total, null, callback);
			}
		}, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					resourceCallback.result(null);
				else
					resourceCallback.result(result.resourcesList);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	/**
	 * The user id comes from the auth service and is sent with the email.
	 */
	void sendVerificationLink(String email, PutRequestCallBack callback) {
		Long userId = app.getAuthService().getUserId();
		bridge.putSendVerificationLinkRequest(userId, email, callback);
	}

	public void getJobListings(int page, int numResults, String crit, GetRequestCallBack callback) {
		bridge.getJobListings(page, numResults, crit, callback);
	}

	public void getUserEventsForCalendarId(long calendarId, GetRequestCallBack callback) {
		// 15 days back, in seconds
		long sinceDate = System.currentTimeMillis() / 1000 - 1296000L;
		bridge.getAllUserEventsForCalendarId(currentSchoolId(), calendarId, sinceDate, callback);
	}

	public void getUsersFromSocialGroupId(long sgId, int page, int numResults, GetRequestCallBack callback) {
		bridge.getUsersFromSocialGroupId(sgId, page, numResults, callback);
	}

	/**
	 * A returned thread is saved in app state, and a null one changes nothing.
	 */
	public void putSocialGroupThread(long sgId, String content, List<String> threadUserIds, PutRequestCallBack callback) {
		bridge.putSocialGroupThread(sgId, content, threadUserIds, new PutRequestCallBack() {
			protected void onResult(SocialGroupThread result) {
				if (result == null)
					return;

				app.getAppStateImpl().saveSocialGroupThread(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroupThread) resource);
			}
		}, callback);
	}

	/**
	 * Uses the single-id overload of the bridge's getJobListings.
	 */
	public void getJobListingsById(long jobListingId, GetRequestCallBack callback) {
		bridge.getJobListings(jobListingId, callback);
	}

	/**
	 * Exposes the same bridge instance that attach set, or null before attach.
	 */
	public SLMAPIBridge getBridge() {
		return bridge;
	}

	/**
	 * A returned comment is saved in app state.
	 */
	public void putSocialGroupThreadComment(long threadId, String content, List<String> sgcIds, PutRequestCallBack callback) {
		bridge.putSocialGroupThreadComment(threadId, content, sgcIds, new PutRequestCallBack() {
			protected void onResult(SocialGroupComment result) {
				if (result == null)
					return;

				app.getAppStateImpl().saveSocialGroupComment(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroupComment) resource);
			}
		}, callback);
	}

	public void getCampusLink(long campusLinkId, GetRequestCallBack callback) {
		bridge.getCampusLink(currentSchoolId(), campusLinkId, callback);
	}

	/**
	 * The school is fetched first and then its personas. A failure at either step reports null.
	 */
	public void getSchoolWithPersonas(long schoolId, NullableResultCallback resourceCallback) {
		bridge.getSchool(schoolId, new GetRequestCallBack() {
			protected void onResult(School result) {
				if (result == null) {
					resourceCallback.result(null);
					return;
				}

				bridge.getAllSchoolPersonas(schoolId, new GetRequestCallBack() {
					protected void onResult(ResourcesListResource result2) {
						if (result2 == null) {
							resourceCallback.result(null);
							return;
						}

						// The pair is (school, raw persona list), with no filtering by
						// login_requirement.
						resourceCallback.result(new SimplePair<>(result, result2.resourcesList));
					}

					@Override
					protected void requestResult(Object resource) {
						onResult((ResourcesListResource) resource);
					}
				});
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((School) resource);
			}
		});
	}
	
	/**
	 * Once setActive has closed this controller, attach does nothing.
	 */
	public void attach(REService slmapiService) {
		if (closed)
			return;

		// Every request method dereferences this field, so it must be set before any call.
		bridge = slmapiService.getSlmApiBridge();

		sessionListener = new AbstractPageListener() {
			@Override
			public void onRefresh() {
				// Each refresh at session status 2 saves the user email and schedules a refresh
				// check.
				if (app.getAuthService().getSessionStatus() == 2) {
					app.saveUserEmail();
					slmapiService.getNotificationManager().getScheduleRunner().scheduleRefreshCheck();
				}
			}
		};
		// The listener stays registered until setActive removes it.
		app.getAuthService().addSessionListener(sessionListener);
		
		uiListener = new AccountListenerAdapter() {
			@Override
			public void onAccountEvent(AccountListener.AccountEvent event) {
				// Event type 1 sends the bitmap to uploadProfileBitmap and type 2 to
				// uploadCoverBitmap. Other types are ignored.
				if (event.type == 1) {
					uploadProfileBitmap(event.bitmap);
					return;
				}

				if (event.type == 2) {
					uploadCoverBitmap(event.bitmap);
					return;
				}
			}

			@Override
			public void onLoginChanged(boolean openNotanymore) {
				// Acts only when the flag is true. At session status 2 it refreshes the user and
				// schedules a refresh check, and it refreshes settings in every case.
				if (!openNotanymore)
					return;

				if (app.getAuthService().getSessionStatus() == 2) {
					refreshCurrentUser(null);
					slmapiService.getNotificationManager().getScheduleRunner().scheduleRefreshCheck();
				}
				slmapiService.getSettingsService().refresh();
			}
		};
		app.getActivity().addListener(uiListener);

		// Loads the current user right away, so the auth service holds it without waiting for a
		// session event.
		refreshCurrentUser(null);
	}

	/**
	 * Reports true when the server returns the comment.
	 */
	public void setSocialGroupThreadCommentLike(long sgtcId, Boolean like, ResultCallback resultCallback) {
		bridge.putSocialGroupThreadCommentLike(sgtcId, like, new PutRequestCallBack() {
			protected void onResult(SocialGroupComment result) {
				ResultCallback.result(resultCallback, result != null);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroupComment) resource);
			}
		});
	}

	public void getCampusLinkFromDeepLink(String deepLinkId, GetRequestCallBack callback) {
		bridge.getCampusLinkFromDeepLink(currentSchoolId(), deepLinkId, callback);
	}

	public void getSchoolByName(String schoolNameCode, GetRequestCallBack callback) {
		bridge.getSchool(schoolNameCode, callback);
	}

	/**
	 * The caller's callback gets the original result only after the login controller's course
	 * fetch has answered.
	 */
	public void postChannelMembershipRequest(long channelId, PostRequestCallBack callback) {
		bridge.postChannelMembershipRequest(channelId, new PostRequestCallBack() {
			@Override
			protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
				app.getLoginController().fetchCourses(new NullableResultCallback() {
					public void onResult(Void nothing) {
						callback.requestCompleted(result);
					}

					@Override
					public void result(Object resource) {
						onResult((Void) resource);
					}
				});
			}
		});
	}

	/**
	 * A successful like also removes the channel entry keyed by this thread id from app state.
	 */
	public void setSocialGroupThreadLike(long socialGroupThreadId, Boolean like, ResultCallback resultCallback) {
		bridge.putSocialGroupThreadLike(socialGroupThreadId, like, new PutRequestCallBack() {
			protected void onResult(SocialGroupThread result) {
				boolean liked = result != null;
				ResultCallback.result(resultCallback, liked);

				if (liked)
					app.getAppStateImpl().removeChannelById(socialGroupThreadId);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroupThread) resource);
			}
		});
	}

	public void getCampusLinks(int page, int numResults, List<Long> sgcIds, GetRequestCallBack callback) {
		bridge.getCampusLinks(currentSchoolId(), page, numResults, sgcIds, callback);
	}

	public void getSchoolWithCallbacks(long schoolId, GetRequestCallBack... callbacks) {
		bridge.getSchool(schoolId, callbacks);
	}

	/**
	 * Forwards to the bridge, which therefore must exist.
	 */
	void kill() {
		bridge.kill();
	}

	/**
	 * The flag goes through putAllowFriendRequests. This method holds one pending operation, and
	 * the session callback inside adds a second; each is released on its own answer.
	 */
	public void putUserLogin(boolean b) {
		Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);
		app.getServerRequests().putAllowFriendRequests(b, new PutRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseCode, String responseMessage) {
				requestResult((User) result, responseCode, responseMessage);
			}

			public void requestResult(User user, int responseCode, String responseMessage) {
				app.getAuthService().removePendingOperation(pendingOperation);
			}
		});
	}

	public void getCampusPoi(long buildingId, Long tourId, GetRequestCallBack callback) {
		bridge.getCampusPOI(currentSchoolId(), buildingId, tourId, callback);
	}

	public void getSchoolCalendars(int numResults, int curPage, int total, GetRequestCallBack callback) {
		bridge.getSchoolCalendars(currentSchoolId(), numResults, curPage, total, callback);
	}

	/**
	 * Like postChannelMembershipRequest, the result is passed on only after the course fetch
	 * answers.
	 */
	public void deleteChannelMember(long memberId, DeleteRequestCallBack callback) {
		bridge.deleteChannelMember(memberId, new DeleteRequestCallBack() {
			@Override
			protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
				app.getLoginController().fetchCourses(new NullableResultCallback() {
					public void onResult(Void nothing) {
						callback.requestCompleted(result);
					}

					@Override
					public void result(Object resource) {
						onResult((Void) resource);
					}
				});
			}
		});
	}

	/**
	 * A returned user means the block took effect, so the current user is refreshed.
	 */
	public void putUserBlock(long userId, PutRequestCallBack callback) {
		bridge.putUserBlock(userId, new PutRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseCode, String responseMessage) {
				requestResult((User) result, responseCode, responseMessage);
			}

			public void requestResult(User user, int responseCode, String responseMessage) {
				if (user != null)
					refreshCurrentUser(null);
			}
		}, callback);
	}

	public void getCampusPois(int page, int numResults, String joinedSearchQuery, GetRequestCallBack callback) {
		bridge.getCampusPOIs(currentSchoolId(), page, numResults, joinedSearchQuery, callback);
	}

	public void getSchoolCampaign(long campaignId, GetRequestCallBack callback) {
		bridge.getSchoolCampaign(currentSchoolId(), campaignId, callback);
	}

	/**
	 * With a null callback nothing happens. A failure delivers null.
	 */
	private void deliverResourceList(ResourcesListResource result, NullableResultCallback resourceCallback) {
		if (resourceCallback == null)
			return;

		if (result == null) {
			resourceCallback.result(null);
			return;
		}

		// On success the list is passed through CommonUtils.copyList, not the resource's own list.
		resourceCallback.result(CommonUtils.copyList(result.resourcesList));
	}

	/**
	 * TokenRefreshCallback completes the caller's callback only after a users fetch and then a
	 * courses fetch have answered.
	 */
	public void putChannelInviteResponse(long sgcId, boolean accept, PutRequestCallBack callback) {
		bridge.putUserChannelInviteResponse(sgcId, accept, new TokenRefreshCallback(this, callback));
	}

	public void getCampusService(long shopId, GetRequestCallBack callback) {
		bridge.getCampusService(currentSchoolId(), shopId, callback);
	}

	public void getSchoolCampaigns(int numResults, int curOffset, GetRequestCallBack callback) {
		bridge.getSchoolCampaigns(currentSchoolId(), numResults, curOffset, callback);
	}

	/**
	 * A returned comment is handed to deleteChannelComment in app state.
	 */
	public void postChannelComment(long sgcId, long postId, String message, JSONObject blocks, List<String> sgcIds, PostRequestCallBack callback) {
		bridge.postChannelComment(currentMemberInfo(), sgcId, postId, message, blocks, sgcIds, new PostRequestCallBack() {
			protected void onResult(ChannelComment result) {
				if (result == null)
					return;

				app.getAppStateImpl().deleteChannelComment(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ChannelComment) resource);
			}
		}, callback);
	}

	public void getCampusServiceByStoreId(long storeId, GetRequestCallBack callback) {
		bridge.getCampusServiceByStoreId(currentSchoolId(), storeId, callback);
	}

	public void getSchoolCourseAnnouncement(long schoolCourseId, GetRequestCallBack callback) {
		bridge.getSchoolCourseAnnouncement(schoolCourseId, callback);
	}

	/**
	 * A returned post is handed to deleteChannelPost in app state.
	 */
	public void postChannelPost(long sgcId, String message, JSONObject blocks, List<String> sgcIds, PostRequestCallBack callback) {
		bridge.postChannelPost(currentMemberInfo(), sgcId, message, blocks, sgcIds, new PostRequestCallBack() {
			protected void onResult(ChannelPost result) {
				if (result == null)
					return;

				app.getAppStateImpl().deleteChannelPost(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ChannelPost) resource);
			}
		}, callback);
	}

	/**
	 * A null bitmap reports false at once and takes no pending operation.
	 */
	public void uploadImage(Bitmap bitmap, boolean waitForFinish, ResultCallback resultCallback) {
		if (bitmap == null) {
			ResultCallback.result(resultCallback, false);
			return;
		}

		final Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		// The upload is queued with page item 4 and compression 3, with tracking as requested. The
		// pending operation lives until the final answer.
		app.getServerRequests().queueImageUpload(4, bitmap, 3, waitForFinish, new PostRequestCallBack() {
			public void onResult(UploadedImage result, int responseCode, String responseMessage) {
				if (result == null) {
					app.getAuthService().removePendingOperation(pendingOperation);

					if (resultCallback != null)
						resultCallback.result(false);

					return;
				}

				// On upload success, the uploaded image_url is sent through putCoverPicture. The
				// caller then learns whether a user came back.
				app.getServerRequests().putCoverPicture(result.image_url, new PutRequestCallBack() {
					protected void onResult(User user) {
						app.getAuthService().removePendingOperation(pendingOperation);

						if (resultCallback != null)
							resultCallback.result(user != null);
					}

					@Override
					protected void requestResult(Object resource) {
						onResult((User) resource);
					}
				});
			}

			@Override
			public void requestResult(Object resource, int responseCode, String responseMessage) {
				onResult((UploadedImage) resource, responseCode, responseMessage);
			}
		});
	}

	public void getCampusServices(String categorySearchQuery, String storeIdsJoined, String availabilityTypeJoined, int page, int total, GetRequestCallBack callback) {
		bridge.getCampusServices(currentSchoolId(), categorySearchQuery, storeIdsJoined, availabilityTypeJoined, page, total, callback);
	}

	public void getSchoolCourseAnnouncements(long courseId, int numResults, int curOffset, GetRequestCallBack callback) {
		bridge.getSchoolCourseAnnouncements(courseId, numResults, curOffset, callback);
	}

	/**
	 * Fire-and-forget, sent as the acting member with no callback.
	 */
	public void postChannelPostAutoResponseClick(long channelPostId) {
		bridge.postChannelPostAutoResponseClick(currentMemberInfo(), channelPostId);
	}

	/**
	 * Sends an empty URL and thumbnail through putProfilePicture. The pending operation is released on any
	 * response.
	 */
	public void clearProfilePicture() {
		final Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		app.getServerRequests().putProfilePicture("", "", new PutRequestCallBack() {
			protected void onResult(User user) {
				app.getAuthService().removePendingOperation(pendingOperation);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((User) resource);
			}
		});
	}

	public void getCampusServicesByIds(List<Long> ids, GetRequestCallBack callback) {
		bridge.getCampusServices(currentSchoolId(), ids, callback);
	}

	public void getSchoolCourseAnnouncementsBySet(Set<Long> courseIds, int numResults, int curOffset, GetRequestCallBack callback) {
		bridge.getSchoolCourseAnnouncements(courseIds, numResults, curOffset, callback);
	}

	public void postChannelPostFlag(long channelPostId) {
		bridge.postChannelPostFlag(channelPostId);
	}

	public void putUserEventBasicFeedback(long eventId, int rating, String feedback, PutRequestCallBack callback) {
		bridge.putUserEventBasicFeedback(eventId, rating, feedback, callback);
	}

	public void getCampusServicesCategories(GetRequestCallBack callback) {
		bridge.getCampusServicesCategories(currentSchoolId(), callback);
	}

	public void getSchoolCoursesById(long id, GetRequestCallBack callback) {
		bridge.getSchoolCoursesById(id, callback);
	}

	/**
	 * Both postUser overloads add the current persona id from settings.
	 */
	public void postUser(long accountId, long advisorId, String firstName, String lastName, PostRequestCallBack postCallback) {
		Long personaId = app.getSettingsService().getCurrentPersonaId();
		bridge.postUser(accountId, personaId, advisorId, firstName, lastName, postCallback);
	}

	public void putUserEventAttendance(AttendanceEntryInterface.AttendanceMethod method, String token, PutRequestCallBack callback) {
		bridge.putUserEventAttendance(method, token, callback);
	}

	public void getCampusTour(long tourId, GetRequestCallBack callback) {
		bridge.getCampusTour(currentSchoolId(), tourId, callback);
	}

	public void getSchoolCoursesByName(String crit, GetRequestCallBack callback) {
		bridge.getSchoolCoursesByName(crit, callback);
	}

	public void postUser(long accountId, String fullName, String email, String joinedAdvisorIds, String remainingAdvisorIds, PostRequestCallBack postCallback) {
		Long personaId = app.getSettingsService().getCurrentPersonaId();
		bridge.postUser(accountId, personaId, fullName, email, joinedAdvisorIds, remainingAdvisorIds, postCallback);
	}

	/**
	 * A pending operation is held until the order PUT answers.
	 */
	public void putUserFavoritesOrder(List categories, ResultCallback resultCallback) {
		Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);
		
		bridge.putUserFavoritesOrder(categories, new PutRequestCallBack() {
			protected void onResult(ResourcesListResource result, int responseCode, String responseMessage) {
				// The response code is reported first, even on failure. The returned order is
				// stored only when a list came back.
				ResultCallback.result(resultCallback, responseCode);
				if (result != null)
					app.getAppState().getUserState().setFavoritesOrder(result.resourcesList);
				
				app.getAuthService().removePendingOperation(pendingOperation);
			}

			@Override
			protected void requestResult(Object resource, int responseCode, String responseMessage) {
				onResult((ResourcesListResource) resource, responseCode, responseMessage);
			}
		});
	}

	public void getCampusTours(int numResults, int curpage, GetRequestCallBack callback) {
		bridge.getCampusTours(currentSchoolId(), numResults, curpage, callback);
	}

	public void getSchoolCourseExamTimes(String term, GetRequestCallBack callback) {
		bridge.getSchoolCourseExamTimes(currentSchoolId(), term, callback);
	}

	public void postExternalSession(PostRequestCallBack callback) {
		bridge.postExternalSession(callback);
	}

	/**
	 * Holds one pending operation, and putHideProfile's session callback adds its own.
	 */
	public void putUserHideProfile(boolean hideProfile) {
		Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);
		app.getServerRequests().putHideProfile(hideProfile, new PutRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseCode, String responseMessage) {
				requestResult((User) result, responseCode, responseMessage);
			}

			public void requestResult(User user, int responseCode, String responseMessage) {
				app.getAuthService().removePendingOperation(pendingOperation);
			}
		});
	}

	/**
	 * The email is stored on the app before all credentials are handed to the bridge.
	 */
	public void connect(Long pendingSessionId, Long personaId, Long cachedSessionId, String userEmail, String password) {
		app.userEmail = userEmail;
		bridge.connect(pendingSessionId, personaId, cachedSessionId, userEmail, password);
	}

	public void getChannel(long id, GetRequestCallBack callback) {
		bridge.getChannel(currentMemberInfo(), id, callback);
	}

	public void getSchoolCourseExamTimesBySet(Set<Long> courseIds, GetRequestCallBack callback) {
		bridge.getSchoolCourseExamTimes(currentSchoolId(), courseIds, callback);
	}

	public void postFormBlockResponses(long sessionId, List formBlockResponses, PostRequestCallBack callback) {
		bridge.postFormBlockResponses(sessionId, formBlockResponses, callback);
	}
	
	public void putUserNotificationSettings(long notificationSettingId, List notificationCategories, PutRequestCallBack callback) {
		bridge.putUserNotificationSettings(notificationSettingId, notificationCategories, callback);
	}

	/**
	 * Arguments reach connect in this order: cached session id, current school id or null, current
	 * persona id, email, password.
	 */
	public void connectWithCurrentSchool(String userEmail, String md5Password) {
		Long sessionId = app.getCachedSessionId();
		School currentSchool = app.getAppState().getSchoolState().getSchool();
		connect(sessionId, currentSchool == null ? null : currentSchool.id, currentPersonaId(), userEmail, md5Password);
	}

	/**
	 * Only page 1 gets an internal callback, which on success removes the cached post with this
	 * id.
	 */
	public void getChannelComments(long channelId, long channelPostId, int page, int numResults, GetRequestCallBack callback) {
		GetRequestCallBack getCallback = page != 1 ? null : new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null)
					return;

				app.getAppStateImpl().removeChannelPost(channelPostId);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		};

		bridge.getChannelComments(currentMemberInfo(), channelId, channelPostId, page, numResults, callback, getCallback);
	}

	public void getSchoolCourseRoster(long courseId, GetRequestCallBack callback) {
		bridge.getSchoolCourseRoster(courseId, callback);
	}

	public void postFormResponse(long formId, PostRequestCallBack callback) {
		bridge.postFormResponse(formId, callback);
	}

	public void putUserOnboarding(UserOnboardingPutRequestParamSet requestParamSet) {
		bridge.putUserOnboarding(requestParamSet);
	}

	/**
	 * The school id and persona id come from state, and the cached session id is sent with them.
	 */
	public void connectMD5(String userEmail, String md5Password) {
		app.userEmail = userEmail;
		School school = app.getAppState().getSchoolState().getSchool();

		Long personaId = currentPersonaId();
		bridge.connectMD5(app.getCachedSessionId(), school == null ? null : school.id, personaId, userEmail, md5Password);
	}

	public void getChannelMembers(long channelId, int page, int total, String nameOrEmailContains, GetRequestCallBack callback) {
		bridge.getChannelMembers(channelId, page, total, nameOrEmailContains, callback);
	}

	public void postFriendRequest(long userId2, PostRequestCallBack callback) {
		bridge.postFriendRequest(userId2, callback);
	}

	/**
	 * Both steps run in order inside one progress task. openHomeWhenReady starts even when
	 * authentication returned early without an account.
	 */
	public void loginWithAcademicAccount(long schoolId, String email, String password, ResultCallback resultCallback) {
		app.showTask(new MainActivityController.ProgressTaskBuilder().setMessageResId(ResourceIds2.authenticating).setTask(new Runnable() {
			@Override
			public void run() {
				authenticateAcademicAccount(schoolId, email, password, resultCallback);
				// Polls until the configuration, user and persona are all loaded, or until the
				// session status is 0.
				openHomeWhenReady();
			}
		}));
	}

	/**
	 * Same flow as uploadImage, but with page item 3 and compression 2.
	 */
	public void uploadCoverImage(Bitmap bitmap, boolean waitForFinish, ResultCallback resultCallback) {
		if (bitmap == null) {
			ResultCallback.result(resultCallback, false);
			return;
		}

		final Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		queueImageUpload(3, bitmap, 2, waitForFinish, new PostRequestCallBack() {
			public void onResult(UploadedImage image, int responseCode, String responseMessage) {
				if (image == null) {
					app.getAuthService().removePendingOperation(pendingOperation);

					if (resultCallback != null)
						resultCallback.result(false);

					return;
				}

				// On success, both image_url and image_thumb_url are sent through
				// putProfilePicture.
				app.getServerRequests().putProfilePicture(image.image_url, image.image_thumb_url, new PutRequestCallBack() {
					@Override
					public void requestResult(Object result, int responseCode, String responseMessage) {
						requestResult((User) result, responseCode, responseMessage);
					}

					public void requestResult(User user, int responseCode, String responseMessage) {
						app.getAuthService().removePendingOperation(pendingOperation);

						if (resultCallback != null)
							resultCallback.result(user != null);
					}
				});
			}

			@Override
			public void requestResult(Object resource, int responseCode, String responseMessage) {
				onResult((UploadedImage) resource, responseCode, responseMessage);
			}
		});
	}

	public void getChannelMembershipRequest(long channelId, GetRequestCallBack callback) {
		bridge.getChannelMembershipRequest(channelId, callback);
	}

	void getSchoolOnOtherEnv(String grandParent, String parent, long schoolId, GetRequestCallBack callback) {
		bridge.getSchoolOnOtherEnv(grandParent, parent, schoolId, callback);
	}

	/**
	 * Progress tracking is always on for this entry point.
	 */
	public void postImageUpload(int pageItemId, Bitmap bitmap, int compression, PostRequestCallBack callback) {
		queueImageUpload(pageItemId, bitmap, compression, true, callback);
	}

	public void getChannelPost(long channelPostId, GetRequestCallBack callback) {
		bridge.getChannelPost(currentMemberInfo(), channelPostId, callback);
	}

	/**
	 * The third argument is true whenever the school state is not production.
	 */
	public void getSearch(String query, GetRequestCallBack callback) {
		bridge.getSearch(currentSchoolId(), query, !app.getAppState().getSchoolState().isProduction(), callback);
	}

	/**
	 * The task encodes and posts on a background thread, and ImageUploadCallback later moves and
	 * clears the page item's progress.
	 */
	public void queueImageUpload(int pageItemId, Bitmap bitmap, int compression, boolean trackProgress, PostRequestCallBack callback) {
		// With tracking on, progress is set to 0 before the task is queued.
		if (trackProgress)
			app.updatePageScroll(pageItemId, 0);
		app.runOnBackground(new ImageUploadTask(this, bitmap, compression, trackProgress, pageItemId, callback));
	}

	/**
	 * Sends an empty cover URL. The pending operation is released on any answer.
	 */
	public void clearCoverPicture() {
		final Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		app.getServerRequests().putCoverPicture("", new PutRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseCode, String responseMessage) {
				requestResult((User) result, responseCode, responseMessage);
			}

			public void requestResult(User user, int responseCode, String responseMessage) {
				app.getAuthService().removePendingOperation(pendingOperation);
			}
		});
	}

	public void getChannelPostLikes(long channelId, long channelPostId, int page, int numResults, NullableResultCallback resourceCallback) {
		bridge.getChannelPostLikes(channelId, channelPostId, page, numResults, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				deliverResourceList(result, resourceCallback);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void getSocialGroup(long socialGroupId, GetRequestCallBack callback) {
		bridge.getSocialGroup(socialGroupId, callback);
	}

	public void postReportUser(long reportingUserId, int postId, String details, PostRequestCallBack callback) {
		bridge.postReportUser(reportingUserId, postId, details, callback);
	}

	public void putUserTouAccepted(long userId, PutRequestCallBack callback) {
		bridge.putUserTOUAccepted(userId, newSessionCallback(), callback);
	}

	/**
	 * A pending operation is held across the membership change and any refetch that follows.
	 */
	public void setGroupMembership(long groupId, boolean joinNotLeave, NullableResultCallback nullableResultCallback) {
		Object pendingOperation = new Object();
		app.getAuthService().addPendingOperation(pendingOperation);

		setGroupMembershipChecked(groupId, joinNotLeave, new NullableResultCallback() {
			public void onResult(Boolean joined) {
				// After a TRUE result, posts are refetched and the caller gets TRUE afterwards.
				// FALSE or null skips the refetch and is passed on as is.
				if (Boolean.TRUE.equals(joined))
					app.getLoginController().fetchPosts(new NullableResultCallback() {
						public void onResult(Void nothing) {
							app.getAuthService().removePendingOperation(pendingOperation);
							nullableResultCallback.result(Boolean.TRUE);
						}

						@Override
						public void result(Object resource) {
							onResult((Void) resource);
						}
					});
				else {
					app.getAuthService().removePendingOperation(pendingOperation);
					nullableResultCallback.result(joined);
				}
			}

			@Override
			public void result(Object resource) {
				onResult((Boolean) resource);
			}
		});
	}

	public void getChannelPosts(long channelId, int page, int total, String crit, GetRequestCallBack callback) {
		bridge.getChannelPosts(currentMemberInfo(), channelId, page, total, crit, callback);
	}

	public void getSocialGroupByCalendarId(long calendarId, GetRequestCallBack... callbacks) {
		bridge.getSocialGroupByCalendarId(calendarId, callbacks);
	}

	public void postSession(long accountId, long pendingSessionId, String userEmail, String md5Password, PostRequestCallBack callback) {
		bridge.postSession(accountId, pendingSessionId, userEmail, md5Password, callback);
	}

	public void putUserUnblock(long userId, PutRequestCallBack callback) {
		bridge.putUserUnblock(userId, callback);
	}

	/**
	 * Polls until the session is closed or the configuration, user and persona are loaded; then opens the home page if it
	 * is the default tab.
	 */
	private void openHomeWhenReady() {
		// A one-shot flag: the loop ends as soon as the page open has been scheduled.
		int waiting = 1;
		while (app.getAuthService().getSessionStatus() != 0) {
			AppConfiguration configuration = app.getAppState().getSchoolState().getAppConfiguration();
			User user = app.getAuthService().getCurrentUser();
			SchoolPersona persona = app.getSettingsService().getCurrentPersona();
			// Each pass that lacks the configuration, user or persona sleeps 15 ms. Waiting about
			// one second therefore takes roughly 67 passes.
			if (configuration != null && user != null && persona != null) {
				if (configuration.is_home_default_tab)
					app.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainViewController mainView = app.getMainView();
							mainView.openPage(new HomePage(mainView));
						}
					});
				waiting = 0;
			} else
				CommonUtils.sleepQuietly(15L);

			// When home is not the default tab, the loop still ends here without opening anything.
			if (waiting == 0)
				break;
		}
	}

	public void getChannels(int page, int total, String crit, GetRequestCallBack callback) {
		bridge.getChannels(currentMemberInfo(), page, total, false, crit, callback);
	}

	public void getSocialGroupBySchoolCourseId(long sectionId, GetRequestCallBack... callbacks) {
		bridge.getSocialGroupBySchoolCourseId(sectionId, callbacks);
	}

	public void postSocialGroupThread(long sgId, String content, List<String> sgcIds, PostRequestCallBack callback) {
		bridge.postSocialGroupThread(sgId, content, sgcIds, new PostRequestCallBack() {
			protected void onResult(SocialGroupThread result) {
				if (result == null)
					return;

				app.getAppStateImpl().deleteSocialGroupThread(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroupThread) resource);
			}
		}, callback);
	}

	public void putUserUnfriend(long userId, PutRequestCallBack callback) {
		bridge.putUserUnfriend(userId, new PutRequestCallBack() {
			@Override
			public void requestResult(Object result, int responseCode, String responseMessage) {
				requestResult((User) result, responseCode, responseMessage);
			}

			public void requestResult(User user, int responseCode, String responseMessage) {
				if (user != null)
					refreshCurrentUser(null);
			}
		}, callback);
	}

	/**
	 * Resolution order: a client already in settings wins and uses its first sandbox school group.
	 * With no ids, the refresh callback gets null. With only a school id, the school is fetched.
	 * With a client id, the client is fetched and its first prod school group is used.
	 */
	public void loadClientForSchool(Long clientId, Long schoolId, NullableResultCallback unauthorizedLoginCallback, NullableResultCallback loginRefreshCallback) {
		Client client = app.getSettingsService().getCurrentClient();
		if (client != null) {
			// The ids passed in are ignored whenever settings hold a client.
			loadClientIntegrations(client, client.getFirstSandboxSchoolGroup(), loginRefreshCallback);
			return;
		}

		if (clientId == null && schoolId == null) {
			loginRefreshCallback.result(null);
			return;
		}

		// Example: (null, 12) fetches school 12 and calls again with (its client_id, null). A
		// school without a client_id ends in the null-ids branch.
		if (clientId == null)
			bridge.getSchool(schoolId, new GetRequestCallBack() {
				@Override
				protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
					Object school = result.resource;
					if (school == null) {
						NullableResultCallback.result(loginRefreshCallback, null);
						// A 401 with no session id in the result also calls the unauthorized
						// callback, after the refresh callback has received null.
						if (result.getHttpResponseCode() == 401 && result.sessionId == null)
							NullableResultCallback.result(unauthorizedLoginCallback, null);
					} else
						loadClientForSchool(((School) school).client_id, null, unauthorizedLoginCallback, loginRefreshCallback);	
				}
			});
		else
			bridge.getClient(clientId, new GetRequestCallBack() {
				@Override
				protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
					Object loadedClient = result.resource;
					if (loadedClient == null) {
						loginRefreshCallback.result(null);
						if (result.getHttpResponseCode() == 401 && result.sessionId == null)
							NullableResultCallback.result(unauthorizedLoginCallback, null);
					} else
						loadClientIntegrations((Client) loadedClient, ((Client) loadedClient).getFirstProdSchoolGroup(), loginRefreshCallback);
				}
			});
	}

	/**
	 * A null client or group short-circuits to null and sends no request.
	 */
	private void loadClientIntegrations(Client client, SchoolGroup schoolGroup, NullableResultCallback loginRefreshCallback) {
		if (client == null || schoolGroup == null) {
			loginRefreshCallback.result(null);
			return;
		}

		bridge.getAllIntegrationData(schoolGroup.id, new GetRequestCallBack() {
			protected void onResult(ResourcesListResource result) {
				if (result == null) {
					loginRefreshCallback.result(null);
					return;
				}

				// The pair is (client, integration list) for the chosen school group.
				loginRefreshCallback.result(new SimplePair<>(client, result.resourcesList));
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((ResourcesListResource) resource);
			}
		});
	}

	public void getSocialGroupByStoreId(long storeId, int getSysGroupChannel, GetRequestCallBack... callbacks) {
		bridge.getSocialGroupByStoreId(storeId, getSysGroupChannel, callbacks);
	}

	public void postSocialGroupThreadComment(Long sgtId, long socialGroupThreadId, String content, List<String> sgcIds, PostRequestCallBack callback) {
		bridge.postSocialGroupThreadComment(sgtId, socialGroupThreadId, content, sgcIds, new PostRequestCallBack() {
			protected void onResult(SocialGroupComment result) {
				if (result == null)
					return;
				app.getAppStateImpl().updateSocialGroupComment(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroupComment) resource);
			}
		}, callback);
	}

	/**
	 * A no-callback shortcut for other components in this package.
	 */
	void refreshCurrentUser() {
		refreshCurrentUser(null);
	}

	public void getClient(long clientId, GetRequestCallBack callback) {
		bridge.getClient(clientId, callback);
	}

	public void getSocialGroupCommentSubCommentsPage(long socialGroupThreadCommentId, int page, int total, GetRequestCallBack callback) {
		bridge.getSocialGroupCommentSubComments(socialGroupThreadCommentId, page, total, callback);
	}

	public void postSocialGroupThreadSubComment(Long socialGroupThreadId, long socialGroupThreadCommentId, String text, PostRequestCallBack callback) {
		bridge.postSocialGroupThreadSubComment(socialGroupThreadId, socialGroupThreadCommentId, text, new PostRequestCallBack() {
			protected void onResult(SocialGroupSubComment result) {
				if (result == null)
					return;
				app.getAppStateImpl().saveSocialGroupSubComment(result);
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((SocialGroupSubComment) resource);
			}
		}, callback);
	}

	/**
	 * App state updates the comment count for the post only on success.
	 */
	public void deleteChannelComment(long channelPostId, long channelCommentId, DeleteRequestCallBack callback) {
		bridge.deleteChannelComment(channelCommentId, callback, new DeleteRequestCallBack() {
			@Override
			public void requestResult(boolean success) {
				if (success)
					app.getAppStateImpl().updateChannelCommentCount(channelPostId, channelCommentId);
			}
		});
	}

	/**
	 * Yields a (client, school, integrations) triple. A missing or failed school, a null or 0
	 * client_id, or a failed client load gives null.
	 */
	public void loadClientForSchoolId(long schoolId, NullableResultCallback resourceCallback) {
		bridge.getSchool(schoolId, new GetRequestCallBack() {
			protected void onResult(School result) {
				// Both null and 0 count as no client.
				if (result == null || result.client_id == null || result.client_id == 0) {
					resourceCallback.result(null);
					return;
				}

				// No unauthorized callback is passed, so a 401 only yields null. If settings
				// already hold a client, that client is used regardless of this school's
				// client_id.
				loadClientForSchool(result.client_id, null, null, new NullableResultCallback() {
					public void onResult(SimplePair clientAndIntegrationData) {
						if (clientAndIntegrationData == null)
							resourceCallback.result(null);
						else
							resourceCallback.result(new SimpleTriple<>((Client) clientAndIntegrationData.getFirst(), result, (List) clientAndIntegrationData.getSecond()));
					}

					@Override
					public void result(Object resource) {
						onResult((SimplePair) resource);
					}
				});
			}

			@Override
			protected void requestResult(Object resource) {
				onResult((School) resource);
			}
		});
	}

	public void getSocialGroupThread(long socialGroupThreadId, GetRequestCallBack callback) {
		bridge.getSocialGroupThread(socialGroupThreadId, callback);
	}

	/**
	 * Sends a one-element list through postUserFavorites, so the pending operation and user-state
	 * updates apply here too.
	 */
	public void postUserFavorite(UserFavorite userFavorite, PostRequestCallBack callback) {
		postUserFavorites(Collections.singletonList(userFavorite), new PostRequestCallBack() {
			@Override
			protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
				if (callback == null)
					return;

				// With no resource or an empty list, the caller gets a result built from the
				// original with a null resource. A null callback gets nothing.
				if (result.resource == null || ((ResourcesListResource)result.resource).resourcesList.isEmpty()) {
					callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(result, null));
					return;
				}

				callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(result, (UserFavorite) ((ResourcesListResource)result.resource).resourcesList.get(0)));
			}
		});
	}
}
