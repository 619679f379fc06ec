/*
 * Wraps a JSONObject as a resource and gives subclasses shared helpers: a reflective parser that
 * builds a typed list from a JSON array by calling each type's JSONObject constructor, a parser
 * for "/Date(millis±hhmm)" text, and key-based reads and writes on the wrapped object.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbstractMWResource extends AbstractResource {

    /**
     * The constructor stores the given object itself, so set writes into the caller's object and
     * get, getString and toString read the same one.
     */
    private final JSONObject mJsonObject;

    protected AbstractMWResource( @NonNull JSONObject _jsonObject ) {

        mJsonObject = _jsonObject;
    }

    @Nullable
    protected static <T> List<T> parse( JSONArray jsonArray, Class<T> classOfT) {

        List<T> list = null;

        if (jsonArray != null && jsonArray.length() != 0) {

            try {

                Constructor<T> constructor = classOfT.getDeclaredConstructor(JSONObject.class);
                list = new ArrayList<T>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json = jsonArray.optJSONObject(i);

                    if (json != null) {
                        list.add(constructor.newInstance(json));
                    }
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // Parses "/Date(millis)" or "/Date(millis+hhmm)" / "/Date(millis-hhmm)" strings.
    static long parseJsonDate( @Nullable String _jsonDate ) {

        if (_jsonDate==null) { return 0; }

        int startIndex = _jsonDate.indexOf("/Date(");
        if (startIndex<0) { return 0; } // can't parse
        startIndex += "/Date(".length();

        int endIndex = _jsonDate.indexOf(')', startIndex); // exclusive

        if (endIndex<=startIndex) { return 0; } // can't parse

        String subStringToParse = _jsonDate.substring( startIndex, endIndex );

        long offset = 0L;

        // Requiring an index above zero tells an offset sign from a leading minus. For
        // "1500000000000+0200" the offset 200 becomes (2*60+0)*60*1000 = 7200000 ms, added to the
        // millis. In "-5000" the minus sits at index zero, so the whole text is parsed as the
        // millis.
        if (subStringToParse.lastIndexOf('-')>0 || subStringToParse.indexOf('+')>0) {

            boolean plus = subStringToParse.lastIndexOf('-')<=0;
            int startOfOffset = plus ? subStringToParse.indexOf('+') + 1 : subStringToParse.lastIndexOf('-') + 1;

            try {
                long offsetValue = Long.parseLong( subStringToParse.substring(startOfOffset) );
                long offsetMillis = (offsetValue / 100 * 60 + offsetValue % 100) * 60 * 1000;
                offset += plus ? offsetMillis : -offsetMillis;
            }
            catch (NumberFormatException e) { } // we'll just use zero offset in our fallback

            // The offset text is cut off even when it failed to parse, so the millis part can
            // still be read.
            subStringToParse = subStringToParse.substring(0, startOfOffset-1);
        }

        return Long.parseLong(subStringToParse) + offset;
    }

    public static long toEpochMillis(@Nullable String _paramV) {

        if (_paramV==null) { return 0L; }

        return parseJsonDate( _paramV );
    }

    @Nullable
    public <T> T get(@NonNull String _key) { return (T) mJsonObject.optString(_key); }

    @Nullable
    public String getString(@Nullable String _key) {

        if (_key==null) { return null; }

        return get(_key);
    }

    public void set( @NonNull String key, int value ) {

        try {
            mJsonObject.put(key, value );
        }

        catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    public String toString() {

        return String.valueOf(mJsonObject);
    }

}
