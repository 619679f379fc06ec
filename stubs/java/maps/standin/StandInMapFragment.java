// Stand-in for the Google Maps renderer (it needs Google Play services): a SupportMapFragment whose view is a plain panel and whose map is a StandInMap.
package maps.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Named by the layouts in place of SupportMapFragment. getMapAsync answers on the main thread,
 * after the call returns, as the real fragment does once its map is loaded.
 */
public class StandInMapFragment extends SupportMapFragment {

    private StandInMap map;

    public StandInMapFragment() {
        StandInMap.install();
    }

    /** The map behind this fragment, for whoever drives it in place of a user's touches. */
    public StandInMap getStandInMap() {
        if (map == null) {
            map = new StandInMap(requireContext().getApplicationContext());
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The real fragment would show its "Get Google Play services" prompt here.
        return getStandInMap().createView(inflater.getContext());
    }

    @Override
    public void getMapAsync(final OnMapReadyCallback callback) {
        final StandInMap readyMap = getStandInMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap.getGoogleMap());
            }
        });
    }
}
