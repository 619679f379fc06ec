/*
 * Checks that a week view places two overlapping events of one day side by side and sends a tap to
 * the event under it. A stub adapter supplies seven days with both events on day 0 and records the
 * clicked event. The view is attached and the main looper idled so the grid is laid out and its
 * posted clicks run. The grid is drawn into a bitmap before each tap.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter.WeekViewEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.schedule4.CalendarDate;

/**
 * The 480dp by 1000dp mdpi screen makes one dp one pixel, which the pixel positions used for
 * tapping rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp-mdpi")
public class WeekViewTest {

    /**
     * Two events of day 0 that overlap from 10:00 to 11:00.
     */
    private final WeekViewEvent first = new WeekViewEvent(9, 11, "First", 0xFF1E88E5, null);
    private final WeekViewEvent second = new WeekViewEvent(10, 12, "Second", 0xFF43A047, null);
    private WeekViewEvent clicked;

    /**
     * Sends a down and, 50 ms later, an up at one point, then idles the main looper so a click the
     * view posts has run before the caller checks the result.
     */
    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void overlappingEventsShareTheirDayColumnSideBySide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekView weekView = new WeekView(activity);
        weekView.setAdapter(new WeekViewAdapter() {
            @Override public int getDayCount() { return 7; }
            @Override public CalendarDate getDayInfo(int dayNumber) { return new CalendarDate(2024, 0, 7 + dayNumber); }
            @Override public boolean isHighlightedDay(int dayNumber) { return false; }
            @Override public double getCurrentTime() { return 0; }
            @Override public List<WeekViewEvent> getHeaderEvents(int dayNumber) { return new ArrayList<>(); }
            @Override public List<WeekViewEvent> getDayEvents(int dayNumber) {
                return dayNumber == 0 ? Arrays.asList(first, second) : new ArrayList<WeekViewEvent>();
            }
            @Override public void onEventClick(WeekViewEvent event) { clicked = event; }
        });
        // Attached, so that the click the grid posts is delivered.
        activity.setContentView(weekView);
        // Idling lets the attached view be measured and laid out, so the grid has a width and
        // height for the bitmap.
        ShadowLooper.idleMainLooper();
        View grid = weekView.getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);

        // Day 0 starts after the 48px hour gutter and is 112px wide; an hour is 60px, counted
        // below the 56px day header and the grid's 4px top offset (values_uiblocks.xml). 10:30
        // is covered by both events, the first on the left half, the second on the right.
        tap(grid, 70, 56 + 10.5f * 60 + 4);
        assertSame(first, clicked);
        grid.draw(canvas);
        // x 130 falls in the right half, 104 to 160, of day 0's span from 48 to 160, while the
        // first tap's x 70 was in the left half, 48 to 104; both taps sit at y 690, that is 56 +
        // 630 + 4.
        tap(grid, 130, 56 + 10.5f * 60 + 4);
        assertSame(second, clicked);
    }
}
