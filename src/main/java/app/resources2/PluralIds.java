/*
 * Collects plurals resource ids as static fields set from R; each id goes to
 * Resources.getQuantityString, which picks the grammatical form for a given count, such as one
 * versus other.
 */
package app.resources2;

/** The app's plurals resources, each field taking R's value. */
public abstract class PluralIds {
    public static int countSuffix = R.plurals.countSuffix;
    public static int likes = R.plurals.likes;
    public static int comments = R.plurals.comments;
    public static int comments_number = R.plurals.comments_number;
    public static int posted_comments_number = R.plurals.posted_comments_number;
    public static int hoursPluralShort = R.plurals.hoursPluralShort;
    public static int hoursPluralLong = R.plurals.hoursPluralLong;
    public static int minutesPluralShort = R.plurals.minutesPluralShort;
    public static int minutesPluralLong = R.plurals.minutesPluralLong;
}
