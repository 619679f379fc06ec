/*
 * Collects dimension resource ids in static fields, copied from R when the class initializes;
 * callers turn an id into a size through Resources, as CampusGuidePage does.
 */
package app.resources2;

/** The app's dimen resources, each field taking R's value. */
public abstract class DimenIds {
    /**
     * Each field is an id, not a size: getDimensionPixelSize gives whole pixels, while
     * getDimension returns a float that a cast then truncates.
     */
    public static int TIMETABLE_WEEK_HEIGHT = R.dimen.TIMETABLE_WEEK_HEIGHT;
    public static int TIMETABLE_LIST_HEIGHT = R.dimen.TIMETABLE_LIST_HEIGHT;
    public static int titleInputHeight = R.dimen.titleInputHeight;
    public static int listItemMinHeight = R.dimen.listItemMinHeight;
    public static int dialogButtonMargin = R.dimen.dialogButtonMargin;
    public static int badgeSize = R.dimen.badgeSize;
    public static int badgeStroke = R.dimen.badgeStroke;
    public static int mapPadding = R.dimen.mapPadding;
    public static int mapBottomInset = R.dimen.mapBottomInset;
    public static int drawerHeightLandscape = R.dimen.drawerHeightLandscape;
    public static int drawerHeightPortrait = R.dimen.drawerHeightPortrait;
    public static int drawerHeaderHeight = R.dimen.drawerHeaderHeight;
    public static int collapsing_header_expanded_height = R.dimen.collapsing_header_expanded_height;
    /**
     * CampusGuidePage reads this as a pixel size for the row padding and the list footer height,
     * and subtracts it six times and adds it twice in its cell height.
     */
    public static int tilePaddingDimen = R.dimen.tilePaddingDimen;
    /**
     * Added through getDimension to each tile cell's height in CampusGuidePage; for example, 8 px
     * turns a 261 px tile into 289 px once two 10 px paddings are included.
     */
    public static int columnSpacingDimen = R.dimen.columnSpacingDimen;
    public static int cornerRadius = R.dimen.cornerRadius;
    public static int pageBottomMargin = R.dimen.pageBottomMargin;
    public static int week_view_time_column_width = R.dimen.week_view_time_column_width;
    public static int week_view_header_height = R.dimen.week_view_header_height;
    public static int week_view_all_day_height = R.dimen.week_view_all_day_height;
    public static int week_view_divider_width = R.dimen.week_view_divider_width;
    public static int week_view_event_corner_radius = R.dimen.week_view_event_corner_radius;
    public static int week_view_event_text_size = R.dimen.week_view_event_text_size;
    public static int week_view_hour_spacing = R.dimen.week_view_hour_spacing;
    public static int week_view_now_indicator_width = R.dimen.week_view_now_indicator_width;
    public static int week_view_event_margin = R.dimen.week_view_event_margin;
    public static int week_view_hour_text_size = R.dimen.week_view_hour_text_size;
    public static int week_view_column_width = R.dimen.week_view_column_width;
    public static int week_view_minute_label_spacing = R.dimen.week_view_minute_label_spacing;
    public static int week_view_event_text_padding = R.dimen.week_view_event_text_padding;
    public static int colorSelectionItemHeight = R.dimen.colorSelectionItemHeight;
    public static int row_item_title_text_size = R.dimen.row_item_title_text_size;
    public static int row_item_description_text_size = R.dimen.row_item_description_text_size;
    public static int faint_title_text_size = R.dimen.faint_title_text_size;
    public static int faint_description_text_size = R.dimen.faint_description_text_size;
    public static int rounded_bg_image_width_default_corner_radius = R.dimen.rounded_bg_image_width_default_corner_radius;
    public static int circleSize = R.dimen.circleSize;
    public static int tabHeight = R.dimen.tabHeight;
    /**
     * Since none of these fields is final, an assignment anywhere in the app changes the id that
     * every later reader gets.
     */
    public static int spacing = R.dimen.spacing;
}
