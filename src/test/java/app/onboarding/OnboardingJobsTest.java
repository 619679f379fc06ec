package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.resources2.R;
import app.settings.SchoolSearchPage;
import app.settings.TermsAcceptancePage;
import login.LoginPage;
import start.AppHarness;
import welcome.WelcomePage;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user's first sign-in (taylor: no favorites yet, the latest terms not accepted): the onboarding
 * steps, then the prompt to accept the terms, accepted or declined; and the health steps of a
 * school whose health service onboards its users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnboardingJobsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Signs taylor in, picks the favorites of those names (none: maybe later) and ends the onboarding at the terms prompt. */
    private void onboard(String... favorites) throws Exception {
        app = AppHarness.signedIn("taylor@campus.example", "student5");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FavoritesPage && AppHarness.find(app.top(), "Campus map") != null);
        for (String favorite : favorites) {
            app.tap(favorite);
        }
        app.top().findViewById(favorites.length == 0 ? R.id.MAYBE_LATER_BUTTON : R.id.NEXT_BUTTON).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof OnboardingCompletePage);
        app.top().findViewById(R.id.BUTTON).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof TermsAcceptancePage
                && AppHarness.find(app.top(), app.activity.getString(R.string.terms_acceptance_title)) != null);
    }

    @Test
    public void theChosenFavoritesAreSavedAndTheTermsAccepted() throws Exception {
        onboard("Campus map");
        // The newest favorite on the server (the seed's come first) is the one picked.
        String newest = null;
        try {
            for (int id = 1; ; id++) {
                newest = app.api("GET", "/user_favorite/" + id, null);
            }
        } catch (IOException past) { // 404 after the newest
        }
        assertEquals("Campus map", new JSONObject(newest).getJSONObject("obj_data").getString("name"));

        app.tap(app.activity.getString(R.string.terms_acceptance_accept));
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof TermsAcceptancePage));
        assertTrue(new JSONObject(app.api("GET", "/user/5", null)).getBoolean("has_accepted_latest_tos"));
    }

    @Test
    public void decliningTheTermsSignsTheUserOut() throws Exception {
        onboard();
        app.tap(app.activity.getString(R.string.terms_acceptance_decline));
        app.tapInDialog(app.activity.getString(R.string.decline_terms_confirm).toUpperCase(Locale.ROOT));
        app.idleUntil(() -> app.pages.getTopPage() instanceof WelcomePage);
        assertNull(app.activity.getScreen().getAuthService().getCurrentUser());
    }

    /** The terms prompt opens under the onboarding: coming back to the app at a step keeps that step on top (no second prompt over it). */
    @Test
    public void comingBackToTheAppDuringTheOnboardingKeepsItsStepOnTop() throws Exception {
        app = AppHarness.signedIn("taylor@campus.example", "student5");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FavoritesPage && AppHarness.find(app.top(), "Campus map") != null);
        app.host.pause().stop();
        app.host.restart().resume();
        app.idleUntil(() -> app.pages.getTopPage() instanceof FavoritesPage && AppHarness.find(app.top(), "Campus map") != null);
    }

    /** At a school whose health service onboards its users (Lakeside College), the onboarding shows the health steps in turn. */
    @Test
    public void aHealthSchoolsOnboardingShowsItsHealthSteps() throws Exception {
        app = AppHarness.launch();
        app.idleUntil(() -> app.pages.getTopPage() instanceof WelcomePage);
        app.top().findViewById(R.id.welcome_start_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchoolSearchPage);
        ((TextView) app.top().findViewById(R.id.school_search_field)).setText("College");
        app.idleUntil(() -> AppHarness.find(app.top(), "Lakeside College") != null);
        app.tap("Lakeside College");
        // Its only persona needs no choosing.
        app.idleUntil(() -> app.pages.getTopPage() instanceof LoginPage);
        app.signIn("morgan@campus.example", "student9");

        for (Class<?> step : new Class<?>[] {HawSummaryPage.class, HealthPassPage.class, ExposureNotificationPage.class}) {
            app.idleUntil(() -> step.isInstance(app.pages.getTopPage()) && app.top().findViewById(R.id.BUTTON).isShown());
            app.top().findViewById(R.id.BUTTON).performClick();
        }
        app.idleUntil(() -> app.pages.getTopPage() instanceof OnboardingCompletePage);
    }
}
