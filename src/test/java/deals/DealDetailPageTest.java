package deals;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.campus.CampusTestApp;

/**
 * A deal opened by ids against the API stand-in: its store is fetched first, then the deal, and
 * the page shows the store, its place and the deal's time range.
 */
@RunWith(RobolectricTestRunner.class)
public class DealDetailPageTest {

    private CampusTestApp app;

    @Before
    public void start() throws Exception {
        app = new CampusTestApp();
    }

    @After
    public void stop() {
        app.stop();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void dealShowsWithItsStore() throws Exception {
        DealDetailPage page = new DealDetailPage(app.navigator, 2L, 1L);
        app.navigator.openPage2(page);
        List<String> texts = new ArrayList<>();
        CampusTestApp.waitFor(() -> {
            texts.clear();
            collectTexts(page.getView(), texts);
            return texts.contains("Show the app at the counter.");
        });
        assertTrue(texts.contains("Campus Cafe"));
        // Store 2's row and place come from the store fetched before the deal.
        assertTrue(texts.contains("Library, ground floor"));
        // The deal has a start and an expiration, so the time line is a range.
        boolean range = false;
        for (String text : texts) {
            range |= text.contains(" - ");
        }
        assertTrue(range);
    }
}
