/*
 * String variant of Preference that reads and writes through UiUtils.getPrefString and
 * setPrefString; the base constructor loads the stored value with the given default, and each
 * setValue caches and then saves.
 */
package prefs.store;

import android.content.Context;

import app.format.UiUtils;

public class StringPreference extends Preference {

    public StringPreference(Context context, String prefsName, String key, String defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Object loadValue(Context context, String prefsName, String key, Object defaultValue) {
        return loadString(context, prefsName, key, (String) defaultValue);
    }

    @Override
    protected void saveValue(Context context, String prefsName, String key, Object value) {
        // Values given to setValue must be String or null; other types throw ClassCastException
        // here.
        saveString(context, prefsName, key, (String) value);
    }

    protected String loadString(Context context, String prefsName, String key, String defaultValue) {
        return UiUtils.getPrefString(context, prefsName, key, defaultValue);
    }

    protected void saveString(Context context, String prefsName, String key, String value) {
        UiUtils.setPrefString(context, prefsName, key, value);
    }

}
