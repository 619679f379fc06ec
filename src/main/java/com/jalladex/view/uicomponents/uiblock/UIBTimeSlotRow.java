/*
 * Renders one agenda time slot as a row with a colored dot, title, time text and two detail lines.
 * It also builds the click action that opens the page matching the slot's type. The static
 * getTimeText picks one of several time phrasings from where the slot falls against its source
 * day. getOnTimeSlotClickAction maps each agenda item subclass to a Runnable, or to null when
 * there is nothing to open.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;

import calendar.CalendarEvent;
import app.campusevents.EventDetailPage;
import app.course2.CourseHomePage;
import app.drawable.CircleDrawable;
import app.event.detail.UserEventDetailPage;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule.items.AgendaItem;
import app.schedule.items.CalendarAgendaItem;
import app.schedule.items.CourseEventAgendaItem;
import app.schedule.items.CourseSessionAgendaItem;
import app.schedule.items.EventAgendaItem;
import app.schedule.items.TaskAgendaItem;
import app.theme.ThemeColors;

public class UIBTimeSlotRow extends AbstractUIB<UIBTimeSlotRow.Params> {
  
  private View     dotView;
  private TextView titleTextView;
  private TextView timeTextView;
  private TextView description1TextView;
  private TextView description2TextView;
  
  public UIBTimeSlotRow(@NonNull Context context) {
    super(context);
  }
  
  @Override
  protected int getLayoutResId() {
    return LayoutIds.uib_time_slot_row;
  }
  
  @Override
  protected void initView(View view) {
    dotView              = view.findViewById(ResourceIds.uib_time_slot_row_dot);
    titleTextView        = view.findViewById(ResourceIds.uib_time_slot_row_title);
    timeTextView         = view.findViewById(ResourceIds.uib_time_slot_row_time);
    description1TextView = view.findViewById(ResourceIds.uib_time_slot_row_description1);
    description2TextView = view.findViewById(ResourceIds.uib_time_slot_row_description2);
  }
  
  /**
   * The dot takes the item's calendar color when it has one. A null slot or a null color falls
   * back to the theme primary color.
   */
  @ColorInt
  private int getColor(@Nullable CalendarAgendaItem timeSlot) {
    Integer color = timeSlot == null ? null : timeSlot.getCalendarColor();
    if (color == null) {
      return ThemeColors.getPrimaryColor(context);
    }
    return color.intValue();
  }
  
  @Nullable
  private String getTimeText(@Nullable CalendarAgendaItem timeSlot) {
    return getTimeText(context, timeSlot, false);
  }
  
  /**
   * The order of checks matters. A course event always shows only its start time. For other slots,
   * an ongoing slot shows the now string before any day-bound test is reached.
   */
  @Nullable
  public static String getTimeText(
      @NonNull Context context,
      @Nullable CalendarAgendaItem timeSlot,
      boolean timeOnly) {
    if (timeSlot == null) {
      return null;
    }
    final long startMillis = timeSlot.getStartMillis();
    
    if (timeSlot instanceof CourseEventAgendaItem) {
      // Course events skip the day-bound and ongoing checks entirely.
      return RETimeFormatter.timeOfDayToString(context, startMillis);
    }
    else {
      final long dayStart = timeSlot.source.getDayMillis();
      final long dayEnd = timeSlot.source.getNextDayMillis();
      final long endMillis = timeSlot.getEndMillis();
      if (timeSlot.isOngoing()) {
        return context.getString(ResourceIds2.time_now);
      }
      else if (startMillis < dayStart) {
        // The slot began before this day, so only its end time is shown, in the today-at string.
        // An item from 23:00 the day before to 09:00 that is not ongoing lands here.
        return context.getString(ResourceIds2.time_today_at, RETimeFormatter.timeOfDayToString(context, endMillis));
      }
      else if (endMillis > dayEnd) {
        // The slot runs past the next day's start, so the starting string is shown followed by the
        // start time.
        return context.getString(ResourceIds2.time_starting) + " " + RETimeFormatter.timeOfDayToString(context, startMillis);
      }
      else if (timeOnly) {
        // The slot fits within the day, and the caller asked for just the start time.
        return RETimeFormatter.timeOfDayToString(context, startMillis);
      }
      else {
        // The slot fits within the day, so start and end are shown as a time with its duration.
        return RETimeFormatter.timeWithDurationToString(context, startMillis, endMillis);
      }
    }
  }
  
  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    
    final CalendarAgendaItem timeSlot = params.timeSlot;
    
    // A fresh CircleDrawable is built on each apply, so the dot always matches the current slot's
    // color.
    final CircleDrawable circleIcon = new CircleDrawable(getColor(timeSlot));
    UiUtils.setBackground(dotView, circleIcon);
    // The title is always set, even when empty. The other three lines go through the visibility
    // helper.
    final String title = timeSlot == null ? "" : timeSlot.getTitle();
    final String timeText = getTimeText(timeSlot);
    final String description1 = timeSlot == null ? "" : timeSlot.getDetail();
    final String description2 = timeSlot == null ? "" : timeSlot.getLocation();
    
    setTextViewText(titleTextView,        null, title);
    setTextViewTextWithVisibily(timeTextView, null, timeText);
    setTextViewTextWithVisibily(description1TextView, null, description1);
    setTextViewTextWithVisibily(description2TextView, null, description2);
    
  }
  
  /**
   * Returns null for a null item and for any type not handled below. A caller can use that null to
   * leave the row without a click action.
   */
  @Nullable
  public static Runnable getOnTimeSlotClickAction(@NonNull MainViewController _mainView, @Nullable AgendaItem _timeSlot) {
    
    if (_timeSlot == null) {
      return null;
    }
      
    if (_timeSlot instanceof CourseSessionAgendaItem) {
      return new Runnable() {
          @Override
          public void run() {
            final CourseSessionAgendaItem courseSession = (CourseSessionAgendaItem)_timeSlot;
            // Replaces the root page with the home page of the session's course.
            _mainView.getPagesContainer().setRootPage(new CourseHomePage(_mainView, courseSession.getCourse().id));
          }
        };
      }
      
      else if (_timeSlot instanceof EventAgendaItem) {
        final UserEvent userEvent = ((EventAgendaItem)_timeSlot).event;
        // A positive extra_id with type 3 opens EventDetailPage by extra_id. Every other event
        // opens UserEventDetailPage with its own id and type.
        if (userEvent.extra_id > 0 && userEvent.type == 3) {
          return new Runnable() {
            @Override
            public void run() {
              _mainView.getPagesContainer().setRootPage(new EventDetailPage(_mainView, userEvent.extra_id));
            }
          };
        }
        else {
          return new Runnable() {
            @Override
            public void run() {
              _mainView.getPagesContainer().setRootPage(new UserEventDetailPage(_mainView, userEvent.id, userEvent.type));
            }
          };
        }
      }
      
      else if (_timeSlot instanceof TaskAgendaItem) {
        final TaskAgendaItem systemEventTimeSlot = (TaskAgendaItem) _timeSlot;
        return new Runnable() {
            @Override
            public void run() {
              try {
                // Builds the calendar content URI for the task id and asks the system to view it.
                // Any failure, such as no activity to handle the intent, is printed rather than
                // passed up.
                Uri uri = ContentUris.withAppendedId(CalendarEvent.getContentUri(), systemEventTimeSlot.task.id);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                _mainView.getController().getMainActivity().startActivity(intent);
              }
              catch (Throwable e) {
                e.printStackTrace();
              }
            }
          };
    }
    
    return null;
  }
  
  /**
   * Holds only the time slot. The block reads all of its text and color from that item when it is
   * applied.
   */
  public static class Params extends AbstractUIBParams<UIBTimeSlotRow> {
    
    /*
     * Formatting params
     */
    
    @Nullable
    private CalendarAgendaItem timeSlot;
    
    public Params(@NonNull Context context) {
      super(context);
    }
    
    public Params setTimeSlot(@Nullable CalendarAgendaItem timeSlot) {
      this.timeSlot = timeSlot;
      return this;
    }
    
    @Nullable
    public CalendarAgendaItem getTimeSlot() {
      return timeSlot;
    }
    
  }

}
