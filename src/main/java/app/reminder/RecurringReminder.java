/*
 * Models a reminder defined by a list of weekly windows rather than a single start time. Each
 * window is a four-field tuple, and encodeWindows turns the list into one string so it fits a
 * single database column and an alarm intent extra. decodeWindows parses that string back into
 * tuples, and the scheduler computes alarm times from them.
 */
package app.reminder;

import java.util.ArrayList;
import java.util.List;

import tuple.Quad;
import tuple.SimpleQuad;

public class RecurringReminder extends Reminder {
    public final List windows;

    public RecurringReminder(long id, int type, String title, String message, long initialAlertTime, List windows) {
        super(id, type, title, message, initialAlertTime);
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in
        // getRecurringTimeInfo.
        this.windows = windows;
    }

    private static String encodeWindows(List windows) {
        StringBuilder res = new StringBuilder();
        boolean isFirstWindow = true;
        for (Quad quad : (List<Quad>) windows) {
            if (isFirstWindow)
                isFirstWindow = false;
            else
                res.append("|");
            // For example, windows (2,100,200,3600) and (5,100,200,7200) encode to
            // "2,100,200,3600|5,100,200,7200", and an empty list encodes to "".
            res.append(quad.getFirst());
            res.append(",");
            res.append(quad.getSecond());
            res.append(",");
            res.append(quad.getThird());
            res.append(",");
            res.append(quad.getFourth());
        }
        return res.toString();
    }

    public static List decodeWindows(String encoded) {
        List windows = new ArrayList();
        // This is the inverse of the empty-list case of encodeWindows.
        if (encoded == null || encoded.isEmpty()) {
            return windows;
        }
        String[] encodedWindows = encoded.split("\\|");
        for (String encodedWindow : encodedWindows) {
            String[] splittedValues = encodedWindow.split(",");
            // The first field becomes an Integer and the other three become Longs, which are the
            // types the scheduler casts them to. A segment with fewer than four fields or a
            // non-numeric field throws.
            windows.add(new SimpleQuad(Integer.parseInt(splittedValues[0]), Long.parseLong(splittedValues[1]), Long.parseLong(splittedValues[2]), Long.parseLong(splittedValues[3])));
        }
        return windows;
    }

    @Override
    public String getRecurringTimeInfo() {
        return encodeWindows(windows);
    }

    @Override
    public long getStartTime() {
        // Recurring items don't have a specific start time
        return 0;
    }

    @Override
    public boolean isRecurring() {
        return true;
    }
}
