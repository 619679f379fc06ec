/*
 * Shows a read-only map marker and an address line for a location, and opens directions when the
 * map or marker is tapped. attach must run first. It picks one of two layouts and map ids
 * depending on whether the activity already holds a fragment with the primary map id, creates the
 * MapFragmentController, hides the inner map and finds the address view. setSelectedLocation
 * routes each update through whenMapReady into updateLocation. That method draws or hides the map
 * and decides whether the address line and this whole view are visible. release resets the
 * controller.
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
import app.tracking.TrackingDispatcher;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * View to display a location on a map.
 *
 */
public class MapLocationDisplayView extends FrameLayout {
    private MapFragmentController mapHelper;
    private TextView              addressText;

    public MapLocationDisplayView(Context context) { super(context); }

    public MapLocationDisplayView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MapLocationDisplayView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private void updateLocation(final View innerMap, final GoogleMap mapCallback, final MainActivityController mainActivityController, final String address, final Double latitude, final Double longitude){
        // Coordinates count only if both are non-null and not both zero, so (0.0, 0.0) means no
        // location while (0.0, 12.5) is shown.
        final boolean locationIsAvailable = (latitude != null) && (longitude != null) && (latitude.doubleValue() != 0.0 || longitude.doubleValue() != 0.0);

        if(locationIsAvailable){
            // Tap handlers are set only on this branch, so a later call without a location keeps
            // the previous directions handlers on the map.
            setOnMapClickListenerToStartDirections(innerMap, mapCallback, mainActivityController, latitude, longitude);

            final LatLng location = new LatLng(latitude, longitude);

            if(innerMap != null)
                innerMap.setVisibility(View.VISIBLE);

            // Clearing first removes the marker left by an earlier call, so only one marker shows.
            mapCallback.clear();
            mapCallback.moveCamera(MapCameraUtils.createCameraUpdate(latitude, longitude));

            final MarkerOptions currLocationMarker = new MarkerOptions();
            currLocationMarker.position(location);
            mapCallback.addMarker(currLocationMarker);
        }
        else{
            //Remove the map view if no location selected !
            if(innerMap != null)
                innerMap.setVisibility(View.GONE);
        }

        // The whole view is hidden only when there is neither an address nor a location. Otherwise
        // it stays visible, with the address line shown or hidden.
        if(CommonUtils.isBlank(address)){
            addressText.setVisibility(View.GONE);
            if(!locationIsAvailable){
                setVisibility(View.GONE);
            }
            else{
                setVisibility(View.VISIBLE);
            }
        }
        else{
            setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
        }
    }

    /**
     * Also used by MapLocationSelectionView. Nothing happens when the map or either coordinate is
     * null. Otherwise a map tap and a marker tap run the same action: opening the map at these
     * coordinates through the controller and logging the directions action with the view's
     * context.
     */
    public static void setOnMapClickListenerToStartDirections(final View view, final GoogleMap mapCallback, final MainActivityController mainActivityController, final Double latitude, final Double longitude){
        if(mapCallback == null)
            return ;

        if(latitude == null || longitude == null)
            return ;

        final Runnable directionsRunnable = new Runnable() {

            @Override
            public void run() {
                mainActivityController.openMap(latitude, longitude);
                TrackingDispatcher.logContext(view.getContext(), AnalyticsAction.GET_DIRECTIONS_BUTTON);
            }
        };

        mapCallback.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                directionsRunnable.run();
            }
        });

        mapCallback.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                directionsRunnable.run();
                // Returning true consumes the marker tap, so GoogleMap's default marker handling,
                // centering the camera and showing an info window, does not run.
                return true;
            }
        });
    }

    public void attach(FragmentActivity activity){
        LayoutInflater inflater = UiUtils.getLayoutInflater2(activity);

        // Checked before inflating: if the activity's fragment manager already has a fragment with
        // the primary map id, the alternate layout and alternate map id are used.
        final boolean useOldMapImpl = (activity.getSupportFragmentManager().findFragmentById(ResourceIds.map_location_display_map) == null);

        final View rootView = useOldMapImpl ? inflater.inflate(LayoutIds.map_location_display_view, this, false) :  inflater.inflate(LayoutIds.map_location_display_view_alt, this, false);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if(useOldMapImpl){
            mapHelper = new MapFragmentController(activity, ResourceIds.map_location_display_map);
        }
        else{
            mapHelper = new MapFragmentController(activity, ResourceIds.map_location_display_map_alt);
        }

        // Until a location arrives the inner map is INVISIBLE and keeps its space, whereas
        // updateLocation uses GONE when there is no location.
        mapHelper.whenMapReady(new MapFragmentController.MapReadyCallback() {
            @Override
            public void onReady(View innerMap, GoogleMap mapCallback) {
                if(innerMap != null){
                    innerMap.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Looked up after addView because it lives in the inflated layout. updateLocation uses it
        // directly.
        addressText = (TextView)findViewById(ResourceIds.map_location_display_address);
    }

    public void release(){
        // Needs attach to have run, since mapHelper is created there.
        mapHelper.reset();
    }

    public void setSelectedLocation(final MainActivityController mainActivityController, final String address, final Double latitude, final Double longitude){
        // The update runs inside the controller's ready callback, which supplies the inner map
        // view and GoogleMap that updateLocation works on.
        mapHelper.whenMapReady(new MapFragmentController.MapReadyCallback() {

            @Override
            public void onReady(View innerMap, GoogleMap mapCallback) {
                updateLocation(innerMap, mapCallback, mainActivityController, address, latitude, longitude);
            }
        });
    }
}
