package app.campusmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.campus.view.CampusPoiDetailPage;
import app.campus.view.CampusTourDetailPage;
import start.AppHarness;
import app.resources2.R;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import maps.standin.StandInMap;
import maps.standin.StandInMapFragment;

/**
 * The campus map, dining and tours from the campus guide's tiles: a filtered map keeps only its
 * places, search narrows the markers, a tapped marker opens its place, a dining place's notes open
 * on their own page, a tour lists its stops in their tour order and a stop opens with its tour notes.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusPoiMapTest {

    private AppHarness app;

    @Before
    public void start() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Both waits are needed: the fragment appears only after the tile opens, and its markers
     * arrive later still, so reading either one earlier would find nothing.
     */
    private StandInMap open(String tile) throws Exception {
        app.openCampusTile(tile);
        app.idleUntil(() -> app.activity.getSupportFragmentManager().findFragmentById(R.id.mapContainer) != null);
        StandInMap map = ((StandInMapFragment) app.activity.getSupportFragmentManager().findFragmentById(R.id.mapContainer)).getStandInMap();
        app.idleUntil(() -> !map.getMarkers().isEmpty());
        return map;
    }

    /**
     * Search and filters are checked through marker visibility, so only visible markers count as
     * shown places.
     */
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
    public void diningMapKeepsOnlyDiningPlacesWhoseNotesOpen() throws Exception {
        StandInMap map = open("Dining");

        // The dining filter leaves a single marker, whose category type id is 2.
        assertEquals(1, map.getMarkers().size());
        CampusPOIEntry entry = (CampusPOIEntry) map.getMarkers().get(0).getTag();
        assertEquals("Dining Hall", entry.poi.name);
        assertEquals(2, entry.category.category_type_id);

        app.tap("Dining Hall");
        app.idleUntil(() -> app.top().findViewById(R.id.uib_dietary_image) != null);
        View row = app.top().findViewById(R.id.uib_dietary_image);
        // Climbs from the dietary image to the nearest ancestor with a click listener, since the
        // tappable row is an ancestor of the image.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof DietaryNotesPage
                && AppHarness.find(app.top(), "Vegetarian and halal dishes every day; a nut-free station at the back.") != null);
    }

    @Test
    public void searchNarrowsTheMarkersAndATapOpensThePlace() throws Exception {
        StandInMap map = open("Campus map");
        LocationsHomePage page = (LocationsHomePage) app.pages.getTopPage();
        // All four places are visible before any search.
        assertEquals(4, visiblePlaces(map).size());

        // The header's search button turns the category grid into a text search, which is
        // matched against category, name and short name.
        page.getView().findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.searchBox.setText("Building");
        // Waiting for the count to drop first keeps the exact check from running before the filter
        // has applied.
        app.idleUntil(() -> visiblePlaces(map).size() < 4);
        assertEquals(2, visiblePlaces(map).size());
        assertTrue(visiblePlaces(map).contains("Science Building"));

        // Looks through all markers, not only the visible ones, to find the library by its name.
        Marker library = null;
        for (Marker marker : map.getMarkers()) {
            if (((CampusPOIEntry) marker.getTag()).poi.name.equals("Main Library")) {
                library = marker;
            }
        }
        map.clickMarker(library);
        shadowOf(Looper.getMainLooper()).idle();
        // A marker tap switches the page to that place's details: the back button shows and the
        // details list has rows.
        assertEquals(View.VISIBLE, page.backButton.getVisibility());
        assertTrue(page.detailsAdapter.getCount() > 0);
    }

    /** The stops come in their tour order (the seed lists them the other way round), numbered on the map. */
    @Test
    public void aTourListsItsStopsInTourOrder() throws Exception {
        // Location permission is granted first so that the tour page can register for location
        // updates, which are checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.openCampusTile("Campus tours");
        app.idleUntil(() -> AppHarness.find(app.top(), "Welcome tour") != null);
        app.tap("Welcome tour");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusTourDetailPage && AppHarness.find(app.top(), "Main Library") != null);
        String shown = AppHarness.texts(app.top());
        // The seed lists Main Library first, so Science Building appearing earlier in the page
        // text shows the stops were reordered by tour rank.
        assertTrue(shown, shown.indexOf("Science Building") < shown.indexOf("Main Library"));
        StandInMap map = ((StandInMapFragment) app.activity.getSupportFragmentManager().findFragmentById(R.id.campus_map_fragment)).getStandInMap();
        assertEquals("Science Building", map.getMarkers().get(0).getTitle());
        assertEquals(2, map.getMarkers().size());
        // The page listens for the user's location until it is closed.
        List<?> listening = ReflectionHelpers.getField(app.activity.getService().getLocationManager(), "fineListeners");
        assertEquals(1, listening.size());
        app.activity.onBackPressed();
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof CampusTourDetailPage));
        assertEquals(0, listening.size());
    }

    /** A tour of more than ten stops is routed in two batches; each stretch is drawn once. */
    @Test
    public void aLongTourDrawsEachStretchOnce() throws Exception {
        // Uses tour 1's first stop as a template for eleven stops, each with a new id and name, a
        // rank equal to its number, and a latitude 0.001 further north per stop (Stop 1 at 43.661,
        // Stop 11 at 43.671).
        JSONObject stop = new JSONArray(new JSONObject(app.api("GET", "/campus_tour/1", null)).getString("school_locations")).getJSONObject(0);
        JSONArray stops = new JSONArray();
        for (int i = 1; i <= 11; i++) {
            stops.put(new JSONObject(stop.toString()).put("id", 100 + i).put("name", "Stop " + i).put("latitude", 43.66 + i / 1000.0)
                    .put("tour_data", new JSONObject().put("rank", i).put("description", "")));
        }
        // Replaces the tour's stops so the tour page loads all eleven.
        app.api("PUT", "/campus_tour/1", new JSONObject().put("school_locations", stops.toString()).toString());
        app.openCampusTile("Campus tours");
        app.idleUntil(() -> AppHarness.find(app.top(), "Welcome tour") != null);
        app.tap("Welcome tour");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusTourDetailPage && AppHarness.find(app.top(), "Stop 1") != null);
        StandInMap map = ((StandInMapFragment) app.activity.getSupportFragmentManager().findFragmentById(R.id.campus_map_fragment)).getStandInMap();
        app.idleUntil(() -> map.getPolylineCount() >= 2);
        // Keeps running main-looper tasks for about a second, so any late duplicate drawing
        // happens before the count is checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Exactly two: a third polyline would mean a stretch was drawn twice.
        assertEquals(2, map.getPolylineCount());
    }

    /** A stop opens with its tour notes, and its images show once each after the page has reloaded the stop. */
    @Test
    public void aTourStopOpensWithItsTourNotes() throws Exception {
        // Gives every stop an img_data list holding one entry whose first item is an image URL.
        JSONArray stops = new JSONArray(new JSONObject(app.api("GET", "/campus_tour/1", null)).getString("school_locations"));
        for (int i = 0; i < stops.length(); i++) {
            stops.getJSONObject(i).getJSONObject("tour_data").put("img_data", new JSONArray().put(new JSONArray().put("http://127.0.0.1:8089/stop.png").put("")));
        }
        app.api("PUT", "/campus_tour/1", new JSONObject().put("school_locations", stops.toString()).toString());

        app.openCampusTile("Campus tours");
        app.idleUntil(() -> AppHarness.find(app.top(), "Welcome tour") != null);
        app.tap("Welcome tour");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusTourDetailPage && AppHarness.find(app.top(), "Science Building") != null);
        app.tap("Science Building");
        app.idleUntil(() -> app.top().findViewById(R.id.campus_map_info_button).isShown());
        app.top().findViewById(R.id.campus_map_info_button).performClick();
        // The detail page shows the text of the stop's tour notes.
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusPoiDetailPage && AppHarness.find(app.top(), "Start here: labs and lecture halls.") != null);
        // The list gets its adapter once the page has shown the stop as the server holds it.
        app.idleUntil(() -> ((ListView) app.top().findViewById(R.id.poi_details_list)).getAdapter() != null);
        // One page in the media pager means the stop's single image is shown once, even though the
        // stop has been loaded twice.
        assertEquals(1, ((REViewPagerWrapper) app.top().findViewById(R.id.poi_media_pager)).getPagesCount());
    }
}
