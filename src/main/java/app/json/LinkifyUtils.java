/*
 * Splits free text into plain fragments and link fragments, where a link begins at a URL prefix or
 * an email-shaped run and ends at the next space, tab or newline. linkify first collects the start
 * index of each link with indexOfDelimiter, then walks those indexes to cut the text into
 * fragments in order. LinkFragment turns an email-shaped link into a "mailto:" URL.
 * extractYoutubeId separately pulls the video id out of a few YouTube URL forms.
 */
package app.json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
Utility to parse a string to check for URLS (and email links).
 */

public abstract class LinkifyUtils {
    private static final String[] urlPrefixes = new String[]{"http://", "https://", "tel://", "mailto://"};
    private static final String[] whitespaceChars = new String[]{" ", "\t", "\n"};
    private static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    /**
     * Used with matches(), so the whole string must begin with an email address while anything may
     * follow it.
     */
    private static final Pattern emailWithTextPattern = Pattern.compile(emailPattern.pattern() + ".*");

    public final static class LinkFragment {
        final public String text;
        final public String url;

        public LinkFragment(String text) {
            this(text, null);
        }

        public LinkFragment(String text, String url) {
            this.text = text;
            if (url != null && emailWithTextPattern.matcher(url).matches()) {
                this.url = "mailto:" + url;
            } else {
                this.url = url;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LinkFragment)) {
                return false;
            }
            LinkFragment that = (LinkFragment)o;
            return this.text.equals(that.text) && CommonUtils.areEqual(this.url, that.url);
        }

        @Override
        public String toString() {
            return "LinkifiedTextFragment{" +
                    "text='" + text + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Returns the smallest index at or after initialIndex where any delimiter string, or with
     * matchEmails an email match, begins, or text.length() when none does; it never returns -1.
     */
    private static int indexOfDelimiter(String text, String[] delimiterChars, int initialIndex, boolean matchEmails) {
        if (initialIndex >= text.length()) {
            return text.length();
        }
        int res = text.length();
        for (String delimiterChar : delimiterChars) {
            int i = text.indexOf(delimiterChar, initialIndex);
            if (i != -1 && i < res) {
                res = i;
            }
        }
        if (matchEmails) { // slower: run only this check if needed
            Matcher matcher = emailPattern.matcher(text);
            if (matcher.find(initialIndex)) {
                int start = matcher.start();
                if (start != -1 && start < res) {
                    res = start;
                }
            }
        }
        return res;
    }

    final static List youtubePrefixes = Arrays.asList(
            "https://www.youtube.com/watch?v=",
            "https://www.youtube.com/v/",
            "https://youtu.be/",
            "https://www.youtube.com/watch?v=",
            "https://www.youtube.com/watch?v=",
            "https://youtube.com/shorts/"
    );
    final static List queryDelimiters = Arrays.asList("&", "#", "/", "?");

    public static String extractYoutubeId(String str) {
        if (CommonUtils.isEmpty(str)) {
            return null;
        }
        int idIndex = -1;
        for (Object v : youtubePrefixes) {
            String prefix = (String)v;
            if (str.startsWith(prefix)) {
                idIndex = prefix.length();
                break;
            }
        }
        if (idIndex < 0) {
            return null; // no prefix found
        }
        String res = str.substring(idIndex);
        int firstQueryDelimiterInRes = -1;
        for (Object v : queryDelimiters) {
            String delimiter = (String)v;
            int delimiterInRes = res.indexOf(delimiter);
            if (delimiterInRes >= 0 && (firstQueryDelimiterInRes < 0 || delimiterInRes < firstQueryDelimiterInRes)) {
                firstQueryDelimiterInRes = delimiterInRes;
            }
        }
        // A delimiter at index 0 leaves the whole remainder unchanged, since only a positive index
        // cuts.
        if (firstQueryDelimiterInRes > 0) {
            res = res.substring(0, firstQueryDelimiterInRes);
        }
        return res;
    }

    public static List linkify(String text) {
        List res = new ArrayList();

        if (CommonUtils.isEmpty(text)) {
            return res;
        }

        // Check for urls / emails
        List matchStartIndexes = new ArrayList();
        int currentIndex = indexOfDelimiter(text, urlPrefixes, 0, true);
        while (currentIndex != -1) {
            matchStartIndexes.add(currentIndex);
            currentIndex = indexOfDelimiter(text, whitespaceChars, currentIndex + 1, false);
            currentIndex = indexOfDelimiter(text, urlPrefixes, currentIndex + 1, true);
            if (currentIndex >= text.length()) {
                break;
            }
        }

        // Create simple and linkified fragments
        if (matchStartIndexes.isEmpty()) {
            res.add(new LinkFragment(text));
        } else {
            int beginIndex = 0;
            for (Object v : matchStartIndexes) {
                Integer startIndex = (Integer)v;
                if (beginIndex < startIndex) {
                    res.add(new LinkFragment(text.substring(beginIndex, startIndex)));
                }
                // Only space, tab and newline end a link, so trailing punctuation such as a comma
                // stays part of the link text and URL.
                Integer endIndex = indexOfDelimiter(text, whitespaceChars, startIndex, false);
                beginIndex = endIndex;
                if (startIndex < endIndex) {
                    String link = text.substring(startIndex, endIndex);
                    res.add(new LinkFragment(link, link));
                }
            }
            if (beginIndex < text.length()) {
                res.add(new LinkFragment(text.substring(beginIndex)));
            }
        }
        return res;
    }
}
