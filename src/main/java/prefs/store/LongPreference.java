/*
 * Long variant of Preference, declared abstract though it implements both hooks, so it is used
 * through subclasses such as LongPreferenceAccessor; values pass through UiUtils.getPrefLong and
 * setPrefLong.
 */
package prefs.store;

import android.content.Context;

import app.format.UiUtils;

public abstract class LongPreference extends Preference {

    public LongPreference(Context context, String prefsName, String key, Long defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Object loadValue(Context context, String prefsName, String key, Object defaultValue) {
        return loadLong(context, prefsName, key, (Long) defaultValue);
    }

    @Override
    protected void saveValue(Context context, String prefsName, String key, Object value) {
        // A non-Long argument to setValue fails this cast with ClassCastException, for example an
        // Integer 5 rather than 5L.
        saveLong(context, prefsName, key, (Long) value);
    }

    protected Long loadLong(Context context, String prefsName, String key, Long defaultValue) {
        return UiUtils.getPrefLong(context, prefsName, key, defaultValue);
    }

    protected void saveLong(Context context, String prefsName, String key, Long value) {
        UiUtils.setPrefLong(context, prefsName, key, value);
    }

}
