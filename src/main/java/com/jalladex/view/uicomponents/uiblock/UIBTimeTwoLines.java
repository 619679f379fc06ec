/*
 * Time row with an alarm clock icon that derives its title and description from time values each
 * time it is applied. Ready-made timeStrings take priority over startTime and endTime.
 * refreshParams writes the chosen text into the inherited title and description. Only then does
 * the base class render them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.RETimeFormatter;

import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import tuple.SimplePair;

public class UIBTimeTwoLines extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeTwoLines.Params> {
  
  UIBTimeTwoLines(@NonNull Context context) {
    super(context);
  }
  
  /**
   * Changes and returns the same params object. The set title and description are overwritten on
   * every apply.
   */
  @NonNull
  private static UIBTimeTwoLines.Params refreshParams(@NonNull Context context, @NonNull UIBTimeTwoLines.Params params) {
    if (params.timeStrings == null) {
      // With no start time, both lines are cleared, even if an end time is set.
      if (params.startTime == null) {
        params.setTitle((String)null);
        params.setDescription((String)null);
      }
      else if (params.endTime == null) {
        params.setTitle(RETimeFormatter.dateTimeToString(context, params.startTime));
        params.setDescription((String)null);
      }
      else {
        // Start and end are both present, so the formatter returns a pair: the first string
        // becomes the title and the second the description, with isAllDay passed through.
        final SimplePair<String, String> dateTimeStrings = RETimeFormatter.dateTimeWithDurationToTwoString(context, params.startTime.millis, params.endTime.millis, params.isAllDay);
        params.setTitle(dateTimeStrings.getFirst());
        params.setDescription(dateTimeStrings.getSecond());
      }
    }
    else {
      // Explicit strings win, and any start or end times are ignored.
      params.setTitle(params.timeStrings.getFirst());
      params.setDescription(params.timeStrings.getSecond());
    }
    
    return params;
  }
  
  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(refreshParams(context, params));
  }
  
  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeTwoLines> {
    
    @Nullable
    RETimeFormatter.Timestamp startTime;
    @Nullable
    RETimeFormatter.Timestamp endTime;
    @Nullable
    SimplePair<String, String> timeStrings;
    boolean            isAllDay;
    
    public Params(@NonNull Context context) {
      super(context);
      // Unlimited lines on both title and description let long date ranges wrap rather than be cut
      // off.
      baseRowItemParams.setTitleMaxLines(Integer.MAX_VALUE);
      baseRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
      baseRowItemParams.setDescriptionTextColor(UiUtils.getColor(context, ColorIds.faint_text_color));
    }
    
    @Override
    protected int getIconImageResId() {
      return DrawableIds.alarm_clock;
    }
    
    public UIBTimeTwoLines.Params setStartTime(@Nullable RETimeFormatter.Timestamp startTime) {
      this.startTime = startTime;
      return this;
    }
    
    public UIBTimeTwoLines.Params setEndTime(@Nullable RETimeFormatter.Timestamp endTime) {
      this.endTime = endTime;
      return this;
    }
    
    public UIBTimeTwoLines.Params setTimeStrings(@Nullable SimplePair<String, String> timeStrings) {
      this.timeStrings = timeStrings;
      return this;
    }
    
    public UIBTimeTwoLines.Params setAllDay(boolean isAllDay) {
      this.isAllDay = isAllDay;
      return this;
    }
    
  }

}
