/*
 * Lays out one horizontal row of fixed-size menu tiles in a LinearLayout, with zero-width weighted
 * spacer views sharing the leftover width. initView must run first so mainContainer is set.
 * applyParams then clears the container and walks Params.menuEntries in order. It builds each tile
 * through the UIBlockRecycler and places spacers either around every tile or only between tiles,
 * depending on shouldUseEvenPadding.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalladex.controller.mainactivity.MainActivity;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.UiUtils;

public class UIBGridMenuRow extends AbstractUIB<UIBGridMenuRow.Params> {

/**
 * Tile height in dp, converted to pixels for each tile in applyParams.
 */
private static final int CARDS_DIP_HEIGHT = 108;

private       LinearLayout    mainContainer;
private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();

UIBGridMenuRow(@NonNull final MainActivity _mainActivity) {
  super(_mainActivity);
}

/**
 * Width 0 with weight 1 makes every spacer take an equal share of the row's remaining width; the 1
 * dp height only gives the view a size.
 */
private void addEmptySpacingView() {
  View emptyView = new View(context);
  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int)UiUtils.dpToPx(context, 1));
  layoutParams.weight = 1;
  mainContainer.addView(emptyView, layoutParams);
}

@Override
protected int getLayoutResId() {
  return LayoutIds.uib_grid_menu_row;
}
@Override
protected void initView(final View _inflatedView) {
  mainContainer = (LinearLayout) _inflatedView.findViewById(ResourceIds.uib_grid_menu_row_container);
}
@Override
protected void applyParams(@NonNull final Params _params) {
  // Clearing first keeps repeated applyParams calls from stacking old tiles.
  mainContainer.removeAllViews();
  
  // With even padding, three entries give spacer, tile, spacer, tile, spacer, tile, spacer, which
  // is four spacers. Without it they give tile, spacer, tile, spacer, tile, with spacers only
  // between tiles. An empty list adds nothing at all.
  boolean isFirst = true;
  for (AbstractUIBGridMenuOption.Params uibGridMenuOptionParams: _params.menuEntries) {
    if (isFirst) {
      isFirst = false;
      if (_params.shouldUseEvenPadding) addEmptySpacingView();
    }else{
      if (!_params.shouldUseEvenPadding) addEmptySpacingView();
    }
    
    View childView;
    if (uibGridMenuOptionParams instanceof UIBCardMenuOption.Params){
      childView = uiBlockRecycler.createUIBlock((MainActivity)context, (UIBCardMenuOption.Params)uibGridMenuOptionParams).getInflatedView();
    }else if (uibGridMenuOptionParams instanceof UIBGridMenuOption.Params) {
      childView = uiBlockRecycler.createUIBlock((MainActivity)context, (UIBGridMenuOption.Params)uibGridMenuOptionParams).getInflatedView();
    }else {
      childView = new View(context);
    }
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(_params.tileWidth, (int)UiUtils.dpToPx(context, CARDS_DIP_HEIGHT));
    mainContainer.addView(childView, layoutParams);
    
    if (_params.shouldUseEvenPadding) addEmptySpacingView();
  }
}

public static final class Params extends AbstractUIBParams<UIBGridMenuRow> {
  @NonNull final List<AbstractUIBGridMenuOption.Params> menuEntries;
  final int         tileWidth;
  final boolean     shouldUseEvenPadding;
  
  public Params(@NonNull final Context _context, @NonNull List<AbstractUIBGridMenuOption.Params> _menuEntries, final int _tileWidth, final boolean _shouldUseEvenPadding) {
    super(_context);
    menuEntries          = _menuEntries;
    tileWidth            = _tileWidth;
    shouldUseEvenPadding = _shouldUseEvenPadding;
  }
  
}

}
