/*
 * Drives the signed-in app from the campus tab into the campaign list and then into one campaign's
 * page. It also checks that a deep link to a campaign the server lacks still ends on a detail
 * page, with its wait view hidden. Each test makes its own AppHarness, and the @After method stops
 * it.
 */
package campaign;

import android.content.Intent;
import android.net.Uri;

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

    /**
     * Assigned at the start of each test, and released by stop().
     */
    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aCampaignOpensItsPage() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        // Tapping needs the tile's text to exist first, so this waits for it before tapping.
        app.idleUntil(() -> AppHarness.find(app.top(), "Campaigns") != null);
        app.tap("Campaigns");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampaignListPage && AppHarness.find(app.top(), "Mental health week") != null);

        app.tap("Mental health week");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampaignDetailPage && AppHarness.find(app.top(), "Talks and free yoga.") != null);
    }

    @Test
    public void aLinkToACampaignThatIsGoneLeavesNoSpinner() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // Registers a campus link whose in-app target is school_campaign with id 99, reached
        // through deep_link_path "food-drive". The intent below opens a URL ending in that path.
        app.api("POST", "/campus_link", "{\"name\":\"Food drive\",\"link_type\":3,\"link_url\":\"in_app://school_campaign\","
                + "\"link_params\":{\"id\":99},\"school_id\":1,\"deep_link_path\":\"food-drive\"}");
        app.host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.campus.example/food-drive")));
        // Passes only once the detail page is on top and its wait view is no longer shown, so a
        // page stuck loading fails by timing out.
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampaignDetailPage && !app.top().findViewById(R.id.waitView).isShown());
    }
}
