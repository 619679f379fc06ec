/*
 * Lays out menu options as a grid of equal-width tiles whose count per row depends on the top page
 * width. The largest number of tiles that fit at the minimum width is worked out first, then a
 * common tile width capped at the maximum width. Options are then cut into rows padded with nulls,
 * and each row becomes a UIBGridMenuRow.Params added to the container. A size watcher re-applies
 * the params on resize, so the rows are rebuilt for the new width.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.controller.mainactivity.MainActivity;

import app.format.UiUtils;
import app.resources2.DisplayUtils;
import app.resources2.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class UIBGridMenu<T extends UIBGridMenu.AbstractGridMenuParams> extends AbstractUIB<T> {
	
	private static final int MIN_TILES_PER_ROW = 2;
	private static final int DEFAULT_MIN_ITEM_WIDTH = 108;
	private static final int DEFAULT_MAX_ITEM_WIDTH = 140;
	private static final int MIN_INTER_TILE_SPACING_DIP = 4;
	private static final int OUTER_SPACING_DIP = 9;
	
	/**
	 * Pixel values of the dip spacing constants, converted once per instance.
	 */
	private final float minInterTileSpacing;
	private final float outerSpacing;
	
	private UIBlocksContainer uiBlock;
	
	UIBGridMenu(@NonNull MainActivity activity) {
		super(activity);
		
		this.outerSpacing = UiUtils.dpToPx(activity, OUTER_SPACING_DIP);
		this.minInterTileSpacing = UiUtils.dpToPx(activity, MIN_INTER_TILE_SPACING_DIP);
	}
	
	/**
	 * Splits the width left after both outer margins and n - 1 gaps evenly, capped at
	 * maxItemWidth; e.g. width 360, outer 9, gap 4, n 3 gives (360 - 18 - 8) / 3 = 111.3, under a
	 * cap of 140.
	 */
	private static float computeTilesWidth(float outerSpacing, float minInterTileSpacing, float screenWidth, float maxItemWidth, int currentTilesPerRow) {
		if (currentTilesPerRow < 1) {
			return 0;
		}
		
		int innerIntervalCount = currentTilesPerRow - 1;
		
		// Outer spaces = left space + right space
		return Math.min((screenWidth - 2 * outerSpacing - innerIntervalCount * minInterTileSpacing) / (currentTilesPerRow), maxItemWidth);
	}
	
	private List<UIBGridMenuRow.Params> createRowParamsList(@NonNull AbstractGridMenuParams params) {
		return createRowParamsList(context, outerSpacing, minInterTileSpacing, params);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_grid_menu;
	}

	@Override
	protected void initView(View view) {
		uiBlock = (UIBlocksContainer) view;
		
		// Rebuilds the rows whenever the container changes size; before the first params are
		// applied there is nothing to rebuild.
		new ViewSizeWatcher(uiBlock) {
			@Override
			protected void viewSizeChanged(int width, int height) {
				AbstractGridMenuParams params = UIBGridMenu.this.params;
				if (params == null) {
					return;
				}

				((UIBGridMenu) UIBGridMenu.this).applyParams(params);
			}
		};
	}
	
	/**
	 * Static variant for callers without an instance; it converts the spacing constants from dip
	 * on each call.
	 */
	public static List<UIBGridMenuRow.Params> createRowParamsList(@NonNull Context context, @NonNull AbstractGridMenuParams params) {
		return createRowParamsList(context, UiUtils.dpToPx(context, OUTER_SPACING_DIP), UiUtils.dpToPx(context, MIN_INTER_TILE_SPACING_DIP), params);
	}
	
	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		
		final List<UIBGridMenuRow.Params> rowParamsList = createRowParamsList(params);
		
		// All rows are replaced on every apply, including the resize-driven ones.
		uiBlock.clearContent();
		for (final UIBGridMenuRow.Params gridRowParams : rowParamsList) {
			uiBlock.addUIBlockItem(((MainActivity) this.context), gridRowParams);
		}
		
	}
	
	private static List<UIBGridMenuRow.Params> createRowParamsList(@NonNull Context context, float outerSpacing, float minInterTileSpacing, @NonNull AbstractGridMenuParams params) {
		// The width comes from the top page of the activity in params.context, not from the
		// context argument.
		float screenWidth = DisplayUtils.getTopPageWidth(((MainActivity) params.context));
		int maxTilesPerRow = computeMaxTilesCountPerRow(outerSpacing, minInterTileSpacing, screenWidth, params.minItemWidth);
		
		int totalElementCount = params.menuContent.size();
		// Uses the smaller of the row capacity and the item count, so a short menu gets wider
		// tiles up to the maximum width; an empty menu gives width 0 and no rows.
		float commonTileWidth = computeTilesWidth(
				outerSpacing, minInterTileSpacing, screenWidth, params.maxItemWidth, Math.min(maxTilesPerRow, totalElementCount)
		);
		
		List<AbstractUIBGridMenuOption.Params> temp = new ArrayList<>(params.menuContent);

		List<UIBGridMenuRow.Params> rowParamsList = new ArrayList<>();
		
		while (!temp.isEmpty()) {
			List<AbstractUIBGridMenuOption.Params> itemsForCurrentRow = new ArrayList<>();
			
			while (itemsForCurrentRow.size() < maxTilesPerRow && !temp.isEmpty()) {
				itemsForCurrentRow.add(temp.remove(0));
			}

			// The last row is padded with nulls so every row has exactly maxTilesPerRow slots and
			// the tiles line up in columns.
			while (itemsForCurrentRow.size() < maxTilesPerRow) {
				itemsForCurrentRow.add(null);
			}
			
			UIBGridMenuRow.Params gridMenuRowParams = new UIBGridMenuRow.Params(
					context,
					itemsForCurrentRow,
					(int) commonTileWidth,
					maxTilesPerRow == MIN_TILES_PER_ROW && totalElementCount > 1
			);
			
			rowParamsList.add(gridMenuRowParams);
		}
		
		return rowParamsList;
	}
	
	/**
	 * Never returns fewer than 2 tiles, even when two tiles would be narrower than minItemWidth.
	 */
	private static int computeMaxTilesCountPerRow(float outerSpacing, float minInterTileSpacing, float screenWidth, float minItemWidth) {
		float availableBlockLinearSpace = screenWidth - 2 * outerSpacing;
		
		// Tiles would be no wider than the minimal width with MIN_TILES_PER_ROW tiles: keep MIN_TILES_PER_ROW
		if ((availableBlockLinearSpace - minInterTileSpacing * (MIN_TILES_PER_ROW - 1)) / MIN_TILES_PER_ROW <= minItemWidth) {
			return MIN_TILES_PER_ROW;
		}
		
		int ret = MIN_TILES_PER_ROW;
		float tileAndIntervalSpace = minInterTileSpacing + minItemWidth;
		// Space left over after two minimum tiles and one gap, minus one more tile width; in the
		// example 342 - 108 - 112 = 122.
		float blockLinearSpaceForMinItemAndIntervals = availableBlockLinearSpace - minItemWidth - (MIN_TILES_PER_ROW - 1) * tileAndIntervalSpace;
		while (true) {
			// Each additional tile takes one minimal tile width plus one interval
			blockLinearSpaceForMinItemAndIntervals -= tileAndIntervalSpace;
			// The check is strict, so a row that would fit exactly is not taken; in the example
			// 122 - 112 = 10 allows 3 tiles and the next step, -102, stops there.
			if (!(blockLinearSpaceForMinItemAndIntervals > 0)) {
				return ret;
			}
			ret++;
		}
	}
	
	public static abstract class AbstractGridMenuParams<T extends UIBGridMenu> extends AbstractUIBParams<T> {
		
		/**
		 * Both widths are stored in pixels; the setters take dip values.
		 */
		float minItemWidth;
		float maxItemWidth;
		
		public void setMinItemWidthDIP(int minItemWidthDIPValue) {
			this.minItemWidth = UiUtils.dpToPx(context, minItemWidthDIPValue);
		}

		public void setMaxItemWidthDIP(int maxItemWidthDIPValue) {
			this.maxItemWidth = UiUtils.dpToPx(context, maxItemWidthDIPValue);
		}

		final List<AbstractUIBGridMenuOption.Params> menuContent;
		
		AbstractGridMenuParams(@NonNull Context context) {
			super(context);

			this.minItemWidth = UiUtils.dpToPx(context, DEFAULT_MIN_ITEM_WIDTH);
			this.maxItemWidth = UiUtils.dpToPx(context, DEFAULT_MAX_ITEM_WIDTH);

			menuContent =  new ArrayList<>();
		}
		
		/**
		 * Copies the items into the list owned by these params, so later changes to the caller's
		 * list do not affect the menu.
		 */
		public void setMenuContent(@NonNull List<AbstractUIBGridMenuOption.Params> menuContent) {
			this.menuContent.clear();
			this.menuContent.addAll(menuContent);
		}
		
	}
	
	public static class GridMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		public GridMenuParams(@NonNull Context context) {
			super(context);
		}
	}
	
	public static class CardMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		public CardMenuParams(@NonNull Context context) {
			super(context);
		}
	}
	
}
