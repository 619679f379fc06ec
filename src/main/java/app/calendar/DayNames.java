package app.calendar;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Times of day as the timetable draws them: hours with a fraction, and the labels of the hours.
 */
public final class DayNames {

    private DayNames() {
    }

    /**
     * Local time of day in hours, with minutes and seconds as the fraction: 13:30 gives 13.5.
     */
    public static double toHourOfDay(long millis) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY)
                + calendar.get(Calendar.MINUTE) / 60.0
                + calendar.get(Calendar.SECOND) / 3600.0;
    }

    /**
     * One label per hour, index 0 being midnight, in the device's 12 or 24 hour format.
     */
    public static String[] getHourLabels(Context context) {
        java.text.DateFormat format = DateFormat.getTimeFormat(context);
        Calendar calendar = new GregorianCalendar(2000, Calendar.JANUARY, 1);
        String[] labels = new String[24];
        for (int hour = 0; hour < 24; hour++) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            labels[hour] = format.format(calendar.getTime());
        }
        return labels;
    }
}
