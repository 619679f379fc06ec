/*
 * Alarm clock icon row that calls applyFaintTitleStyle when built, so every instance starts with
 * the faint title look, which can still be changed after construction.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBTimeTitled extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeTitled.Params> {
  
  UIBTimeTitled(@NonNull Context context) {
    super(context);
  }
  
  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeTitled> {
    
    public Params(@NonNull Context context) {
      super(context);
      applyFaintTitleStyle();
    }
    
    @Override
    protected int getIconImageResId() {
      return DrawableIds.alarm_clock;
    }
    
  }

}
