/*
 * Boolean variant of Preference that reads and writes its value through UiUtils.getPrefBoolean and
 * setPrefBoolean; the typed load and save helpers are protected so subclasses can replace the
 * storage.
 */
package prefs.store;

import android.content.Context;

import app.format.UiUtils;

public class BooleanPreference extends Preference {

    public BooleanPreference(Context context, String prefsName, String key, Boolean defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Object loadValue(Context context, String prefsName, String key, Object defaultValue) {
        return loadBoolean(context, prefsName, key, (Boolean) defaultValue);
    }

    @Override
    protected void saveValue(Context context, String prefsName, String key, Object value) {
        saveBoolean(context, prefsName, key, (Boolean) value);
    }

    protected Boolean loadBoolean(Context context, String prefsName, String key, Boolean defaultValue) {
        // A null default is passed on as false.
        return UiUtils.getPrefBoolean(context, prefsName, key, Boolean.TRUE.equals(defaultValue));
    }

    protected void saveBoolean(Context context, String prefsName, String key, Boolean value) {
        // A null value is saved as false, although getValue still returns the null that setValue
        // cached.
        UiUtils.setPrefBoolean(context, prefsName, key, Boolean.TRUE.equals(value));
    }

}
