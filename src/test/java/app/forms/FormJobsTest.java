package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.model2.ProfilePage;
import app.resources2.R;
import start.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A survey as a student answers it (the campus tab's Survey tile): each block in turn, the branch
 * that the chosen answer leads to, the completed response on the server, and the response again
 * among the profile's form responses with its summary; the survey, answered once, refused the next time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormJobsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private void next(String block) throws Exception {
        app.tap(app.activity.getString(R.string.common_next));
        app.idleUntil(() -> AppHarness.find(app.top(), block) != null);
    }

    @Test
    public void aSurveyIsAnsweredToItsEndAndShownAmongMyResponses() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCampusTile("Survey");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FormBlockPage && AppHarness.find(app.top(), "Do you live on campus?") != null);
        app.tap("Yes");
        next("Which residence?");
        AppHarness.editText(app.top()).setText("North Hall");
        // The survey asks for a confirmation before its last answer is sent.
        app.tap(app.activity.getString(R.string.common_next));
        app.tapInDialog(app.activity.getString(R.string.resourceId2131821965));
        app.idleUntil(() -> AppHarness.find(app.top(), "Thank you!") != null);

        JSONObject response = new JSONObject(app.api("GET", "/form_response/2", null));
        assertTrue(response.getBoolean("has_completed"));
        // An answer to each block on the way, the terminal block's completing it.
        assertEquals(3, response.getJSONArray("form_block_response_list").length());
        assertEquals("North Hall", response.getJSONArray("form_block_response_list").getJSONObject(1).getString("response_data"));

        app.tap(app.activity.getString(R.string.common_done));
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof FormBlockPage));
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof ProfilePage && AppHarness.find(app.top(), "My form responses") != null);
        app.tap("My form responses");
        app.idleUntil(() -> app.pages.getTopPage() instanceof MyFormResponsesPage && AppHarness.find(app.top(), "Campus life survey") != null);
        app.tap("Campus life survey");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FormResponseSummaryPage && AppHarness.find(app.top(), "North Hall") != null);
        assertEquals("Campus life survey", ((TextView) app.top().findViewById(R.id.titleView)).getText().toString());
        // Every answer given is listed, the first one included.
        assertNotNull(AppHarness.find(app.top(), "Yes"));
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof MyFormResponsesPage && AppHarness.find(app.top(), "Event feedback") != null);
        app.tap("Event feedback");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FormResponseSummaryPage && AppHarness.find(app.top(), "How many events did you attend this month?") != null);
        assertNotNull(AppHarness.find(app.top(), "2"));

        // The survey takes one response from each user: started again, it is refused.
        app.openCampusTile("Survey");
        String refused = app.activity.getString(R.string.form_response_limit_exceeded);
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing()
                && AppHarness.find(app.dialog().getWindow().getDecorView(), refused) != null);
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof FormBlockPage));
    }
}
