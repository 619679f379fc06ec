package app.campusmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.campus.CampusTestApp;
import app.resources2.R;
import maps.standin.StandInMap;
import maps.standin.StandInMapFragment;

/**
 * The campus map against the API stand-in: a filtered map keeps only its places, search narrows
 * the markers and a tapped marker opens its place.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusPoiMapTest {

    private CampusTestApp app;

    @Before
    public void start() throws Exception {
        app = new CampusTestApp();
    }

    @After
    public void stop() {
        app.stop();
    }

    private StandInMap open(CampusPOIPage page) throws Exception {
        app.navigator.openPage2(page);
        StandInMap map = ((StandInMapFragment) app.activity.getSupportFragmentManager().findFragmentById(R.id.mapContainer)).getStandInMap();
        CampusTestApp.waitFor(() -> !map.getMarkers().isEmpty());
        return map;
    }

    private static List<String> visiblePlaces(StandInMap map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible()) {
                names.add(((CampusPOIEntry) marker.getTag()).poi.name);
            }
        }
        return names;
    }

    @Test
    public void diningMapKeepsOnlyDiningPlaces() throws Exception {
        StandInMap map = open(new DiningHomePage(app.navigator));

        assertEquals(1, map.getMarkers().size());
        CampusPOIEntry entry = (CampusPOIEntry) map.getMarkers().get(0).getTag();
        assertEquals("Dining Hall", entry.poi.name);
        assertEquals(2, entry.category.category_type_id);
    }

    @Test
    public void searchNarrowsTheMarkersAndATapOpensThePlace() throws Exception {
        LocationsHomePage page = new LocationsHomePage(app.navigator, null);
        StandInMap map = open(page);
        assertEquals(4, visiblePlaces(map).size());

        // The header's search button turns the category grid into a text search, which is
        // matched against category, name and short name.
        page.getView().findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.searchBox.setText("Building");
        CampusTestApp.waitFor(() -> visiblePlaces(map).size() < 4);
        assertEquals(2, visiblePlaces(map).size());
        assertTrue(visiblePlaces(map).contains("Science Building"));

        Marker library = null;
        for (Marker marker : map.getMarkers()) {
            if (((CampusPOIEntry) marker.getTag()).poi.name.equals("Main Library")) {
                library = marker;
            }
        }
        map.clickMarker(library);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.backButton.getVisibility());
        assertTrue(page.detailsAdapter.getCount() > 0);
    }
}
