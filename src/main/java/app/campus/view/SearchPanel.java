/*
 * Search header of the campus map; it filters the POIs currently drawn as markers and lists them.
 * performSearch copies the building and sub-POI values out of the page's marker maps. It keeps
 * buildings, and sub-POIs without a known parent, whose name or short name contains the
 * accent-stripped query. displayResults builds the adapter from the filtered list and from all
 * drawn POIs, and sends row taps to selectPoi.
 */
package app.campus.view;

import android.app.Activity;
import android.view.View;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.view.page.BasePage;

import app.analytics.AnalyticsAction;
import app.pagehelpers.SearchHeader;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.StyledArrayAdapter;
import app.campusmap.CampusMapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SearchPanel extends SearchHeader {
	final CampusMapPage campusMapPage;
	
	SearchPanel (CampusMapPage campusMapPage, Activity activity, BasePage parentPage, View mainView) {
		super (activity, parentPage, mainView);
		this.campusMapPage = campusMapPage;
	}
	
	@Override
	protected void openSearch () {
		super.openSearch ();
		campusMapPage.drawerLayout.closeDrawer (campusMapPage.drawerList);
	}
	
	@Override
	protected void performSearch (String searchQueryText, final NullableResultCallback callback) {
		// search POIs
		List searchResults;
		// Iterating a synchronized map's views needs that map's lock; holding poiByMarker's lock
		// keeps it from changing during the copy.
		synchronized (campusMapPage.poiByMarker) {
			searchResults = new ArrayList ();
			searchResults.addAll (campusMapPage.poiByMarker.values ());
			searchResults.addAll (campusMapPage.subPoiByMarker.values ());
		}
		Iterator iter = searchResults.iterator ();
		String normalizedSearchQuery = CommonUtils.removeAccents (searchQueryText);
		while (iter.hasNext ()) {
			ICampusPOI poi = (ICampusPOI) iter.next ();
			// Sub-POIs with a known parent fail this test and are always removed, so they never
			// appear in the results.
			if (poi instanceof CampusPOI || (CampusPOI) campusMapPage.parentPoiBySubPoiId.get (poi.getId ()) == null) {
				if (! campusMapPage.doesNotMatchQuery (normalizedSearchQuery, poi))
					continue;
			}
			iter.remove ();
		}
		callback.result (new ArrayList (searchResults));
	}

	@Override
	protected void displayResults (List filteredResults) {
		if (filteredResults == null) {
			filteredResults = new ArrayList ();
		}
		campusMapPage.prepareResults (filteredResults);
		// Rows get a detail-page callback only when the map is filtered.
		PoiResultCallback poiResultCallback =  campusMapPage.filterId == null ? null : new PoiResultCallback (this);
		List allResults = new ArrayList ();
		synchronized (campusMapPage.poiByMarker) {
			allResults.addAll (campusMapPage.poiByMarker.values ());
			allResults.addAll (campusMapPage.subPoiByMarker.values ());
		}
		campusMapPage.prepareResults (allResults);
		StyledArrayAdapter adapter = CampusMapUtils.createPoiAdapter (campusMapPage.controller, filteredResults, allResults, campusMapPage.filterId != null, poiResultCallback);
		getResultsList ().setAdapter (adapter);
		PoiRowClickListener listener = new PoiRowClickListener (this, AnalyticsAction.ROW_SELECTION, filteredResults);
		getResultsList ().setOnItemClickListener (listener);
	}
}
