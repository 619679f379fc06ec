package app.favorites2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import app.accessibility.AccessibilityHelper;
import app.favorites.FavoriteRemovedDialog;
import app.favorites.HomePage;
import app.resources2.R;
import start.AppHarness;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Editing the favorites from the home page's "Edit": each change is sent to the server at once,
 * the home page shows the result, and the page opened again shows what the server holds; a
 * favorite that is no longer available is announced and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class EditUserFavoritesPageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
        screenReader(false);
    }

    /** A screen reader exploring by touch, which the page answers with move buttons instead of dragging. */
    private static void screenReader(boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(on);
        shadowOf(manager).setTouchExplorationEnabled(on);
        AccessibilityHelper.updateEnabled(context);
    }

    private void openEditor(boolean firstVisit) throws Exception {
        app.tap("Edit");
        if (firstVisit) { // the first visit greets the user first
            app.idleUntil(() -> AppHarness.find(app.top(), "Close") != null);
            app.tap("Close");
        }
        app.idleUntil(() -> app.pages.getTopPage() instanceof EditUserFavoritesPage && AppHarness.find(app.top(), "Your favorites") != null);
    }

    private void signInAndOpenEditor() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.homeTab).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Edit") != null);
        openEditor(true);
    }

    /** Clicks the button of the row that shows the text (its star, or a move button). */
    private void rowButton(String text, int button) throws Exception {
        View row = AppHarness.find(app.top(), text);
        while (row.findViewById(button) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(button).performClick();
        // Each change waits for the server before the next one is sent.
        app.idleUntil(() -> app.top().findViewById(R.id.saveButtonId).isEnabled());
    }

    /** The favorites on the home page, in their order. */
    private List<String> homeFavorites() {
        List<String> names = new ArrayList<>();
        texts(app.top().findViewById(R.id.userFavoritesViewPager), names);
        return names;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Saves and waits for the home page to show these favorites. */
    private void saveAndReturnHome(String favorites) throws Exception {
        app.tap("Save");
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && homeFavorites().toString().equals(favorites));
    }

    @Test
    public void addedAndRemovedFavoritesReachTheServerAndTheHomePage() throws Exception {
        signInAndOpenEditor();
        rowButton("Deals", R.id.favoriteButton);
        rowButton("Library catalogue", R.id.favoriteButton);
        assertNotNull(AppHarness.find(app.top(), "(3/12)"));

        saveAndReturnHome("[Events, My courses, Deals, Add favorite]");

        // Opened again, the page lists what the server now holds: Deals among the favorites.
        openEditor(false);
        List<String> rows = new ArrayList<>();
        texts(app.top(), rows);
        assertEquals(rows.indexOf("(3/12)") + 5, rows.indexOf("Campus guide"));
        assertEquals(rows.indexOf("Deals") + 1, rows.indexOf("Campus guide"));
    }

    /** A favorite whose page the school took away is announced at the home page and, once read, deleted from the server. */
    @Test
    public void aFavoriteNoLongerAvailableIsAnnouncedThenDeleted() throws Exception {
        app = AppHarness.signedIn("jordan@campus.example", "faculty1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.homeTab).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof FavoriteRemovedDialog
                && AppHarness.find(app.top(), "Some favorites were removed because they are no longer available.") != null);
        app.tap("Close");
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Edit") != null);

        // The editor lists what the server holds: the guide's tiles to add, and no favorite of the user's.
        app.tap("Edit");
        app.idleUntil(() -> AppHarness.find(app.top(), "Close") != null);
        app.tap("Close");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EditUserFavoritesPage && AppHarness.find(app.top(), "Campus guide") != null);
        assertNull(AppHarness.find(app.top(), "Your favorites"));
    }

    /** Closed while its delete is still on the way to the server, the announcement doesn't come back when home shows again. */
    @Test
    public void aClosedAnnouncementStaysClosedWhileItsDeleteIsOnTheWay() throws Exception {
        app = AppHarness.signedIn("jordan@campus.example", "faculty1");
        View tabs = app.activity.findViewById(R.id.tabBar);
        tabs.findViewById(R.id.homeTab).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof FavoriteRemovedDialog);
        synchronized (app.server) { // the server answers under this lock: nothing, the delete included, until home shows again
            app.tap("Close");
            app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage);
            tabs.findViewById(R.id.campusTab).performClick();
            app.idleUntil(() -> !(app.pages.getTopPage() instanceof HomePage));
            tabs.findViewById(R.id.homeTab).performClick();
            app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Edit") != null);
        }
    }

    @Test
    public void reorderedFavoritesKeepTheirNewOrder() throws Exception {
        screenReader(true);
        signInAndOpenEditor();
        app.tap("Reorder");
        app.idleUntil(() -> AppHarness.find(app.top(), "Done") != null);
        rowButton("Events", R.id.moveDownButton);
        app.tap("Done");

        saveAndReturnHome("[My courses, Events, Library catalogue, Add favorite]");
    }
}
