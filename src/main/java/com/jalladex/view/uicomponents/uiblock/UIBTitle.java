/*
 * Title text block: supplies its own layout and content text view id, and the inherited text block
 * handles the text itself.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBTitle extends AbstractUIBText<UIBTitle.Params> {
  
  UIBTitle(@NonNull Context context) {
    super(context);
  }

  @Override
  protected int getContentTextViewId() {
    return ResourceIds.uib_title_text;
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.uib_title;
  }
  
  public static final class Params extends AbstractUIBText.Params<UIBTitle> {
    
    public Params(@NonNull Context context) {
      super(context);
    }

  }

}
