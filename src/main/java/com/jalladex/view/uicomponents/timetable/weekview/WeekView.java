/*
 * Draws a scrollable week timetable: a grid of half-hour rows and day columns, timed events placed
 * side by side where they overlap, a header per day with its date and short day name, and a marker
 * at the current time on highlighted days. All painting happens in the draw override of an
 * anonymous BiDirectionScrollView. That override pulls days and events from a WeekViewAdapter,
 * caches each day's column layout in eventCache, and records the rects it drew in eventRects and
 * dayRects. Touch handling hit-tests those rects to show pressed feedback and to pass tapped
 * events to the adapter. Each draw also repositions a row of ListViews in the header container
 * that show the adapter's header events for the visible days. setAdapter must be called before the
 * first draw, and clearEventCache after the event data changes, since cached non-empty layouts are
 * not rebuilt otherwise.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.BiDirectionScrollView;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.uicomponents.legacyvh.DayHeaderSpecialEventViewHolder;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter.WeekViewEvent;

import app.content.MainActivityController;
import app.format.FontUtils;
import app.format.UiUtils;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.schedule4.CalendarDate;

import app.calendar.DayNames;
import app.weekview.WeekViewListener;
import tuple.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class WeekView extends FrameLayout {

	/**
	 * The child that scrolls and paints the whole grid; its scroll offsets are the content
	 * coordinates used throughout.
	 */
	private BiDirectionScrollView scrollView;
	/**
	 * Comes from the inflated week_view layout and is stacked above scrollView; it holds one
	 * ListView per visible day for header events.
	 */
	private FrameLayout headerContainer;
	
	/**
	 * Maps each drawn event rect, clamped to the viewport, to its event. It is cleared and
	 * refilled on every draw and read by taps, so it only describes the last frame.
	 */
	private final Map<RectF, WeekViewEvent> eventRects = new HashMap<>();
    /**
     * Maps the header band of each drawn day column to its date, rebuilt each draw like
     * eventRects; a touch inside one counts as a header press, not an event tap.
     */
    private final Map<RectF, CalendarDate> dayRects = new HashMap<>();

	private WeekViewStyle style;
    /**
     * Maps a day number to its column layout. Each inner list is one column of events, and the
     * Integer in each pair is how many columns share that event's width. Gets and puts lock on the
     * map itself.
     */
    private final Map<Integer, List<List<Pair<WeekViewEvent, Integer>>>> eventCache = new HashMap<>();
    private WeekViewAdapter adapter = null;
    private WeekViewListener listener;

    /**
     * Last day index reported to the listener, so onDaySelected fires only when it changes.
     */
    private int currentDay = 0;
    private int currentMinute = 0;

    /**
     * Point of a pending press in view coordinates. It is null when no finger is down, or after a
     * scroll, which also stops the release from counting as a tap.
     */
    private Integer touchX = null;
    private Integer touchY = null;
    /**
     * Time of the last press or release; the highlight delay and its duration are measured from it
     * against the style's animation duration.
     */
    private long lastTouchTime = 0;

    /**
     * Event rect tapped last, kept to draw the release highlight until the animation duration has
     * passed.
     */
    private RectF highlightedRect;

    /**
     * Header ListViews taken out of headerContainer, reused before any new one is made.
     */
    private final List<ListView> recycledViews = new ArrayList<>();

	public WeekView(Context context) {
		super(context);
		initView();
	}
	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		scrollView = new BiDirectionScrollView(getContext()) {

			// Packs a day's events into columns: each event goes into the first column holding
			// nothing it overlaps, otherwise into a new column. Then, walking columns from last to
			// first, each event without a count gets its column number plus one, and every
			// uncounted event in an earlier column that overlaps it gets the same count. Example:
			// A 9–11, B 10–12 and C 11–13 give columns [A, C] and [B]; B gets 2, and A and C both
			// overlap B, so all three draw at half width.
			private List<List<Pair<WeekViewEvent, Integer>>> getDayColumns(int dayNumber) {
			    List<List<Pair<WeekViewEvent, Integer>>> columns;
                synchronized (eventCache) {
                    columns = eventCache.get(dayNumber);
                }
			    // A cached empty list is treated as a miss, so days without events are rebuilt on
			    // every draw.
			    if(columns != null && !columns.isEmpty())
			        return columns;
			    columns = new ArrayList<>();
                // With no adapter the day gets no columns.
                List<WeekViewEvent> events = adapter == null ? new ArrayList<>() : adapter.getDayEvents(dayNumber);
                for (WeekViewEvent event : events) {
                    List<Pair<WeekViewEvent, Integer>> columnToAddIn = null;
                    loop: for (List<Pair<WeekViewEvent, Integer>> col : columns) {
                        for(Pair<WeekViewEvent, Integer> eventPair : col) {
                            if(eventPair == null || eventPair.getFirst() == null)
                                continue;
                            if (event.overlaps(eventPair.getFirst())) {
                                continue loop;
                            }
                        }
                        columnToAddIn = col;
                        break;
                    }
                    // No column was free of overlaps, so the event opens a new one to the right.
                    if(columnToAddIn == null) {
                        columnToAddIn = new ArrayList<>();
                        columns.add(columnToAddIn);
                    }
                    // The count stays null until the pass below; draw() skips pairs whose count is
                    // still null.
                    columnToAddIn.add(new Pair<>(event, null));
                }
                // Update the number of columns
                for (int i = columns.size() - 1; i >= 0; i--) {
                    for (Pair<WeekViewEvent, Integer> event : columns.get(i)) {
                        // Events that no later column overlapped keep their own column number plus
                        // one as the count.
                        if(event.getSecond() == null)
                            event.setSecond(i+1);
                        for (int j = i - 1; j >= 0; j--) {
                            for (Pair<WeekViewEvent, Integer> vals : columns.get(j)) {
								WeekViewEvent otherEvent = vals.getFirst();
								// An event already counted from a later column keeps that larger
								// count.
								if(otherEvent == null || event.getFirst() == null || vals.getSecond() != null)
									continue;
                                if(otherEvent.overlaps(event.getFirst())) {
                                    vals.setSecond(i + 1);
                                }
                            }
                        }
                    }
                }
                synchronized (eventCache) {
                    eventCache.put(dayNumber, columns);
                }
                return columns;
            }

            // Draws press feedback with a delay. For a released event, highlightedRect is filled
            // until the animation duration has passed since the release, with redraws requested so
            // it disappears once time is up. For a press still down, nothing shows until that
            // duration has passed since the press, and redraws are requested meanwhile so it
            // appears on time. A pressed header gets a flat fill; an event gets a rounded one.
            private void drawTouchHighlight(Canvas canvas, float leftMargin) {
			    long nowMillis = System.currentTimeMillis();
                if(highlightedRect != null && (nowMillis - lastTouchTime) < style.getAnimationDurationMillis()) {
                    Paint p = new Paint();
                    p.setColor(style.getTouchHighlightColor());
                    // Limit the top bounds to that of the headers
                    float maxTop = 0;
                    for(RectF dayRect : dayRects.keySet()) {
                        // A header that the rect reaches into pulls the clip top down to its
                        // bottom edge; otherwise the clip starts at 0.
                        if(RectF.intersects(dayRect, highlightedRect))
                            maxTop = dayRect.bottom;
                    }
                    // Use these bounds to clip the outside
                    canvas.clipRect(leftMargin, maxTop, highlightedRect.right, highlightedRect.bottom);
                    // Now draw it
                    canvas.drawRoundRect(highlightedRect, style.getCornerRadius(), style.getCornerRadius(), p);
                    // Keeps redrawing until the highlight's time runs out, so it vanishes without
                    // further input.
                    postInvalidate();
                } else if(touchX != null && touchY != null) {
                    // If it's in day layout we highlight that normally
                    RectF dayRect = findDayRectAt(touchX, touchY);
                    if(dayRect == null) {
                        RectF eventRect = findEventRectAt(touchX, touchY);
                        if(eventRect != null) {
                            // Event press feedback waits for the animation duration, so a press
                            // released sooner shows only the release highlight.
                            if((nowMillis - lastTouchTime) < style.getAnimationDurationMillis()) {
                                postInvalidate();
                            } else {
                                Paint p = new Paint();
                                p.setColor(style.getTouchHighlightColor());
                                // Limit the top bounds to that of the headers
                                float maxTop = 0;
                                for(RectF dayERect : dayRects.keySet()) {
                                    if(RectF.intersects(dayERect, eventRect))
                                        maxTop = dayERect.bottom;
                                }
                                // Use these bounds to clip the outside
                                canvas.clipRect(leftMargin, maxTop, eventRect.right, eventRect.bottom);
                                // Now draw it
                                canvas.drawRoundRect(eventRect, style.getCornerRadius(), style.getCornerRadius(), p);
                            }
                        }

                    } else {
                        // The header fill likewise waits out the animation duration after the
                        // press.
                        if((nowMillis - lastTouchTime) < style.getAnimationDurationMillis()) {
                            postInvalidate();
                            return;
                        }
                        Paint p = new Paint();
                        p.setColor(style.getPressedHeaderColor());
                        canvas.drawRect(dayRect, p);
                    }
                }
            }

            // Runs at the end of each draw. It reports a changed day index to the listener and
            // stores the minute index; minute changes are not reported.
            private void updateCurrentPosition() {
			    if(listener == null)
			        return;
                int currDay = getCurrentDayIndex();
                if (listener != null && currentDay != currDay) {
                    currentDay = currDay;
                    if(listener != null)
                        listener.onDaySelected(currDay);
                }
                int currentMinute = getCurrentMinuteIndex();
                if(listener != null && WeekView.this.currentMinute != currentMinute) {
                    WeekView.this.currentMinute = currentMinute;
                }
            }

            // Maps view coordinates into the space the rects are stored in: add the scroll offset
            // and undo draw()'s downward translate by topOffset. The rects come from the
            // last draw.
            private RectF findDayRectAt(int x, int y) {
                int actX = (x + getScrollX());
                int actY = (int) (y + getScrollY() - style.getTopOffset());
                for(RectF rect : dayRects.keySet()) {
                    if(rect.contains(actX, actY))
                        return rect;
                }
                return null;
            }

            // Same mapping as findDayRectAt, over the clamped event rects, so only the drawn part
            // of an event responds.
            private RectF findEventRectAt(int x, int y) {
                int actX = (x + getScrollX());
                int actY = (int) (y + getScrollY() - style.getTopOffset());
                for(RectF rect : eventRects.keySet()) {
                    if(rect.contains(actX, actY))
                        return rect;
                }
                return null;
            }

            @Override
			public void draw(Canvas canvas) {
				refreshDayHeaders();
				// Rects are rebuilt below; hit tests between frames use this frame's set.
				dayRects.clear();
				eventRects.clear();

				float hourColumnWidth = style.getHourColumnWidth();
				float topOffset = style.getTopOffset();

				float headerMargin = UiUtils.dpToPx(getContext(), 8);
				
				// viewStartX is the left edge of the day area in content coordinates, just right
				// of the hour column.
				float viewStartX = getScrollX() + hourColumnWidth;
				float viewStartY = getScrollY() - topOffset;
				
				// Shifts all drawing down by topOffset, so content y viewStartY paints at the
				// view's top edge.
				canvas.translate(0, topOffset);
				
				// getHourHeight() is pixels per hour, so 60px and a visible top of 420 give
				// startHour 7. getDayHeaderHeight() is the header band, which is left out of the hour
				// range.
				double startHour = Math.max(0, viewStartY / style.getHourHeight());
				// Example: height 1060, header 100 and 60 px per hour give 16 visible hours, so
				// startHour 7 gives endHour 23.
				double endHour = startHour + (getHeight() - style.getDayHeaderHeight()) / style.getHourHeight();

				TextPaint paint = new TextPaint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTypeface(FontUtils.getRegularTypeface(getContext()));
				paint.setTextSize(style.getHourLabelTextSize());
				
				paint.setColor(style.getOffHoursColor());
				// Hours before getWorkingHoursStart() and after getWorkingHoursEnd() get one fill and the span
				// between gets another. Each band is drawn only where it meets the visible hours.
				if(style.getWorkingHoursStart() - startHour > 0.0) {
                    canvas.drawRect(viewStartX, (float) (startHour * style.getHourHeight()) + style.getDayHeaderHeight(), viewStartX - hourColumnWidth + getWidth(), (float) (style.getWorkingHoursStart() * style.getHourHeight()) + style.getDayHeaderHeight(), paint);
                }

				paint.setColor(style.getWorkingHoursColor());
                if(Math.max(startHour, style.getWorkingHoursStart()) < Math.min(endHour, style.getWorkingHoursEnd())) {
                    canvas.drawRect(viewStartX, (float) (Math.max(startHour, style.getWorkingHoursStart()) * style.getHourHeight()) + style.getDayHeaderHeight(), viewStartX-hourColumnWidth + getWidth(), (float) (Math.min(endHour, style.getWorkingHoursEnd()) * style.getHourHeight()) + style.getDayHeaderHeight(), paint);
                }
                paint.setColor(style.getOffHoursColor());
                if(endHour - style.getWorkingHoursEnd() > 0.0) {
                    canvas.drawRect(viewStartX, (float) (style.getWorkingHoursEnd() * style.getHourHeight()) + style.getDayHeaderHeight(), viewStartX-hourColumnWidth + getWidth(), (float) (endHour * style.getHourHeight()) + style.getDayHeaderHeight(), paint);
                }
				

				// Draw hour separators + labels
				paint.setColor(style.getHourLineColor());
				paint.setStrokeWidth(style.getHourLineWidth());
				// Vertical rule between the hour column and the day area, below the header band.
				canvas.drawLine(viewStartX, viewStartY + style.getDayHeaderHeight(), viewStartX, viewStartY + getHeight(), paint);
				canvas.save();
				// Keeps lines and labels out of the header band while letting labels draw into the
				// hour column left of viewStartX.
				canvas.clipRect(-hourColumnWidth+viewStartX, viewStartY + style.getDayHeaderHeight(), viewStartX + getWidth(), viewStartY + getHeight());
				
				// Rounds up to the next half hour: startHour 7.2 gives 7.5, so the first line is a
				// half-hour line.
				double startingHour = Math.ceil(startHour * 2)/2;
				boolean isHalfHour = (int) startingHour != startingHour;
                // i is the y of each half-hour line; the loop stops once a line would fall below
                // the view's bottom edge.
                for (int i = (int) (startingHour * style.getHourHeight() + style.getDayHeaderHeight()); i - viewStartY < getHeight(); i = (int) (startingHour * style.getHourHeight() + style.getDayHeaderHeight())) {
					if(isHalfHour) {
						paint.setColor(style.getGridColor());
						paint.setStrokeWidth(style.getHalfHourLineWidth());
					} else {
						paint.setColor(style.getHourLabelColor());
						paint.setStrokeWidth(style.getHourLineWidth());

                        // Hours wrap at 24, so the label array needs at least 24 entries.
                        String time = DayNames.getHourLabels(getContext())[(int) (startingHour % 24)];

						Rect textBounds = new Rect(0, 0, 0, 0);
						paint.getTextBounds(time, 0, time.length(), textBounds);

						// Centers the label in the hour column; a label wider than the column
						// starts at the column's left edge.
						float xOffset = -hourColumnWidth + Math.max(0, (hourColumnWidth - textBounds.right)/2);
						// Half the text size below the line, so the label sits roughly centered on
						// it.
						canvas.drawText(time, viewStartX + xOffset, i + style.getHourLabelTextSize()/2, paint);
						// Swaps the label color back to the line color for the rule drawn below.
						paint.setColor(style.getHourLineColor());
					}
					canvas.drawLine(viewStartX, i, viewStartX + getWidth(), i, paint);
					startingHour += 0.5;
					isHalfHour = !isHalfHour;
				}

				canvas.restore();

				// Draw day headers
				float dayWidth = style.getDayColumnWidth();

				paint.setStrokeWidth(style.getColumnLineWidth());

				// The first visible column to draw
                int firstDay = (int) ((viewStartX - hourColumnWidth) / dayWidth) - 1;
                int startDay = Math.max(0, firstDay);
                int i = startDay;

                // Column i starts at i·dayWidth + hourColumnWidth; the loop stops at the first
                // column starting past the right edge.
                for (float xPos = i * dayWidth + hourColumnWidth; (xPos - viewStartX) < getWidth(); i++, xPos = i * dayWidth + hourColumnWidth) {

					List<List<Pair<WeekViewEvent, Integer>>> days = getDayColumns(i);
					// The save/restore pair keeps the event clip to this column's events.
					canvas.save();
					// This equals the header bottom + topOffset − min(headerMargin,
					// scrollY). At scrollY 0 the events are clipped right at the header. From
					// scrollY ≥ headerMargin the clip top sits headerMargin higher.
					float eventsTop = viewStartY + style.getDayHeaderHeight() + topOffset - (headerMargin - Math.max(0, (headerMargin - (viewStartY + topOffset))));
					canvas.clipRect(viewStartX, eventsTop, viewStartX + getWidth(), viewStartY + getHeight());
					for(int col = 0; col < days.size(); col++) {
						for (Pair<WeekViewEvent, Integer> eventPair : days.get(col)) {
                            WeekViewEvent event = eventPair.getFirst();
                            if(event == null)
                                continue;
                            Integer numCols = eventPair.getSecond();
                            if(numCols == null)
                                continue;
                            // Example: dayWidth 100, column line width 2 and a count of 2 give
                            // each event 49.5 px.
                            float size = (dayWidth - style.getColumnLineWidth() / 2) / numCols;
                            // Events wholly outside the visible hours are neither drawn nor
                            // recorded, so they cannot be tapped.
                            if(event.end < startHour || event.start > endHour)
                                continue;
                            float top = (float) (style.getDayHeaderHeight() + event.start * style.getHourHeight());
                            // Clamp to just outside the viewport by cornerRadius so the rounded
                            // corners of long events stay off screen.
                            if (top < viewStartY + style.getDayHeaderHeight() - style.getCornerRadius())
                                top = viewStartY + style.getDayHeaderHeight() - style.getCornerRadius();
                            float bottom = (float) (style.getDayHeaderHeight() + event.end * style.getHourHeight());
                            if (bottom > getHeight() + viewStartY + style.getCornerRadius())
                                bottom = getHeight() + viewStartY + style.getCornerRadius();
                            // The column index picks the slot; half the line width keeps the first
                            // slot clear of the day's left rule.
                            float left = xPos + style.getColumnLineWidth() / 2 + col * size;
                            float right = left + size;
                            // Caps the corner radius at half the rect's width and half its height
                            // so the corners fit; a radius of 8 on a 10 px tall sliver becomes 5.
                            int minRadius = (int) Math.min(Math.min(style.getCornerRadius(), (right - left) / 2), Math.min(style.getCornerRadius(), (bottom - top) / 2));

                            // A white rounded base, then a translucent tint inset by 1 px, then an
                            // opaque strip minRadius wide at the left edge.
                            paint.setColor(Color.WHITE);
                            RectF eventRect = new RectF(left, top, right, bottom);
                            // The rect recorded for taps is the clamped one, so it matches what is
                            // painted.
                            eventRects.put(eventRect, event);
                            canvas.drawRoundRect(eventRect, minRadius, minRadius, paint);
                            paint.setColor(event.color);
                            paint.setAlpha(125);
                            canvas.drawRect(new RectF(left+1, top+1, right-1, bottom-1), paint);
                            paint.setAlpha(255);
                            canvas.drawRect(new RectF(left+1, top+1, Math.min(left + 1 + minRadius, right-1), bottom-1), paint);
                            // For the title only, the rect is clamped again to the clipped event
                            // area, so text starts at the visible top rather than under the
                            // header.
                            if (top < eventsTop)
                                top = eventsTop;
                            if(bottom > getHeight() + viewStartY)
                                bottom = getHeight() + viewStartY;
                            paint.setColor(event.color);
                            // Text starts right of the opaque strip.
                            UiUtils.drawEllipsizedText(canvas, paint, Math.min(left + 1 + minRadius, right - 1), top + 1, right - 1, bottom - 1, event.title);
                        }
                    }
					canvas.restore();

					paint.setColor(style.getHourLineColor());
					paint.setStrokeWidth(style.getHourLineWidth());
					// Separator under the header band, then the header fill inset from the column
					// rules.
					canvas.drawLine(xPos, viewStartY + style.getDayHeaderHeight()-1, xPos + dayWidth, viewStartY + style.getDayHeaderHeight()-1, paint);
					
					paint.setColor(style.getDayHeaderColor());
					canvas.drawRect(xPos + 1, viewStartY, xPos + dayWidth-2, viewStartY + style.getDayHeaderHeight()-1, paint);

					// Needs an adapter for every drawn column, so setAdapter must come before the
					// first draw.
					CalendarDate date = adapter.getDayInfo(i);
					
					// The highlighted day's date and name use the primary color.
					if(adapter.isHighlightedDay(i)) {
						paint.setColor(style.getPrimaryColor(getContext()));
					} else {
						paint.setColor(style.getDayHeaderTextColor());
					}

					Calendar day = date.getDayCalendar();

                    paint.setTypeface(FontUtils.getBoldTypeface(getContext()));
					paint.setTextSize(style.getDayNumberTextSize());
					String dayDate = Integer.toString(day.get(Calendar.DATE));
					Rect textBounds = new Rect(0, 0, 0, 0);
					paint.getTextBounds(dayDate, 0, dayDate.length(), textBounds);
					// Centered in the column, with the baseline one text size below the header
					// top.
					canvas.drawText(dayDate, Math.max(0, dayWidth - textBounds.right) / 2 + xPos, viewStartY + style.getDayNumberTextSize(), paint);

					paint.setTextSize(style.getDayNameTextSize());
                    paint.setTypeface(FontUtils.getRegularTypeface(getContext()));
					String dayString = RETimeFormatter.getDayShortName(getResources(), day.get(Calendar.DAY_OF_WEEK));
					paint.getTextBounds(dayString, 0, dayString.length(), textBounds);
					// Placed below the date by the name's text size plus the configured gap.
					canvas.drawText(dayString, Math.max(0, dayWidth - textBounds.right) / 2 + xPos, viewStartY + style.getDayNumberTextSize() + style.getDayNameTextSize() + style.getDayNameGap(), paint);

					// The full header band is recorded, so a press anywhere in it is a header
					// press.
					RectF dayBounds = new RectF(xPos, viewStartY, xPos + dayWidth, viewStartY + style.getDayHeaderHeight());
					dayRects.put(dayBounds, date);
				}

				// Starts one column earlier than the event loop and can be −1, so
				// adapter.isHighlightedDay can receive −1.
				i = firstDay;

				// Draw column lines
				paint.setStrokeWidth(style.getColumnLineWidth());
				paint.setColor(style.getGridColor());

				for(float xPos = i * dayWidth + hourColumnWidth; (xPos - viewStartX) < getWidth(); i++, xPos = i * dayWidth + hourColumnWidth) {
					// Rules left of the day area are cut to the header height so they do not cross
					// the hour labels.
					canvas.drawLine(xPos, viewStartY, xPos, viewStartY + (xPos < viewStartX ? style.getDayHeaderHeight() : getHeight()), paint);
					// If it's today draw the current hour
					if(adapter.isHighlightedDay(i)) {
						// currentTime is in hours, on the same scale as event start and end.
						double currentTime = adapter.getCurrentTime();
						if(startHour < currentTime && endHour > currentTime) {
							canvas.save();
							
							// The clip starts 1 px right of the day area so the marker's dot does
							// not spill into the hour column.
							canvas.clipRect(viewStartX + 1, viewStartY, viewStartX + getWidth(), viewStartY + getHeight());
							float timeY = style.getDayHeaderHeight() + (float) (currentTime * style.getHourHeight());
							
							paint.setColor(style.getPrimaryColor(getContext()));
							// A dot on the column's left rule and a line three rule widths thick
							// across the day mark the current time.
							canvas.drawCircle(xPos, timeY, style.getCornerRadius(), paint);
							paint.setStrokeWidth(style.getColumnLineWidth() * 3);
							canvas.drawLine(xPos, timeY, xPos + dayWidth, timeY, paint);

							// Resets the paint for the next column rule.
							paint.setColor(style.getGridColor());
                            paint.setStrokeWidth(style.getColumnLineWidth());
							canvas.restore();
						}
					}
				}

				// Drawn last so the highlight lies over events and headers.
				drawTouchHighlight(canvas, viewStartX);
                // The listener hears of day changes only through this call, so a scroll with no
                // redraw reports nothing.
                updateCurrentPosition();
			}

			@Override
			protected int getScrollableHeight() {
				if(adapter == null)
					return getHeight();
				// Covers every hour of the day plus the header band and top offset. Without an
				// adapter the content is one screen, so nothing scrolls.
				return (int) (style.getHoursPerDay() * style.getHourHeight() + style.getDayHeaderHeight() + style.getTopOffset());
			}

			@Override
			protected int getScrollableWidth() {
				if(adapter == null)
					return getWidth();
				// Without an adapter the width is one screen as well.
				return (int) (adapter.getDayCount() * style.getDayColumnWidth() + style.getHourColumnWidth());
			}

            @Override
            protected void onScrollChanged(int l, int t, int oldL, int oldT) {
                super.onScrollChanged(l, t, oldL, oldT);
                // Any scroll cancels the pending press: its feedback stops and the release is not
                // taken as a tap.
                touchX = null;
                touchY = null;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Read before ACTION_DOWN overwrites them; the release uses the point of the
                // press, not of the release.
                Integer oldX = touchX, oldY = touchY;
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    highlightedRect = null;
                    lastTouchTime = System.currentTimeMillis();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    invalidate();
                } else if(event.getAction() == MotionEvent.ACTION_UP && oldX != null && oldY != null) {
                    lastTouchTime = System.currentTimeMillis();
                    RectF rect;
                    // A release on a header clears the highlight and fires no click.
                    if(findDayRectAt(oldX, oldY) == null) {
                        rect = findEventRectAt(oldX, oldY);
                        highlightedRect = rect;
                    } else {
                        highlightedRect = null;
                        rect = null;
                    }
                    touchX = touchY = null;
                    invalidate();
                    if(rect != null) {
                        // Looked up now, while eventRects still holds the frame the tap hit.
                        final WeekViewEvent clickedEvent = eventRects.get(rect);
                        // Posted so the click runs after this touch event has been handled.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if(clickedEvent != null && adapter != null)
                                    adapter.onEventClick(clickedEvent);
                            }
                        });
                    }
                }
                // Always passed on so the scroll view still scrolls and flings.
                return super.onTouchEvent(event);
            }
        };
        // ViewGroups skip draw() by default; clearing the flag lets the override above run.
        scrollView.setWillNotDraw(false);
		scrollView.addView(new FrameLayout(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		
		UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.week_view, this, true);
		headerContainer = (FrameLayout) findViewById(ResourceIds.week_view_header_container);
		
		// Index 0 puts the scroll view beneath the inflated header container, so the header
		// ListViews sit over the grid.
		addView(scrollView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The scroll view's draw and scroll bounds read this, and so does the initial scroll
		// below.
		style = new WeekViewStyle(getContext().getResources());

		// Start scrolled down to the seventh hour
        scrollView.scrollTo(getScrollX(), (int) (7 * style.getHourHeight()));

    }

    /**
     * Lines up one header ListView per visible day over the grid and fills each with the adapter's
     * header events for that day. It reuses the container's children in order, then pooled views,
     * then new ones, and moves leftover children into the pool. It does nothing when no
     * MainActivityController is found for the context.
     */
    private void refreshDayHeaders() {
        MainActivityController c = MainActivityController.getController(getContext());
        if(c == null)
            return;
        final float hourColumnWidth = style.getHourColumnWidth();
        float mx = scrollView.getScrollX() - hourColumnWidth;
        float dayWidth = style.getDayColumnWidth();
        float offset =  mx % dayWidth;
        // Find the first visible day
        int firstDay = (int) (mx / dayWidth) - 1;
        int startDay = Math.max(0, firstDay);
        int i = startDay;
        int index = 0;

        for (float xPos = i * dayWidth + hourColumnWidth; (xPos - scrollView.getScrollX()) < getWidth(); i++, xPos = i * dayWidth + hourColumnWidth) {

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) dayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.bottomMargin = (int) UiUtils.dpToPx(c.getActivity(), 8);
            // Example: scrollX 250, hourColumnWidth 50 and dayWidth 100 give mx 200, offset 0 and
            // firstDay 1, so day 3 gets leftMargin 50.
            lp.leftMargin = (int) ((i - firstDay - 1) * dayWidth - hourColumnWidth - offset);

            ListView listView;
            if(index > headerContainer.getChildCount() - 1) {
                if(recycledViews.isEmpty()) {
                    listView = new REAListView(getContext());
                    listView.setBackgroundColor(Color.WHITE);
                    // Rows are built by DayHeaderSpecialEventViewHolder from the WeekViewEvent
                    // items.
                    listView.setAdapter(new StyledArrayAdapter(c.getActivity(), android.R.layout.simple_list_item_1) {
                        @Override
                        public View createView(int position, View convertView, ViewGroup parent) {
                            WeekViewEvent item = (WeekViewEvent) getItem(position);
                            return DayHeaderSpecialEventViewHolder.getViewHolderRootView(c.getPageNavigator(), parent, convertView, item);
                        }
                    });
                    final ListView finalListView = listView;
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if(adapter == null)
                                return;
                            Object item = finalListView.getItemAtPosition(position);
                            if(item instanceof WeekViewEvent) {
                                adapter.onEventClick((WeekViewEvent) item);
                            }
                        }
                    });
                } else {
                    listView = recycledViews.remove(0);
                }
            } else {
                listView = (ListView) headerContainer.getChildAt(index);
            }
            // Pooled and new views are not attached yet and get added; attached ones only move.
            if(listView.getParent() == headerContainer) {
                listView.setLayoutParams(lp);
            } else {
                headerContainer.addView(listView, lp);
            }
            if(adapter != null) {
                List<WeekViewEvent> events = adapter.getHeaderEvents(i);
                // Assumes every child of the container was made here with an ArrayAdapter.
                ArrayAdapter<WeekViewEvent> headerAdapter = (ArrayAdapter<WeekViewEvent>) listView.getAdapter();
                // Refilled in full on every draw from getHeaderEvents.
                headerAdapter.clear();
                for(WeekViewEvent event : events) {
                    headerAdapter.add(event);
                }
                headerAdapter.notifyDataSetChanged();
            }
            index++;
        }
        // removeViewAt shifts later children down, so index stays put until the count drops to it.
        while(index < headerContainer.getChildCount()) {
            recycledViews.add((ListView) headerContainer.getChildAt(index));
            headerContainer.removeViewAt(index);
        }
    }

	public int getCurrentDayIndex() {
        // Integer division by the column width, without subtracting the hour column: scrollX 250
        // and width 100 give 2.
        return scrollView.getScrollX()/style.getDayColumnWidth();
	}
	
	public int getCurrentMinuteIndex() {
        // Vertical scroll in minutes at the hour scale: scrollY 420 at 60 px per hour gives 420.
        return (int) ((double) scrollView.getScrollY()/style.getHourHeight() * 60);
	}
	
	public void setAdapter(@NonNull WeekViewAdapter adapter) {
		// Does not clear eventCache or redraw; call clearEventCache when the events change.
		this.adapter = adapter;
	}

	public void setOnScrollListener(BiDirectionScrollView.OnScrollListener onScrollListener) {
		scrollView.setOnScrollListener(onScrollListener);
	}
	
	public void setWeekViewListener(WeekViewListener listener) {
	    this.listener = listener;
	}

    public void stopScrolling() {
        scrollView.stopScrolling();
    }

    /**
     * postInvalidate lets this be called from any thread; layouts are rebuilt on the next draw.
     */
    public void clearEventCache() {
        synchronized (eventCache) {
            this.eventCache.clear();
        }
        scrollView.postInvalidate();
    }

    public void scrollToDay(int currentDay) {
        // Stops a running fling first so it does not carry the view past the target.
        scrollView.stopScrolling();
        scrollView.scrollTo(currentDay * style.getDayColumnWidth(), scrollView.getScrollY());
        // Syncing currentDay here means the next draw sees no change, so onDaySelected is not
        // fired for this scroll.
        this.currentDay = getCurrentDayIndex();
        this.currentMinute = getCurrentMinuteIndex();


    }
}
