package app.resources2;

/** The app's raw resources, each field taking R's value. */
public abstract class RawIds {
    public static int licenses = R.raw.licenses;
    public static int config = R.raw.config;
    public static int htmlTemplate = R.raw.html_template;
}
