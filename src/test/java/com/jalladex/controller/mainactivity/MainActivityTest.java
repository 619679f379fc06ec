/*
 * Starts MainActivity under Robolectric with REService bound in-process, then checks the page
 * stack the activity keeps. It covers root versus sub pages and back, an announcement page closing
 * after its lookup fails, and which notification clicks open while signed out. It also checks that
 * a launching notification is not replayed after recreation, and what listeners receive. @Before
 * builds a fresh controller, activity and pages container for each test. Each step that posts work
 * is followed by idling the main looper, so the pages list has settled before it is read.
 */
package com.jalladex.controller.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jalladex.controller.service.REService;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.announcements.AnnouncementPage;
import app.help.HelpPage;
import app.notifications.NotificationCenterPage;
import app.notifications.StoreAnnouncementPage;
import app.resources2.R;
import campusguide.CampusGuidePage;

/**
 * The app starts: MainActivity binds the service, builds its controller and shows the first
 * pages, then hands its visibility and picker results to its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so tests can drive the lifecycle, through newIntent, pause, stop and recreate.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MainViewPagesContainer pages;

	@Before
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		REService service = Robolectric.setupService(REService.class);
		// Makes a bindService call for an REService intent connect to this in-process service's
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
				new ComponentName(app, REService.class), service.onBind(null));
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs the work the activity posted while starting, so the first pages are in place before
		// the container is read.
		shadowOf(Looper.getMainLooper()).idle();
		pages = activity.findViewById(R.id.pagesContainer);
	}

	@Test
	public void backClosesTheTopSubPageButNeverTheRoot() {
		// A new user with no school gets the welcome flow over the campus guide.
		assertTrue(pages.getPagesList().get(pages.getPagesList().size() - 1) instanceof CampusGuidePage);
		activity.getScreen().getPageNavigator().openPage2(new NotificationCenterPage(activity.getScreen().getPageNavigator()));
		shadowOf(Looper.getMainLooper()).idle();
		// A root page (BasePage2) replaces the whole stack.
		assertEquals(1, pages.getPagesList().size());

		activity.getScreen().getPageNavigator().openPage2(new HelpPage(activity.getScreen().getPageNavigator()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pages.getTopPage() instanceof HelpPage);
		// findPage matches subclasses (a flow's abstract base class), findPageByClass only the class.
		assertSame(pages.getTopPage(), pages.findPage(SubPage.class));
		assertNull(pages.findPageByClass(SubPage.class));

		// True means a page was closed. On the root page it returns false and the root stays.
		assertTrue(pages.handleBackButton());
		assertTrue(pages.getTopPage() instanceof NotificationCenterPage);
		assertFalse(pages.handleBackButton());
	}

	@Test
	public void anAnnouncementThatCannotBeLoadedClosesItsPage() {
		activity.getScreen().getPageNavigator().openPage2(new NotificationCenterPage(activity.getScreen().getPageNavigator()));
		// No API server answers in this test: the lookup fails and the page closes itself.
		AnnouncementPage.open(activity.getScreen().getPageNavigator(), "BIO 101", 7L);
		// The lookup's failure arrives asynchronously, so the looper is idled repeatedly. The loop
		// stops when the page is back or after 5 seconds of wall-clock time, and the asserts then
		// report any failure instead of the test hanging.
		long deadline = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (!(pages.getTopPage() instanceof NotificationCenterPage) && System.currentTimeMillis() < deadline);
		assertTrue(pages.getTopPage() instanceof NotificationCenterPage);
		// A size of 1 shows that the announcement page was removed, not just covered.
		assertEquals(1, pages.getPagesList().size());
	}

	@Test
	public void signedOutNotificationClicksOpenOnlyAnnouncements() {
		// Kept to compare identity: the same page object means nothing was opened.
		BasePage before = pages.getTopPage();

		// A community notification needs a signed-in user: nothing opens.
		controller.newIntent(notificationClick("{\"type\":101,\"extra_obj_id\":5}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, pages.getTopPage());

		// A store announcement opens for anyone.
		controller.newIntent(notificationClick("{\"type\":301}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pages.getTopPage() instanceof StoreAnnouncementPage);
	}

	@Test
	public void aNotificationThatLaunchedTheAppIsNotHandledAgainWhenTheActivityIsRecreated() {
		// Built with the notification intent, so that intent is the one that launched the
		// activity.
		ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class, notificationClick("{\"type\":301}")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		MainViewPagesContainer launchedPages = launched.get().findViewById(R.id.pagesContainer);
		assertTrue(launchedPages.getTopPage() instanceof StoreAnnouncementPage);
		// Closing the page first means any StoreAnnouncementPage found after recreation could only
		// come from the intent being handled again.
		launchedPages.handleBackButton();

		// The device turns: Android recreates the activity with the intent that launched it.
		launched.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MainViewPagesContainer recreatedPages = launched.get().findViewById(R.id.pagesContainer);
		// findPageByClass matches the exact class only.
		assertNull(recreatedPages.findPageByClass(StoreAnnouncementPage.class));
	}

	/**
	 * An explicit intent to MainActivity, with the notification-click action and its JSON payload
	 * under the "oll_intent_extra_data" extra.
	 */
	private Intent notificationClick(String extraData) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.setAction(MainActivity.ACTION_NOTIFICATION_CLICK);
		intent.putExtra("oll_intent_extra_data", extraData);
		return intent;
	}

	@Test
	public void listenersHearVisibilityAndCancelledPickers() {
		// Single-element arrays let the anonymous listener write results back. Their starting
		// values differ from the expected ones, so passing asserts prove the callbacks ran.
		final boolean[] visible = {true};
		final int[] resultCode = {-1};
		activity.addAccountListener(new AccountListenerAdapter() {
			@Override
			public void onVisibilityChanged(boolean isVisible) {
				visible[0] = isVisible;
			}

			@Override
			public void onActivityResult(AccountListener.ActivityResult result) {
				resultCode[0] = result.resultCode;
			}
		});

		// pickImage starts an activity; receiveResult answers that started intent with
		// RESULT_CANCELED.
		activity.pickImage(2, false);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		// Android's RESULT_CANCELED is 0, yet the listener must see 1, so the code that listeners
		// receive is not the raw value passed in.
		assertEquals(1, resultCode[0]);

		// After pause and stop, the listener must have been told the activity is no longer
		// visible.
		controller.pause().stop();
		assertFalse(visible[0]);
	}
}
