/*
 * Lets the user pick, show and clear a location through a map with a marker, an address line, a
 * prompt for when nothing is chosen, a select button and a clear button. attach inflates the
 * layout, creates the map controller and wires the buttons, and it must run before any other
 * method. The select button and prompt share one listener that runs the runnable from
 * setOnClickSelectLocationRunnable. The clear button runs the one from
 * setOnClickUnSelectLocationRunnable, so the owner does the actual selecting. setSelectedLocation
 * redraws the map and sets the prompt, clear button and address visibility through updateLocation
 * once the controller supplies the map.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.MapCameraUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;

/**
 * View to let users select a location on a map.
 *
 */
public class MapLocationSelectionView extends FrameLayout {
    private MapFragmentController mapHelper;
    private TextView addressText;
    private View selectButton;
    private View promptView;
    private View clearButton;

    /**
     * Either may be null; the matching click handler then returns without running anything or
     * completing its callback.
     */
    private Runnable selectRunnable   = null;
    private Runnable unselectRunnable = null;

    public MapLocationSelectionView(Context context) { super(context); }

    public MapLocationSelectionView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MapLocationSelectionView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /**
     * The mapHelper parameter here is the GoogleMap and hides the field of the same name.
     */
    private void updateLocation(View view, final GoogleMap mapHelper, final MainActivityController mainActivityController, final String address, Double latitude, Double longitude){

        // An exact (0.0, 0.0) pair is turned into no location, so the map is hidden and the prompt
        // rules below apply.
        if(Double.valueOf(0.0d).equals(latitude) && Double.valueOf(0.0d).equals(longitude)) {
            latitude  = null;
            longitude = null;
        }

        boolean locationIsAvailable = (latitude != null) && (longitude != null);

        if(locationIsAvailable){
            // Tapping the chosen location's map or marker opens directions rather than starting a
            // new selection.
            MapLocationDisplayView.setOnMapClickListenerToStartDirections(view, mapHelper, mainActivityController, latitude, longitude);

            final LatLng location = new LatLng(latitude, longitude);

            if(view != null)
                view.setVisibility(View.VISIBLE);

            // With a location, the prompt is hidden and the clear button shown whatever the
            // address is.
            promptView.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);

            mapHelper.clear();
            mapHelper.moveCamera(MapCameraUtils.createCameraUpdate(latitude, longitude));

            final MarkerOptions currLocationMarker = new MarkerOptions();
            currLocationMarker.position(location);

            mapHelper.addMarker(currLocationMarker);
        }
        else{
            //Remove the map view if no location selected !
            if(view != null)
                view.setVisibility(View.GONE);

            // Without coordinates, a non-empty address still counts as a selection, and the clear
            // button replaces the prompt. This test uses isEmpty, while the address line below
            // uses isBlank.
            if(CommonUtils.isEmpty(address)) {
                promptView.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        if(CommonUtils.isBlank(address))
            addressText.setVisibility(View.GONE);
        else{
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
        }
    }

    public void attach(FragmentActivity activity){
        LayoutInflater inflater = UiUtils.getLayoutInflater2(activity);
        View v = inflater.inflate(LayoutIds.map_location_selection_view, this, false);

        // Fills this view in both directions, unlike MapLocationDisplayView, which wraps its
        // height.
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mapHelper = new MapFragmentController(activity, ResourceIds.map_location_selection_map);
        addressText = (TextView)findViewById(ResourceIds.map_location_selection_address);

        // Serves both the select button and the prompt. callback.execute() runs only after a
        // non-null selectRunnable has run.
        ClickListener selectClickListener = new ClickListener(AnalyticsAction.SELECT_LOCATION_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                if(selectRunnable == null)
                    return ;

                selectRunnable.run();
                callback.execute();
            }
        };

        selectButton = findViewById(ResourceIds.map_location_selection_select_button);
        selectButton.setOnClickListener(selectClickListener);

        promptView = findViewById(ResourceIds.map_location_selection_prompt);
        promptView.setOnClickListener(selectClickListener);

        clearButton = findViewById(ResourceIds.map_location_selection_clear_button);
        clearButton.setOnClickListener(new ClickListener(AnalyticsAction.MAP_VIEW_CLEAR_LOCATION_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                if(unselectRunnable == null)
                    return ;

                unselectRunnable.run();
                callback.execute();
            }
        });
        // Starts hidden until updateLocation finds a selection.
        clearButton.setVisibility(View.GONE);
    }

    public void release(){
        mapHelper.reset();
    }

    public void setOnClickSelectLocationRunnable(Runnable runnable) { selectRunnable = runnable; }

    public void setOnClickUnSelectLocationRunnable(Runnable runnable) { unselectRunnable = runnable; }

    public void setSelectedLocation(final MainActivityController mainActivityController, final String address, final Double latitude, final Double longitude){
        // Runs updateLocation inside the controller's ready callback, which supplies the inner map
        // view and GoogleMap.
        mapHelper.whenMapReady(new MapFragmentController.MapReadyCallback() {

            @Override
            public void onReady(View innerMap, GoogleMap mapCallback) {
                updateLocation(innerMap, mapCallback, mainActivityController, address, latitude, longitude);
            }
        });
    }

    /**
     * Disabling also hides the clear button, but enabling does not show it again; only the next
     * updateLocation does. The prompt keeps its own click listener either way.
     */
    public void setSelectionButtonEnabled(boolean enabled) {
        if (enabled) {
            selectButton.setEnabled(true);
        } else {
            selectButton.setEnabled(false);
            clearButton.setVisibility(View.GONE);
        }
    }
}
