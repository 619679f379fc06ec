package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import app.favorites.HomePage;
import app.resources2.R;
import welcome.WelcomePage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the host: the stand-in API server runs, Android launches
 * MainActivity, and a new user picks the school, signs in and opens the home page, which
 * target/start.png shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aNewUserReachesTheHomePage() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The chosen school is kept, and the welcome pages are gone from under the app's pages.
        assertTrue(app.activity.getScreen().getSettingsService().isSchoolConfirmed());
        assertEquals(1, app.activity.getScreen().getAppState().getSchoolConfig().getSchool().id);
        assertNull(app.pages.findPage(WelcomePage.class));
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.homeTab).performClick();
        // The seed's featured tiles and alex's favorites.
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage
                && AppHarness.find(app.top(), "Deals") != null && AppHarness.find(app.top(), "Library catalogue") != null);

        View screen = app.activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aWrongPasswordShowsTheAppsError() throws Exception {
        app = AppHarness.launch();
        app.chooseSchool();
        app.signIn("alex@campus.example", "wrong");
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing());
        TextView message = app.dialog().findViewById(R.id.message);
        assertEquals(app.activity.getString(R.string.resourceId2131821119), message.getText().toString());
        assertNull(app.activity.getService().getUserSessionManager().getCurrentUser());
    }
}
