/*
 * Loads app configuration from a raw JSON resource, then lets a white-label build override parts
 * of it from text files in a devFiles folder under external storage. The first getter call parses
 * the config once under a lock, applies the file overrides and caches the result in a volatile
 * field. Later reads of API URL, key, client id, locale and log level all come from that cached
 * object. Setters write the override files, but their values are only read on the next load of the
 * cache. It also wraps package-manager lookups for app version and label.
 */
package app.resources2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.format.UiUtils;
import app.json.CommonUtils;
import tuple.SimplePair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WhiteLabelConfig {

    /**
     * Each environment pairs a short code with its base API URL; UNKNOWN has no URL and is what
     * any unmatched URL resolves to.
     */
    public enum ApiEnvironment {

        US("US", "https://api.platform.example"),
        US_STG("USSTG", "https://usstagingapi.platform.example"),
        US_STGQA("USSTGQA", "https://core-api.qa-staging.us.vendor.example"),
        CAN("CAN", "https://canapi.platform.example"),
        UNKNOWN("???", null);

        public final String code;
        public final String url;

        private ApiEnvironment(String code, String url) {
            this.code = code;
            this.url = url;
        }

        /**
         * Every constant, UNKNOWN included, reports false here.
         */
        public boolean isMock() {
            return false;
        }

        public boolean isStaging() {
            return this == US_STG || this == US_STGQA;
        }

        /**
         * Matches by prefix, taking the first constant in declaration order whose URL starts the
         * given string. A null URL, or one that matches no prefix, yields UNKNOWN.
         */
        public static ApiEnvironment forUrl(String url) {
            if (url == null) return UNKNOWN;
            for (ApiEnvironment env : ApiEnvironment.values()) {
                if (env.url != null && url.startsWith(env.url)) return env;
            }
            return ApiEnvironment.UNKNOWN;
        }

    }

    public static final class WhiteLabelOverride {
        public final String name;
        public final String apiEnvUrl;
        public final String apiKey;

        /**
         * All three keys are required; getString throws JSONException if one is missing, and
         * getOverrides then stops adding entries at that item.
         */
        WhiteLabelOverride(JSONObject o) throws JSONException {
            this.name = o.getString("name");
            this.apiEnvUrl = o.getString("api_env_url");
            this.apiKey = o.getString("api_key");
        }
    }

    // KEYS
    private static final String API_KEY_KEY = "com.jalladex.ws.apikey";
    /**
     * Keys under which the API URL and client id are stored in the cached config object; the file
     * overrides write to the same keys.
     */
    private static final String API_URL_KEY = "com.jalladex.ws.url";
    private static final String CLIENT_ID_KEY = "com.jalladex.clientid";
    /**
     * Returns null when external files storage is unavailable; otherwise returns the devFiles
     * path, whether or not it exists yet.
     */
    private static File getDevFilesDir(Context context) {
        String path;
        File f;

        f = context.getExternalFilesDir(null);
        if (f == null) return null;

        path = f.getAbsolutePath();

        return new File(path + File.separator + "devFiles");

    }
    /**
     * Only returns a path when the folder actually exists as a directory, so callers can treat
     * null as "no override folder".
     */
    private static String getDevFilesPath(Context context) {
        File f;
        f = getDevFilesDir(context);

        if (f != null && f.isDirectory()) {
            return f.getAbsolutePath();
        }

        return null;
    }
    /**
     * Runs inside loadOverrides while holding the lock, and mutates the freshly parsed config in
     * place.
     */
    private static void populateOverrides(Context context, JSONObject o) throws IOException, JSONException {

        String url;
        String apiKey;
        String clId;
        String devFilesPath;
        Long clientId;

        // Also records the white-label flag as a side effect; for any other package name no file
        // is read and the config stays as parsed.
        whiteLabelEnabled = isWhiteLabelApp(context);
        if (!whiteLabelEnabled) return;

        devFilesPath = getDevFilesPath(context);

        // Appends to the shared static list, which relies on this method running only once, as the
        // cached load ensures.
        credentials.addAll(loadCredentials(context));

        url = CommonUtils.readFileToString(new File(devFilesPath + File.separator + "env_url.txt"));
        apiKey = CommonUtils.readFileToString(new File(devFilesPath + File.separator + "api_key.txt"));
        clId = CommonUtils.readFileToString(new File(devFilesPath + File.separator + "client_id.txt"));

        if (CommonUtils.isEmpty(clId)) {
            clientId = null;
        } else {
            // A non-numeric client_id.txt throws NumberFormatException here, and this method then
            // stops before applying any override.
            clientId = Long.parseLong(clId);
        }

        // The forced locale is written before the URL and key check, so it applies even when no
        // environment override exists.
        o.put("com.jalladex.enforced_locale", CommonUtils.readFileToString(new File(devFilesPath + File.separator + "forced_language.txt")));
        // The environment is overridden only when both the URL and the key files have content;
        // otherwise the values from the raw config remain.
        if (CommonUtils.isEmpty(url) || CommonUtils.isEmpty(apiKey)) return;

        o.put(API_KEY_KEY, apiKey);
        o.put(API_URL_KEY, url);
        // A null client id (empty or absent file) makes org.json remove this key, so the config's
        // own client id is dropped too.
        o.put(CLIENT_ID_KEY, clientId);
    }

    /**
     * Volatile so the unlocked null check in loadOverrides sees a fully built object published by
     * another thread.
     */
    private static volatile JSONObject overrides = null;
    public static boolean whiteLabelEnabled;

    /**
     * Filled from credentials.json during the first load; it starts empty and stays empty for
     * other builds.
     */
    public final static List<SimplePair<String, String>> credentials = new ArrayList<>();

    /**
     * Uses double-checked locking, so the config is parsed at most once per successful load. If
     * the raw resource fails to parse, the field stays null and the next call tries again. If
     * populateOverrides throws partway, the parsed object is still cached with whatever overrides
     * were applied before the failure.
     */
    private static JSONObject loadOverrides(Context context) {
        if (overrides == null) {
            synchronized (WhiteLabelConfig.class) {
                if (overrides == null) {
                    JSONObject o = null;
                    try {
                        o = new JSONObject(UiUtils.readRawResource(context, RawIds.config));

                        populateOverrides(context, o);

                        overrides = o;
                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }
                    overrides = o; // null if parsing failed, otherwise whatever was loaded
                }
            }
        }
        return overrides;
    }
    
    /**
     * Returns null when the config failed to load, lacks the key, or getString throws; the int and
     * long variants below follow the same pattern.
     */
    private static String getStringOverride(Context context, String key) {
        JSONObject o = loadOverrides(context);
        
        if (o != null && o.has(key)) {
            try {
                return o.getString(key);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return null;
    }
    
    private static Integer getIntOverride(Context context, String key) {
        JSONObject o = loadOverrides(context);
        
        if (o != null && o.has(key)) {
            try {
                return o.getInt(key);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return null;
    }
    
    private static Long getLongOverride(Context context, String key) {
        JSONObject o = loadOverrides(context);
        
        if (o != null && o.has(key)) {
            try {
                return o.getLong(key);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The override folder has to exist before anything is placed in it, since getDevFilesPath
     * reports null for a missing directory and the setters then throw.
     */
    public static void ensureOverridesDir(Context context) {
        File dir = getDevFilesDir(context);
        if (dir == null) return;
        if (!dir.isDirectory()) dir.mkdirs();
    }

    /**
     * Compares the package name exactly against three fixed names, so white-label behaviour turns
     * on only for those builds.
     */
    public static boolean isWhiteLabelApp(Context context) {

        String packageName = getPackageName(context);

        return "com.vendor.generic".equals(packageName) ||
                "com.vendor.generic.debug".equals(packageName) ||
                "com.vendor.generic.beta".equals(packageName);

    }

    /**
     * This and the next two methods resolve the environment from the effective API URL, so a file
     * override changes the result once it has been loaded.
     */
    public static boolean isStagingEnvironment(Context context) {
        return ApiEnvironment.forUrl(WhiteLabelConfig.getApiUrl(context)).isStaging();
    }

    public static boolean isMockEnvironment(Context context) {
        return ApiEnvironment.forUrl(WhiteLabelConfig.getApiUrl(context)).isMock();
    }

    public static String getApiEnvironmentCode(Context context) {
        return ApiEnvironment.forUrl(WhiteLabelConfig.getApiUrl(context)).code;
    }

    public static String getApiKey(Context context) {
        return getStringOverride(context, API_KEY_KEY);
    }
    
    public static String getEnforcedLocale(Context context) {
        return getStringOverride(context, "com.jalladex.enforced_locale");
    }
    
    public static String getApiUrl(Context context) {
        return getStringOverride(context, API_URL_KEY);
    }

    /**
     * Each array element must itself be a two-item array of name then password. A malformed
     * element stops parsing, but pairs read before it are kept.
     */
    private static List loadCredentials(Context context) {
        String devPath;
        JSONArray array;
        File credFile;
        List credentials;

        credentials = new ArrayList();

        devPath = getDevFilesPath(context);

        if (devPath != null) {
            credFile = new File(devPath + File.separator + "credentials.json");

            if (credFile.exists()) {
                try {
                    array = new JSONArray(CommonUtils.readFileToString(credFile));

                    for (int a = 0; a < array.length(); a++) {
                        String name;
                        String password;
                        JSONArray inner;

                        inner = array.getJSONArray(a);
                        name = inner.getString(0);
                        password = inner.getString(1);

                        credentials.add(new SimplePair(name, password));
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        }

        return credentials;
    }

    /**
     * Falls back to the literal "???" when the package info lookup throws; getAppVersionName below
     * has the same body.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return "???";
    }

    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return "???";
    }

    /**
     * Takes the part before the first space, removes dots and drops the first two characters. For
     * "1.2.3 beta" that is "123", then "3", giving 3. A name too short for this, or a non-numeric
     * result, yields 0.
     */
    public static int getVersionNumber(Context context) {
        String version = getVersionName(context);
        
        try {
            return Integer.parseInt(version.split(" ")[0].replaceAll("\\.", "").substring(2));
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    public static int getVersionCode(Context context) {
        try {
              return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
    
    /**
     * Read from manifest metadata rather than from the JSON config, so file overrides do not
     * affect it.
     */
    public static String getMarketUrl(Context context) {
        return UiUtils.getMetaDataString(context, "com.jalladex.googleplayservices.marketurl");
    }
    
    public static String getSupportEmail(Context context) {
        return getStringOverride(context, "com.jalladex.support.email");
    }
    
    /**
     * Stored and read as a Long.
     */
    public static Long getClientId(Context context) {
        // Returns null when no client id is configured, including when an empty client_id.txt has
        // removed the key.
        return getLongOverride(context, CLIENT_ID_KEY);
    }
    
    public static int getDebugLogLevel(Context context) {
        final Integer debugLogLevel = getIntOverride(context, "com.jalladex.debuglogsverboselevel");
        
        // A missing or non-integer value means level 0.
        if (debugLogLevel == null) return 0;
        
        return debugLogLevel;
    }

    /**
     * Reads the cached field directly, so it depends on an earlier getter call having loaded it.
     * If the cache is null or lacks the key, the exception is caught and the list comes back
     * empty.
     */
    public static List getOverrides(Context context) {
        List overrides;
        
        if (getDevFilesPath(context) == null) {
            throw new RuntimeException("Can't find wl override files directory");
        }

        overrides = new ArrayList();

        try {
            JSONArray array = WhiteLabelConfig.overrides.getJSONArray("com.jalladex.wl.overrides");
            for (int a = 0; a < array.length(); a++) {
                overrides.add(new WhiteLabelOverride(array.getJSONObject(a)));
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return overrides;
    }

    public static void setForcedLanguage(Context context, String language) throws IOException {

        String path;
        String devPath;

        devPath = getDevFilesPath(context);
        if (devPath == null) {
            throw new RuntimeException("Can't find wl override files directory");
        }

        path = devPath + File.separator + "forced_language.txt";
        // A null language writes an empty file, which the next load copies into the config as an
        // empty enforced locale.
        if (language == null) {
            CommonUtils.writeBytesToFile(path, "".getBytes());
        } else {
            CommonUtils.writeBytesToFile(path, language.getBytes());
        }

    }

    public static void setEnvOverrides(Context context, WhiteLabelOverride o, Long clientId) throws IOException {

        String path;
        String devPath;

        devPath = getDevFilesPath(context);
        if (devPath == null) {
            throw new RuntimeException("Can't find wl override files directory");
        }

        path = devPath + File.separator + "env_url.txt";
        String apiKeyPath = devPath + File.separator + "api_key.txt";
        String clientIdPath = devPath + File.separator + "client_id.txt";

        // Passing null removes all three environment files, so the next load keeps the raw
        // config's URL, key and client id.
        if (o == null) {
            new File(path).delete();
            new File(apiKeyPath).delete();
            new File(clientIdPath).delete();
            return;
        }

        CommonUtils.writeBytesToFile(path, o.apiEnvUrl.getBytes());
        CommonUtils.writeBytesToFile(apiKeyPath, o.apiKey.getBytes());

        // An empty client_id.txt is later read as a null client id, which removes the config's
        // client id key.
        if (clientId == null) {
            CommonUtils.writeBytesToFile(clientIdPath, "".getBytes());
        } else {
            CommonUtils.writeBytesToFile(clientIdPath, Long.toString(clientId.longValue()).getBytes());
        }

    }

}
