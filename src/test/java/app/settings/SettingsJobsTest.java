/*
 * Exercises settings flows end to end through AppHarness. Each test signs a user in, opens a
 * settings row or a schedule drawer row, acts on views found by id or text, and waits with
 * idleUntil for the page and data it expects. Results are checked in three places: the user's JSON
 * read back through app.api, the absence of that record, or the device calendar provider queried
 * with a ContentResolver. The helper shown collects the visible views of one id in tree order, so
 * tests can pick the n-th toggle or button. The helper deviceCalendars flattens calendars and
 * their events into one string that can be compared whole.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import app.calendar2.SyncCalendarsPage;
import app.resources2.R;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import login.LoginPage;
import start.AppHarness;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings pages as a signed-in user reaches them (profile tab, its settings button): the
 * profile, the account's emails, privacy and blocked users, and closing the account, each checked on the screen and in what the stand-in server then holds;
 * the schedule's calendars synced to the device's (the schedule's drawer), checked in the device's calendar provider;
 * and a developer's dev console and the app environment of a user with client-wide access.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    /**
     * Each test assigns this before anything else, and stop dereferences it after every test.
     */
    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Signs alex in and taps the row of that title on the settings page. */
    private void openSettingsRow(String row) throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSettingsRow(row);
    }

    /**
     * Reads the user record with id 1 from the server, so assertions check what the app saved
     * rather than what the screen shows.
     */
    private JSONObject alexOnServer() throws Exception {
        return new JSONObject(app.api("GET", "/user/1", null));
    }

    /** The shown views of that id on the top page, in order. */
    private List<View> shown(View root, int id, List<View> out) {
        // Depth first, parent before children: a match is added before its descendants are
        // visited, so indexes follow layout order. isShown also rules out views whose ancestors
        // are hidden.
        if (root.getId() == id && root.isShown()) {
            out.add(root);
        }
        // The instanceof test in the loop condition stops the loop at once for leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            shown(((ViewGroup) root).getChildAt(i), id, out);
        }
        // Returns the list it was given, filled in place, so a caller can pass a new ArrayList and
        // index the result directly.
        return out;
    }

    /**
     * Edits one profile field through the text input page: click the field, wait for the input
     * page, type, and validate. It then waits until the profile page is back and that field
     * displays the new text, which confirms the edit was applied.
     */
    private void editField(int field, String text) throws Exception {
        app.top().findViewById(field).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof TextInputPage);
        ((TextView) app.top().findViewById(R.id.text_input_field)).setText(text);
        app.top().findViewById(R.id.validateButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof EditProfilePage
                && text.contentEquals(((TextView) app.top().findViewById(field)).getText()));
    }

    @Test
    public void theProfilesNameStatusAndAccountTypeAreSaved() throws Exception {
        openSettingsRow("Edit profile");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EditProfilePage);
        editField(R.id.firstNameText, "Alexa");
        editField(R.id.statusText, "Looking for a study group");
        // The account type is chosen on its own page. After done is clicked, the test waits for
        // the profile page to show the chosen label before reading the server.
        app.top().findViewById(R.id.personaText).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchoolPersonaPage && AppHarness.find(app.top(), "Faculty") != null);
        app.tap("Faculty");
        app.top().findViewById(R.id.school_persona_done_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof EditProfilePage
                && "Faculty".contentEquals(((TextView) app.top().findViewById(R.id.personaText)).getText()));

        // The server must hold the new first name, the status under looking_for, and persona id 2
        // for the chosen type.
        JSONObject alex = alexOnServer();
        assertEquals("Alexa", alex.getString("firstname"));
        assertEquals("Looking for a study group", alex.getString("looking_for"));
        assertEquals(2, alex.getInt("school_persona_id"));
    }

    @Test
    public void theProfilePictureAndTheCoverPhotoAreRemovedEachAlone() throws Exception {
        // The harness is launched without signing in, so the user record can be given both an
        // avatar and a cover photo on the server before the app first loads the profile.
        app = AppHarness.launch();
        app.api("PUT", "/user/1", "{\"avatar_url\":\"http://127.0.0.1:8089/a.png\",\"avatar_thumb_url\":\"http://127.0.0.1:8089/a.png\","
                + "\"has_avatar\":true,\"cover_photo_url\":\"http://127.0.0.1:8089/c.png\"}");
        app.chooseSchool();
        app.signIn("alex@campus.example", "student1");
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof LoginPage) && app.activity.findViewById(R.id.tabBar).isShown());
        app.openSettingsRow("Edit profile");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EditProfilePage);
        app.top().findViewById(R.id.changeProfilePictureButton).performClick();
        app.tapInDialog("Delete");
        // Deleting the profile picture empties avatar_url on the server and must leave the cover
        // photo URL unchanged.
        app.idleUntil(() -> app.serverHolds("/user/1", "\"avatar_url\":\"\""));
        assertEquals("http://127.0.0.1:8089/c.png", alexOnServer().getString("cover_photo_url"));

        app.top().findViewById(R.id.changeCoverPictureButton).performClick();
        app.tapInDialog("Delete");
        // The cover photo is then deleted on its own, and avatar_url stays empty from the previous
        // step.
        app.idleUntil(() -> app.serverHolds("/user/1", "\"cover_photo_url\":\"\""));
        assertEquals("", alexOnServer().getString("avatar_url"));
    }

    @Test
    public void aSchoolEmailIsAddedUnverifiedAndRemoved() throws Exception {
        openSettingsRow("Manage emails");
        app.idleUntil(() -> app.pages.getTopPage() instanceof AccountEmailsPage);
        app.top().findViewById(R.id.account_emails_add_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof AddSchoolEmailPage);
        ((TextView) app.top().findViewById(R.id.schoolEmailInput)).setText("alex.rivera@campus.example");
        app.idleUntil(() -> app.top().findViewById(R.id.schoolEmailSubmitButton).isShown());
        app.top().findViewById(R.id.schoolEmailSubmitButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof AccountEmailsPage
                && AppHarness.find(app.top(), "alex.rivera@campus.example") != null);
        assertNotNull(AppHarness.find(app.top(), "Not verified"));
        // The added address is stored on the server with status 0, which matches the unverified
        // label on screen.
        assertEquals(0, alexOnServer().getJSONArray("secondary_emails").getJSONObject(0).getInt("status"));

        // Only the added email has a delete button.
        shown(app.top(), R.id.uib_user_account_email_delete_button, new ArrayList<>()).get(0).performClick();
        // The confirm button is matched by its string resource in upper case. The root locale
        // keeps that case change independent of the device language.
        app.tapInDialog(app.activity.getString(R.string.delete_email_confirm).toUpperCase(Locale.ROOT));
        app.idleUntil(() -> AppHarness.find(app.top(), "alex.rivera@campus.example") == null);
        assertEquals(0, alexOnServer().getJSONArray("secondary_emails").length());
    }

    @Test
    public void privacyTogglesAndUnblockingReachTheServer() throws Exception {
        openSettingsRow("Privacy");
        // The wait requires both toggle rows to be shown, because the loop below indexes rows 0
        // and 1.
        app.idleUntil(() -> app.pages.getTopPage() instanceof PrivacySettingsPage
                && shown(app.top(), R.id.uib_list_item_with_toggle_clickable_view, new ArrayList<>()).size() == 2);
        for (int toggle = 0; toggle < 2; toggle++) {
            // A final copy of the index, because the lambda cannot capture the loop variable that
            // keeps changing.
            final int row = toggle;
            shown(app.top(), R.id.uib_list_item_with_toggle_clickable_view, new ArrayList<>()).get(row).performClick();
            // Each row is clicked once, and its switch must read unchecked before the next row is
            // touched.
            app.idleUntil(() -> !((Checkable) shown(app.top(), R.id.uib_list_item_with_toggle_switch, new ArrayList<>()).get(row)).isChecked());
        }
        // Both switches were turned off, yet the fields differ: allow_friend_requests becomes
        // false while hide_profile becomes true.
        JSONObject alex = alexOnServer();
        assertFalse(alex.getBoolean("allow_friend_requests"));
        assertTrue(alex.getBoolean("hide_profile"));

        app.tap("Blocked users");
        app.idleUntil(() -> app.pages.getTopPage() instanceof BlockedUsersPage && AppHarness.find(app.top(), "casey.moss") != null);
        app.tap("casey.moss");
        // The confirm button is matched by its upper-cased string resource, as in the email test.
        app.tapInDialog(app.activity.getString(R.string.resourceId2131822166).toUpperCase(Locale.ROOT));
        // The list is fetched again from the server after the unblock.
        app.idleUntil(() -> AppHarness.find(app.top(), "casey.moss") == null);
    }

    @Test
    public void closingTheAccountDeletesItAndSignsTheUserOut() throws Exception {
        openSettingsRow("Privacy");
        app.idleUntil(() -> AppHarness.find(app.top(), "Close account") != null);
        app.tap("Close account");
        app.idleUntil(() -> app.pages.getTopPage() instanceof DeleteAccountPage);
        AppHarness.editText(app.top()).setText("Moving to another school");
        app.tap("Close my account");
        // The app reloads its content signed out (what dialog is then on top depends on the requests still running).
        app.idleUntil(() -> app.activity.getScreen().getAuthService().getCurrentUser() == null);
        // Once the account is closed, the record is gone. The harness request throws an
        // IOException whose message begins with the 404 status.
        assertTrue(assertThrows(IOException.class, () -> app.api("GET", "/user/1", null)).getMessage().startsWith("404"));
    }

    /** Each device calendar's name with its events' titles, as a calendar app reads them. */
    private String deviceCalendars() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        StringBuilder out = new StringBuilder();
        // Calendars are ordered by _id, and each calendar's events by _id, so the output order is
        // stable: one line per calendar with its display name, a colon, then each event title
        // after a space.
        try (Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[] {"_id", "calendar_displayName"}, null, null, "_id")) {
            while (calendars.moveToNext()) {
                // For example, a calendar named Courses with events A and B adds "Courses: A B"
                // and a newline.
                out.append(calendars.getString(1)).append(':');
                try (Cursor events = resolver.query(CalendarContract.Events.CONTENT_URI, new String[] {"title"}, "calendar_id = ?", new String[] {calendars.getString(0)}, "_id")) {
                    while (events.moveToNext()) {
                        out.append(' ').append(events.getString(0));
                    }
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void chosenCalendarsAreWrittenToTheDevicesCalendars() throws Exception {
        // Both calendar permissions are granted to the application's shadow first, so the sync can
        // read and write the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSchedule();
        app.openScheduleDrawerRow("Sync calendars");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SyncCalendarsPage);
        // The switch's label is checked before the click, so the test knows it is toggling the
        // sync option.
        OnOffOptionView sync = app.top().findViewById(R.id.toggle_option_switch);
        assertEquals("Sync calendars", sync.getTextView().getText().toString());
        sync.performClick();
        // Turning sync on lists the schedule's calendars. Two of them are then chosen by name.
        app.idleUntil(() -> AppHarness.find(app.top(), "My exams") != null);
        app.tap("Courses");
        app.tap("My exams");

        // The schedule, opened again, syncs: the chosen calendars are written with their events.
        app.openSchedule();
        // The whole string must match. The provider therefore holds only these two calendars, with
        // a title repeated once per stored event.
        app.idleUntil(() -> "Courses: CSC108 CSC108 MAT135 CSC148\nMy exams: Midterm exam week\n".equals(deviceCalendars()));
    }

    @Test
    public void aDeviceCalendarChosenInTheScheduleShowsItsEvents() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The device holds a calendar of another account, with an event at 10:00 today.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, "family");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Family");
        // The CalendarContract provider accepts a calendar insert only as a sync adapter, so the
        // caller flag and the account name and type go in as query parameters.
        Uri calendarUri = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "alex@mail.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example").build(), calendar);
        // Today at 10:00 in the default time zone. Seconds and milliseconds keep their current
        // values, which the one-hour end does not depend on.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        ContentValues event = new ContentValues();
        // Links the event to the calendar inserted above, using the id parsed from the returned
        // URI.
        event.put(CalendarContract.Events.CALENDAR_ID, ContentUris.parseId(calendarUri));
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);

        // Chosen under the drawer's device calendars, its events join the schedule.
        app.openSchedule();
        app.openScheduleDrawerRow("Device calendars");
        // The row's action text opens a dialog that lists device calendars. Choosing the calendar
        // inserted above brings its event into the schedule.
        app.inRowOf("Device calendars", R.id.action_text).performClick();
        app.tapInDialog("Family");
        app.idleUntil(() -> AppHarness.find(app.top(), "Dentist") != null);
    }

    /** A developer's settings offer the dev console; its actions are theirs (the school search, here). */
    @Test
    public void aDeveloperOpensTheDevConsole() throws Exception {
        // Signs in with the second account, whose settings list the developer rows used below.
        app = AppHarness.signedIn("drew@campus.example", "staff7");
        app.openSettingsRow("Dev Console");
        // The console first appears collapsed. The wait checks that the panel exists before
        // calling isShown, because findViewById returns null until it is added.
        app.idleUntil(() -> app.activity.findViewById(R.id.devConsoleCollapsedPanel) != null && app.activity.findViewById(R.id.devConsoleCollapsedPanel).isShown());
        app.activity.findViewById(R.id.devConsoleToggleButton).performClick();
        app.idleUntil(() -> AppHarness.find(app.activity.findViewById(R.id.devConsoleRoot), "Change user school by name") != null);
        // The action is found by its text inside the console's root view rather than on the page.
        AppHarness.find(app.activity.findViewById(R.id.devConsoleRoot), "Change user school by name").performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchoolSearchPage);
    }

    /** A user with client-wide access, of a client with a test school group, may switch the app to it. */
    @Test
    public void theAppEnvironmentSwitchesToTheTestSchools() throws Exception {
        app = AppHarness.signedIn("drew@campus.example", "staff7");
        app.openSettingsRow("App environment");
        app.idleUntil(() -> app.pages.getTopPage() instanceof AppEnvironmentPage);
        // The test selects the test environment and applies it. Success means the page has closed
        // and the settings service reports sandbox mode enabled.
        app.top().findViewById(R.id.appEnvironmentTestRadio).performClick();
        app.top().findViewById(R.id.appEnvironmentUpdateButton).performClick();
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof AppEnvironmentPage) && app.activity.getScreen().getSettingsService().isSandboxModeEnabled());
    }
}
