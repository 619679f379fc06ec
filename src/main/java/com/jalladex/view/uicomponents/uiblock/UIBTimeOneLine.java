/*
 * Row item with the alarm clock icon; title and description come entirely from the inherited
 * neutral-color icon row, so this subclass only chooses the icon.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBTimeOneLine extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeOneLine.Params> {
  
  UIBTimeOneLine(@NonNull Context context) {
    super(context);
  }
  
  public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeOneLine> {
    
    public Params(@NonNull Context context) {
      super(context);
    }
    
    @Override
    protected int getIconImageResId() {
      return DrawableIds.alarm_clock;
    }
    
  }

}
