package app.weekview;

/**
 * Told by the week view when the user picks one of its days.
 */
public interface WeekViewListener {

	void onDaySelected(int dayIndex);
}
