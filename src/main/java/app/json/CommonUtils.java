/*
 * Gathers static helpers used across the program: lenient readers that pull typed values, lists,
 * pairs and maps out of org.json objects, along with string, comparison, hashing, calendar and
 * HTTP download routines. The JSON list getters first check hasNonNull and return an empty list
 * for a missing or JSON-null key, then hand element conversion to the matching toXxxList method.
 * downloadFile obtains its stream from openRedirectedStream, while resolveFinalUrl goes through
 * resolveRedirects to getRedirectLocation, which reads only the Location header. The only mutable
 * state is the per-instance map inside AccentCache.
 */
package app.json;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tuple.Pair;

/**
 * Declared abstract and holding only static methods, so it is used as a namespace rather than
 * instantiated; the nested AccentCache is the one type meant to have instances.
 */
public abstract class CommonUtils {

    public static Long getLong(JSONObject s, String k) {
        return getLongOrDefault(s, k, null);
    }

    /**
     * Any JSONException from getLong, for example a missing key, yields def instead of
     * propagating.
     */
    public static Long getLongOrDefault(JSONObject s, String k, Long def) {
        try {
            return s.getLong(k);
        } catch (JSONException ex) {
            return def;
        }
    }

    public static JSONObject getJsonObject(JSONObject s, String k) {
        try {
            return s.getJSONObject(k);
        } catch (JSONException ex) {
            return null;
        }
    }

    public static String getString(JSONObject s, String k) {
        return getStringOrDefault(s, k, null);
    }

    /**
     * Returns def whenever getString throws a JSONException, which includes a missing key.
     */
    public static String getStringOrDefault(JSONObject root, String param, String def) {
        try {
            return String.valueOf(root.getString(param));
        } catch (JSONException ex) {
            return def;
        }
    }

    /**
     * Each element must itself be a two-element array of [string, int], for example [["a", 3]]
     * becomes one pair ("a", 3); a malformed element throws JSONException, which is not caught
     * here.
     */
    public static List<Pair<String, Integer>> getPairs(JSONObject s, String key) {
        if (!hasNonNull(s, key)) return new ArrayList<>();
        JSONArray array = s.getJSONArray(key);
        List<Pair<String, Integer>> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONArray item = array.getJSONArray(i);
            ret.add(new Pair<>(item.getString(0), item.getInt(1)));
        }
        return ret;
    }

    /**
     * Converts element by element in index order; an element that getString cannot read throws
     * JSONException out of this method.
     */
    public static List<String> toStringList(JSONArray array) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            ret.add(array.getString(i));
        }
        return ret;
    }

    public static List<String> getStringList(JSONObject s, String key) {
        if (!hasNonNull(s, key)) return new ArrayList<>();
        return toStringList(s.getJSONArray(key));
    }

    /**
     * Same layout as getPairs, except that both entries of each inner array are read as strings.
     */
    public static List<Pair<String, String>> getStringPairs(JSONObject s, String key) {
        if (!hasNonNull(s, key)) return new ArrayList<>();
        JSONArray array = s.getJSONArray(key);
        List<Pair<String, String>> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONArray item = array.getJSONArray(i);
            ret.add(new Pair<>(item.getString(0), item.getString(1)));
        }
        return ret;
    }

    /**
     * Month names come from the default locale's DateFormatSymbols, and only the first character
     * is upper-cased, so a French "janvier" followed by the year becomes "Janvier" and the year.
     */
    public static String formatMonthYear(GregorianCalendar cal) {
        String fullStringDate = new DateFormatSymbols().getMonths()[cal.get(GregorianCalendar.MONTH)] + " " + cal.get(GregorianCalendar.YEAR);
        return toUpperLocale(fullStringDate.substring(0, 1)) + fullStringDate.substring(1);
    }

    /**
     * Any Throwable from the locale lookup is printed and the method falls back to "en".
     */
    public static String getDefaultLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return "en";
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /**
     * A null input returns null rather than throwing.
     */
    public static byte[] getUtf8Bytes(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The greedy pattern removes everything from "http" through the last "=", so a link ending in
     * v=CODE leaves just CODE; a link without "=" is kept whole and embedded in the thumbnail
     * path.
     */
    public static String getYoutubeThumbnailUrl(String url) {
        String videoCode = url.replaceAll("http.*=", "");
        return "http://img.youtube.com/vi/" + videoCode + "/0.jpg";
    }

    /**
     * Integer.hashCode is the value itself, so this returns i unchanged.
     */
    public static int hashInt(int i) {
        return Integer.valueOf(i).hashCode();
    }

    /**
     * The list must not contain null, because unboxing a null element throws NullPointerException.
     */
    public static int[] toIntArray(List<Integer> values) {
        int[] ret = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            ret[i] = values.get(i);
        }
        return ret;
    }

    /**
     * Compares element by element in iteration order, so two sets holding the same items can still
     * compare unequal if their iterators order them differently. The size check guarantees it2
     * never runs out before it1.
     */
    public static boolean areCollectionsEqual(Collection c1, Collection c2) {
        //First, null test
        if (c1 == c2) {
            return true;
        }
        if (c1 == null || c2 == null) {
            return false;
        }
        if (c1.size() != c2.size()) {
            return false;
        }
        Iterator it1 = c1.iterator();
        Iterator it2 = c2.iterator();
        while (it1.hasNext()) {
            Object o1 = it1.next();
            Object o2 = it2.next();
            if (!areEqual(o1, o2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rounds both values to the given number of decimals and compares them as longs; with 2
     * digits, 1.234 and 1.2349 both become 123 and are equal, while 1.234 and 1.236 become 123 and
     * 124.
     */
    public static boolean isDoubleLenientEqual(double _d1, double _d2, int _floatingDigits) {
        if (_floatingDigits < 0) {
            throw new RuntimeException("isDoubleLenientEqual - _floatingDigits cannot be negative");
        }
        double multiplier = Math.pow(10, _floatingDigits);
        long o1 = Math.round(_d1 * multiplier);
        long o2 = Math.round(_d2 * multiplier);
        return o1 == o2;
    }

    /**
     * Null-tolerant equality: two nulls are equal, one null is never equal to a non-null.
     */
    public static boolean areEqual(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o2 != null && o1.equals(o2));
    }

    public static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }

    /**
     * Whitespace-only strings count as blank because of the trim before the emptiness check.
     */
    public static boolean isBlank(String s) {
        return s == null || isEmpty(s.trim());
    }

    public static boolean isValidEmail(String address) {
        return address != null && address.length() > 2 && address.matches(".+@.+\\..+");
    }

    /**
     * Copies into an array and joins with String.join; a null element appears as "null" in the
     * output.
     */
    public static String joinStrings(String _delimiter, List<String> _list) {
        String[] array = new String[_list.size()];
        for (int i = 0; i < _list.size(); i++) {
            array[i] = _list.get(i);
        }
        return String.join(_delimiter, array);
    }

    /**
     * The JSON list and map getters share this guard: an absent key and an explicit JSON null are
     * treated alike.
     */
    public static boolean hasNonNull(JSONObject s, String key) {
        return s.has(key) && !s.isNull(key);
    }

    /**
     * Long.hashCode folds the high and low 32 bits together with XOR.
     */
    public static int hashLong(long l) {
        return Long.valueOf(l).hashCode();
    }

    /**
     * The text is lower-cased first, then NFD splits accented letters into a base letter plus
     * combining marks, which the pattern strips, so "Élan" becomes "elan".
     */
    public static String removeAccents(String orig) {
        if (orig == null) return null;
        String _orig = toLowerLocale(orig);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String nrml = Normalizer.normalize(_orig, Normalizer.Form.NFD);
        return pattern.matcher(nrml).replaceAll("");
    }

    /**
     * Failures while closing, including unchecked ones, are printed and swallowed.
     */
    public static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Prepends zeros until the length reaches _size, so (7, 3) gives "007"; a longer value is
     * never truncated, so (1234, 2) gives "1234".
     */
    public static String padWithZeros(int _value, int _size) {
        StringBuilder out = new StringBuilder(Integer.toString(_value));
        while (out.length() < _size) {
            out.insert(0, "0");
        }
        return out.toString();
    }

    /**
     * Nulls sort before any non-null value; when both are the same reference, including both null,
     * the result is 0.
     */
    public static int compareNullSafe(Comparable c, Object other) {
        if (c == other) {
            return 0;
        }
        if (c == null) {
            return -1;
        }
        if (other == null) {
            return 1;
        }
        return c.compareTo(other);
    }

    public static int hashCodeOrZero(Object object) {
        if (object == null) {
            return 0;
        }
        return object.hashCode();
    }

    /**
     * Shallow copy: the new list holds the same element references.
     */
    public static List copyList(List source) {
        if (source == null) return null;
        List ret = new ArrayList();
        for (Object e : source) {
            ret.add(e);
        }
        return ret;
    }

    public static String joinWithComma(Collection _collection) {
        return joinWithSeparator(_collection, ",");
    }

    /**
     * Reading from a StringReader is not expected to fail; if load throws, whatever was parsed
     * before the error is still returned.
     */
    public static Properties parseProperties(String _propertiesToParse) {
        Properties ret = new Properties();
        try {
            ret.load(new StringReader(_propertiesToParse));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String joinArrayWithComma(Object[] _array) {
        ArrayList list = new ArrayList();
        Collections.addAll(list, _array);
        return joinWithComma(list);
    }

    /**
     * A null maxLength disables truncation. An empty or null string, or a maxLength below 1, gives
     * just "…". Otherwise ("abcdef", 3) gives "abc…", one character longer than maxLength.
     */
    public static String truncateWithEllipsis(String s, Integer maxLength) {
        if (maxLength == null) return s;
        if (!isEmpty(s) && maxLength >= 1) {
            if (s.length() <= maxLength) {
                return s;
            } else {
                return s.substring(0, maxLength) + "…";
            }
        } else {
            return "…";
        }
    }

    /**
     * Each element is appended through StringBuilder.append(Object), so null elements show up as
     * "null"; a null or empty collection gives "".
     */
    public static String joinWithSeparator(Collection _collection, String _separator) {
        StringBuilder ret = new StringBuilder();
        if (_collection != null && !_collection.isEmpty()) {
            Iterator iterator = _collection.iterator();
            if (!iterator.hasNext()) {
                return "";
            } else {
                ret.append(iterator.next());
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    ret.append(_separator);
                    ret.append(next);
                }
                return ret.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Returns null instead of throwing when the path is not a regular file; the stream is closed
     * by readStreamToString.
     */
    public static String readFileToString(File _file) throws IOException {
        if (!_file.isFile()) {
            return null;
        } else {
            return readStreamToString(new FileInputStream(_file));
        }
    }

    /**
     * Returns null for an empty URL, which downloadFile turns into a null result.
     */
    private static InputStream openRedirectedStream(String url) throws IOException {
        // Follows 301/302 redirects manually until a non-redirect response is found
        if (isEmpty(url)) {
            return null;
        }
        while (true) {
            // Always check redirect
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are also detected by the 301/302 check below, because each loop iteration
            // opens a fresh connection to the URL in hand.
            connection.setInstanceFollowRedirects(true);
            // getResponseCode sends the request, so every loop iteration performs one HTTP round
            // trip.
            int statusCode = connection.getResponseCode();
            if (statusCode == 302 || statusCode == 301) {
                // The Location value is resolved against the current URL, so a
                // relative value such as "/next" keeps the current scheme and host.
                String location = connection.getHeaderField("Location");
                URL base = new URL(url);
                url = new URL(base, location).toExternalForm();
            } else {
                //No redirect found: let's download the resource
                return (InputStream) connection.getContent();
            }
        }
    }

    /**
     * For class Foo extends Base<String>, getFirstTypeArgument(Foo.class) returns String.class.
     */
    public static Class getFirstTypeArgument(Class targetClass) {
        return getTypeArgument(targetClass, 0);
    }

    /**
     * Null input and non-numeric text both end in null, because every Throwable is caught.
     */
    public static Long parseLongOrNull(String s) {
        try {
            return Long.parseLong(s);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The direct superclass must be parameterized with concrete classes; otherwise a cast fails
     * with ClassCastException, and an index beyond the argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Class getTypeArgument(Class targetClass, int index) {
        return (Class) ((ParameterizedType) targetClass.getGenericSuperclass()).getActualTypeArguments()[index];
    }

    /**
     * Besides the entries, the output includes the comment lines that Properties.store writes; the
     * bytes are decoded with the platform default charset.
     */
    public static String propertiesToString(Properties _p) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            _p.store(bos, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bos.toByteArray());
    }

    /**
     * Works in the default time zone, so the start of day depends on where the program runs.
     */
    public static long getStartOfDayMillis(long time) {
        GregorianCalendar newCal = new GregorianCalendar();
        newCal.setTimeInMillis(time);
        return truncateToDate(newCal);
    }

    /**
     * Returns the location of a redirect (Location header), or null if no redirect found
     */
    private static String getRedirectLocation(String url) {
        // With automatic redirects turned off, the first response's Location header is exposed
        // rather than followed.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            // The result is discarded; the call is made so that the request is actually sent
            // before the header is read.
            conn.getResponseCode();
            return conn.getHeaderField("Location");
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Mutates the calendar passed in: clear() wipes the hour, minute, second and millisecond
     * fields, and the date is then restored, leaving midnight in the calendar's own time zone.
     */
    public static long truncateToDate(GregorianCalendar newCal) {
        final int year = newCal.get(GregorianCalendar.YEAR);
        final int month = newCal.get(GregorianCalendar.MONTH);
        final int day = newCal.get(GregorianCalendar.DAY_OF_MONTH);
        newCal.clear();
        newCal.set(GregorianCalendar.YEAR, year);
        newCal.set(GregorianCalendar.MONTH, month);
        newCal.set(GregorianCalendar.DAY_OF_MONTH, day);
        return newCal.getTimeInMillis();
    }

    /**
     * An interruption ends the sleep early; it is printed and not rethrown.
     */
    public static void sleepQuietly(long _millis) {
        try {
            Thread.sleep(_millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A length larger than the string returns the string itself; null stays null.
     */
    public static String getPrefix(String s, int length) {
        if (s == null) return null;
        return s.length() > length ? s.substring(0, length) : s;
    }

    /**
     * With depth 1, at most one redirect hop is followed.
     */
    public static String resolveFinalUrl(String short_url) {
        return resolveRedirects(short_url, 1);
    }

    /**
     * Ordering ignores case first and uses exact comparison only to break ties, so "A" and "a" are
     * not equal: compareTo returns 'A' - 'a' = -32 and "A" sorts first.
     */
    public static int compareStringsNullSafe(String one, String two) {
        if (one == two) {
            return 0;
        }
        if (one == null) {
            return -1;
        }
        if (two == null) {
            return 1;
        }
        int icmp = one.compareToIgnoreCase(two);
        if (icmp != 0) {
            return icmp;
        }
        return one.compareTo(two);
    }

    /**
     * Each pass asks for one Location. No redirect, or a redirect back to the same URL, ends the
     * loop with the previous URL; otherwise the new URL is returned once depth hops have been
     * taken. With depth 1 and one redirect from X to Y, count becomes 1 and Y is returned.
     */
    private static String resolveRedirects(String short_url, int depth) {
        String s = short_url;
        String prev = s;
        int count = 0;
        while (true) {
            s = getRedirectLocation(s);
            // A missing Location or a failed request falls back to the URL already reached, which
            // the equality check then returns.
            if (s == null) s = prev;
            count++;
            if (s == null) return prev;
            if (s.equals(prev)) return prev;
            if (count >= depth) return s;
            prev = s;
        }
    }

    public static int hashStringOrZero(String s) {
        if (s == null) {
            return 0;
        }
        return s.hashCode();
    }

    /**
     * Maps Calendar constants to a Monday-first index, Monday 0 through Sunday 6; any other input
     * gives Integer.MAX_VALUE.
     */
    public static int toMondayBasedIndex(int DAY_OF_WEEK) {
        switch (DAY_OF_WEEK) {
            case Calendar.SUNDAY:
                return 6;
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Decodes with the platform default charset and rejoins lines with "\n", so "\r\n" endings
     * become "\n" and a trailing line break is dropped. The reader, and with it the stream, is
     * always closed.
     */
    public static String readStreamToString(InputStream _inputStream) throws IOException {
        StringBuilder total = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(_inputStream));
        try {
            String line = r.readLine();
            while (line != null) {
                total.append(line);
                line = r.readLine();
                if (line != null) total.append("\n");
            }
        } finally {
            r.close();
        }
        return total.toString();
    }

    /**
     * Setting the weekday and then adding one wraps around the week, so Calendar.SATURDAY gives
     * Calendar.SUNDAY.
     */
    public static int nextDayOfWeek(int dow) {
        GregorianCalendar date = new GregorianCalendar();
        date.set(Calendar.DAY_OF_WEEK, dow);
        date.add(Calendar.DAY_OF_WEEK, 1);
        return date.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Parsing stops at the first bad value but keeps what was parsed before it: "1,2,x,3" gives
     * [1, 2]. A value with surrounding spaces such as " 2" also fails.
     */
    public static List<Long> parseLongList(String s) {
        List<Long> ret = new ArrayList<Long>();
        if (s == null || "".equals(s)) return ret;
        try {
            String[] temp;
            temp = s.split(",");
            for (String v : temp) {
                ret.add(Long.valueOf(v));
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * Mirror of nextDayOfWeek: Calendar.SUNDAY gives Calendar.SATURDAY.
     */
    public static int previousDayOfWeek(int dow) {
        GregorianCalendar date = new GregorianCalendar();
        date.set(Calendar.DAY_OF_WEEK, dow);
        date.add(Calendar.DAY_OF_WEEK, -1);
        return date.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Null input and a missing algorithm or encoding both give "". Otherwise the result is 32
     * lowercase hex digits.
     */
    public static String md5Hex(String _s) {
        if (_s == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] possible = _s.getBytes("UTF-8");
            byte[] res = digest.digest(possible);
            StringBuilder sb = new StringBuilder(res.length * 2);
            for (byte b : res) {
                // Masking with 0xff formats each byte as unsigned 0 to 255, so every byte becomes
                // exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException _e) {
            return "";
        }
    }

    /**
     * Accepts a JSON boolean, or an integer where any non-zero value is true; a string such as
     * "true" throws JSONException, as does a missing key via s.get.
     */
    public static Boolean getBoolean(JSONObject s, String k) {
        Object o = s.get(k);
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Integer) {
            return ((int) o) != 0;
        }
        throw new JSONException("The field \"" + k + "\" could not be read as a Boolean");
    }

    public static List<Integer> toIntList(JSONArray array) {
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            ret.add(array.getInt(i));
        }
        return ret;
    }

    /**
     * String.split drops trailing empty pieces, so "a,b,," gives [a, b], while empty pieces in the
     * middle are kept.
     */
    public static List splitToList(String s) {
        List ret = new ArrayList<>();
        if (s == null || "".equals(s)) return ret;
        try {
            Collections.addAll(ret, s.split(","));
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    public static List<Integer> getIntList(JSONObject s, String key) {
        if (!hasNonNull(s, key)) return new ArrayList<>();
        return toIntList(s.getJSONArray(key));
    }

    public static GregorianCalendar toCalendar(long timeInMillis) {
        GregorianCalendar ret = new GregorianCalendar();
        ret.setTimeInMillis(timeInMillis);
        return ret;
    }

    public static List<Long> toLongList(JSONArray array) {
        List<Long> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            ret.add(array.getLong(i));
        }
        return ret;
    }

    /**
     * Seconds and milliseconds are ignored: 14:30:45 in the default time zone gives 14 * 3600 + 30
     * * 60 = 52200.
     */
    public static long getTimeOfDayInSeconds(long timestamp) {
        Calendar queryCal = new GregorianCalendar();
        queryCal.setTimeInMillis(timestamp);
        final int hours = queryCal.get(Calendar.HOUR_OF_DAY);
        final int minutes = queryCal.get(Calendar.MINUTE);
        return hours * 3600 + minutes * 60;
    }

    public static List<Long> getLongList(JSONObject s, String key) {
        if (!hasNonNull(s, key)) return new ArrayList<>();
        return toLongList(s.getJSONArray(key));
    }

    /**
     * Uses the default locale, so results can differ between machines; v must not be null.
     */
    public static String toLowerLocale(String v) {
        return v.toLowerCase(Locale.getDefault());
    }

    /**
     * A TreeMap is used, so the returned keys come back sorted; a non-string value throws
     * JSONException from getString.
     */
    public static Map<String, String> getStringMap(JSONObject s, String key) {
        Map<String, String> ret = new TreeMap<>();
        if (!hasNonNull(s, key)) return ret;
        JSONObject map = s.getJSONObject(key);
        for (Iterator i = map.keys(); i.hasNext(); ) {
            String theKey = (String) i.next();
            ret.put(theKey, map.getString(theKey));
        }
        return ret;
    }

    public static String toUpperLocale(String v) {
        return v.toUpperCase(Locale.getDefault());
    }

    public static Boolean getBooleanOrNull(JSONObject s, String k) {
        return getBooleanOrDefault(s, k, null);
    }

    /**
     * Reads the whole response into memory in 2048-byte chunks; any failure is printed and yields
     * null, and the stream is closed in every case.
     */
    public static byte[] downloadBytes(String mediaUrl) {
        InputStream is = null;
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        try {
            is = (InputStream) new URL(mediaUrl).getContent();
            int nRead;
            byte[] data = new byte[2048];
            while ((nRead = is.read(data)) != -1) {
                ba.write(data, 0, nRead);
            }
            return ba.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Any JSONException from getBoolean, meaning a missing key or a value that is neither a
     * boolean nor an integer, yields def.
     */
    public static Boolean getBooleanOrDefault(JSONObject s, String k, Boolean def) {
        try {
            return getBoolean(s, k);
        } catch (JSONException ex) {
            return def;
        }
    }

    /**
     * Returns the written file, or null when the source URL is empty or any step fails. The
     * download never overwrites an existing file, because createNewFile must succeed first.
     */
    public static File downloadFile(String source, String destPath) {
        File f = new File(destPath);

        InputStream is = null;
        FileOutputStream fos = null;

        // remove is only set once the file has been created by this method
        boolean error = false, remove = false;
        try {
            is = openRedirectedStream(source);
            if (is == null) {
                return null;
            }
            if (!f.createNewFile()) {
                throw new RuntimeException("Could not create file: " + f.getAbsolutePath());
            }
            // From this point a failure deletes the partial file; if createNewFile failed just
            // above, remove is still false, so a file that already existed is left alone.
            remove = true;
            fos = new FileOutputStream(f);
            int nRead;
            byte[] data = new byte[2048];
            while ((nRead = is.read(data)) != -1) {
                fos.write(data, 0, nRead);
            }
            error = false;
            remove = false;
        } catch (Throwable ex) {
            error = true;
            ex.printStackTrace();
        } finally {
            // fos is only assigned after is has been opened, so checking fos inside this branch
            // still closes both.
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cleanup errors, including a failed delete, are printed but never thrown, and the caller
        // then receives null.
        if (error) {
            try {
                if (remove) {
                    if (!f.delete()) {
                        throw new RuntimeException("Could not delete file: " + f.getAbsolutePath());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            f = null;
        }
        return f;
    }

    public static Double getDoubleOrDefault(JSONObject root, String param, Double def) {
        try {
            return root.getDouble(param);
        } catch (JSONException ex) {
            return def;
        }
    }

    /**
     * The caller must hold the monitor of lock, for example inside synchronized (lock), or
     * Object.wait throws IllegalMonitorStateException; an interrupt is printed and the method
     * simply returns.
     */
    public static void waitOn(Object lock) {
        try {
            lock.wait();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public static Integer getInteger(JSONObject s, String k) {
        return getIntegerOrDefault(s, k, null);
    }

    /**
     * Same monitor requirement as waitOn; a timeout of 0 waits until notified.
     */
    public static void waitOnTimed(Object lock, long timeout) {
        try {
            lock.wait(timeout);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public static Integer getIntegerOrDefault(JSONObject s, String k, Integer def) {
        try {
            return s.getInt(k);
        } catch (JSONException ex) {
            return def;
        }
    }

    /**
     * Creates the file or replaces its contents, and the stream is closed even when the write
     * fails.
     */
    public static void writeBytesToFile(String path, byte[] bytes) throws IOException {
        FileOutputStream ret = null;
        try {
            ret = new FileOutputStream(new File(path));
            ret.write(bytes);
        } finally {
            if (ret != null) {
                ret.close();
            }
        }
    }

    /**
     * Memoizes removeAccents per instance; the map keeps one entry for each distinct input and is
     * never cleared.
     */
    public static class AccentCache {
        private final Map cache = new HashMap();

        public String removeAccentsCached(String s) {
            if (s == null) return null;
            // The empty string is returned directly instead of going through normalization or the
            // map.
            if ("".equals(s)) return "";

            String ret = (String) cache.get(s);
            // removeAccents never returns null for non-null input, so a null lookup here reliably
            // means a cache miss.
            if (ret == null) {
                ret = removeAccents(s);
                cache.put(s, ret);
            }
            return ret;
        }
    }
}
