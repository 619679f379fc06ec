/*
 * A list row that shows a base row item next to a check mark, whose visibility follows a boolean
 * in the params. Params owns a nested base row params object, and its title setters forward to it.
 * The outer row is white while the nested row is transparent, so a single white background shows
 * through.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBListItemWithCheckMark extends AbstractUIB<UIBListItemWithCheckMark.Params> {

  private UIBVBaseRowItem baseRowItem;
  private View checkMarkView;
  
  UIBListItemWithCheckMark(@NonNull Context context) {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.listItemWithCheckMarkLayout;
  }
  
  @Override
  protected void initView(View mainView) {
    baseRowItem    = mainView.findViewById(ResourceIds.checkMarkBaseRowItem);
    checkMarkView = mainView.findViewById(ResourceIds.checkMark);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    baseRowItem.setParams(params.baseRowItemParams);
    // GONE rather than INVISIBLE, so an unchecked row reserves no space for the mark.
    checkMarkView.setVisibility(params.hasCheckMark ? View.VISIBLE : View.GONE);
  }
  
  public static final class Params extends AbstractUIBParams<UIBListItemWithCheckMark> {
    /**
     * Defaults to false, so the mark stays hidden unless setHasCheckMark(true) is called.
     */
    private boolean hasCheckMark;
    
    /**
     * Created once in the constructor; every title setter writes into it, and applyParams passes
     * it to the base row view.
     */
    @NonNull private final UIBBaseRowItem.Params baseRowItemParams;
    
    public Params(@NonNull Context context) {
      super(context);
      setBackgroundColor(Color.WHITE);
      
      baseRowItemParams = new UIBBaseRowItem.Params(context);
      // Transparent, so the white background set on the outer row is the one that shows.
      baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
    }
    
    public Params setHasCheckMark(boolean hasCheckMark) {
      this.hasCheckMark = hasCheckMark;
      return this;
    }
    
    /**
     * Title setters forwarded to the base row item
     */
    public Params setTitle(@Nullable String titleText) {
      baseRowItemParams.setTitle(titleText);
      return this;
    }
    
    public Params setTitle(@Nullable Integer titleTextResId) {
      baseRowItemParams.setTitle(titleTextResId);
      return this;
    }
  }
}
