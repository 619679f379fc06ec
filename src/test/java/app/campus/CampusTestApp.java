package app.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.view.MainViewController;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * The app started against the API stand-in (on the port its config names) and signed in as the
 * seed's student.
 */
public final class CampusTestApp {

    public final ApiServer server;
    public final MainActivity activity;
    public final MainViewController navigator;

    public CampusTestApp() throws Exception {
        // Another run of the app may hold the port for a while.
        ApiServer started = null;
        long end = System.currentTimeMillis() + 60000;
        while (started == null) {
            try {
                started = ApiServer.start(8089, "stubs/server/seed.json");
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        server = started;
        Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.setupService(REService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        navigator = activity.getScreen().getPageNavigator();
        activity.getScreen().getServerRequests().connect(null, 1L, null, "alex@campus.example", "student1");
        // Once signed in, the app rebuilds its page stack; pages opened before that are closed.
        waitFor(() -> activity.getScreen().getAuthService().isReady());
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public void stop() {
        server.stop();
    }
}
