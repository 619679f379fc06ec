/*
 * Concrete LongPreference exposing typed getLongValue and setLongValue; the setter goes through
 * Preference.setValue, which caches the value and then saves it.
 */
package prefs.store;

import android.content.Context;

public class LongPreferenceAccessor extends LongPreference {

    public LongPreferenceAccessor(Context context, String prefsName, String key, Long defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    public Long getLongValue() {
        return (Long) super.getValue();
    }

    public void setLongValue(Long value) {
        super.setValue(value);
    }

}
