/*
 * A left-icon row item whose params start with the icon tinted in the neutral icon color; the view
 * itself only passes its context to the base class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.format.UiUtils;
import app.resources2.ColorIds;

public class UIBLeftNeutralColorIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftNeutralColorIconRowItem.Params> {

  UIBLeftNeutralColorIconRowItem(@NonNull Context context) {
    super(context);
  }

  public static class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftNeutralColorIconRowItem> {

    public Params(@NonNull Context context) {
      super(context);
      // This runs before any setter the caller chains, so the neutral color acts as the starting
      // icon color.
      setIconColor(UiUtils.getColor(context, ColorIds.neutralIconColor));
    }
  }
}
