/*
 * Stores a Set as one string entry. Saving passes the set to CommonUtils.joinWithComma and stores
 * the result with setPrefString; loading reads that string back, parses it with
 * CommonUtils.parseLongList and copies the result into a TreeSet.
 */
package prefs.store;

import android.content.Context;

import app.json.CommonUtils;
import app.format.UiUtils;

import java.util.Set;
import java.util.TreeSet;

public class StringSetPreference extends Preference {

    public StringSetPreference(Context context, String prefsName, String key, Set defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Object loadValue(Context context, String prefsName, String key, Object defaultValue) {
        return loadStringSet(context, prefsName, key, (Set) defaultValue);
    }

    @Override
    protected void saveValue(Context context, String prefsName, String key, Object value) {
        saveStringSet(context, prefsName, key, (Set) value);
    }

    protected Set loadStringSet(Context context, String prefsName, String key, Set defaultValue) {
        // Only the stored string feeds the result; with no entry, parseLongList receives null. The
        // TreeSet sorts the parsed values and drops duplicates.
        String json = UiUtils.getPrefString(context, prefsName, key, null);
        return new TreeSet<>(CommonUtils.parseLongList(json));
    }

    protected void saveStringSet(Context context, String prefsName, String key, Set value) {
        UiUtils.setPrefString(context, prefsName, key, CommonUtils.joinWithComma(value));
    }

}
