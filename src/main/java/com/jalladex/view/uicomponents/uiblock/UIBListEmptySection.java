/*
 * An empty spacer block that sets the height of a filler view from params, given in dp and
 * converted to pixels, with a 12dp default when no height is set.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBListEmptySection extends AbstractUIB<UIBListEmptySection.Params> {

  /**
   * Height in dp used when sectionHeightDip is left null.
   */
  private static final int DEFAULT_LIST_EMPTY_SECTION_HEIGHT = 12;

  private View emptySectionFiller;
  
  UIBListEmptySection(@NonNull Context context) {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.listEmptySectionLayout;
  }
  
  @Override
  protected void initView(View mainView) {
    emptySectionFiller = mainView.findViewById(ResourceIds.emptySectionFiller);
  }
  
  @Override
  protected void applyParams(@NonNull Params params) {
    // Reuses the filler's existing layout params and writes them back through setLayoutParams, so
    // the height change is picked up by layout.
    ViewGroup.LayoutParams layoutParams = emptySectionFiller.getLayoutParams();
    
    Integer sectionHeightDip = params.sectionHeightDip;
    if (sectionHeightDip == null) {
      layoutParams.height = (int) UiUtils.dpToPx(context, DEFAULT_LIST_EMPTY_SECTION_HEIGHT);
    } else {
      // The pixel value is truncated toward zero by the int cast.
      layoutParams.height = (int) UiUtils.dpToPx(context, sectionHeightDip);
    }
    emptySectionFiller.setLayoutParams(layoutParams);
  }
  
  public static final class Params extends AbstractUIBParams<UIBListEmptySection> {
    @Nullable Integer sectionHeightDip;
    
    public Params(@NonNull Context context) {
      super(context);
    }

    public Params setSectionHeightDip(@Nullable Integer sectionHeightDip) {
      this.sectionHeightDip = sectionHeightDip;
      return this;
    }
  }
}
