/*
 * Base for a single stored setting: it loads the value once at construction and keeps it in memory
 * for getValue. On setValue it updates memory before writing through the subclass saveValue hook.
 */
package prefs.store;

import android.content.Context;

public abstract class Preference {

    private final Context context;
    private final String prefsName;
    private final String key;
    private Object value;

    protected Preference(Context context, String prefsName, String key, Object defaultValue) {
        this.context = context;
        this.prefsName = prefsName;
        this.key = key;

        // loadValue runs before any subclass constructor body, so overrides must not read subclass
        // fields.
        this.value = loadValue(context, prefsName, key, defaultValue);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        saveValue(context, prefsName, key, value);
    }

    protected abstract Object loadValue(Context context, String prefsName, String key, Object defaultValue);

    protected abstract void saveValue(Context context, String prefsName, String key, Object value);

}
