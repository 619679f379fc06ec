/*
 * Integer variant of Preference: the base class calls loadValue once from its constructor and
 * saveValue on each setValue, and these forward to UiUtils.getPrefInt and setPrefInt through
 * overridable typed helpers.
 */
package prefs.store;

import android.content.Context;

import app.format.UiUtils;

public class IntegerPreference extends Preference {

    public IntegerPreference(Context context, String prefsName, String key, Integer defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Object loadValue(Context context, String prefsName, String key, Object defaultValue) {
        return loadInteger(context, prefsName, key, (Integer) defaultValue);
    }

    @Override
    protected void saveValue(Context context, String prefsName, String key, Object value) {
        // setValue must be given an Integer; any other type fails this cast with
        // ClassCastException after the base class has already cached it.
        saveInteger(context, prefsName, key, (Integer) value);
    }

    protected Integer loadInteger(Context context, String prefsName, String key, Integer defaultValue) {
        return UiUtils.getPrefInt(context, prefsName, key, defaultValue);
    }

    protected void saveInteger(Context context, String prefsName, String key, Integer value) {
        UiUtils.setPrefInt(context, prefsName, key, value);
    }

}
