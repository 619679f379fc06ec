/*
 * Holds user and developer preferences in memory and mirrors them to settings.json in the app's
 * files directory. A caller builds the object and then calls load(), which fills the fields from
 * the file. Every setter updates its field and then rewrites the whole file through
 * saveSettings(). The three id sets are synchronized TreeSets that getters hand out only as
 * copies. Changes that alter what the schedule shows are announced to Lifecycle listeners through
 * the CompositeLifecycle: onResume for a persona change, onPause for a hidden-calendar change and
 * onDestroy for a source or destination id change.
 */
package com.jalladex.controller.service;

import android.content.Context;

import app.json.CommonUtils;
import app.resources2.WhiteLabelConfig;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.permissions.PermissionStates;
import lifecycle.CompositeLifecycle;
import lifecycle.Lifecycle;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Application settings, persisted as settings.json in the app's files directory.
 */
public class AppSettings {
    
    /**
     * Used to find the files directory, to check calendar permission and to ask WhiteLabelConfig
     * whether this is the white-label app.
     */
    private final Context context;
    /**
     * Device calendar ids chosen as event sources, kept as numbers and saved as one comma-joined
     * string.
     */
    private final Set<Long> sourceSystemCalIds;
    /**
     * Calendar ids kept as strings; unlike the source ids, they are loaded without any numeric
     * parsing.
     */
    private final Set<String> destSystemCalIds;
    
    /**
     * Null until a persona is chosen or loaded; the login checks below treat null as a case of its
     * own.
     */
    private SchoolPersona selectedSchoolPersona;
    
    /**
     * Fans the change signals out to every listener added with addListener.
     */
    private final CompositeLifecycle notifier;
    private boolean startDevConsoleOnAppLaunch;
    private boolean keepCookies;
    
    private boolean integrationDevEnvForDevUser = false;
    
    private boolean weekViewMode = false;
    private boolean favoritesWelcomeMessageSeen = false;
    /**
     * Set once the user has confirmed the school chosen in the welcome flow.
     */
    private boolean schoolConfirmed = false;
    
    /**
     * Calendars the user has unchecked; loaded whether or not calendar permission is granted,
     * unlike the two sets above.
     */
    private final Set<String> uncheckedCalendarIds;
    
    /**
     * Null means no sandbox client; hasSandboxClient and its aliases report on this field alone.
     */
    private Client sandboxClient = null;
    
    /**
     * Does not read the file, so every field keeps its default until load() runs. Each set is a
     * synchronized TreeSet, which keeps sorted order and makes single calls thread-safe.
     */
    public AppSettings(final Context context) {
        destSystemCalIds                = Collections.synchronizedSet(new TreeSet<>());
        sourceSystemCalIds              = Collections.synchronizedSet(new TreeSet<>());
        uncheckedCalendarIds            = Collections.synchronizedSet(new TreeSet<>());
        this.context                    = context;
        this.notifier                   = new CompositeLifecycle();
    }

    /**
     * Rewrites the entire file from the current fields on every call, so the file holds the state
     * after the latest change. Sets become comma-joined strings, and the persona and sandbox
     * client become nested JSON text, with an empty string written for null. Any failure,
     * including a write error, is only printed, and the in-memory field keeps its new value.
     */
    private void saveSettings() {
        final String settingsFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "settings.json";
        
        JSONObject jsonToWrite = new JSONObject();
        try {
            // The getter copies under the set's lock, so joining never walks a set that another
            // thread is changing.
            jsonToWrite.put("sourceSystemCalIds", CommonUtils.joinWithComma(getSourceSystemCalIds()));
            jsonToWrite.put("destSystemCalIds", CommonUtils.joinWithComma(getDestSystemCalIds()));
            
            jsonToWrite.put("startDevConsoleOnAppLaunch", startDevConsoleOnAppLaunch);
            jsonToWrite.put("keepCookies", keepCookies);
            if (selectedSchoolPersona == null) {
                jsonToWrite.put("selectedSchoolPersona", "");
            } else {
                jsonToWrite.put("selectedSchoolPersona", AbstractResource.toJSONObject(selectedSchoolPersona).toString());
            }
            jsonToWrite.put("integrationDevEnvForDevUser", integrationDevEnvForDevUser);
            
            if (sandboxClient == null) {
                jsonToWrite.put("sandboxClientData", "");
            } else {
                jsonToWrite.put("sandboxClientData", AbstractResource.toJSONObject(sandboxClient).toString());
            }
            
            jsonToWrite.put("weekViewMode", weekViewMode);
            jsonToWrite.put("favoritesWelcomeMessageSeen", favoritesWelcomeMessageSeen);
            jsonToWrite.put("schoolConfirmed", schoolConfirmed);
            jsonToWrite.put("uncheckedCalendarIds", CommonUtils.joinWithComma(getUncheckedCalendarIds()));
            
            CommonUtils.writeBytesToFile(settingsFilePath, jsonToWrite.toString().getBytes());
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * A missing file, an unreadable stream or malformed JSON all fall back to an empty object, so
     * every value then takes its default. Loaded ids are added to the sets rather than replacing
     * their contents.
     */
    private void loadSettingsFromFile() {
        final String settingsFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "settings.json";
        
        JSONObject loadedJSON = null;
        
        final FileInputStream fis;
        try { 
            final File file = new File(settingsFilePath);
            fis = new FileInputStream(file);
            
            try {
                loadedJSON = new JSONObject(CommonUtils.readStreamToString(fis));
            } catch (final Throwable t) {
                loadedJSON = new JSONObject();
            } finally {
                try {
                    fis.close();
                } catch (final Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (final Throwable t) {
            // Reached when the file cannot be opened, for example on first launch before any
            // setter has saved.
            loadedJSON = new JSONObject();
        }
        
        // Without calendar permission, the stored source and destination ids are not read at all.
        // The next saveSettings call writes whatever the in-memory sets hold, which replaces the
        // stored ids.
        if (PermissionStates.hasPermission(context, PermissionStates.Permission.CALENDAR_PERMISSION)) {
            try {
                final String sourceSysCalIdsOrEmpty = CommonUtils.getStringOrDefault(loadedJSON, "sourceSystemCalIds", "");
                List<Long> loadedSourceSysCalIds = CommonUtils.parseLongList(sourceSysCalIdsOrEmpty);
                sourceSystemCalIds.addAll(loadedSourceSysCalIds);
            } catch (final Throwable t) {
                t.printStackTrace();
            }
            
            // Each list has its own guard, so a bad source list does not stop the destination list
            // from loading.
            try {
                final String destSysCalIdsOrEmpty = CommonUtils.getStringOrDefault(loadedJSON, "destSystemCalIds", "");
                List<String> loadedSourceDestCalIds = CommonUtils.splitToList(destSysCalIdsOrEmpty);
                destSystemCalIds.addAll(loadedSourceDestCalIds);
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }
        this.startDevConsoleOnAppLaunch = CommonUtils.getBooleanOrDefault(loadedJSON, "startDevConsoleOnAppLaunch", false);
        this.keepCookies = CommonUtils.getBooleanOrDefault(loadedJSON, "keepCookies", false);
        
        {
            // An empty string, as written for a null persona, leaves the field as it was. A parse
            // error is printed and also leaves it unchanged.
            final String savedSelectedPersona = CommonUtils.getStringOrDefault(loadedJSON, "selectedSchoolPersona", null);
            if (!CommonUtils.isEmpty(savedSelectedPersona)) {
                try {
                    selectedSchoolPersona = ResourceFactory.createResourceFromJSON(SchoolPersona.class, savedSelectedPersona);
                } catch (final Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        
        this.integrationDevEnvForDevUser = CommonUtils.getBooleanOrDefault(loadedJSON, "integrationDevEnvForDevUser", false);
        
        {
            final String savedSandBoxClient = CommonUtils.getStringOrDefault(loadedJSON, "sandboxClientData", null);
            if (!CommonUtils.isEmpty(savedSandBoxClient)) {
                try {
                    // The client is rebuilt from its JSON text by its own constructor rather than
                    // through ResourceFactory.
                    sandboxClient = new Client(savedSandBoxClient);
                } catch (final Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        
        this.weekViewMode = CommonUtils.getBooleanOrDefault(loadedJSON, "weekViewMode", false);
        this.favoritesWelcomeMessageSeen = CommonUtils.getBooleanOrDefault(loadedJSON, "favoritesWelcomeMessageSeen", false);
        this.schoolConfirmed = CommonUtils.getBooleanOrDefault(loadedJSON, "schoolConfirmed", false);
        // A failure here leaves the hidden set as it was before this call.
        try {
            final String uncheckedCalIdsOrEmpty = CommonUtils.getStringOrDefault(loadedJSON, "uncheckedCalendarIds", "");
            uncheckedCalendarIds.addAll(CommonUtils.splitToList(uncheckedCalIdsOrEmpty));
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
    
    public void setIntegrationDevEnvForDevUser(final boolean integrationDevEnvForDevUser) {
        this.integrationDevEnvForDevUser = integrationDevEnvForDevUser;
        saveSettings();
    }
    
    public void setKeepCookies(final boolean keepCookies) {
        this.keepCookies = keepCookies;
        saveSettings();
    }
    
    public void setSandboxClient(final Client sandboxUser) {
        this.sandboxClient = sandboxUser;
        saveSettings();
    }
    
    /**
     * The file is saved whether or not the persona changed, and the save happens before listeners
     * run. Listeners get onResume only when CommonUtils.areEqual does not report the old and new
     * persona as equal.
     */
    public void setSelectedSchoolPersona(final SchoolPersona selectedSchoolPersona) {
        final boolean hasSchool = CommonUtils.areEqual(this.selectedSchoolPersona,selectedSchoolPersona);
        this.selectedSchoolPersona = selectedSchoolPersona;
        saveSettings();
        if(!hasSchool) {
            notifier.onResume();
        }
    }
    
    /**
     * The set is cleared and refilled under its lock, so a reader sees either the old or the new
     * contents. The elements are copied, so later changes to the argument are not seen. The method
     * then saves and signals onDestroy.
     */
    public void setSourceSystemCalIds(final Set<Long> sourceCalIds) {
        synchronized (this.sourceSystemCalIds) {
            this.sourceSystemCalIds.clear();
            this.sourceSystemCalIds.addAll(sourceCalIds);
        }
        saveSettings();
        notifier.onDestroy();
    }
    
    public void setStartDevConsoleOnAppLaunch(final boolean startDevConsoleOnAppLaunch) {
        this.startDevConsoleOnAppLaunch = startDevConsoleOnAppLaunch;
        saveSettings();
    }
    
    public void setWeekViewMode(final boolean weekViewMode) {
        this.weekViewMode = weekViewMode;
        saveSettings();
    }
    
    /**
     * Adds the id and saves while still holding the set's lock. No listener is signalled, unlike
     * removal and clearing. Adding an id that is already present leaves the set unchanged but
     * still saves.
     */
    public void addDestSystemCalId(final String destSysCalId) {
        synchronized (this.destSystemCalIds) {
            this.destSystemCalIds.add(destSysCalId);
            saveSettings();
        }
    }
    
    public void addListener(final Lifecycle listener) {
        this.notifier.addObserver(listener);
    }
    
    /**
     * Saves and signals onPause. hideCalendar is the same call under another name.
     */
    public void addUncheckedCalendarId(final String calendarId) {
        synchronized (this.uncheckedCalendarIds) {
            this.uncheckedCalendarIds.add(calendarId);
        }
        saveSettings();
        notifier.onPause();
    }
    
    /**
     * Saves under the lock, then signals onDestroy once the lock is released.
     */
    public void clearDestSystemCalIds() {
        synchronized (this.destSystemCalIds) {
            this.destSystemCalIds.clear();
            saveSettings();
        }
        notifier.onDestroy();
    }
    
    /**
     * Returns a sorted copy, so callers can change it without touching the settings.
     */
    public Set<String> getDestSystemCalIds() {
        synchronized (destSystemCalIds) {
            return new TreeSet<>(destSystemCalIds);
        }
    }
    
    public Client getSandboxClient() {
        return sandboxClient;
    }
    
    public SchoolPersona getSelectedSchoolPersona() {
        return selectedSchoolPersona;
    }
    
    /**
     * Null when no persona is selected.
     */
    public Long getSelectedSchoolPersonaId() {
        return selectedSchoolPersona == null ? null : selectedSchoolPersona.id;
    }
    
    public Set<Long> getSourceSystemCalIds() {
        synchronized (sourceSystemCalIds) {
            return new TreeSet<>(sourceSystemCalIds);
        }
    }
    
    public Set<String> getUncheckedCalendarIds() {
        synchronized (uncheckedCalendarIds) {
            return new TreeSet<>(uncheckedCalendarIds);
        }
    }
    
    public boolean isFavoritesWelcomeMessageSeen() {
        return favoritesWelcomeMessageSeen;
    }
    
    /**
     * True when no persona is selected or when its login_requirement is -1.
     */
    public boolean isLoginNotRequired() {
        return selectedSchoolPersona == null || selectedSchoolPersona.login_requirement == -1;
    }
    
    /**
     * Worked cases: a requirement of -1 or 0 gives true and 1 gives false. A null persona gives
     * false here, even though isLoginNotRequired is true for it.
     */
    public boolean isLoginOptional() {
        return selectedSchoolPersona != null && 
                (selectedSchoolPersona.login_requirement == -1 || 
                selectedSchoolPersona.login_requirement == 0);
    }
    
    /**
     * Package-private. It is true only when the white-label flag is on and the developer switch is
     * on.
     */
    boolean isDevIntegrationEnabled() {
        return WhiteLabelConfig.whiteLabelEnabled && isIntegrationDevEnvForDevUser();
    }
    
    public boolean isIntegrationDevEnvForDevUser() {
        return integrationDevEnvForDevUser;
    }
    
    public boolean isKeepCookies() {
        return keepCookies;
    }
    
    public boolean hasSandboxClient() {
        return getSandboxClient() != null;
    }
    
    public boolean isStartDevConsoleOnAppLaunch() {
        return startDevConsoleOnAppLaunch;
    }
    
    public boolean isWeekViewMode() {
        return weekViewMode;
    }
    
    /**
     * Call this once after construction, before reading any value. A second call adds the stored
     * ids to the sets already in memory.
     */
    public void load() {
        loadSettingsFromFile();
    }
    
    /**
     * Each part goes through its own setter, so the file is rewritten four times. Listeners see
     * onResume, unless areEqual finds the old persona equal to null, and then onDestroy twice.
     * Hidden calendars, the sandbox client, school confirmation and the developer switches are
     * left as they were.
     */
    public void reset() {
        setSelectedSchoolPersona(null);
        setFavoritesWelcomeMessageSeen(false);
        clearDestSystemCalIds();
        setSourceSystemCalIds(new TreeSet<>());
    }
    
    /**
     * Removing an id that is not present still saves and still signals onDestroy.
     */
    public void removeDestSystemCalId(final String destSysCalId) {
        synchronized (this.destSystemCalIds) {
            this.destSystemCalIds.remove(destSysCalId);
            saveSettings();
        }
        this.notifier.onDestroy();
    }
    
    public void removeListener(final Lifecycle listener) {
        this.notifier.removeObserver(listener);
    }
    
    /**
     * Saves and signals onPause even when the id was not hidden.
     */
    public void removeUncheckedCalendarId(final String calendarId) {
        synchronized (this.uncheckedCalendarIds) {
            this.uncheckedCalendarIds.remove(calendarId);
        }
        saveSettings();
        notifier.onPause();
    }
    
    public void setFavoritesWelcomeMessageSeen(final boolean favoritesWelcomeMessageSeen) {
        this.favoritesWelcomeMessageSeen = favoritesWelcomeMessageSeen;
        saveSettings();
    }

    public boolean isSchoolConfirmed() {
        return schoolConfirmed;
    }

    public void setSchoolConfirmed(final boolean schoolConfirmed) {
        this.schoolConfirmed = schoolConfirmed;
        saveSettings();
    }

    /**
     * Replaces the device calendars whose events the schedule shows (the schedule drawer's
     * choice), given as strings.
     */
    public void setSystemCalendarIds(final Set<String> sourceCalIds) {
        // Each string must parse as a long. If one does not, Long.valueOf throws
        // NumberFormatException before setSourceSystemCalIds runs, so nothing is changed or saved.
        // Example: {"12","7"} becomes {7, 12}.
        final Set<Long> ids = new TreeSet<>();
        for (final String id : sourceCalIds) {
            ids.add(Long.valueOf(id));
        }
        setSourceSystemCalIds(ids);
    }

    /**
     * While logged out the tabs are hidden (and the campus guide fills the screen) unless the
     * selected persona may use the app without logging in.
     */
    public boolean hideTabsWhenLoggedOut() {
        // Example: with a persona whose login_requirement is 1, login is not optional, so the tabs
        // are hidden. With no persona selected, the tabs are hidden too.
        return !isLoginOptional();
    }

    public boolean isFullScreenEnabled() {
        // Always the same value as hideTabsWhenLoggedOut.
        return hideTabsWhenLoggedOut();
    }

    /**
     * The generic white-label app uses the alternate profile tab icons.
     */
    public boolean useAlternateProfileIcons() {
        return WhiteLabelConfig.isWhiteLabelApp(context);
    }

    // The accessors above under the other names their callers use.

    public Set<String> getSystemCalendarIds() {
        // The ids go back to strings in a new TreeSet, which orders them as text. For example, ids
        // 7 and 12 come back as "12", "7".
        final Set<String> ids = new TreeSet<>();
        for (final Long id : getSourceSystemCalIds()) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    public Set<String> getHiddenCalendarIds() {
        return getUncheckedCalendarIds();
    }

    public void hideCalendar(final String calendarId) {
        addUncheckedCalendarId(calendarId);
    }

    public void showCalendar(final String calendarId) {
        removeUncheckedCalendarId(calendarId);
    }

    /**
     * This getter and the next three all return the selected persona, or null.
     */
    public SchoolPersona getSchoolPersona() {
        return getSelectedSchoolPersona();
    }

    public SchoolPersona getSelectedPersona() {
        return getSelectedSchoolPersona();
    }

    public SchoolPersona getCurrentPersona() {
        return getSelectedSchoolPersona();
    }

    public SchoolPersona getStoredIndex() {
        return getSelectedSchoolPersona();
    }

    /**
     * These three setters all go through setSelectedSchoolPersona, so each one saves and may
     * signal onResume.
     */
    public void setSelectedPersona(final SchoolPersona persona) {
        setSelectedSchoolPersona(persona);
    }

    public void setStoredIndex(final SchoolPersona persona) {
        setSelectedSchoolPersona(persona);
    }

    public void setPendingLoginData(final SchoolPersona persona) {
        setSelectedSchoolPersona(persona);
    }

    /**
     * This getter and the next two all return the selected persona's id, or null.
     */
    public Long getSchoolPersonaId() {
        return getSelectedSchoolPersonaId();
    }

    public Long getPersonaId() {
        return getSelectedSchoolPersonaId();
    }

    public Long getCurrentPersonaId() {
        return getSelectedSchoolPersonaId();
    }

    /**
     * Returns the sandbox client, or null when none is set.
     */
    public Client getCurrentClient() {
        return getSandboxClient();
    }

    /**
     * This method and the next three report only whether a sandbox client is set.
     */
    public boolean isSandboxModeEnabled() {
        return hasSandboxClient();
    }

    public boolean isSandboxEnabled() {
        return hasSandboxClient();
    }

    public boolean isBrandingEnabled() {
        return hasSandboxClient();
    }

    public boolean hasPendingAction() {
        return hasSandboxClient();
    }

    /**
     * Stores the argument as the sandbox client and saves at once. Passing null clears it.
     */
    public void setPendingAction(final Client client) {
        setSandboxClient(client);
    }

    /**
     * Same as isLoginNotRequired, so it is true when no persona is selected.
     */
    public boolean isSignInDisabled() {
        return isLoginNotRequired();
    }

    public boolean isWeekViewSelected() {
        return isWeekViewMode();
    }

    public void setWeekViewSelected(final boolean weekViewMode) {
        setWeekViewMode(weekViewMode);
    }

    /**
     * Reads the seen flag, which starts false after a reset.
     */
    public boolean isFavoritesWelcomeShown() {
        return isFavoritesWelcomeMessageSeen();
    }

    public void setFavoritesWelcomeShown(final boolean seen) {
        setFavoritesWelcomeMessageSeen(seen);
    }

    public boolean isConsoleOnLaunchEnabled() {
        return isStartDevConsoleOnAppLaunch();
    }

    public void setConsoleOnLaunchEnabled(final boolean enabled) {
        setStartDevConsoleOnAppLaunch(enabled);
    }

    public boolean isKeepCookiesEnabled() {
        return isKeepCookies();
    }

    /**
     * Same value as isKeepCookiesEnabled; both read keepCookies.
     */
    public boolean shouldKeepCookies() {
        return isKeepCookies();
    }

    public void setKeepCookiesEnabled(final boolean keepCookies) {
        setKeepCookies(keepCookies);
    }

    public boolean isIntegrationDevEnv() {
        return isIntegrationDevEnvForDevUser();
    }

    /**
     * Goes through the main setter, so the file is saved.
     */
    public void setIntegrationDevEnv(final boolean enabled) {
        setIntegrationDevEnvForDevUser(enabled);
    }
}
