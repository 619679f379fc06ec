/*
 * Shows a location as a map panel plus an optional text row. The map view needs a
 * FragmentActivity, so the constructor takes one and initView casts the context back to it to
 * attach the map. applyParams does nothing; the content comes from setLocationInfo, which shows or
 * hides each part separately. kill releases the map, and the static kill accepts a null block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;

import app.json.CommonUtils;
import app.content.MainActivityController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.view.uicomponents.MapLocationDisplayView;

public class UIBLocation extends AbstractUIB<UIBLocation.Params> {
	
	private View locationContainer;
	private MapLocationDisplayView mapView;
	private View locationTextContainer;
	private UIBVLocationString locationTextRow;
	
	/**
	 * Only a FragmentActivity is accepted here because initView casts the stored context to
	 * FragmentActivity when it attaches the map.
	 */
	UIBLocation(@NonNull FragmentActivity activity) {
		super(activity);
	}
	
	@Override protected int getLayoutResId() {
		return LayoutIds.uib_location;
	}

	@Override
	protected void initView(View inflatedView) {
		locationContainer = inflatedView.findViewById(ResourceIds.uib_location_map_container);
		mapView = inflatedView.findViewById(ResourceIds.uib_location_map_live_panel_view);
		mapView.attach((FragmentActivity)context);
		
		locationTextContainer = inflatedView.findViewById(ResourceIds.uib_location_text_container);
		locationTextRow = inflatedView.findViewById(ResourceIds.uib_location_text_row);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		//NOOP
	}
	
	@Override
	public void kill() {
		super.kill();
		// mapView is null if kill runs before initView has inflated the layout, so release is
		// skipped in that case.
		if (mapView == null) return;
		mapView.release();
	}
	
	@UiThread
	public void setLocationInfo(@NonNull MainActivityController mainActivityController, @Nullable String locationString, @Nullable Double latitude, @Nullable Double longitude) {
		// The map is shown when at least one coordinate is non-null and non-zero; for example, lat
		// 0 with lon 12.5 shows it, while both null, or lat null with lon 0, hide it.
		if ((latitude != null  && latitude != 0d) || (longitude != null && longitude != 0d)) {
			locationContainer.setVisibility(View.VISIBLE);
			mapView.setSelectedLocation(mainActivityController, null, latitude, longitude);
		}else {
			locationContainer.setVisibility(View.GONE);
		}
		
		if (CommonUtils.isEmpty(locationString)) {
			locationTextContainer.setVisibility(View.GONE);
		}else {
			locationTextContainer.setVisibility(View.VISIBLE);
			// The text row params carry only the string, so their latitude and longitude stay at 0
			// and UIBLocationString attaches no click listener to this row.
			locationTextRow.setParams(new UIBLocationString.Params(context).setLocationString(locationString));
		}
	}
	
	public static void kill(@Nullable UIBLocation uib) {
		if (uib == null) return;
		uib.kill();
	}
	
	public static final class Params extends AbstractUIBParams<UIBLocation> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
	}
	
}
