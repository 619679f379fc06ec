package campaign;

import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The school's campaigns, listed from the campus guide; one opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class CampaignListPageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aCampaignOpensItsPage() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Campaigns") != null);
        app.tap("Campaigns");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampaignListPage && AppHarness.find(app.top(), "Mental health week") != null);

        app.tap("Mental health week");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampaignDetailPage && AppHarness.find(app.top(), "Talks and free yoga.") != null);
    }
}
