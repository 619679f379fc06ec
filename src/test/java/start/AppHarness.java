package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.Gravity;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.view.MainViewPagesContainer;

import apiserver.ApiServer;
import app.reminder.ReminderScheduler;
import app.model2.ProfilePage;
import app.resources2.R;
import app.resources2.WhiteLabelConfig;
import app.schedule2.SchedulePage;
import app.settings.SchoolPersonaPage;
import app.settings.SchoolSearchPage;
import app.settings.SettingsPage;
import login.LoginPage;
import provider.standin.StandInCalendarProvider;
import welcome.WelcomePage;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, for tests that start the app the way its users do: the stand-in API server on
 * the port res/raw/config.json names (fresh seed data for each launch), MainActivity launched as
 * Android launches it, and a user's taps and typing. Call stop() when the test ends.
 */
public final class AppHarness {

    public final ApiServer server;
    public final MainActivity activity;
    /** The pages the activity shows (the app builds them anew when a user signs out: idleUntil then finds the new ones). */
    public MainViewPagesContainer pages;
    /** Android's side of the activity: its lifecycle (pause, resume) and the intents it hands to it. */
    public final ActivityController<MainActivity> host;
    private final REService service;
    private final StandInCalendarProvider calendars;

    private AppHarness(ApiServer server) {
        this.server = server;
        // Android starts the service that MainActivity binds; here the host hands it over.
        Application app = RuntimeEnvironment.getApplication();
        // A launch is a new process: the reminders' process-wide scheduler starts afresh with it.
        ReflectionHelpers.setStaticField(ReminderScheduler.class, "instance", null);
        // Android's calendar provider keeps the device's calendars.
        calendars = Robolectric.setupContentProvider(StandInCalendarProvider.class, CalendarContract.AUTHORITY);
        service = Robolectric.setupService(REService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        pages = activity.findViewById(R.id.pagesContainer);
        startServices();
    }

    /** Taps the app's notification: Android hands its intent to the activity (singleTask) and brings it to the front. */
    public void tapNotification(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        if (!activity.isResumed()) {
            host.restart();
        }
        host.newIntent(intent).resume();
    }

    /**
     * Asks the stand-in server directly, with the app's API key (as an admin or another device would, so not a user's own
     * items); answers the body, and throws on an error status (a missing item included).
     */
    public String api(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "OToke " + WhiteLabelConfig.getApiKey(activity));
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IOException(status + " " + method + " " + path + ": " + answer);
            }
            return answer;
        }
    }

    /** Whether the server's answer to GET path holds text: a change that a page shows before its request lands is saved in the background. */
    public boolean serverHolds(String path, String text) {
        try {
            return api("GET", path, null).contains(text);
        } catch (IOException failed) {
            throw new java.io.UncheckedIOException(failed);
        }
    }

    /** Hands the intents that the app started its service with (its start, a forwarded push) to the service, as Android does. */
    public void startServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (REService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** Starts the server (waiting while another run on this machine holds its port) and the app. */
    public static AppHarness launch() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                return new AppHarness(ApiServer.start(8089, "stubs/server/seed.json"));
            } catch (BindException inUse) {
                if (attempt == 300) {
                    throw inUse;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Launches the app and signs in with a seed user's email and password, as a new user does. */
    public static AppHarness signedIn(String email, String password) throws Exception {
        AppHarness app = launch();
        try {
            app.chooseSchool();
            app.signIn(email, password);
            View tabs = app.activity.findViewById(R.id.tabBar);
            app.idleUntil(() -> !(app.pages.getTopPage() instanceof LoginPage) && tabs.isShown());
            return app;
        } catch (Throwable failed) { // the test never gets the app to stop: free the port for the tests after it
            app.stop();
            throw failed;
        }
    }

    /**
     * Stops the server once the app's requests have ended (half a second without one, at most ten seconds), their
     * answers handled here: the app's threads outlive the test, and would otherwise reach the next test's server and
     * main looper.
     */
    public void stop() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (server.quietMillis() < 500 && System.currentTimeMillis() < end);
        server.stop();
        // The app's process ends: the databases that it held open close with it.
        ReminderScheduler reminders = ReflectionHelpers.getStaticField(ReminderScheduler.class, "instance");
        ((SQLiteOpenHelper) ReflectionHelpers.getField(reminders, "dbHelper")).close();
        calendars.shutdown();
    }

    /** Runs the main looper while the app's requests run in the background, until the condition holds. */
    public void idleUntil(BooleanSupplier shown) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pages = activity.findViewById(R.id.pagesContainer);
            if (shown.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("not shown; top page: " + pages.getTopPage() + " showing " + texts(pages.getTopPage() == null ? activity.getWindow().getDecorView() : top()));
    }

    /** The texts that the shown text views under root read, in order (for failure messages). */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.isShown()) {
            out.append('[').append(((TextView) root).getText()).append(']');
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

    /** The view of the page on top. */
    public View top() {
        return pages.getTopPage().getView();
    }

    /** The shown text view under root that reads text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text on the top page: the innermost clickable view that holds it, or the list row that does. */
    public void tap(String text) {
        View view = find(top(), text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }

    /** Long-presses the text on the top page: its list row (the list's long-click listener, as Android calls it) or the view itself. */
    public void longPress(String text) {
        View view = find(top(), text);
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && !view.isLongClickable()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else {
            view.performLongClick();
        }
    }

    /**
     * The latest dialog shown over this launch's activity (as Android has it now, recreated or not), or null: an
     * earlier launch's background threads, which outlive their test, may still show theirs (a request of theirs
     * refused by this launch's server, say).
     */
    public Dialog dialog() {
        return dialogOver(host.get());
    }

    /** The latest dialog shown over the activity, or null (see dialog()). */
    public static Dialog dialogOver(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for the app's dialog and taps the text in it (a button, a choice). */
    public void tapInDialog(String text) throws InterruptedException {
        idleUntil(() -> dialog() != null && dialog().isShowing()
                && find(dialog().getWindow().getDecorView(), text) != null);
        View view = find(dialog().getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the text on the top page as a finger does: the topmost clickable view under its centre (a card's overlay button...). */
    public void touch(String text) {
        TextView label = find(top(), text);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        hit(top(), at[0] + label.getWidth() / 2, at[1] + label.getHeight() / 2).performClick();
    }

    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = hit(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() ? view : null;
    }

    /** From the welcome page to the login page: the school search, its first school, its first persona. */
    public void chooseSchool() throws InterruptedException {
        idleUntil(() -> pages.getTopPage() instanceof WelcomePage);
        top().findViewById(R.id.welcome_start_button).performClick();
        idleUntil(() -> pages.getTopPage() instanceof SchoolSearchPage);
        ((TextView) top().findViewById(R.id.school_search_field)).setText("Lakeside");
        ListView schools = top().findViewById(R.id.school_list);
        idleUntil(() -> schools.isShown() && schools.getChildCount() > 0);
        schools.performItemClick(schools.getChildAt(0), 0, 0);
        idleUntil(() -> pages.getTopPage() instanceof SchoolPersonaPage);
        RecyclerView personas = top().findViewById(R.id.school_persona_list);
        idleUntil(() -> personas.getChildCount() > 0);
        personas.getChildAt(0).performClick();
        top().findViewById(R.id.school_persona_done_button).performClick();
        idleUntil(() -> pages.getTopPage() instanceof LoginPage);
    }

    /** Types into the login page's fields and taps its sign-in button. */
    public void signIn(String email, String password) {
        ((TextView) top().findViewById(R.id.email_edit_text)).setText(email);
        ((TextView) top().findViewById(R.id.password_edit_text)).setText(password);
        top().findViewById(R.id.sign_in_button).performClick();
    }

    /** The community tab, its drawer, and the channel or group of that name in it. */
    public void openCommunity(String name) throws InterruptedException {
        activity.findViewById(R.id.tabBar).findViewById(R.id.feedTab).performClick();
        idleUntil(() -> top().findViewById(R.id.header_button) != null && top().findViewById(R.id.header_button).isShown());
        top().findViewById(R.id.header_button).performClick();
        idleUntil(() -> find(top(), name) != null);
        tap(name);
        idleUntil(() -> name.contentEquals(((TextView) top().findViewById(R.id.titleView)).getText()));
    }

    /** The view with that id in the list row (or card) of the top page that shows the text. */
    public View inRowOf(String text, int id) {
        View row = find(top(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** The campus tab's tile of that name, scrolled to as a user does, and tapped. */
    public void openCampusTile(String name) throws InterruptedException {
        activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        idleUntil(() -> top().findViewById(R.id.listViewId) != null && top().findViewById(R.id.listViewId).isShown());
        int[] row = {0};
        // The tiles arrive from the server: scrolls on, a row a step, until the tile shows.
        idleUntil(() -> {
            ListView tiles = top().findViewById(R.id.listViewId);
            if (find(top(), name) == null && tiles.getCount() > 0) {
                tiles.setSelection(row[0]++ % tiles.getCount());
            }
            return find(top(), name) != null;
        });
        tap(name);
    }

    /** The profile tab's "My schedule", once its calendars are listed (the to-dos among them). */
    public void openSchedule() throws InterruptedException {
        activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        idleUntil(() -> pages.getTopPage() instanceof ProfilePage && find(top(), "My schedule") != null);
        tap("My schedule");
        idleUntil(() -> pages.getTopPage() instanceof SchedulePage && find(top(), "To-dos") != null);
    }

    /** The schedule's drawer, slid open, and its row of that title tapped. */
    public void openScheduleDrawerRow(String row) throws InterruptedException {
        top().findViewById(R.id.scheduleDrawerButton).performClick();
        // the drawer slides in as frames are drawn (computeScroll), which Robolectric does not do by itself
        DrawerLayout drawer = top().findViewById(R.id.scheduleDrawerLayout);
        idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT) && find(top(), row) != null;
        });
        tap(row);
    }

    /** The first shown text field under root (a page's only input), or null. */
    public static android.widget.EditText editText(View root) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.widget.EditText found = editText(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return root instanceof android.widget.EditText && root.isShown() ? (android.widget.EditText) root : null;
    }

    /** The profile tab's settings button, and the settings row of that title tapped. */
    public void openSettingsRow(String row) throws InterruptedException {
        activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        idleUntil(() -> top().findViewById(R.id.settingsButton) != null && top().findViewById(R.id.settingsButton).isShown());
        top().findViewById(R.id.settingsButton).performClick();
        idleUntil(() -> pages.getTopPage() instanceof SettingsPage && find(top(), row) != null);
        tap(row);
    }
}
