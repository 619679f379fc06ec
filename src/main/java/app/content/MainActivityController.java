/*
 * Central controller for the main activity: it builds and owns the sub-controllers, the page
 * navigator and a named background executor, and it routes launches, notification taps, links,
 * email, map, phone and photo actions to pages or system intents. Blocking server fetches run on
 * the executor behind a delayed progress dialog started through showTask, and their results become
 * pages or error dialogs. Analytics events are built from the current and next page contexts and
 * posted as PageView events. setLoggedIn switches the sub-controllers in a fixed order and
 * persists the cached user email in shared preferences.
 */
package app.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import action.Action;
import app.action.ActionContext;
import app.analytics.AnalyticsAction;
import app.analytics.PageView;
import app.analytics.Screen;
import app.data.SchoolConfigState;
import app.data.StateManager;
import app.data.StateProvider;
import app.format.ImageUtils;
import app.format.ImageUtils.ImageResource;
import app.format.UiUtils;
import app.format.UiUtils.AlertBuilder;
import app.format.UiUtils.MultiChoiceBuilder;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.notification.NotificationItem;
import app.permissions.PermissionRequester;
import app.permissions.PermissionStates;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;
import app.schedule.ScheduleComponents;
import app.settings.VerifyEmailPage;
import app.appreview.ResponseFilter;
import app.threading.NamedExecutor;
import app.inbox.InboxPage;
import app.model2.FinancesPage;
import app.notifications.NotificationCenterPage;
import app.notifications.StoreAnnouncementPage;
import app.registration.RegistrationPage;
import app.forms.FormBlockPage;
import app.event.detail.UserEventDetailPage;
import app.campusevents.EventDetailPage;
import app.campus.links.CampusLinkListPage;
import app.channel.CommunityChannelSubPage;
import app.community.CommunityPermissions;
import app.calendar2.CalendarDetailsPage;
import campusguide.CampusSecurityPage;
import deals.StoreHomePage;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.AcademicAccountManager;
import com.jalladex.controller.service.AnalyticsService;
import com.jalladex.controller.service.AppSettings;
import com.jalladex.controller.service.NotificationController;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.SessionController;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroup.SocialGroupType;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.attendance.RatingPage;
import com.jalladex.view.page.community.wall.comments.CommentsPage;
import com.jalladex.view.page.community.wall.comments.CommentsTarget;
import com.jalladex.view.page.community.wall.comments.WallCommentsPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivityController {
	/**
	 * Package-private so the picker tasks and callbacks in this package reach the activity
	 * directly, as task.controller.activity.
	 */
	final MainActivity activity;
	final RemoteApiController serverRequests;
	final ConfigSyncController accountController;
	/**
	 * Field names do not match the types or the getters that return them: getCacheController
	 * returns this ChatSubController, getMenuController the CustomTileImageCache,
	 * getPermissionController the LocationImageCache, getCalendarController the AppRatingPrompts
	 * and getHelpController the DeepLinkHandler.
	 */
	private final ChatSubController cacheController;
	private final CustomTileImageCache menuController;
	private final LocationImageCache permissionController;
	private final AttendanceCheckIn dataController;
	private final HomeDataController inviteController;
	private final AppRatingPrompts settingsController;
	private final MainViewController pageContainer;
	private final DeepLinkHandler contentController;
	private final IntegrationSync uiController;
	private final DevMenuPage notificationHandler;

	/**
	 * Backs runOnBackground and its aliases; setLoggedIn calls shutdownAndWait on it.
	 */
	private final NamedExecutor executor;

	/**
	 * Loaded from the OHLALACachedData preferences in the constructor, written back by
	 * saveUserEmail and sent by submitUserEmail; it is package-private, so other classes in this
	 * package may assign it.
	 */
	String userEmail;

	public MainActivityController(MainActivity activity) {
		executor = new NamedExecutor("REController-tasks-executor");

		this.activity = activity;

		StateManager appState = getAppStateImpl();

		// Each sub-controller receives this controller before construction finishes, so any of
		// them that reads fields of this class in its own constructor still sees inviteController,
		// pageContainer and uiController as null; those three are assigned further down.
		serverRequests = new RemoteApiController(this, appState);
		cacheController = new ChatSubController(this, appState);
		accountController = new ConfigSyncController(this, appState);
		dataController = new AttendanceCheckIn(this, appState);
		contentController = new DeepLinkHandler(this, appState);
		settingsController = new AppRatingPrompts(this, appState);
		menuController = new CustomTileImageCache(this, appState);
		permissionController = new LocationImageCache(this, appState);
		notificationHandler = new DevMenuPage(this, appState);

		// Same file and key that saveUserEmail writes; the empty default stands for no stored
		// email.
		SharedPreferences sp = activity.getSharedPreferences("OHLALACachedData", Context.MODE_PRIVATE);
		userEmail = sp.getString("userEmailAddress", "");
		this.serverRequests.attach(activity.getService());

		accountController.register();
		inviteController = new HomeDataController(this, appState);
		pageContainer = new MainViewController(this);

		pageContainer.resumeMainPages();

		// The developer menu opens at launch only when the setting asks for it; uiController is
		// still null at this point.
		if(getSettingsService().isStartDevConsoleOnAppLaunch()) {
			notificationHandler.show();
		}
		uiController = new IntegrationSync(this);
	}

	/**
	 * Returns null when the context leads to no MainActivity; getController prints a stack trace
	 * in that case.
	 */
	private static ActionContext getAnalyticsContext(Context context) {
		MainActivityController controller = getController(context);
		if (controller == null) {
			return null;
		}
		return controller.getDefaultAnalyticsContext();
	}

	/**
	 * Static entry point for callers that hold only a Context; with no reachable controller the
	 * event is dropped. The next context is passed as null so trackEvent fills in the default.
	 */
	public static void sendAnalyticsEvent(Context context, ActionContext actionContext, AnalyticsAction action, Long actionValue) {
		MainActivityController controller = getController(context);
		if (controller != null) {
			controller.trackEvent(context, actionContext, action, null, actionValue);
		}
	}

	/**
	 * The current context is left null, so trackEvent resolves it from the given Context.
	 */
	public static void sendAnalyticsEventSimple(Context context, AnalyticsAction action, Long actionValue) {
		sendAnalyticsEvent(context, null, action, actionValue);
	}

	/**
	 * A null current context is resolved from the given Context's controller, which may differ
	 * from this one, and a null next context from this controller's top page. If the current
	 * context is still null, a stack trace is printed and nothing is posted; otherwise a PageView
	 * goes to the local service manager.
	 */
	public void trackEvent(Context context, ActionContext usedCurrentContext, Action actionName, ActionContext usedNextContext, Long actionValue) {
		if (usedCurrentContext == null) {
			usedCurrentContext = getAnalyticsContext(context);
		}
		if (usedNextContext == null) {
			usedNextContext = getDefaultAnalyticsContext();
		}
		if (usedCurrentContext == null) {
			new RuntimeException("Analytics usedCurrentContext null !").printStackTrace();
			return;
		}

		activity.getService().getLocalServiceManager().postEvent(new PageView(usedCurrentContext, actionName, usedNextContext, actionValue));
	}

	/**
	 * MainActivity is tested first because an activity is itself a ContextWrapper, and the wrapper
	 * branch would otherwise unwrap to its base context instead. Only one wrapper level is
	 * unwrapped, so a wrapper around another wrapper yields null. Every null result prints a stack
	 * trace.
	 */
	public static MainActivityController getController(Context context) {
		if (context != null) {
			if (context instanceof MainActivity) {
				return ((MainActivity) context).getScreen();
			}
			else if (context instanceof ContextWrapper) {
				Context baseContext = ((ContextWrapper) context).getBaseContext();
				if (baseContext instanceof MainActivity) {
					return ((MainActivity) baseContext).getScreen();
				}
			}
		}
		new RuntimeException("Analytics controller null !").printStackTrace();

		return null;
	}

	/**
	 * Reached on the UI thread through showTask. The task runs on the executor while a progress
	 * dialog is scheduled after delayMillis; a null task does nothing at all, and a resource id of
	 * -1 gives an empty title or message.
	 */
	private void runWithProgressDialog(final ProgressTaskBuilder builder) {
		if (builder.task == null) {
			return;
		}
		final String title = (builder.titleResId == -1 ? "" : activity.getString(builder.titleResId));
		final String message = (builder.messageResId == -1 ? "" : activity.getString(builder.messageResId));
		// Holds TRUE until the dialog is shown, the dialog once shown, FALSE once the task is done
		final Object[] dialogHolder = new Object[] { Boolean.TRUE };
		// Both runnables that touch dialogHolder run on the UI thread, the delayed one through the
		// view's handler and the finishing one through runOnUiThread, so the holder needs no lock.
		// If the task ends before the delay, FALSE is stored and the delayed runnable skips the
		// dialog; with delayMillis 0 the dialog appears on the next UI turn unless the task has
		// already finished.
		pageContainer.getPagesContainer().postDelayed(new Runnable() {
			public void run() {
				if (Boolean.TRUE.equals(dialogHolder[0])) {
					dialogHolder[0] = ProgressDialog.show(activity, title, message, true, false);
				}
			}
		}, builder.delayMillis);

		runOnBackground(new Runnable() {
			public void run() {
				try {
					// Any Throwable from the task is printed and swallowed; the finally block
					// still dismisses the dialog or stops it from showing.
					builder.task.run();
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
				finally {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (dialogHolder[0] instanceof ProgressDialog) {
								((ProgressDialog) dialogHolder[0]).dismiss();
							}
							else {
								dialogHolder[0] = Boolean.FALSE;
							}
						}
					});
				}
			}
		});
	}

	public static Uri getFileUri(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = WhiteLabelConfig.getPackageName(context) + ".fileprovider";
			return FileProvider.getUriForFile(context, authority, file);
		}
		else {
			return Uri.fromFile(file);
		}
	}

	/**
	 * defaultImageResId becomes imageFromUrl's second argument, so it takes effect only when
	 * img_url is empty.
	 */
	public static ImageResource imageFromExtraData(IntegrationExtraData extraData, Integer defaultImageResId) {
		return imageFromUrl(extraData.img_url, defaultImageResId);
	}

	public static ImageResource imageFromIntegrationData(IntegrationData integrationData) {
		return imageFromIntegrationDataSized(integrationData, null);
	}

	/**
	 * message/rfc822 limits the chooser to email handlers; a null subject is left out and a null
	 * or empty body is sent as an empty string. Any failure to start an email app, including none
	 * being installed, shows the email_client_not_found alert.
	 */
	private static void sendEmail(Activity activity, String emailAddress, String subject, String content) {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
			if (subject != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}
			if (CommonUtils.isEmpty(content)) {
				intent.putExtra(Intent.EXTRA_TEXT, "");
			}
			else {
				intent.putExtra(Intent.EXTRA_TEXT, content);
			}
			activity.startActivity(intent);
		}
		catch (Throwable e) {
			UiUtils.showAlertDialog(new AlertBuilder(activity).setMessage(ResourceIds2.email_client_not_found));
			e.printStackTrace();
		}
	}

	public static ImageUtils.ImageResource imageFromIntegrationDataSized(IntegrationData integrationData, Integer size) {
		return imageFromUrl(integrationData.img_url, size);
	}

	/**
	 * A null or empty url gives a drawable image: the second argument when it is not null,
	 * otherwise default_integration_image. Any other url is wrapped as a url image resource.
	 */
	private static ImageResource imageFromUrl(String url, Integer size) {
		if (CommonUtils.isEmpty(url)) {
			return new ImageUtils.ImageResource(size == null ? DrawableIds.default_integration_image : size.intValue());
		}
		else {
			return new ImageUtils.ImageResource(url);
		}
	}

	/**
	 * Reads only the school config's attendance flag.
	 */
	public static boolean isSessionReady(MainActivityController controller) {
		return controller.getAppState().getSchoolConfig().isAttendanceEnabled();
	}

	/**
	 * Same non-empty test on the security service list as createCachedPage, so true means
	 * createCachedPage returns a page.
	 */
	public static boolean hasCachedPageList(MainActivityController controller) {
		List securityServices = controller.getAppState().getSchoolConfig().getSecurityServices();
		return securityServices != null && !securityServices.isEmpty();
	}

	/**
	 * extraObjId holds the group id and relatedObjId the thread id; with no group id nothing
	 * opens. The fetch blocks, so it runs on the executor behind the loading dialog.
	 */
	private void handleGroupThreadNotification(NotificationItem item) {
		final Long groupId = item.extraObjId;
		final Long threadId = item.relatedObjId;
		if (groupId == null) {
			return;
		}
		showTask(new ProgressTaskBuilder().setMessageResId(ResourceIds2.loading).setTask(new Runnable() {
			public void run() {
				loadThreadAndOpen(groupId, threadId);
			}
		}));
	}

	private void openErrorPage(int titleResId) {
		pageContainer.openPage2(new VerifyEmailPage(pageContainer, titleResId));
	}

	/**
	 * Must run off the UI thread, since waitAndGetResult blocks until the request finishes. A null
	 * result maps to -1, which showErrorDialog ignores; a missing resource reports the HTTP code,
	 * so a 404 gives the content_not_found toast.
	 */
	private void loadThreadAndOpen(long groupId, Long threadId) {
		GetRequestCallBack<SocialGroupThread> callBack = new GetRequestCallBack<SocialGroupThread>();
		serverRequests.getSocialGroupThread(groupId, callBack);
		SLMAPIWebServiceCaller.SLMAPIRequestResult<SocialGroupThread> result = callBack.waitAndGetResult();
		if (result == null) {
			showErrorDialog(-1);
			return;
		}
		SocialGroupThread groupThread = result.resource;
		if (groupThread == null) {
			showErrorDialog(result.rawHttpResponse.responseCode);
			return;
		}
		openThreadWall(groupThread, threadId);
	}

	/**
	 * The wall opens directly only when the group is in the local social state; otherwise the user
	 * is asked to join, and the positive answer joins the group and then opens the same thread.
	 */
	private void openThreadWall(final SocialGroupThread groupThread, final Long threadId) {
		SocialGroup socialGroup = getAppState().getSocialState().getSocialGroupById(groupThread.group_id);
		if (socialGroup != null) {
			pageContainer.openPage2(new WallCommentsPage(pageContainer, groupThread, threadId));
		}
		else {
			UiUtils.showAlertDialog(new AlertBuilder(activity).setMessage(ResourceIds2.join_group_message).setCancelText(ResourceIds2.join_group_negative).setPositiveText(ResourceIds2.join_group_positive).setPositiveRunnable(new Runnable() {
				// Joining goes through openGroupThread, which runs the membership request in the
				// background behind a loading dialog.
				public void run() {
					openGroupThread(groupThread.group_id, groupThread, threadId);
				}
			}));
		}
	}

	/**
	 * The subject carries the school name and the body the device report, each with ??? where
	 * unknown; the recipient is the configured support address.
	 */
	static void sendSupportEmail(Activity activity) {
		String subject = getSchoolName(activity);
		String message = buildDeviceInfo(activity);
		sendEmail(activity, WhiteLabelConfig.getSupportEmail(activity), subject, message);
	}

	private void openGroupThread(final long groupId, final SocialGroupThread groupThread, final Long threadId) {
		showTask(new ProgressTaskBuilder().setMessageResId(ResourceIds2.loading).setTask(new Runnable() {
			public void run() {
				fetchAndOpenThreadWall(groupId, groupThread, threadId);
			}
		}));
	}

	/**
	 * Runs on the executor and blocks until the membership callback runs. The request is issued
	 * while this thread holds lock, and the callback must take the same lock before notifyAll, so
	 * a callback on another thread cannot notify before this thread reaches waitOn. The wall opens
	 * only when the result is exactly TRUE; FALSE or null just releases the waiting thread.
	 */
	private void fetchAndOpenThreadWall(final long groupId, final SocialGroupThread groupThread, final Long threadId) {
		final Object lock = new Object();
		synchronized (lock) {
			serverRequests.setGroupMembership(groupId, true, new NullableResultCallback<Boolean>() {
				public void result(Boolean success) {
					synchronized (lock) {
						lock.notifyAll();
					}
					if (Boolean.TRUE.equals(success)) {
						pageContainer.openPage2(new WallCommentsPage(pageContainer, groupThread, threadId));
					}
				}
			});
			CommonUtils.waitOn(lock);
		}
	}

	public void submitUserEmail(ResultCallback<Boolean> resultCallback) {
		submitPlainText(userEmail, resultCallback);
	}

	/**
	 * Sends a verification link to the given address. The alert chosen depends on whether a
	 * resource came back, and the callback gets TRUE either way, on the UI thread right after the
	 * alert.
	 */
	private void submitPlainText(final String normalizedEmail, final ResultCallback<Boolean> resultCallback) {
		serverRequests.sendVerificationLink(normalizedEmail, new PutRequestCallBack<PlainTextResource>() {
			public void requestResult(PlainTextResource resultResource, int responseCode, String responseString) {
				final PlainTextResource finalResultResource = resultResource;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (finalResultResource == null) {
							UiUtils.showAlertDialog(new AlertBuilder(activity).setMessage(ResourceIds2.verification_email_failed));
						}
						else {
							// verification_email_sent is formatted with the address the link went
							// to.
							UiUtils.showAlertDialog(new AlertBuilder(activity).setMessage(activity.getString(ResourceIds2.verification_email_sent, new Object[] { normalizedEmail })));
						}
						ResultCallback.result(resultCallback, Boolean.TRUE);
					}
				});
			}
		});
	}

	/**
	 * A missing group id leads only to the 404 toast through openGroupPage. A group already in the
	 * local social state opens at once; an unknown one is fetched in the background first.
	 */
	private void handleGroupNotification(NotificationItem item) {
		final Long groupId = item.extraObjId;
		final Long threadId = item.relatedObjId;
		if (groupId == null) {
			openGroupPage(null, threadId);
			return;
		}
		SocialGroup socialGroup = getAppState().getSocialState().getSocialGroupById(groupId);
		if (socialGroup == null) {
			loadGroupAndOpen(groupId, threadId);
		}
		else {
			openGroupPage(socialGroup, threadId);
		}
	}

	/**
	 * A null group shows the 404 toast. Only store-club and calendar groups lead to a page, both
	 * keyed by related_obj_id; any other type opens nothing.
	 */
	private void openGroupPage(SocialGroup socialGroup, Long threadId) {
		if (socialGroup == null) {
			showErrorDialog(404);
			return;
		}
		SocialGroupType type = SocialGroupType.getSocialGroupType(socialGroup);
		if (type == SocialGroupType.TYPE_STORE_CLUB) {
			pageContainer.openPage2(new StoreHomePage(pageContainer, socialGroup.related_obj_id, threadId));
		}
		else if (type == SocialGroupType.TYPE_CALENDAR) {
			pageContainer.openPage2(new CalendarDetailsPage(pageContainer, socialGroup.related_obj_id, threadId));
		}
	}

	/**
	 * Each field stays ??? when there is no controller, client, school or user. Nine values fill
	 * support_email_body in this order: client, school, API environment code, manufacturer and
	 * model, OS name, OS release, app version, user email and username; reordering them misaligns
	 * the string's placeholders.
	 */
	private static String buildDeviceInfo(Activity activity) {
		String clientString = "???";
		String schoolString = "???";
		String email = "???";
		String username = "???";
		MainActivityController controller = getController(activity);
		if (controller != null) {
			Client client = controller.getAppState().getSchoolConfig().getClient();
			if (client != null) {
				clientString = client.getRawName() + " (" + client.id + ")";
			}
			School school = controller.getAppState().getSchoolConfig().getSchool();
			if (school != null) {
				schoolString = school.name + " (" + school.id + ")";
			}
			User user = controller.getAuthService().getCurrentUser();
			if (user != null) {
				email = user.email;
				username = user.username;
			}
		}
		String serverName = WhiteLabelConfig.getApiEnvironmentCode(activity);
		String device = Build.MANUFACTURER + " - " + Build.MODEL;
		String os = "Android";
		String sdkVersion = Build.VERSION.RELEASE;
		String appVersion = WhiteLabelConfig.getAppVersionName(activity);

		return activity.getString(ResourceIds2.support_email_body, new Object[] { clientString, schoolString, serverName, device, os, sdkVersion, appVersion, email, username });
	}

	/**
	 * The market scheme is handled by an installed store app; rateApp falls back to the store's
	 * web page when no app takes it.
	 */
	private static String marketUrl(String appId) {
		return "market://details?id=" + appId;
	}

	private void loadGroupAndOpen(final Long groupId, final Long threadId) {
		showTask(new ProgressTaskBuilder().setMessageResId(ResourceIds2.loading).setTask(new Runnable() {
			public void run() {
				fetchGroupAndOpen(groupId, threadId);
			}
		}));
	}

	/**
	 * The school name, or ??? without a controller or school, fills the support_email_subject
	 * format.
	 */
	private static String getSchoolName(Activity activity) {
		String schoolName = "???";
		MainActivityController controller = getController(activity);
		if (controller != null) {
			School school = controller.getAppState().getSchoolConfig().getSchool();
			if (school != null) {
				schoolName = school.name;
			}
		}
		return activity.getString(ResourceIds2.support_email_subject, new Object[] { schoolName });
	}

	/**
	 * Same flow as loadThreadAndOpen, but for a group: blocking fetch, -1 when nothing came back,
	 * the HTTP code when the resource is missing, then openGroupPage.
	 */
	private void fetchGroupAndOpen(Long groupId, Long threadId) {
		GetRequestCallBack<SocialGroup> callBack = new GetRequestCallBack<SocialGroup>();
		serverRequests.getSocialGroup(groupId, callBack);
		SLMAPIWebServiceCaller.SLMAPIRequestResult<SocialGroup> result = callBack.waitAndGetResult();
		if (result == null) {
			showErrorDialog(-1);
			return;
		}
		SocialGroup socialGroup = result.resource;
		if (socialGroup == null) {
			showErrorDialog(result.rawHttpResponse.responseCode);
			return;
		}
		openGroupPage(socialGroup, threadId);
	}

	public static void openUrl(Activity activity, String url) {
		openUrlWithCallback(activity, url, null);
	}

	/**
	 * The callback hears only about failures, such as no app handling the url; on success it is
	 * never called. openUrl passes a null callback.
	 */
	private static void openUrlWithCallback(Activity activity, String url, ResultCallback<Throwable> resultCallback) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Throwable t) {
			ResultCallback.result(resultCallback, t);
		}
	}

	/**
	 * With no signed-in user (id 0), only announcement types are handled and all others are
	 * dropped.
	 */
	private void handleNotificationBundle(Bundle bundle, boolean fromNativeNotification) {
		NotificationItem item = new NotificationItem(bundle);
		if (getAuthService().getCurrentUserId() == 0 && !NotificationItem.announcementTypes.contains(item.type)) {
			return;
		}
		handleNotificationClick(item, fromNativeNotification, true);
	}

	/**
	 * App state gets the first chance to consume the notification. A system notification is posted
	 * only when the activity is not resumed or the state did not handle it, and only for pushes
	 * meant for the current user; a parsing or processing error leaves handled false, so it takes
	 * that path.
	 */
	private void handleServiceBundle(Bundle bundle) {
		boolean handled = false;
		try {
			NotificationItem notificationItem = new NotificationItem(bundle);
			handled = getAppStateImpl().processNotification(notificationItem);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		if (!activity.isResumed() || !handled) {
			if (activity.getService().isPushForThisUser(bundle)) {
				NotificationHelper.handleNotificationBundle(activity.getService(), bundle);
			}
		}
	}

	/**
	 * Informs the notification controller first, then picks the analytics current context
	 * (BACKGROUND when handled in background) and the action (system or user click). With a
	 * relatedObjId, types -2, -22, -23 and -24 map to object types 0, 13, 12 and 3; 3 opens
	 * EventDetailPage and the rest UserEventDetailPage, after which the click is tracked and the
	 * method returns. Everything else goes through the type chain below.
	 */
	public void handleNotificationClick(NotificationItem item, boolean handleInBackground, boolean fromNativeNotification) {
		getServiceManager().onNotificationEvent(item);
		ActionContext usedCurrentContext = handleInBackground ? Screen.BACKGROUND : getDefaultAnalyticsContext();
		AnalyticsAction actionResId = fromNativeNotification ? AnalyticsAction.SYSTEM_NOTIFICATION_CLICK : AnalyticsAction.USER_NOTIFICATION_CLICK;
		BasePage topVisiblePage = null;
		// Example: type -22 with relatedObjId 42 opens UserEventDetailPage for 42 with object type
		// 13. The same type without relatedObjId skips this block and, through the last else,
		// opens the notification center for a signed-in user.
		if (item.relatedObjId != null) {
			Integer objectTypeId = null;
			if (item.type == -2) {
				objectTypeId = Integer.valueOf(0);
			}
			else if (item.type == -22) {
				objectTypeId = Integer.valueOf(13);
			}
			else if (item.type == -23) {
				objectTypeId = Integer.valueOf(12);
			}
			else if (item.type == -24) {
				objectTypeId = Integer.valueOf(3);
			}
			if (objectTypeId != null) {
				if (objectTypeId.intValue() == 3) {
					pageContainer.openPage2(new EventDetailPage(pageContainer, item.relatedObjId));
				}
				else {
					pageContainer.openPage2(new UserEventDetailPage(pageContainer, item.relatedObjId.longValue(), objectTypeId.intValue()));
				}
				// When handled in background, the top page is not read, so the next context stays
				// BACKGROUND.
				if (!handleInBackground) {
					topVisiblePage = pageContainer.getPagesContainer().getTopPage();
				}
				trackEvent(activity, usedCurrentContext, actionResId, topVisiblePage == null ? Screen.BACKGROUND : topVisiblePage.getAnalyticsCurrentContext(), Long.valueOf(NotificationItem.codeFromName(item.getTypeName())));
				return;
			}
		}
		PostData rpost = item.postData;
		// Type -1 with a user id: when neither group nor channel walls are enabled and an
		// InboxPage is already open, that page selects the user; in every other case the user's
		// profile opens.
		if (item.type == -1 && item.userId != null) {
			SchoolConfigState schoolConfig = getAppState().getSchoolConfig();
			if ((!schoolConfig.isGroupWallEnabled()) && (!schoolConfig.isChannelWallEnabled())) {
				InboxPage inboxPage = (InboxPage) pageContainer.findPage(InboxPage.class);
				if (inboxPage == null) {
					CommunityPermissions.openUserProfile(pageContainer, item.userId, 1);
				}
				else {
					inboxPage.setSelectedId(item.userId);
				}
			}
			else {
				CommunityPermissions.openUserProfile(pageContainer, item.userId, 1);
			}
		}
		else if (item.type == 5) {
			handleGroupNotification(item);
		}
		else if (item.type == 7) {
			handleGroupNotification(item);
		}
		else if (item.type == 6) {
			handleGroupThreadNotification(item);
		}
		else if (item.type == 8) {
			handleGroupThreadNotification(item);
		}
		else if (item.type == 101) {
			if (getAuthService().getCurrentUser() != null) {
				if (item.extraObjId != null) {
					pageContainer.openPage2(new CommunityChannelSubPage(pageContainer, item.extraObjId.longValue()));
				}
			}
		}
		else if (item.type == 102) {
			if (getAuthService().getCurrentUser() != null) {
				if (item.extraObjId != null) {
					pageContainer.openPage2(new CommunityChannelSubPage(pageContainer, item.extraObjId.longValue()));
				}
			}
		}
		else if (item.type == 110) {
			if (getAuthService().getCurrentUser() != null && item.relatedObjId != null) {
				if (rpost == null) {
					pageContainer.openPage2(new CommentsPage(pageContainer, CommentsTarget.forPostId(item.relatedObjId)));
				}
				else {
					pageContainer.openPage2(new CommunityChannelSubPage(pageContainer, rpost.channel_id, item.relatedObjId));
				}
			}
		}
		else if (item.type == 111) {
			if (getAuthService().getCurrentUser() != null) {
				if (rpost != null && rpost.parent_post_id != null) {
					pageContainer.openPage2(new CommentsPage(pageContainer, CommentsTarget.forPostIdAndChannel(rpost.parent_post_id, item.relatedObjId)));
				}
				else if (item.relatedObjId != null) {
					pageContainer.openPage2(new CommentsPage(pageContainer, CommentsTarget.forComment(item.relatedObjId, item.relatedObjId)));
				}
			}
		}
		else if (item.type == 112) {
			if (getAuthService().getCurrentUser() != null) {
				if (item.relatedObjId != null) {
					if (rpost != null) {
						pageContainer.openPage2(new CommunityChannelSubPage(pageContainer, rpost.channel_id, item.relatedObjId));
					}
					else {
						pageContainer.openPage2(new CommentsPage(pageContainer, CommentsTarget.forPostId(item.relatedObjId)));
					}
				}
			}
		}
		else if (item.type == 114) {
			if (getAuthService().getCurrentUser() != null) {
				if (rpost != null && rpost.parent_post_id != null) {
					pageContainer.openPage2(new CommentsPage(pageContainer, CommentsTarget.forPostIdAndChannel(rpost.parent_post_id, item.relatedObjId)));
				}
				else if (item.relatedObjId != null) {
					pageContainer.openPage2(new CommentsPage(pageContainer, CommentsTarget.forComment(item.relatedObjId, item.relatedObjId)));
				}
			}
		}
		else if (item.type == 201 || item.type == 211) {
			if (item.userId != null) {
				CommunityPermissions.openUserPage(pageContainer, item.userId);
			}
		}
		else if (item.type != 401 && item.type != 0) {
			// Guests get the store announcement page and signed-in users the notification center.
			if (item.type == 301) {
				if (getAuthService().getCurrentUser() == null) {
					pageContainer.openPage2(new StoreAnnouncementPage(pageContainer));
				}
				else {
					pageContainer.openPage2(new NotificationCenterPage(pageContainer));
				}
			}
			else if (item.type == 402) {
				if (item.relatedObjId != null) {
					pageContainer.openPage2(new EventDetailPage(pageContainer, item.relatedObjId));
				}
			}
			else if (item.type == 403) {
				if (item.relatedObjId != null) {
					pageContainer.openPage2(new EventDetailPage(pageContainer, item.relatedObjId));
				}
			}
			else if (item.type == 601) {
				RatingPage.promptForForcedRatingIfNeeded(pageContainer);
			}
			else if (item.type == 701) {
				pageContainer.openPage2(new FinancesPage(pageContainer));
			}
			else if (item.type == 901) {
				if (item.relatedObjId != null) {
					pageContainer.openPage2(new FormBlockPage(pageContainer, item.relatedObjId.longValue()));
				}
			}
			else if (item.type == 1101) {
				CampusLinkListPage.openLink(pageContainer, item.dataObj);
			}
			else if (item.type != -5 && getAuthService().getCurrentUser() != null) {
				pageContainer.openPage2(new NotificationCenterPage(pageContainer));
			}
		}
		// Types -4 and -5 are never tracked. The next context is the page on top after navigation,
		// or BACKGROUND when handled in background or when no page is open; the event value is the
		// code for the item's type name.
		if (item.type != -4 && item.type != -5) {
			if (!handleInBackground) {
				topVisiblePage = pageContainer.getPagesContainer().getTopPage();
			}
			trackEvent(activity, usedCurrentContext, actionResId, topVisiblePage == null ? Screen.BACKGROUND : topVisiblePage.getAnalyticsCurrentContext(), Long.valueOf(NotificationItem.codeFromName(item.getTypeName())));
		}
	}

	public DeepLinkHandler getHelpController() {
		return contentController;
	}

	public LocationImageCache getPermissionController() {
		return permissionController;
	}

	public CustomTileImageCache getMenuController() {
		return menuController;
	}

	public AppRatingPrompts getCalendarController() {
		return settingsController;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public RemoteApiController getServerRequests() {
		return serverRequests;
	}

	public void runOnBackground(Runnable task) {
		executor.execute(task);
	}

	/**
	 * Moves to the UI thread first, because runWithProgressDialog reads resources and posts to a
	 * view; this lets background callers start a progress task.
	 */
	public void showTask(final ProgressTaskBuilder task) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				runWithProgressDialog(task);
			}
		});
	}

	/**
	 * Adds a request to the page container's loading indicator; removePageItem removes one by
	 * index.
	 */
	void updatePageScroll(int loadingMessage, int perPageCount) {
		pageContainer.getLoadingIndicator().addRequest(loadingMessage, perPageCount);
	}

	public ConfigSyncController getAccountController() {
		return accountController;
	}

	public HomeDataController getLoginController() {
		return inviteController;
	}

	/**
	 * Opens the campus security page when the school has security services; otherwise it does
	 * nothing.
	 */
	public void showCurrentTopPage() {
		BasePage cachedPage = createCachedPage();
		if (cachedPage != null) {
			pageContainer.openPage2(cachedPage);
		}
	}

	public AcademicAccountManager getSessionController() {
		return activity.getService().getAcademicAccountManager();
	}

	/**
	 * Order of steps: the settings, UI sync, cache, menu and permission controllers switch first;
	 * then the executor is shut down and awaited; then the email is saved on logout before the
	 * login and account controllers switch. On login the service's user data is cleared. After
	 * serverRequests switches, and kill is called if asked, a login also clears app-managed
	 * permission requests, saves the email again and clears cookies unless keepCookies is set.
	 */
	public void setLoggedIn(boolean loggedIn, boolean killServerRequests) {
		settingsController.setActive(loggedIn);
		uiController.stop();
		cacheController.setActive(loggedIn);
		menuController.setActive(loggedIn);
		permissionController.setActive(loggedIn);

		// Placed after the first group of controllers and before any user data or the email is
		// touched.
		executor.shutdownAndWait();

		if (!loggedIn) {
			saveUserEmail();
		}
		inviteController.setActive(loggedIn);
		accountController.setActive(loggedIn);

		if (loggedIn) {
			activity.getService().clearUserData();
		}

		pageContainer.unregisterListeners();
		serverRequests.setActive(loggedIn);
		if (killServerRequests) {
			serverRequests.kill();
		}

		if (loggedIn) {
			PermissionRequester.clearRequests(activity, "AppManagedPermissions");
			saveUserEmail();
			if (!getSettingsService().isKeepCookies()) {
				UiUtils.clearCookies(activity);
			}
		}
	}

	public ChatSubController getCacheController() {
		return cacheController;
	}

	public MainActivity getActivity() {
		return activity;
	}

	public ActionContext getDefaultAnalyticsContext() {
		return getAnalyticsContextForView(null);
	}

	/**
	 * Does nothing while serverRequests has no bridge. It writes to the same file and key the
	 * constructor reads, and commit writes synchronously on the calling thread; a null userEmail
	 * removes the key, so the next launch reads the empty default.
	 */
	void saveUserEmail() {
		if (serverRequests.getBridge() == null) {
			return;
		}
		SharedPreferences sp = activity.getSharedPreferences("OHLALACachedData", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		try {
			e.putString("userEmailAddress", userEmail);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		e.commit();
	}

	public MainViewController getPageNavigator() {
		return pageContainer;
	}

	/**
	 * A background activity gives BACKGROUND. Otherwise the first top visible page whose view
	 * contains the given view supplies the context; failing that, the top page does, and
	 * BACKGROUND when no page is open.
	 */
	public Screen getAnalyticsContextForView(View view) {
		if (!activity.isResumed()) {
			return Screen.BACKGROUND;
		}
		MainViewPagesContainer container = pageContainer.getPagesContainer();
		for (BasePage page : container.getTopVisiblePages()) {
			if (UiUtils.isDescendantOf(view, page.getView())) {
				return page.getAnalyticsCurrentContext();
			}
		}
		BasePage page = container.getTopPage();
		if (page == null) {
			return Screen.BACKGROUND;
		}
		return page.getAnalyticsCurrentContext();
	}

	public void showPhotoDialog(int action) {
		showPhotoDialogOptional(action, false);
	}

	/**
	 * 0 stands for no signed-in user.
	 */
	public long getCurrentUserId() {
		User user = getAuthService().getCurrentUser();
		if (user == null) {
			return 0L;
		}
		return user.id;
	}

	public void showPhotoDialogOptional(int action, boolean allowExtra) {
		showPhotoDialogStyled(action, allowExtra, null);
	}

	/**
	 * Uses the centered multi-choice style; the delete item appears only when deleteAction is not
	 * null.
	 */
	public void showPhotoDialogStyled(int action, boolean allowExtra, Runnable deleteAction) {
		MultiChoiceBuilder builder = new MultiChoiceBuilder(activity, UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
		buildPhotoDialog(builder, action, allowExtra, deleteAction);
	}

	public void showPhotoDialogWithOptions(UiUtils.MultiChoiceBuilder builder, int action, boolean allowExtra) {
		buildPhotoDialog(builder, action, allowExtra, null);
	}

	/**
	 * Items are camera (order 1) only when the device has a camera, library (order 2) always, and
	 * delete (order 3) only with a deleteAction. The camera and library tasks handle permissions
	 * themselves before launching.
	 */
	public void buildPhotoDialog(UiUtils.MultiChoiceBuilder builder, final int action, final boolean allowExtra, Runnable deleteAction) {
		if (activity.isCameraAvailable()) {
			builder.addItem(AnalyticsAction.DIALOG_SELECT_PICTURE_CAMERA).setOrder(1).setText(ResourceIds2.take_photo).setClickRunnable(new CameraPickerTask(this, action, allowExtra));
		}
		builder.addItem(AnalyticsAction.DIALOG_SELECT_PICTURE_LIBRARY).setOrder(2).setText(ResourceIds2.choose_from_library).setClickRunnable(new LibraryPickerTask(this, action, allowExtra));
		if (deleteAction != null) {
			builder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setOrder(3).setText(ResourceIds2.delete).setItemStyle(UiUtils.ItemStyle.LIGHT_RED_ROUNDED).setClickRunnable(deleteAction);
		}
		UiUtils.showMultiChoiceDialog(builder);
	}

	/**
	 * Returns the service's school group id; null makes checkAndPromptLogin return true without
	 * prompting.
	 */
	public Long getCachedSessionId() {
		return activity.getService().getSchoolGroupId();
	}

	/**
	 * Asks first with a confirmation dialog; the positive answer opens a maps URL with the
	 * coordinates as destination, and a missing handler gives the map_app_not_found toast.
	 */
	public void openMap(final double latitude, final double longitude) {
		final Runnable openMap = new Runnable() {
			public void run() {
				try {
					Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude + "&location=test"));
					activity.startActivity(navigation);
				}
				catch (Throwable e) {
					e.printStackTrace();
					UiUtils.toastOnUiThreadById(activity, ResourceIds2.map_app_not_found);
				}
			}
		};
		AlertBuilder alert = new AlertBuilder(activity).setMessage(ResourceIds2.open_map_message).setPositiveText(ResourceIds2.open_map_positive).setCancelText(ResourceIds2.open_map_negative).setPositiveRunnable(openMap);
		UiUtils.showAlertDialog(alert);
	}

	/**
	 * Requests the phone permission without the app's own explanation; the call intent is built in
	 * the runnable handed to requestPermission and dials the number as given.
	 */
	public void callPhone(final String number) {
		activity.getPermissionManager().requestPermission(PermissionStates.Permission.PHONE_PERMISSION, true, false, new Runnable() {
			public void run() {
				Intent callintent = new Intent(android.content.Intent.ACTION_CALL);
				callintent.setData(Uri.parse("tel:" + number));
				activity.startActivity(callintent);
			}
		});
	}

	public void sendEmailTo(String emailAddress) {
		sendEmail(activity, emailAddress, null, null);
	}

	/**
	 * The store app's market link is tried first; ActivityNotFoundException switches to the
	 * store's web page through openUrlExternal, and any other error is only printed.
	 */
	public void rateApp() {
		String appId = getActivity().getPackageName();
		try {
			String url = marketUrl(appId);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e) {
			String url = "http://play.google.com/store/apps/details?id=" + appId;
			try {
				openUrlExternal(url);
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void openWebUrl(String url) {
		try {
			if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
				url = "http://" + url;
			}
			Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(navigation);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void openUrlExternal(String url) {
		openUrlWithResult(url, null);
	}

	public void openUrlWithResult(String url, ResultCallback<Throwable> resultCallback) {
		openUrlWithCallback(getActivity(), url, resultCallback);
	}

	/**
	 * Unlike openWebUrl, no scheme is added.
	 */
	public void openUrlDirect(String url) {
		try {
			Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(navigation);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context is read before runWithConfirmation, so the event names the page that was showing
	 * when the close was requested.
	 */
	public void closeWithAnalytics(Runnable closeTask) {
		ActionContext analyticsContext = getDefaultAnalyticsContext();
		pageContainer.runWithConfirmation(closeTask);
		sendAnalyticsEvent(activity, analyticsContext, AnalyticsAction.BACK_CLOSE_BUTTON, null);
	}

	void shareText(String text) {
		try {
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			activity.startActivity(sharingIntent);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the school has no security services; showCurrentTopPage relies on that.
	 */
	public BasePage createCachedPage() {
		List securityServices = getAppState().getSchoolConfig().getSecurityServices();
		if (securityServices != null && !securityServices.isEmpty()) {
			return new CampusSecurityPage(this.pageContainer, securityServices);
		}
		return null;
	}

	public void showInfoPage() {
		openErrorPage(ResourceIds2.info_page_title);
	}

	public void showErrorPage() {
		openErrorPage(ResourceIds2.error_page_title);
	}

	/**
	 * Null and any code other than 404 and -1 show the generic error alert; 404 shows a toast, and
	 * -1, which the fetch methods use when no result came back, shows nothing.
	 */
	public void showErrorDialog(Integer errorCode) {
		if (errorCode != null) {
			if (errorCode.intValue() == 404) {
				UiUtils.toastOnUiThreadById(getActivity(), ResourceIds2.content_not_found);
				return;
			}
			if (errorCode.intValue() == -1) {
				return;
			}
		}
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(getActivity()).setTitle(ResourceIds2.error_title).setMessage(ResourceIds2.error_message));
	}

	public void showUnavailableError() {
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity).setMessage(ResourceIds2.feature_unavailable_message));
	}

	public AttendanceCheckIn getDataController() {
		return dataController;
	}

	/**
	 * A separate UIState preferences file, not the one holding the email.
	 */
	public SharedPreferences getUiStatePrefs() {
		return activity.getSharedPreferences("UIState", Context.MODE_PRIVATE);
	}

	public ResponseFilter getResponseFilter() {
		return activity.getService().getResponseFilter();
	}

	/**
	 * Returns true when the caller should stop because nobody is signed in. Without a school group
	 * id or school it returns true silently; otherwise it shows the login-unavailable alert when
	 * login is not required, or the registration page. False means a user is signed in.
	 */
	public boolean checkAndPromptLogin() {
		if (getAuthService().getCurrentUser() == null) {
			Long sessionId = getCachedSessionId();
			School school = getAppState().getSchoolConfig().getSchool();
			if (sessionId == null || school == null) {
				return true;
			}
			if (getSettingsService().isLoginNotRequired()) {
				UiUtils.showAlertDialog(new AlertBuilder(activity).setMessage(ResourceIds2.login_unavailable_message));
			}
			else {
				RegistrationPage.showRegistrationIfNeeded(pageContainer);
			}
			return true;
		}
		return false;
	}

	/**
	 * Enabling needs a client with at least one sandbox school; otherwise nothing changes and no
	 * reload happens. For guests the client and integrations are cleared so the reload starts
	 * without them.
	 */
	public void setSandboxMode(boolean sandboxMode) {
		AppSettings settings = getSettingsService();
		if (sandboxMode) {
			Client client = getAppState().getSchoolConfig().getClient();
			if (client == null) {
				return;
			}
			if (client.getFirstSandboxSchool() == null) {
				return;
			}
			settings.setSandboxClient(client);
		}
		else {
			settings.setSandboxClient(null);
		}
		if (getAuthService().getCurrentUser() == null) {
			getAppState().getSchoolConfig().setClientAndIntegrations(null, null);
		}
		activity.reloadContent();
	}

	/**
	 * Always returns a new list: sandbox schools when a sandbox client is set, production schools
	 * otherwise, and empty when there is no client or no list.
	 */
	public List getSchoolList() {
		List availableSchools = new ArrayList();

		Client client = getAppState().getSchoolConfig().getClient();
		if (client != null) {
			List clientSchools = getSettingsService().hasSandboxClient() ? client.getSandboxSchools() : client.getProdSchools();
			if (clientSchools != null) {
				availableSchools.addAll(clientSchools);
			}
		}
		return availableSchools;
	}

	public SessionController getAuthService() {
		return getActivity().getService().getUserSessionManager();
	}

	public NotificationController getServiceManager() {
		return activity.getService().getSettingsService();
	}

	public AppSettings getSettingsService() {
		return getActivity().getService().getSettingsManager();
	}

	public ScheduleComponents getSyncService() {
		return getActivity().getService().getNotificationManager();
	}

	public AnalyticsService getNotificationPrefs() {
		return getActivity().getService().getLocalServiceManager();
	}

	public boolean hasNoCourseAccount() {
		return activity.getService().getAcademicAccountManager().getCourseAccount() == null;
	}

	/**
	 * True only when isAppReviewUser is false and the school has a non-empty privacy FAQ url. The
	 * picker tasks pass it as the app-managed flag, and LibraryPickerTask opens the picker without
	 * any request when it is false.
	 */
	public final boolean isPhoneCallAllowed() {
		return !getResponseFilter().isAppReviewUser() && !CommonUtils.isEmpty(getAppState().getSchoolConfig().getCtPrivacyFaqUrl());
	}

	public DevMenuPage getNotificationHandler() {
		return notificationHandler;
	}

	public StateProvider getAppState() {
		return activity.getService().getDataManager();
	}

	StateManager getAppStateImpl() {
		return (StateManager) getAppState();
	}

	void removePageItem(int index) {
		pageContainer.getLoadingIndicator().removeRequest(index);
	}

	/**
	 * Type 0 is a service bundle and 1 a notification tap; other values are ignored, and errors
	 * from either path are printed. showOnly is forwarded to handleNotificationBundle.
	 */
	public void handleLaunchAction(final int actionType, final Bundle bundle, boolean showOnly) {
		if (actionType == 0) {
			try {
				handleServiceBundle(bundle);
			}
			catch (Throwable f) {
				f.printStackTrace();
			}
		}
		else if (actionType == 1) {
			try {
				handleNotificationBundle(bundle, showOnly);
			}
			catch (Throwable f) {
				f.printStackTrace();
			}
		}
	}

	// The accessors above under the other names their callers use.

	public MainActivity getMainActivity() {
		return activity;
	}

	public MainActivity U() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public MainViewController getMainView() {
		return pageContainer;
	}

	public MainViewController getMainViewController() {
		return pageContainer;
	}

	public MainViewController getMainController() {
		return pageContainer;
	}

	public SessionController getSessionManager() {
		return getAuthService();
	}

	/** Alias of getAuthService() (getCurrentUser()). */
	public SessionController getUserManager() {
		return getAuthService();
	}

	/** Alias of getServerRequests(). */
	public RemoteApiController getRequestManager() {
		return getServerRequests();
	}

	/** The app state as its concrete holder (getSchoolConfigState(), getSession(), getCommunityModel()...). */
	public StateManager getModel() {
		return activity.getService().getDataManager();
	}

	/** True while nobody is signed in (browsing as a guest). */
	public boolean isGuestMode() {
		return getAuthService().isGuestUser();
	}

	/**
	 * True when no prompt can be put in front of the user now (the activity is gone, finishing or
	 * in the background): callers then take the "no" answer without asking.
	 */
	public boolean isPromptSuppressed() {
		MainActivity a = getActivity();
		return a == null || a.isFinishing() || !a.isInForeground();
	}

	/** Alias of openUrlWithResult: opens the url; the callback gets the error if it couldn't be opened. */
	public void fetchUrl(String url, ResultCallback<Throwable> resultCallback) {
		openUrlWithResult(url, resultCallback);
	}

	public AppSettings getAppSettings() {
		return getSettingsService();
	}

	public RemoteApiController getApiClient() {
		return serverRequests;
	}

	public RemoteApiController getRemoteApi() {
		return serverRequests;
	}

	public RemoteApiController getApiController() {
		return serverRequests;
	}

	public RemoteApiController getApi() {
		return serverRequests;
	}

	public RemoteApiController getWebService() {
		return serverRequests;
	}

	public RemoteApiController getWebServiceManager() {
		return serverRequests;
	}

	public RemoteApiController getWebserviceManager() {
		return serverRequests;
	}

	public RemoteApiController getWebserviceCaller() {
		return serverRequests;
	}

	public RemoteApiController getWebserviceAPI() {
		return serverRequests;
	}

	public void runInBackground(Runnable task) {
		runOnBackground(task);
	}

	public void runOnBackgroundThread(Runnable task) {
		runOnBackground(task);
	}

	public ActionContext getActionContext() {
		return getDefaultAnalyticsContext();
	}

	public void logUserAction(Context context, ActionContext usedCurrentContext, Action actionName, ActionContext usedNextContext, Long actionValue) {
		trackEvent(context, usedCurrentContext, actionName, usedNextContext, actionValue);
	}

	public void handleHttpErrorCode(Integer errorCode) {
		showErrorDialog(errorCode);
	}

	public void showErrorForCode(Integer errorCode) {
		showErrorDialog(errorCode);
	}

	/**
	 * Whether a permission request goes through the app's own explanation first
	 * (PermissionStates.requestPermission's appManaged).
	 */
	public boolean getPermissionRequester() {
		return isPhoneCallAllowed();
	}

	/**
	 * Same value as getPermissionRequester.
	 */
	public boolean getPermissionRequestSource() {
		return isPhoneCallAllowed();
	}

	public boolean getPermissionRequestContext() {
		return isPhoneCallAllowed();
	}

	public DevMenuPage getDevConsole() {
		return notificationHandler;
	}

	public List getSchools() {
		return getSchoolList();
	}

	public void resendVerificationEmail(ResultCallback<Boolean> resultCallback) {
		submitUserEmail(resultCallback);
	}

	public void requestEmailVerification() {
		showInfoPage();
	}

	/**
	 * A title or message id of -1 means no text, a delay of 0 schedules the dialog at once, and a
	 * null task makes runWithProgressDialog return without doing anything.
	 */
	public static final class ProgressTaskBuilder {
		int titleResId = -1;
		int messageResId = -1;
		java.lang.Runnable task;
		long delayMillis = 0L;

		public ProgressTaskBuilder setDelayMillis(long delayMillis) {
			this.delayMillis = delayMillis;
			return this;
		}

		public ProgressTaskBuilder setMessageResId(int messageResId) {
			this.messageResId = messageResId;
			return this;
		}

		public ProgressTaskBuilder setTask(java.lang.Runnable task) {
			this.task = task;
			return this;
		}

		public ProgressTaskBuilder setTitleResId(int titleResId) {
			this.titleResId = titleResId;
			return this;
		}
	}
}
