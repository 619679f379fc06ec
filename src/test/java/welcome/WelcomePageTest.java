package welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.view.MainViewPagesContainer;

import apiserver.ApiServer;
import login.LoginPage;
import login.LoginPageTest;
import app.content.MainActivityController;
import app.resources2.R;
import app.settings.SchoolPersonaPage;
import app.settings.SchoolSearchPage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new user's first screen against the API stand-in: the school flow finds the school, takes the
 * chosen persona and the school's configuration, then leaves the welcome pages for sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {

    private ApiServer server;
    private MainActivity activity;
    private MainViewPagesContainer pages;

    @Before
    public void start() throws Exception {
        server = LoginPageTest.startServer();
        Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.setupService(REService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pages = activity.findViewById(R.id.pagesContainer);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void theSchoolFlowStoresTheSchoolAndHandsOverToSignIn() throws Exception {
        assertTrue(pages.getTopPage() instanceof WelcomePage);
        pages.getTopPage().getView().findViewById(R.id.welcome_start_button).performClick();
        assertTrue(waitFor(() -> pages.getTopPage() instanceof SchoolSearchPage));

        View search = pages.getTopPage().getView();
        ((TextView) search.findViewById(R.id.school_search_field)).setText("Lakeside University");
        final ListView schools = search.findViewById(R.id.school_list);
        assertTrue(waitFor(() -> schools.getVisibility() == View.VISIBLE && schools.getAdapter().getCount() == 1));
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);

        // The seed's school has three personas (two that need sign-in, one where it is optional), so the user picks one.
        assertTrue(waitFor(() -> pages.getTopPage() instanceof SchoolPersonaPage));
        View personaPage = laidOut(pages.getTopPage().getView());
        RecyclerView personas = personaPage.findViewById(R.id.school_persona_list);
        laidOut(personas);
        assertEquals(3, personas.getAdapter().getItemCount());
        personas.getChildAt(0).performClick();
        personaPage.findViewById(R.id.school_persona_done_button).performClick();

        MainActivityController controller = activity.getScreen();
        assertTrue(waitFor(() -> controller.getSettingsService().isSchoolConfirmed()));
        assertEquals(1, controller.getAppState().getSchoolConfig().getSchool().id);
        assertEquals("Student", controller.getSettingsService().getSelectedSchoolPersona().name);
        // The persona requires sign-in and the school has no app-auth integration: the login page
        // replaces the welcome pages.
        assertTrue(waitFor(() -> pages.getTopPage() instanceof LoginPage));
        assertNull(pages.findPage(WelcomePage.class));
        assertNull(pages.findPage(SchoolSearchPage.class));
        assertNull(pages.findPage(SchoolPersonaPage.class));
    }
}
