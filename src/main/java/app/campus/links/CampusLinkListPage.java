/*
 * Turns campus links into navigation and also shows a page that lists them. openLink picks one
 * route by link type: a browser intent, a launch of another installed app, an integration page, an
 * ExternalWebAppPage, or a page built by createPageForLink and createAppInternalPage. Many
 * internal routes first call checkAndPromptLogin and give up with null when it returns true, so a
 * null page means nothing is opened. As a page, the class lists links in a recycler view, either
 * every link paged from the server or a fixed id set loaded in one request, and a tapped row goes
 * back through openLink.
 */
package app.campus.links;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.CampusLink.ExternalAppData;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.attendance.AttendanceLogPage;
import com.jalladex.view.page.attendance.QRScanPage;
import com.jalladex.view.page.enrollment.EnrollmentHomePage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.courses.view.CourseMaterialScreen;
import app.courses.view.ExamScheduleScreen;
import app.adapter.ItemCallback;
import app.analytics.Screen;
import article.view.ArticleDetailPage;
import app.calendar2.CalendarDetailsPage;
import app.calendar2.CalendarsListPage;
import campaign.CampaignDetailPage;
import campaign.CampaignListPage;
import app.campusevents.CampusEventListPage;
import app.campusevents.UpcomingEventsPage;
import app.campusmap.DiningHomePage;
import app.campusmap.LocationsHomePage;
import app.campusmap.PoiFilterBuilder;
import app.campustours.view.CampusToursPage;
import app.channel.CommunityChannelSubPage;
import app.community.CommunityDetailPage;
import app.content.AttendanceCheckIn;
import app.content.MainActivityController;
import ui.courses.CurrentCoursesPage;
import deals.CampusDealsPage;
import deals.StoreHomePage;
import digitalid.DigitalIdPage;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.forms.FormBlockPage;
import app.health.HealthPassPage;
import app.integration.IntegrationWebPage;
import jobs.JobListPage;
import app.listing.PagingListAdapter;
import paging.ListCallback;
import app.resources2.R;
import app.schedule2.SchedulePage;
import app.store.list.AdvisorListPage;
import app.store.list.CampusServiceDetailPage;
import app.store.list.CampusServiceListPage;
import app.store.list.StoreListPage;
import app.model2.FinancesPage;
import app.model2.FriendsPage;
import app.model2.GroupsPage;
import integration.AcademicIntegration;
import tuple.SimplePair;
import app.json.CommonUtils;

import java.util.List;

/**
 * Page instances are created only through the private constructors, from the LINKS and
 * CAMPUS_LINK_LIST branches of createAppInternalPage.
 */
public class CampusLinkListPage extends SubPage {
	
	/**
	 * Null means list every campus link with server paging; a list limits the page to those ids,
	 * loads them in one request and is appended to the page unique id.
	 */
	private final List<Long> linkIds;
	
	/**
	 * Set in initComponents; refreshUI dereferences it, so initComponents has to run first.
	 */
	private ResourceUIBlockListAdapter adapter;
	
	private CampusLinkListPage(final MainViewController mainView) {
		this(mainView, null);
	}
	
	private CampusLinkListPage(final MainViewController mainView, final List<Long> linkIds) {
		super(mainView);
		
		this.linkIds = linkIds;
	}
	
	/**
	 * Looks up a request cycle in integration config 2 of the session; yields null when none is
	 * found or when the login check stops it.
	 */
	private static BasePage createWebDirectoryPage(final MainViewController mainView, final MainActivityController controller) {
		return createRequestCyclePage(mainView, IntegrationWebPage.findRequestCycle(controller.getSessionController().getIntegrationConfig(2)));
	}
	
	/**
	 * A null extraData gives no page; otherwise the request cycle comes from its config_data.
	 */
	private static BasePage createHtml5AppPage(final MainViewController mainView, final IntegrationExtraData extraData) {
		if (extraData == null) {
			return null;
		}
		return createRequestCyclePage(mainView, IntegrationWebPage.findRequestCycle(extraData.config_data));
	}
	
	/**
	 * Shared by the web directory and HTML5 app routes: a null cycle gives null, and only cycles
	 * that need a user session cookie go through the login check before an IntegrationWebPage is
	 * built.
	 */
	private static BasePage createRequestCyclePage(final MainViewController mainView, final RequestCycleI requestCycle) {
		if (requestCycle == null) {
			return null;
		}
		
		if (requestCycle.hasUserSessionCookieRequirement()) {
			if (mainView.getController().checkAndPromptLogin()) {
				return null;
			}
		}
		
		return new IntegrationWebPage(mainView, requestCycle);
	}
	
	/**
	 * Only app-internal links and the HTTP, Android app and iOS app types can give a page here;
	 * any other type gives null. HTTP links marked open_in_browser never reach this point, because
	 * openLink sends them to the browser first.
	 */
	private static BasePage createPageForLink(final MainViewController mainView, final CampusLink link) {
		
		BasePage page = null;
		
		if (CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type)) {
			page = createAppInternalPage(mainView, link);
			
		} else if (CampusLinkType.isType(link.link_type, CampusLinkType.TYPE_HTTP, CampusLinkType.TYPE_AND_APP, CampusLinkType.TYPE_IOS_APP)) {
			page = new LinkPage(mainView, link);
		}
		
		if (page != null) {
			// The link's own name becomes the page title, whichever route built the page.
			page.setTitleString(link.name);
		}
		return page;
	}

	/**
	 * Tests the link against each internal URL in turn and returns from the first match. Branches
	 * that need an id from the link params return null when it is missing, and a link that matches
	 * nothing also ends at the final null.
	 */
	private static BasePage createAppInternalPage(final MainViewController mainView, final CampusLink link) {
		
		final MainActivityController controller = mainView.getController();

		if (CampusLinkAppInternalURLS.SEARCH_COURSES.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new CurrentCoursesPage(mainView);
			
		} else if (CampusLinkAppInternalURLS.SEARCH_EXAMS.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new ExamScheduleScreen(mainView);
			
		} else if (CampusLinkAppInternalURLS.SUBSCRIBABLE_CALENDAR.matches(link)) {
			final Long calendarId = link.getIdFromLinkParams();
			if (calendarId == null) {
				return null;
			}
			
			return new CalendarDetailsPage(mainView, calendarId);
			
		} else if (CampusLinkAppInternalURLS.ACADEMIC_CALENDARS_LIST.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new CalendarsListPage(mainView, 5, 1);
			
		} else if (CampusLinkAppInternalURLS.USER_ORIENTATION_CALENDAR_LIST.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new CalendarsListPage(mainView, 6, 2);
			
		} else if (CampusLinkAppInternalURLS.CAMPUS_SECURITY.matches(link)) {
			// CAMPUS_SECURITY and CAMPUS_SECURITY_SERVICE both return the controller's cached
			// page.
			return controller.createCachedPage();
			
		} else if (CampusLinkAppInternalURLS.TIMETABLE.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new SchedulePage(mainView);
			
		} else if (CampusLinkAppInternalURLS.COURSE_MATERIAL_LIST.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new CourseMaterialScreen(mainView);
			
		} else if (CampusLinkAppInternalURLS.CAMPUS_LINK_LIST.matches(link)) {
			// A list link with no ids opens nothing; otherwise a new list page is shown that is
			// limited to those ids.
			final List<Long> linkIds = link.getIdListFromLinkParams();
			if (linkIds.isEmpty()) {
				return null;
			}
			
			return new CampusLinkListPage(mainView, linkIds);
			
		} else if (CampusLinkAppInternalURLS.CAMPUS_SERVICE.matches(link)) {
			final Long serviceId = link.getIdFromLinkParams();
			if (serviceId == null) {
				return null;
			}
			
			return new CampusServiceDetailPage(mainView, serviceId);
			
		} else if (CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST.matches(link)) {
			// Category ids win; xCategoryIds are read only when there are none, and when both are
			// empty the list page gets two nulls.
			final List<Long> categoryIds = link.getCategoryIdListFromLinkParams();
			if (!categoryIds.isEmpty()) {
				return new CampusServiceListPage(mainView, categoryIds, null);
			
			} else {
				final List<Long> xCategoryIds = link.getXCategoryIdListFromLinkParams();
				if (xCategoryIds.isEmpty()) {
					return new CampusServiceListPage(mainView, null, null);
				}
				
				return new CampusServiceListPage(mainView, null, xCategoryIds);
			}
			
		} else if (CampusLinkAppInternalURLS.STORE.matches(link)) {
			final Long storeId = link.getIdFromLinkParams();
			if (storeId == null) {
				return null;
			}
			
			return new StoreHomePage(mainView, storeId);
			
		} else if (CampusLinkAppInternalURLS.STORE_LIST.matches(link)) {
			final List<Long> categoryIds = link.getCategoryIdListFromLinkParams();
			
			if (!categoryIds.isEmpty()) {
				return new StoreListPage(mainView, categoryIds);
			}
			
			final List<Long> storeIds = link.getIdListFromLinkParams();
			if (storeIds.isEmpty()) {
				// Neither category ids nor store ids are given
				return new StoreListPage(mainView, 0l);
			}
			
		} else if (CampusLinkAppInternalURLS.CAMPUS_POI_LIST.matches(link)) {
			// The category ids go to the filter as they are, even when the list is empty.
			return new LocationsHomePage(mainView, new PoiFilterBuilder().withCategoryIds(link.getCategoryIdListFromLinkParams()));
			
		} else if (CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING.matches(link)) {
			return new DiningHomePage(mainView);
			
		} else if (CampusLinkAppInternalURLS.CAMPUS_TOUR_LIST.matches(link)) {
			return new CampusToursPage(mainView);
			
		} else if (CampusLinkAppInternalURLS.SCHOOL_CAMPAIGN.matches(link)) {
			// Login is checked before the campaign id, so the prompt can appear even when the id
			// is missing.
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			final Long campaignId = link.getIdFromLinkParams();
			if (campaignId == null) {
				return null;
			}
			
			return new CampaignDetailPage(mainView, campaignId);

		} else if (CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.matches(link)) {
			return controller.createCachedPage();
			
		} else if (CampusLinkAppInternalURLS.ADVISORS_LIST.matches(link)) {
			return new AdvisorListPage(mainView);
			
		} else if (CampusLinkAppInternalURLS.CAMERA_QR.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}

			return new QRScanPage(mainView);

		} else if (CampusLinkAppInternalURLS.ORIENTATION.matches(link)) {
			return new CalendarsListPage(mainView, 6, 1);
			
		} else if (CampusLinkAppInternalURLS.EVENTS.matches(link)) {
			return new CampusEventListPage(mainView);
			
		} else if (CampusLinkAppInternalURLS.LINKS.matches(link)) {
			return new CampusLinkListPage(mainView);
			
		} else if (CampusLinkAppInternalURLS.DEALS.matches(link)) {
			return new CampusDealsPage(mainView);
		
		} else if (CampusLinkAppInternalURLS.JOBS.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new JobListPage(mainView);
			
		} else if (CampusLinkAppInternalURLS.CAMPAIGNS.matches(link)) {
			return new CampaignListPage(mainView);

		} else if (CampusLinkAppInternalURLS.ACTIVITIES.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new AttendanceLogPage(mainView);
			
		} else if (CampusLinkAppInternalURLS.COURSES.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}

			return new CurrentCoursesPage(mainView);

		} else if (CampusLinkAppInternalURLS.FINANCES.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new FinancesPage(mainView);

		} else if (CampusLinkAppInternalURLS.FRIENDS.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new FriendsPage(mainView);

		} else if (CampusLinkAppInternalURLS.GROUPS.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new GroupsPage(mainView);

		} else if (CampusLinkAppInternalURLS.UPCOMING_EVENTS.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new UpcomingEventsPage(mainView);
		
		} else if (CampusLinkAppInternalURLS.INT_WEB_DIRECTORY.matches(link)) {
			return createWebDirectoryPage(mainView, controller);
			
		} else if (CampusLinkAppInternalURLS.INT_NATIVE_ENROLLMENT.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new EnrollmentHomePage(mainView);
		
		} else if (CampusLinkAppInternalURLS.START_FORM_RESPONSE.matches(link)) {
			// The id is read first, but the login check still runs first in the condition, so a
			// link without an id can still prompt for login.
			final String formBlockId = link.getStringIdFromLinkParams();

			if (controller.checkAndPromptLogin() || formBlockId == null) {
				return null;
			}
			
			return new FormBlockPage(mainView, formBlockId);
		
		} else if (CampusLinkAppInternalURLS.OPEN_HEALTH_PASS.matches(link)) {
			if (controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new HealthPassPage(mainView);
		
		} else if (CampusLinkAppInternalURLS.CHECK_IN_CAMPUS_EVENT.matches(link)) {
			// The three check-in branches never open a page: they hand the link's verification
			// data to the data controller and always return null.
			if (!controller.checkAndPromptLogin()) {
				controller.getDataController().checkIn(AttendanceCheckIn.ResourceType.CAMPUS_EVENT, link.getAttendVerificationData());
			}
			
			return null;
		
		} else if (CampusLinkAppInternalURLS.CHECK_IN_USER_EVENT.matches(link)) {
			if (!controller.checkAndPromptLogin()) {
				controller.getDataController().checkIn(AttendanceCheckIn.ResourceType.USER_EVENT, link.getAttendVerificationData());
			}
			
			return null;
		
		} else if (CampusLinkAppInternalURLS.CHECK_IN_SERVICE_PROVIDER.matches(link)) {
			if (!controller.checkAndPromptLogin()) {
				controller.getDataController().checkIn(AttendanceCheckIn.ResourceType.CAMPUS_SERVICE_PROVIDER, link.getAttendVerificationData());
			}
			
			return null;
		
		} else if (CampusLinkAppInternalURLS.VIEW_COMMUNITY_CHANNEL.matches(link)) {
			final Long channelId = link.getIdFromLinkParams();
			// Here the id is tested first, so a missing channel id skips the login prompt through
			// short-circuit evaluation.
			if (channelId == null || controller.checkAndPromptLogin()) {
				return null;
			}
			
			return new CommunityChannelSubPage(mainView, channelId);
		
		} else if (CampusLinkAppInternalURLS.VIEW_RESOURCE.matches(link)) {
			final Long resourceId = link.getIdFromLinkParams();
			if (resourceId == null) {
				return null;
			}
			
			return new ArticleDetailPage(mainView, resourceId);
		
		} else if (CampusLinkAppInternalURLS.COMMUNITY.matches(link)) {
			// Community and digital id pages depend on school flags; with the flag off the branch
			// falls through to the final null.
			if (controller.getAppState().getSchoolData().isCommunityEnabled()) {
				return new CommunityDetailPage(mainView);
			}
		
		} else if (CampusLinkAppInternalURLS.DIGITAL_ID.matches(link)) {
			if (controller.getAppState().getSchoolData().isDigitalIdEnabled()) {
				return new DigitalIdPage(mainView);
			}
		}
		
		return null;
	}
	
	/**
	 * Shows the shared campus link error toast through the UI-thread helper.
	 */
	private static void showLinkError(final Activity activity) {
		UiUtils.toastOnUiThreadById(activity, R.string.campus_link_error);
	}
	
	/**
	 * Walks the extra data of every session account's sync data and returns the first entry whose
	 * id equals extraDataId, skipping null accounts and null sync data. A null id, or no match,
	 * gives null.
	 */
	private static IntegrationExtraData findIntegrationExtraData(final MainActivityController controller, final Long extraDataId) {
		if (extraDataId == null) {
			return null;
		}
		
		for (final AcademicIntegration integrationE : controller.getSessionController().getAccounts()) {
			if (integrationE == null) {
				continue;
			}
			
			final IntegrationData syncData = integrationE.getSyncData();
			if (syncData == null) {
				continue;
			}
			
			for (final IntegrationExtraData ied : syncData.extra_data) {
				// longValue() makes this a numeric comparison of the ids.
				if (ied.id == extraDataId.longValue()) {
					return ied;
				}
			}
		}
		
		return null;
	}

	/**
	 * The order of the tests matters: browser HTTP links, the bookstore and integration internal
	 * links must be caught before the final branch, which would otherwise treat them as ordinary
	 * pages. A null link does nothing.
	 */
	public static void openLink(final MainViewController mainView, final CampusLink link) {
		
		if (link == null) {
			return ;
		}
		
		
		if (CampusLinkType.TYPE_HTTP.isType(link.link_type) && link.open_in_browser) {
			final String url = link.getWebLinkUrl();
			// An empty URL does nothing and shows no error; a failure from startActivity, for
			// example no app able to handle the URL, is printed and shown as the link error toast.
			if (!CommonUtils.isEmpty(url)) {
				try {
					mainView.getController().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Throwable exception) {
					exception.printStackTrace();
					showLinkError(mainView.getController().getActivity());
				}
			}
			
		} else if (CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type) && CampusLinkAppInternalURLS.INT_FOLLET_BOOKSTORE.matches(link)) {
			FollettBookstorePage.showCalendarPicker(mainView, link);
			
		} else if (CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type) && CampusLinkAppInternalURLS.INTEGRATION.matches(link)) {
			// openIntegrationLink returns false only when no matching extra data exists, and only
			// that case shows the unsupported message.
			if (!openIntegrationLink(mainView, link)) {
				UiUtils.toastOnUiThreadById(mainView.getController().getActivity(), R.string.not_supported_by_your_app_version);
			}
			
		} else if (CampusLinkType.TYPE_APP_EXTERNAL.isType(link.link_type)) {
			openExternalApp(mainView, link);
			
		} else if (CampusLinkType.TYPE_EXTERNAL_WEB_APP.isType(link.link_type)) {
			// External web apps open only when the login check passes; the page then asks for its
			// own session when added.
			if (!mainView.getController().checkAndPromptLogin()) {
				final BasePage page = new ExternalWebAppPage(mainView, link);
				page.setTitleString(link.name);
				mainView.openPage2(page);
			}
		
		} else {
			// Covers internal and regular page links; a null result, after a login prompt or with
			// no match, opens nothing.
			final BasePage page = createPageForLink(mainView, link);

			if (page != null) {
				mainView.openPage2(page);
			}
		}
	}
	
	/**
	 * Builds the launch options for another installed app. Missing data or a blank package name
	 * ends with the error toast; any exception from the package manager is treated like an app
	 * that is not installed.
	 */
	private static void openExternalApp(final MainViewController mainView, final CampusLink link) {
		final Activity activity = mainView.getController().getActivity();
		final ExternalAppData externalAppData = link.getExternalAppData();
		if (externalAppData == null || CommonUtils.isBlank(externalAppData.packageName)) {
			showLinkError(activity);
			return ;
		}
		
		Intent launchIntent;
		try {
			launchIntent = activity.getPackageManager().getLaunchIntentForPackage(externalAppData.packageName);
		} catch (final Throwable t) {
			t.printStackTrace();
			launchIntent = null;
		}
		
		// An empty appLink means no custom intent, and a blank fallback URL becomes null so
		// launchWithFallback treats it as absent.
		Intent customIntent = CommonUtils.isEmpty(externalAppData.appLink) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(externalAppData.appLink));
		final String fallbackUrl = CommonUtils.isBlank(externalAppData.fallbackUrl) ? null : externalAppData.fallbackUrl;
		
		launchWithFallback(mainView, link.name, launchIntent, customIntent, fallbackUrl);
	}
	
	private static void launchWithFallback(final MainViewController mainView, final String name, final Intent launchIntent, final Intent customIntent, final String fallbackUrl) {
		final Activity activity = mainView.getController().getActivity();
		final SimplePair p;
		if (launchIntent == null) {
			if (fallbackUrl != null && fallbackUrl.startsWith("https://play.google.com/store/apps/details?id=")) {
				p = new SimplePair("Play Store", new Runnable() {
					@Override
					public void run() {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
					}
				});
				
			} else if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
				p = new SimplePair(activity.getString(R.string.campus_link_open_page_in_browser), new Runnable() {
					@Override
					public void run() {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
					}
				});
				
			} else {
				p = null;
			}
		
		} else {
			p = new SimplePair(name, new Runnable() {
				@Override
				public void run() {
					activity.startActivity(customIntent == null ? launchIntent : customIntent);	
				}
			});
		}
		
		if (p == null) {
			// The app does not support the launch intent, nor a fallback method
			showLinkError(activity);
			return ;
		}
		
		// Only the Runnable in the pair is used here; the label is not read, and a failing
		// startActivity becomes the error toast.
		try {
			((Runnable) p.getSecond()).run();
			
		} catch (final Throwable t) {
			t.printStackTrace();
			showLinkError(activity);
		}
	}
	
	/**
	 * The extra data id comes from the link itself.
	 */
	private static boolean openIntegrationLink(final MainViewController mainView, final CampusLink link) {
		return openIntegrationData(mainView, link, link.getIntegrationExtraDataId());
	}
	
	/**
	 * Returns true both when the login check stops it and when it handles the data, even if no
	 * page results; false only when no extra data matches the id. The link may be null, and then
	 * the page title falls back to the extra data's short_name.
	 */
	public static boolean openIntegrationData(final MainViewController mainView, final CampusLink link, final Long extraDataId) {
		
		final MainActivityController controller = mainView.getController();
		if (controller.checkAndPromptLogin()) {
			return true;
		}
		
		final IntegrationExtraData ied = findIntegrationExtraData(controller, extraDataId);
		if (ied == null) {
			return false;
		}
		
		BasePage page = null;
		
		// Types 1 and 2 open the enrollment and web directory pages, type 3 shows the bookstore
		// picker without a page, and the HTML5 app types build a request-cycle page; other types
		// open nothing.
		if (ied.extra_data_type == 1) {
			page = new EnrollmentHomePage(mainView);
		
		} else if (ied.extra_data_type == 2) {
			page = createWebDirectoryPage(mainView, controller);
		
		} else if (ied.extra_data_type == 3) {
			FollettBookstorePage.showCalendarPicker(mainView, link);
			
		} else if (IntegrationExtraData.EXTRA_DATA_HTML5_APP_TYPES.contains(ied.extra_data_type)) {
			page = createHtml5AppPage(mainView, ied);
		}
		
		if (page != null) {
			final String pageTitle = link == null ? ied.short_name : link.name;
			mainView.openPage2(page);
			page.setTitleComponentText(pageTitle);
		}
		
		return true;
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_LINK_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.campus_link_list;
	}
	
	/**
	 * A null id list keeps the base id; otherwise CommonUtils.joinWithComma of the ids is
	 * appended, so list pages for different id sets get different unique ids.
	 */
	@Override
	public String getPageUniqueID() {
		
		if (linkIds == null) {
			return super.getPageUniqueID();
		}
		
		return super.getPageUniqueID() + CommonUtils.joinWithComma(linkIds);
	}
	
	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_links_title;
	}
	
	@Override
	public void initComponents(final View inflatedView) {
		final RERecyclerView recyclerView = (RERecyclerView) inflatedView.findViewById(R.id.campus_link_list_rv);
		// The adapter takes ids, row params and page requests from the overrides below, reading
		// linkIds from this page.
		recyclerView.setAdapter(adapter = new ResourceUIBlockListAdapter(controller.getActivity(), recyclerView) {
			
			@Override
			protected View getHeaderView() {
				return PagingListAdapter.createMessageView(controller.getActivity(), null, controller.getActivity().getString(R.string.campus_link_list_empty), null, null);
			}
			
			@Override
			protected int getInitialPageSize() {
				// With no id list the adapter's default page size applies, so links are fetched
				// page by page from the server.
				if (linkIds == null) {
					return super.getInitialPageSize();
				}
				
				// Load all the given links at once
				return Integer.MAX_VALUE;
			}
			
			@Override
			protected long getIdOf(final Object pojo) {
				return linkId((CampusLink) pojo);
			}

			@Override
			protected AbstractUIBParams toParams(final Object pojo) {
				return buildRowParams((CampusLink) pojo);
			}

			@Override
			protected void requestPage(final int currentSize, final int inc, final ListCallback listCallback) {
				// Both branches send the same request and differ only in passing null or the id
				// list; currentSize and inc go through as given and the resulting resource list is
				// handed to listCallback.
				if (linkIds == null) {
					controller.getServerRequests().getCampusLinks(currentSize, inc, null, new GetRequestCallBack() {
						protected void onResources(final ResourcesListResource resourceList) {
							listCallback.setResult(resourceList);
						}

						@Override
						protected void requestResult(final Object pojo) {
							onResources((ResourcesListResource) pojo);
						}
					});
				} else {
					controller.getServerRequests().getCampusLinks(currentSize, inc, linkIds, new GetRequestCallBack() {
						protected void onResources(final ResourcesListResource resourceList) {
							listCallback.setResult(resourceList);
						}

						@Override
						protected void requestResult(final Object pojo) {
							onResources((ResourcesListResource) pojo);
						}
					});
				}
			}
			
			protected long linkId(final CampusLink link) {
				return link.id;
			}
			
			protected AbstractUIBParams buildRowParams(final CampusLink link) {
				final String img_url = link.img_url;
				// A null image URL is replaced by an empty string, so ImageResource never gets
				// null.
				return new UIBImageRowItem.Params(controller.getActivity())
					.setImage(new ImageUtils.ImageResource(img_url == null ? "" : img_url))
					.setTitle(link.name)
					.setDescription(link.description);
			}
		});
		
		adapter.setCallback(new ItemCallback() {
			@Override
			public void onResult(final Object item, final ActionCallback actionCallback) {
				onRowClicked((AbstractUIBParams) item, actionCallback);
			}
				
			private void onRowClicked(final AbstractUIBParams params, final ActionCallback actionCallback) {
				// The row params carry the CampusLink they were built from; a row without one is
				// ignored.
				final CampusLink link = (CampusLink) AbstractUIBParams.getAssociatedObject(params);
				if (link == null) {
					return ;
				}
				
				openLink(mainView, link);
				
				// The link id is reported to the action callback after openLink, even when
				// openLink opened nothing.
				actionCallback.executeWithExtra(link.id);
			}
		});
		
		// After a model error the list is refreshed again through refreshUI.
		addModelListener(new SocialEventAdapter() {
				
			@Override
			public void onError() {
				refreshUI();
			}
		});

		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		// Without a school in the app state the adapter is not refreshed and the list keeps its
		// current content.
		if (controller.getAppState().getSchoolData().getSchool() == null) {
			return ;
		}
		
		adapter.refresh();
	}
}
