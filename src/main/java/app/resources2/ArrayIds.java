/*
 * Collects array resource ids in static fields that other code reads in place of R; the fields are
 * not final, so each holds R's value from class initialization.
 */
package app.resources2;

/** The app's array resources, each field taking R's value. */
public abstract class ArrayIds {
    public static int reminderLabels = R.array.reminderLabels;
    public static int reminderValues = R.array.reminderValues;
    public static int colorPalette = R.array.colorPalette;
    public static int selectableColors = R.array.selectableColors;
    public static int selectableColorNames = R.array.selectableColorNames;
    public static int reminder_option_labels = R.array.reminder_option_labels;
    public static int reminder_option_values = R.array.reminder_option_values;
}
