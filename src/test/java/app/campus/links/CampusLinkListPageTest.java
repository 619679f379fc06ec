/*
 * Starts MainActivity with REService bound, calls CampusLinkListPage.openLink with links built
 * from JSON, and reads which page ends up on top of the pages container. openAndGetTop returns
 * null when the top page did not change, so a null result means the link opened nothing. The
 * service binding is registered before the activity is built so that its bind request receives the
 * service's binder, and the main looper is idled before the navigator and container are read.
 */
package app.campus.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.campustours.view.CampusToursPage;
import app.resources2.R;
import deals.CampusDealsPage;

/**
 * Opening a campus link: in-app links open their page, and links that can't be served open
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusLinkListPageTest {

    private MainActivity activity;
    private MainViewController navigator;
    private MainViewPagesContainer pages;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.setupService(REService.class);
        // Robolectric answers a bindService for this intent with the service's own binder, so the
        // activity talks to the service set up above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during start-up so the screen and its pages exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        navigator = activity.getScreen().getPageNavigator();
        pages = activity.findViewById(R.id.pagesContainer);
    }

    private static CampusLink link(String json) throws Exception {
        return new CampusLink(new JSONObject(json));
    }

    private BasePage openAndGetTop(CampusLink link) {
        // Clears earlier started activities so that the check after a link sees only what that
        // link launched.
        shadowOf(activity).clearNextStartedActivities();
        BasePage before = pages.getTopPage();
        CampusLinkListPage.openLink(navigator, link);
        // The page is pushed through the main looper, so the top page is read only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        BasePage top = pages.getTopPage();
        // Identity comparison: the same top page as before means no page was opened.
        return top == before ? null : top;
    }

    @Test
    public void inAppLinksOpenTheirPages() throws Exception {
        assertTrue(openAndGetTop(link("{\"name\":\"Deals\",\"link_type\":3,\"link_url\":\"in_app://deal_store_list\"}")) instanceof CampusDealsPage);
        // The old prefix is read as the current one.
        assertTrue(openAndGetTop(link("{\"name\":\"Tours\",\"link_type\":3,\"link_url\":\"oohlala://campus_tour_list\"}")) instanceof CampusToursPage);
    }

    @Test
    public void linksThatCantBeServedOpenNothing() throws Exception {
        // A store link needs the store id in its params.
        assertNull(openAndGetTop(link("{\"name\":\"Store\",\"link_type\":3,\"link_url\":\"in_app://store\"}")));
        // An external-app link without Android launch data only tells the user.
        assertNull(openAndGetTop(link("{\"name\":\"App\",\"link_type\":4,\"link_url\":\"app\"}")));
        // The error toast is the user's only feedback for the app link that cannot be launched.
        assertEquals(activity.getString(R.string.campus_link_error), ShadowToast.getTextOfLatestToast());
        // No activity was started either, so the link was not handed to another app.
        assertSame(null, shadowOf(activity).getNextStartedActivity());
    }
}
