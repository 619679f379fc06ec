/*
 * Static display helpers used by the main activity. They wire the map's my-location layer to the
 * location permission and measure the width of the page on top of the stack. They also map a row's
 * alignment to a layout gravity, build an accessibility-only plural suffix, and resolve a
 * calendar's color with a theme fallback.
 */
package app.resources2;

import android.content.Context;
import android.view.Gravity;

import app.accessibility.AccessibilityHelper;
import com.google.android.gms.maps.GoogleMap;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.permissions.PermissionStates;
import app.theme.ThemeColors;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowAlign;
import com.jalladex.view.page.BasePage;

public abstract class DisplayUtils {
    
    /**
     * When the permission is already held, the location layer is enabled at once. Otherwise the
     * my-location button is hooked so that tapping it asks for the permission, and a grant enables
     * the layer.
     */
    public static void requestLocationThen(final MainActivity activity, final GoogleMap callback) {
        final Runnable onGranted = new Runnable() {
            public void run() {
                try {
                    callback.setMyLocationEnabled(true);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        };
        
        if (activity.getPermissionManager().hasPermission(PermissionStates.Permission.LOCATION_PERMISSION)) {
            onGranted.run();
        } else {
            // Clears the button listener before enabling the layer, so the permission prompt is
            // not tied to the button again once it has been granted.
            final Runnable requestAndRetry = new Runnable() {
                public void run() {
                    callback.setOnMyLocationButtonClickListener(null);
                    onGranted.run();
                }
            };
            
            callback.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                public boolean onMyLocationButtonClick() {
                    final MainActivityController controller = activity.getScreen();
                    if (controller == null) return false;
                    
                    // The runnable is passed as the grant callback; the controller supplies
                    // whether phone calls are allowed for the request.
                    activity.getPermissionManager().requestPermission(PermissionStates.Permission.LOCATION_PERMISSION,
                            true, controller.isPhoneCallAllowed(), requestAndRetry);
                    // Returning false leaves the map's default my-location button behaviour in
                    // place after the permission request is started.
                    return false;
                }
            });
        }
    }
    
    /**
     * Falls back to the full screen width when there is no controller or no top page. A page that
     * has not been measured yet reports 0, and that 0 is returned as is.
     */
    public static float getTopPageWidth(MainActivity activity) {
        final MainActivityController controller = activity.getScreen();
        int width;
        if (controller == null) {
            width = UiUtils.getScreenWidth(activity);
        } else {
            BasePage page  = controller.getPageNavigator().getPageStack().getTopPage();
            width = (page == null) ? UiUtils.getScreenWidth(activity) : page.getView().getMeasuredWidth();
        }
        return width;
    }
    
    /**
     * Only left and right alignments get vertical centering plus a horizontal edge; a null row and
     * every other value give full centering.
     */
    public static int getRowGravity(RRTRow row) {
        if (row == null) return Gravity.CENTER;
        
        if (RRTRowAlign.ALIGN_LEFT.equals(row.align)) return Gravity.CENTER_VERTICAL | Gravity.LEFT;
        if (RRTRowAlign.ALIGN_RIGHT.equals(row.align)) return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        
        return Gravity.CENTER;
    }
    
    /**
     * Yields text only while accessibility is enabled and count is positive; for count 3 it
     * returns a space followed by the plural string formatted with 3, and otherwise an empty
     * string.
     */
    public static String getPluralSuffix(Context context, int count) {
        if (AccessibilityHelper.isEnabled() && count > 0) {
            return " " + context.getResources().getQuantityString(PluralIds.countSuffix, count, count);
        }
        return "";
    }
    
    public static int getCalendarColor(Context context, UserCalendar calendar) {
        if (calendar == null) return ThemeColors.getDefaultColor(context);
        
        // A null result from parsing covers a missing or malformed color string; both cases fall
        // back to the theme's default color.
        final Integer colorRGB = UiUtils.parseColor(calendar.color);
        if (colorRGB == null) return ThemeColors.getDefaultColor(context);
        
        return colorRGB;
    }
    
}
