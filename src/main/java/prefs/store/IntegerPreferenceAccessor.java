/*
 * Adds typed Integer access to IntegerPreference: getValue narrows the cached value, and both
 * setValue and setIntegerValue end in Preference.setValue, which caches and persists.
 */
package prefs.store;

import android.content.Context;

public class IntegerPreferenceAccessor extends IntegerPreference {

    public IntegerPreferenceAccessor(Context context, String prefsName, String key, Integer defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    public void setValue(Object value) {
        setIntegerValue((Integer) value);
    }

    @Override
    public Integer getValue() {
        return (Integer) super.getValue();
    }

    public void setIntegerValue(Integer value) {
        super.setValue(value);
    }

}
