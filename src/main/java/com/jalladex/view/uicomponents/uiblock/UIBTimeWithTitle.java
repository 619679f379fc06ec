/*
 * Alarm clock icon row with a faint title whose description is the time string. It hides itself
 * whenever that string is empty.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import app.resources2.DrawableIds;

public class UIBTimeWithTitle extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeWithTitle.Params> {
  
  UIBTimeWithTitle(@NonNull Context context) {
    super(context);
  }
  
  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    // Hides the block when the time string is null or empty, as judged by CommonUtils.isEmpty.
    // This runs after the base apply, so it overrides any visibility the base class set.
    setVisible(!CommonUtils.isEmpty(params.mTimeString));
  }
  
  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeWithTitle> {
    
    @Nullable
    private String mTimeString;
    
    public Params(@NonNull Context context) {
      super(context);
      applyFaintTitleStyle();
    }
    
    @Override
    protected int getIconImageResId() {
      return DrawableIds.alarm_clock;
    }
    
    /**
     * Stores the string for the visibility check and also makes it the description, so both stay
     * in step.
     */
    public Params setTimeString(@Nullable String timeString) {
      this.mTimeString = timeString;
      setDescription(mTimeString);
      return this;
    }
    
  }

}
