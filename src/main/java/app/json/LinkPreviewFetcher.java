/*
 * Builds an icon and title preview for a link from a MetadataInformation record and keeps finished
 * previews in a shared static cache keyed by the record's JSON text. loadPreview answers from the
 * cache when it can and otherwise hands buildAndCachePreview to
 * mainActivityController.runOnBackground. Each candidate icon or title comes from a data list
 * whose entries are tried in order: image entries are checked with a network request, text entries
 * are used as given, and "og:" entries are looked up by downloading the page and reading its head
 * meta tags. Downloads use blocking OkHttp calls and page bodies are cached separately by URL.
 */
package app.json;

import android.util.Xml;

import app.content.MainActivityController;
import app.format.ImageUtils;
import app.resources2.DrawableIds;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
Utility to fetch link previews (icon and title) for URLs.
 */

public abstract class LinkPreviewFetcher {

    /**
     * Both caches are static, so every caller in the process shares them; page bodies (up to 1000)
     * and finished previews (up to 100) are held apart.
     */
    private static final FifoCache urlContentCache = new FifoCache(1000);
    private static final FifoCache previewCache = new FifoCache(100);

    /**
     * Turns one data entry into a value or null; any failure, including a non-200 response, is
     * swallowed into null so findFirstValue can move on to the next entry. For an "og:" entry,
     * type is the property name to match, such as "og:title", and source is the page URL.
     */
    private static String getEntryValue(MetadataInformationDataListEntry entry) {
        String type = entry.type;
        String source = entry.source;
        if (CommonUtils.areEqual(type, "image")) {
            try {
                return validateImageUrl(source);
            } catch (Throwable e) {
                return null;
            }
        } else if (CommonUtils.areEqual(type, "text")) {
            return source;
        } else if (type.startsWith("og:")) { // open graph lookup
            try {
                return fetchOgProperty(source, type);
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first entry that resolves to a non-null value, so later entries trigger network
     * calls only when earlier ones fail.
     */
    private static String findFirstValue(List data) {
        for (Object v : data) {
            MetadataInformationDataListEntry entry = (MetadataInformationDataListEntry)v;
            String value = getEntryValue(entry);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static String fetchOgProperty(String urlStr, String name) throws IOException, XmlPullParserException {
        String out = fetchUrlContent(urlStr);
        // Only this exact lowercase prefix at the very start of the body is removed; any other
        // doctype spelling reaches the relaxed parser as is.
        if (out.startsWith("<!doctype html>")) {
            out = out.substring("<!doctype html>".length()); // strip the doctype before parsing
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setFeature(Xml.FEATURE_RELAXED, true);
        parser.setInput(new StringReader(out));
        // finds <html>
        if (!advanceToTag(parser, "html")) {
            return null;
        }
        // finds <head>
        if (!advanceToTag(parser, "head")) {
            return null;
        }
        // scans through <meta> tags
        Set tags = new TreeSet();
        tags.add("meta");

        // The scan starts with "head" as the last started tag, so an end tag met before any meta
        // (such as the closing head) ends the loop with null. Example: for head containing title,
        // then meta property="og:title" content="X", the title element is skipped and the meta
        // start tag is returned, where its content "X" is read.
        String nextTagName = "head";
        while (nextTagName != null) {
            nextTagName = findNextMetaTag(parser, nextTagName, tags);
            if ("meta".equals(nextTagName)) {
                String content = findMetaContent(parser, name);
                if (content != null) {
                    return content;
                }
            }
        }
        return null;
    }

    /**
     * Reads forward until a start tag with tagName; start tags with other names are stepped into
     * rather than skipped, and the first end tag of any kind gives false. Example: looking for
     * head in html, body, p, text, end p returns false at the end of p.
     */
    private static boolean advanceToTag(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        int type;
        String name;
        while (true) {
            type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT) {
                return false;
            }
            if (type == XmlPullParser.END_TAG) {
                return false;
            }
            if (type == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals(tagName)) {
                    return true;
                }
            }
        }
    }

    /**
     * Returns the name of the next start tag found in tags, or null at the end of the document or
     * at an end tag met while the last started tag is not in tags. A start tag outside tags has
     * its whole subtree skipped by counting opens and closes, but a tags member found inside that
     * subtree is returned at once. After a meta is returned, later end tags are ignored until
     * another start tag is seen, because name still holds "meta".
     */
    private static String findNextMetaTag(XmlPullParser parser, String expectedTagName, Set tags) throws XmlPullParserException, IOException {
        // tracks the name of the most recently started tag
        String name = expectedTagName;
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT) {
                return null;
            }
            if (type == XmlPullParser.END_TAG && !tags.contains(name)) {
                return null;
            }
            if (type == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (tags.contains(name)) {
                    return name;
                }
                int open = 1;
                while (open > 0) { // skip unwanted tag
                    type = parser.next();
                    if (type == XmlPullParser.START_TAG) {
                        name = parser.getName();
                        if (tags.contains(name)) {
                            return name;
                        }
                        open++;
                    } else if (type == XmlPullParser.END_TAG) {
                        open--;
                    } else if (type == XmlPullParser.END_DOCUMENT) {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Must be called while the parser sits on the meta start tag, since it reads attributes of the
     * current event; a meta whose property differs gives null.
     */
    private static String findMetaContent(XmlPullParser parser, String name) {
        String property = parser.getAttributeValue(null, "property");
        if (CommonUtils.areEqual(property, name)) {
            return parser.getAttributeValue(null, "content");
        }
        return null;
    }

    /**
     * A cached body is returned without a request. A failed download becomes an IOException, so
     * nothing is cached for that URL and the next lookup tries again.
     */
    private static String fetchUrlContent(String urlStr) throws IOException {
        String cached = (String)urlContentCache.get(urlStr);
        if (cached != null) {
            return cached;
        }
        String out = fetchUrl(urlStr);
        if (out == null) {
            throw new IOException("Could not fetch url content: " + urlStr);
        }
        urlContentCache.put(urlStr, out);
        return out;
    }


    /**
     * Runs the request synchronously on the calling thread. Only status 200 yields the body text;
     * for any other status the body is closed and null is returned.
     */
    private static String fetchUrl(String urlStr) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String out;
        Response result = client.newCall(new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
                .url(urlStr)
                .build()).execute();
        if (result.code() == 200) {
            out = result.body().string();
        } else {
            result.body().close();
            out = null;
        }
        return out;
    }

    /**
     * An image URL counts as valid when a GET for it returns 200; the body is closed unread and
     * the URL itself is returned.
     */
    private static String validateImageUrl(String urlStr) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String out;
        Response result = client.newCall(new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
                .url(urlStr)
                .build()).execute();
        result.body().close();
        if (result.code() == 200) {
            out = urlStr;
        } else {
            out = null;
        }
        return out;
    }

    /**
     * Either field may be null: non-https links get no title, and non-http link types get no icon.
     */
    public final static class LinkPreview {
        public final String iconUrl;
        public final String title;
        LinkPreview(String iconUrl, String title) {
            this.iconUrl = iconUrl;
            this.title = title;
        }
    }

    public static String getHostDomain(String urlStr) {
        int sep = "://".length();
        int start = urlStr.indexOf("://");
        if (start < 0) {
            return urlStr;
        }
        String host = urlStr.substring(start + sep).split("/")[0];
        String[] hostParts = host.split("\\.");
        if (hostParts.length < 2) {
            return host;
        }
        return hostParts[hostParts.length - 2] + "." + hostParts[hostParts.length - 1];
    }

    /**
     * Used when no icon or title could be found: the default link icon with the host domain as the
     * title.
     */
    private static LinkPreview buildFallbackPreview(MetadataInformation metadata) {
        String title = getHostDomain(metadata.link_url);
        return new LinkPreview(ImageUtils.getDrawableUrl(DrawableIds.defaultLinkIcon), title);
    }

    /**
     * Returns null only when an https link yields neither an icon nor a title, which tells the
     * caller to fall back.
     */
    private static LinkPreview buildPreview(MetadataInformation metadata) {
        if (!isHttps(metadata.link_url)) {
            return new LinkPreview(ImageUtils.getDrawableUrl(DrawableIds.defaultLinkIcon), null); // only https links are fetched
        }

        String iconUrl;
        if (CampusLink.CampusLinkType.isType(metadata.link_type, CampusLink.CampusLinkType.TYPE_HTTP)) {
            iconUrl = findFirstValue(metadata.favicon_url_data_list); // favicon only for http link types
        } else {
            iconUrl = null;
        }
        String title = findFirstValue(metadata.title_data_list);
        if (iconUrl == null && title == null) {
            return null;
        }
        return new LinkPreview(iconUrl, title);
    }

    /**
     * The fallback preview is not cached, so a later load of the same metadata makes the network
     * lookups again.
     */
    private static LinkPreview buildAndCachePreview(String cacheKey, MetadataInformation metadata) {
        LinkPreview res = buildPreview(metadata);
        if (res == null) {
            return buildFallbackPreview(metadata);
        } else {
            previewCache.put(cacheKey, res);
            return res;
        }
    }

    private static boolean isHttps(String urlStr) {
        if (urlStr == null) {
            return false;
        }
        return urlStr.startsWith("https://");
    }

    /**
     * On a cache hit the callback runs at once on the caller's thread; otherwise it runs from the
     * task given to runOnBackground, after the blocking lookups. Two loads of the same metadata
     * before either finishes both build a preview.
     */
    public static void loadPreview(final MainActivityController mainActivityController,
                                   final MetadataInformation metadata, final NullableResultCallback callback) {
        final String cacheKey = metadata.toJSONString();
        final LinkPreview cachedValue = getCachedPreviewForJson(cacheKey);
        if (cachedValue != null) {
            callback.result(cachedValue);
            return;
        }
        mainActivityController.runOnBackground(new Runnable() {
            @Override
            public void run() {
                callback.result(buildAndCachePreview(cacheKey, metadata));
            }
        });
    }

    /**
     * Reads the cache only and never fetches; null metadata gives null.
     */
    public static LinkPreview getCachedPreview(MetadataInformation metadata) {
        if (metadata == null) {
            return null;
        }
        final String cacheKey = metadata.toJSONString();
        return getCachedPreviewForJson(cacheKey);
    }

    public static LinkPreview getCachedPreviewForJson(String cacheKey) {
        return (LinkPreview)previewCache.get(cacheKey);
    }
}
