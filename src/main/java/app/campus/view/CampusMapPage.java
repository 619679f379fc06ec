/*
 * Shows campus points of interest on a Google map, with a search list and a bottom info panel.
 * refreshUI loads POIs once through the subclass's fetchPois and caches them. applyPois then
 * splits them into building markers and icon markers for the sub-POIs of parent entries, and draws
 * them once the map is ready. Five synchronized maps link marker ids, POI ids and parents, and
 * SearchPanel reads them to build its results. Marker taps, search-row picks and map taps all end
 * in updateInfoPanel, which stores the selected marker, POI and sub-POI that the info, directions
 * and info-window handlers read.
 */
package app.campus.view;

import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController.MapReadyCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.action.ActionContext;
import app.analytics.AnalyticsAction;
import app.pagehelpers.SearchHeader;
import app.format.MapCameraUtils;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.StyledArrayAdapter;
import app.location.LocationListener;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.R;
import app.resources2.ResourceIds;
import app.tracking.TrackingDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CampusMapPage extends SubPage {
	private SearchHeader searchPanel;
	/**
	 * Caches accent-stripped names so that repeated searches reuse the normalized strings.
	 */
	private final CommonUtils.AccentCache textNormalizer = new CommonUtils.AccentCache ();

	DrawerLayout drawerLayout;
	ListView drawerList;
	private View infoPanel;
	private TextView infoTitleView, infoSubtitleView;
	private View infoButton, directionsButton;
	private LocationListener locationListener;

	/**
	 * Icons for sub-POI markers, created in onMapReady; addMarkers picks one by poi_type and
	 * speed.
	 */
	private BitmapDescriptor pinIcon, slowIcon, fastIcon;

	MapFragmentController mapUiInfo;

	private final boolean showBuildings = true;
	
	/**
	 * Null on the unfiltered map. When set, the info button shows for every selection, search rows
	 * get a detail-page callback, and the value is passed on to CampusPoiDetailPage.
	 */
	final Long filterId;

	/**
	 * Lets the camera jump to the school only on the first refreshUI that has school data, so
	 * later refreshes keep the user's view.
	 */
	private boolean schoolShown = false;
	private boolean markersLoaded = false;
	
	/**
	 * Result of the first fetch; while it is null, every refresh fetches again.
	 */
	private List cachedPois = null;
	
	/**
	 * Marker id to the building or sub-POI drawn there; SearchPanel copies these values while
	 * holding poiByMarker's lock.
	 */
	final Map poiByMarker = Collections.synchronizedMap (new HashMap ());
	final Map subPoiByMarker = Collections.synchronizedMap (new HashMap ());
	/**
	 * Reverse lookups by POI id, used to find the marker for a search pick and to set marker
	 * visibility.
	 */
	private final Map markerByPoiId = Collections.synchronizedMap (new HashMap ());
	private final Map subMarkerByPoiId = Collections.synchronizedMap (new HashMap ());
	/**
	 * Sub-POI id to the parent CampusPOI whose sub_pois list produced it; sub-POIs of types other
	 * than 2 and 3 are never entered.
	 */
	final Map parentPoiBySubPoiId = Collections.synchronizedMap (new HashMap ());
	
	/**
	 * Current selection, written only by updateInfoPanel and cleared together when the panel
	 * hides.
	 */
	private Marker selectedMarker = null;
	private CampusPOI selectedPoi = null;
	private CampusPOISubPOI selectedSubPoi = null;
	
	CampusMapPage (MainViewController mainView, Long filterId) {
		super (mainView);
		this.filterId = filterId;
	}
	
	/**
	 * Subclass hooks: fetchPois hands a List of CampusPOI, or null, to the callback;
	 * prepareResults receives each list before it is shown; styleMarker receives each building
	 * marker with its index and the total count.
	 */
	abstract void fetchPois (AppConfiguration resource, NullableResultCallback callback);
	abstract void prepareResults (List resultsPois);
	abstract void styleMarker (MarkerOptions options, int index, int markerCount);
	
	/**
	 * A null or empty building list returns before anything is cleared, so the old markers stay.
	 * Otherwise the map and the building lookups are wiped and one marker is added per building.
	 * Then, for each parent, each sub-POI of type 2 gets a pin and each of type 3 gets a slow or
	 * fast icon.
	 */
	private void addMarkers (GoogleMap googleMap, List pois, List allParentPois) {
		if (pois == null || pois.isEmpty ())
			return;
		poiByMarker.clear ();
		subPoiByMarker.clear ();
		markerByPoiId.clear ();
		// clear removes every marker from the map, including the sub-POI markers from the previous
		// run.
		googleMap.clear ();
		for (int i = 0 ; i < pois.size () ; ++i) {
			CampusPOI poi = (CampusPOI) pois.get (i);
			MarkerOptions options = new MarkerOptions ();
			options.position (new LatLng (poi.getLatitude (), poi.getLongitude ()));
			options.title (poi.getName ());
			styleMarker (options, i, pois.size ());
			Marker marker = googleMap.addMarker (options);
			if (marker != null) { 
				poiByMarker.put (marker.getId (), poi);
				markerByPoiId.put (poi.id, marker);
			}
		}
		if (showBuildings) {
			for (int i = 0 ; i < allParentPois.size () ; ++i) {
				CampusPOI parentPoi = (CampusPOI) allParentPois.get (i);
				for (CampusPOISubPOI poi : parentPoi.sub_pois) {
					BitmapDescriptor icon;
					switch (poi.poi_type) {
					case 2:
						icon = pinIcon;
						break;
					case 3:
						// Example: a speed of 9 gives the slow icon, and 10 or more gives the fast
						// one.
						if (poi.extra_info.speed < 10)
							icon = slowIcon;
						else
							icon = fastIcon;
						break;
					default:
						// Other types get no marker and no parent entry, because continue skips
						// the put below.
						continue;
					}
					MarkerOptions options = new MarkerOptions ();
					options.position (new LatLng (poi.latitude, poi.longitude));
					options.title (poi.name);
					options.icon (icon);
					Marker marker = googleMap.addMarker (options);
					if (marker != null) {
						subPoiByMarker.put (marker.getId (), poi);
						subMarkerByPoiId.put (poi.id, marker);
					}
					parentPoiBySubPoiId.put (poi.id, parentPoi);
				}
			}
		}
		if (!markersLoaded) {
			markersLoaded = true;
		}
	}

	/**
	 * Builds a sub-POI subtitle. It returns null without a schedule and a closed text if today has
	 * no slots. Otherwise it lists the start times of today's slots that are still ahead, at most
	 * three, joined by commas.
	 */
	private String getOpenHoursText (CampusPOISubPOI poi) {
		if (poi == null || poi.extra_info.schedule == null)
			return null;
		Calendar calendar = new GregorianCalendar ();
		calendar.setTimeInMillis (System.currentTimeMillis ());
		// Seconds since midnight, the same unit as the slot starts: 14:30:05 gives 14*3600 + 30*60
		// + 5 = 52205.
		long time = (calendar.get (Calendar.HOUR_OF_DAY) * 3600) + (calendar.get (Calendar.MINUTE) * 60) + calendar.get (Calendar.SECOND);
		int day = UserEvent.getDayCodeFromGregorianCode (calendar.get (Calendar.DAY_OF_WEEK));
		// The schedule is indexed by day code minus one, so day codes start at 1.
		int[][] todays = poi.extra_info.schedule [day - 1];
		if (todays.length == 0)
			return controller.getActivity ().getString (R.string.Maps_poi_opening_closed);
		List timesOpen = new ArrayList ();
		for (int[] slots : todays) {
			// Only each slot's first value is read, and it counts only when it is later than now;
			// a start of 52205 or earlier is dropped at 14:30:05.
			if (slots.length > 0 && slots [0] > time)
				timesOpen.add (slots [0]);
		}
		// Every slot today has already started, so the done-for-today text is shown.
		if (timesOpen.isEmpty ())
			return controller.getActivity ().getString (R.string.Maps_poi_opening_done_today);
		StringBuilder allTimes = new StringBuilder ();
		allTimes.append (RETimeFormatter.timeOfDayToString (controller.getActivity (),
				RETimeFormatter.Timestamp.fromSecondOffset ((Integer) timesOpen.get (0))));
		// The bound i < 3 caps the list at the first three upcoming times, in schedule order.
		for (int i = 1 ; i < timesOpen.size () && i < 3 ; ++i) {
			allTimes.append (",");
			allTimes.append (RETimeFormatter.timeOfDayToString (controller.getActivity (), RETimeFormatter.Timestamp.fromSecondOffset ((Integer) timesOpen.get (i))));
		}
		return controller.getActivity ().getString (R.string.Maps_poi_opening_open_times, allTimes.toString ());
	}
	
	/**
	 * Resolves a marker through the building map first and then the sub-POI map; a marker found in
	 * neither is ignored after its info window opens. The camera recenters on the marker and keeps
	 * its zoom, tilt and bearing. A sub-POI without a known parent gets no panel and no camera
	 * move.
	 */
	private void onMarkerSelected (GoogleMap googleMap, final Marker marker) {
		marker.showInfoWindow ();
		String id = marker.getId ();
		ICampusPOI poi = (ICampusPOI) poiByMarker.get (id);
		if (poi == null) {
			poi = (ICampusPOI) subPoiByMarker.get (id);
			if (poi == null)
				return;
		}
		if (poi instanceof CampusPOI) {
			showInfoForPoi (marker, poi);
			CameraPosition position = googleMap.getCameraPosition ();
			googleMap.animateCamera (MapCameraUtils.newCameraPosition (marker.getPosition ().latitude, marker.getPosition ().longitude, position.zoom, position.tilt, position.bearing));
		}
		else {
			CampusPOISubPOI subPoi = (CampusPOISubPOI) poi;
			CampusPOI parentPoi = (CampusPOI) parentPoiBySubPoiId.get (subPoi.id);
			if (parentPoi != null) {
				showInfo (marker, parentPoi, subPoi);
				CameraPosition position = googleMap.getCameraPosition ();
				googleMap.animateCamera (MapCameraUtils.newCameraPosition (marker.getPosition ().latitude, marker.getPosition ().longitude, position.zoom, position.tilt, position.bearing));
			}
		}
	}

	private void onMarkerTapped (final Marker marker) {
		mapUiInfo.whenMapReady (new MapReadyCallback () {
			public void onReady (View view, GoogleMap googleMap) {
				onMarkerSelected (googleMap, marker);
			}
		});
	}
	
	/**
	 * Opens the detail page for the selected building. It does nothing while both a sub-POI and
	 * its parent are selected, or when no building or school is known.
	 */
	private void openBuildingPage () {
		if (selectedSubPoi != null && selectedPoi != null)
			return;
		School school = controller.getAppState ().getSchoolData ().getSchool ();
		final CampusPOI campusPoi = selectedPoi;
		if (campusPoi == null || school == null)
			return;
		openPage (new CampusPoiDetailPage (mainView, campusPoi, filterId));
	}
	
	private void moveToSchool (final School school) {
		mapUiInfo.whenMapReady (new MapReadyCallback () {
			public void onReady (View view, GoogleMap googleMap) {
				moveToSchoolLocation (googleMap, school);
			}
		});
	}
	
	private void moveToSchoolLocation (GoogleMap googleMap, School school) {
		// The ready callback can run after kill, so the camera is left alone then.
		if (killed)
			return;
		googleMap.moveCamera (MapCameraUtils.createCameraUpdate (school.latitude, school.longitude));
	}

	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode () {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected int getLayoutID () {
		return LayoutIds.campus_map_page;
	}

	@Override
	protected void initComponents (View mainView) {
		// BitmapDescriptorFactory needs the maps library initialized, so the icons are built here;
		// addMarkers runs later through whenMapReady and can rely on them.
		mapUiInfo = new MapFragmentController (controller.getActivity (), ResourceIds.campus_map_fragment) {
			@Override
			protected void onMapReady (GoogleMap googleMap) {
				pinIcon = BitmapDescriptorFactory.fromResource (DrawableIds.marker_pin);
				slowIcon = BitmapDescriptorFactory.fromResource (DrawableIds.marker_slow);
				fastIcon = BitmapDescriptorFactory.fromResource (DrawableIds.marker_fast);
				googleMap.getUiSettings ().setMapToolbarEnabled (false);
				googleMap.setOnMarkerClickListener (new GoogleMap.OnMarkerClickListener () {
					@Override
					public boolean onMarkerClick (Marker marker) {
						onMarkerTapped (marker);
						// Returning true consumes the click, so the map's default centering and
						// info window are replaced by onMarkerSelected.
						return true;
					}
				});
				googleMap.setOnMapClickListener (new GoogleMap.OnMapClickListener () {
					@Override
					public void onMapClick (LatLng latLng) {
						// A tap on empty map clears the selection and hides the panel.
						showInfo (null, null, null);
					}
				});
				googleMap.setOnInfoWindowClickListener (new GoogleMap.OnInfoWindowClickListener () {
					@Override
					public void onInfoWindowClick (Marker marker) {
						if (selectedPoi == null)
							return;
						ActionContext actionContext = controller.getActionContext ();
						openBuildingPage ();
						TrackingDispatcher.logEvent (controller.getActivity (), actionContext, AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON, null,
								selectedPoi.id);
					}
				});
			}
		};
		
		drawerLayout = (DrawerLayout) mainView.findViewById (ResourceIds.campus_map_drawer_layout);
		drawerList = (ListView) mainView.findViewById (ResourceIds.campus_map_drawer_list);
		View optionsButton = mainView.findViewById (ResourceIds.campus_map_menu_button);
		optionsButton.setOnClickListener (new ClickListener (AnalyticsAction.CAMPUS_MAP_MENU_BUTTON) {
			@Override
			public void onClickImpl (View v, ActionCallback actionCallback) {
				drawerLayout.openDrawer (drawerList);
				actionCallback.execute ();
			}
		});
		// The drawer stays locked closed and its button hidden, so the user can't open it on this
		// page.
		drawerLayout.setDrawerLockMode (DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		optionsButton.setVisibility (View.GONE);

		infoPanel = mainView.findViewById (ResourceIds.campus_map_info_panel);
		UiUtils.makeClickable (infoPanel);
		// INVISIBLE rather than GONE keeps the panel laid out, so updateInfoPanel can read its
		// height for the map padding.
		infoPanel.setVisibility (View.INVISIBLE);
		
		infoButton = mainView.findViewById (ResourceIds.campus_map_info_button);
		infoButton.setOnClickListener (new ClickListener (AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON) {
			public void onClickImpl (View view, ActionCallback actionCallback) {
				if (selectedPoi == null)
					return;
				openBuildingPage ();
				actionCallback.executeWithExtra (selectedPoi.id);
			}
		});
		directionsButton = mainView.findViewById (ResourceIds.campus_map_directions_button);
		directionsButton.setOnClickListener (new ClickListener (AnalyticsAction.CAMPUS_MAP_DIRECTIONS_BUTTON) {
			public void onClickImpl (View view, ActionCallback actionCallback) {
				// Directions use the building's coordinates; updateInfoPanel hides this button
				// while a sub-POI is selected.
				if (selectedPoi == null)
					return;
				controller.openMap (selectedPoi.getLatitude (), selectedPoi.getLongitude ());
				actionCallback.execute ();
			}
		});
		infoTitleView = (TextView) mainView.findViewById (ResourceIds.campus_map_info_title);
		infoSubtitleView = (TextView) mainView.findViewById (ResourceIds.campus_map_info_subtitle);

		// The page is passed twice: as the CampusMapPage that search calls back into, and as the
		// parent page SearchHeader needs.
		searchPanel = new SearchPanel (this, controller.getActivity (), this, mainView);
		searchPanel.getResultsList ().setVisibility (View.VISIBLE);
		searchPanel.getEditText ().setHint (controller.getActivity ().getString (R.string.Generic_searchbar_hint_in_x, getTitleString ()));
		
		locationListener = new LocationListener () {
			@Override
			public void onLocationUpdate (Location location) {
				super.onLocationUpdate (location);
				// one update is enough: stop listening and refresh the results list
				controller.getActivity ().getService ().getLocationManager ().removeListener (locationListener);
				controller.getActivity ().runOnUiThread (new Runnable () {
					@Override
					public void run () {
						// Adapter changes must be signalled on the UI thread; the adapter stays
						// null until displayResults has set one.
						StyledArrayAdapter resultsAdapter = (StyledArrayAdapter) searchPanel.getResultsList().getAdapter ();
						if (resultsAdapter != null)
							resultsAdapter.notifyDataSetChanged ();
					}
				});
			}
		};
		mapUiInfo.whenMapReady (new MapReadyCallback () {
			@Override
			public void onReady (View mapFragmentView, GoogleMap googleMap) {
				// Registered only after the map is ready, because the map is passed to
				// addLocationListener.
				addLocationListener (locationListener, googleMap);
			}
		});
		
		refreshUI ();
	}

	@Override
	public void kill () {
		super.kill ();
		mapUiInfo.reset ();
	}

	@Override
	public void refreshUI () {
		// The wait view stays shown if school or configuration data is missing, because those
		// returns come first; applyPois hides it after a load.
		setWaitViewVisible (true);
		School school = controller.getAppState ().getSchoolData ().getSchool ();
		if (school == null)
			return;
		final AppConfiguration resource = controller.getAppState ().getSchoolData ().getAppConfiguration ();
		if (resource == null)
			return;
		if (! schoolShown) {
			moveToSchool (school);
			schoolShown = true;
		}
		controller.getActivity ().runOnUiThread (new Runnable () {
			@Override
			public void run () {
				loadPoisAndShow (resource);
			}
		});
	}
	
	
	private void loadPoisAndShow (AppConfiguration resource) {
		if (killed)
			return;
		// A fetch that returns null is still stored, so the next refresh fetches again.
		if (cachedPois == null) {
			fetchPois (resource, new NullableResultCallback () {
				@Override
				public void result (Object objPois) {
					onPoisLoaded ((List) objPois);
				}
				public void onPoisLoaded (final List pois) {
					cachedPois = pois;
					applyPois (pois);
				}
			});
		}
		else {
			applyPois (cachedPois);
		}
	}
	
	/**
	 * Makes every building marker visible and hides the sub-POI markers. The third pass also hides
	 * any marker in subMarkerByPoiId that has a parent, not only those in subPoiByMarker. A
	 * selected sub-POI is then cleared from the panel, since its marker is now hidden.
	 */
	private void refreshMarkerStates () {
		for (Object p : poiByMarker.values ()) {
			CampusPOI poi = (CampusPOI) p;
			if (poi == null)
				continue;
			Marker marker = (Marker) markerByPoiId.get (poi.id);
			if (marker == null)
				continue;
			marker.setVisible (true);
		}
		for (Object p : subPoiByMarker.values ()) {
			CampusPOISubPOI poi = (CampusPOISubPOI) p;
			if (poi == null)
				continue;
			Marker marker = (Marker) subMarkerByPoiId.get (poi.id);
			if (marker == null)
				continue;
			marker.setVisible (false);
		}
		for (Object p : subMarkerByPoiId.keySet ()) {
			Long poiId = (Long) p;
			CampusPOI parentPoi = (CampusPOI) parentPoiBySubPoiId.get (poiId);
			if (parentPoi == null)
				continue;
			Marker marker = (Marker) subMarkerByPoiId.get (poiId);
			if (marker == null)
				continue;
			marker.setVisible (false);
		}
		if (selectedSubPoi != null) {
			showInfo (null, null, null);
		}
	}

	/**
	 * Splits POIs by location_type: 0 and 2 become building markers, 3 are parents whose sub-POIs
	 * get icon markers, and other types are left out. prepareResults sees only the buildings. Once
	 * the map is ready, markers are redrawn, visibility is reset, the current search reruns and
	 * the wait view hides. A null list closes this sub page.
	 */
	private void applyPois (final List pois) {
		final List buildings = new ArrayList ();
		final List allParentIcons = new ArrayList ();
		if (pois != null) {
			for (Object o : pois) {
				CampusPOI poi = (CampusPOI) o;
				switch (poi.location_type) {
				case 0:
				case 2:
					buildings.add (poi);
					break;
				case 3:
					allParentIcons.add (poi);
					break;
				}
			}
			prepareResults (buildings);
		}
		mapUiInfo.whenMapReady (new MapReadyCallback () {
			@Override
			public void onReady (View mapFragmentView, GoogleMap googleMap) {
				// The page may have been killed while waiting for the map; the wait view is still
				// hidden.
				if (killed) {
					setWaitViewVisible (false);
					return;
				}
				if (pois == null) {
					closeSubPage ();
				}
				addMarkers (googleMap, buildings, allParentIcons);
				refreshMarkerStates ();
				searchPanel.search ();
				setWaitViewVisible (false);
			}
		});
	}
	
	/**
	 * Returns false for an empty query, so every POI matches. Otherwise it is true only when
	 * neither the accent-stripped name nor the short name contains the query, which the caller
	 * must already have normalized.
	 */
	final boolean doesNotMatchQuery (String normalizedSearchQuery, ICampusPOI poi) {
		if (CommonUtils.isEmpty (normalizedSearchQuery))
			return false;
		return ! textNormalizer.removeAccentsCached (poi.getName ()).contains (normalizedSearchQuery) && ! textNormalizer.removeAccentsCached (poi.getShortName ()).contains (normalizedSearchQuery);
	}

	final void selectPoi (final ICampusPOI poi, final ActionCallback actionContext) {
		mapUiInfo.whenMapReady (new MapReadyCallback () {
			@Override
			public void onReady (View mapFragmentView, GoogleMap googleMap) {
				selectPoiOnMap (googleMap, poi, actionContext);
			}
		});
	}
	
	/**
	 * Finds the marker for a building or sub-POI by id; without one, nothing happens and no
	 * analytics event is logged. Otherwise it closes search, opens the info window, pans at the
	 * current zoom, fills the panel and logs the POI id.
	 */
	private void selectPoiOnMap (GoogleMap googleMap, final ICampusPOI poi, ActionCallback actionContext) {
		Marker marker = null;
		if (poi instanceof CampusPOI) {
			CampusPOI campusPoi = (CampusPOI) poi;
			marker = (Marker) markerByPoiId.get (campusPoi.id);
		}
		else if (poi instanceof CampusPOISubPOI) {
			CampusPOISubPOI subPoi = (CampusPOISubPOI) poi;
			marker = (Marker) subMarkerByPoiId.get (subPoi.id);
		}
		if (marker == null)
			return;
		searchPanel.closeSearch ();
		marker.showInfoWindow ();
		googleMap.animateCamera (CameraUpdateFactory.newLatLng (marker.getPosition ()));
		showInfoForPoi (marker, poi);
		actionContext.executeWithExtra (poi.getId ());
	}
	
	/**
	 * Panel updates go through whenMapReady because updateInfoPanel sets the map padding; three
	 * nulls clear the selection.
	 */
	private void showInfo (final Marker marker, final CampusPOI campusPoi, final CampusPOISubPOI subPoi) {
		mapUiInfo.whenMapReady (new MapReadyCallback () {
			@Override
			public void onReady (View mapFragmentView, GoogleMap googleMap) {
				updateInfoPanel (googleMap, marker, campusPoi, subPoi);
			}
		});
	}
	
	private void showInfoForPoi (Marker marker, ICampusPOI poi) {
		if (poi instanceof CampusPOI) {
			showInfo (marker, (CampusPOI) poi, null);
		}
		else if (poi instanceof CampusPOISubPOI) {
			CampusPOISubPOI subPoi = (CampusPOISubPOI) poi;
			// A sub-POI is shown only when its parent is known.
			CampusPOI campusPoi = (CampusPOI) parentPoiBySubPoiId.get (subPoi.id);
			if (campusPoi != null)
				showInfo (marker, campusPoi, subPoi);
		}
	}
	
	/**
	 * With no POI it hides the panel, removes the map padding, closes the last marker's info
	 * window and clears the selection. Otherwise it shows the panel and pads the map's bottom by
	 * the panel's height, so the usable map area sits above the panel. It then fills the title and
	 * subtitle.
	 */
	private void updateInfoPanel (GoogleMap googleMap, Marker marker, CampusPOI campusPoi, CampusPOISubPOI subPoi) {
		if (marker != null) {
			selectedMarker = marker;
		}
		if (campusPoi == null && subPoi == null) {
			if (infoPanel.getVisibility () != View.INVISIBLE) {
				googleMap.setPadding (0, 0, 0, 0);
				infoPanel.setVisibility (View.INVISIBLE);
			}
			if (selectedMarker != null)
				selectedMarker.hideInfoWindow ();
			selectedMarker = null;
			selectedPoi = null;
			selectedSubPoi = null;
			return;
		}
		if (infoPanel.getVisibility () != View.VISIBLE) {
			googleMap.setPadding (0, 0, 0, infoPanel.getHeight ());
			infoPanel.setVisibility (View.VISIBLE);
		}
		if (subPoi == null) {
			infoTitleView.setText (campusPoi.getName ());
			// A building with no address shows no subtitle, even if it has a description; when it
			// has an address, its description, if any, replaces the address.
			if (CommonUtils.isEmpty (campusPoi.address)) {
				infoSubtitleView.setVisibility (View.GONE);
				infoSubtitleView.setText ("");
			}
			else {
				infoSubtitleView.setVisibility (View.VISIBLE);
				if (CommonUtils.isEmpty (campusPoi.description))
					infoSubtitleView.setText (campusPoi.address);
				else
					infoSubtitleView.setText (campusPoi.description);
			}
		}
		else {
			infoTitleView.setText (subPoi.name);
			String subPoiInfo = getOpenHoursText (subPoi);
			if (CommonUtils.isEmpty (subPoiInfo)) {
				infoSubtitleView.setVisibility (View.GONE);
				infoSubtitleView.setText ("");
			}
			else {
				infoSubtitleView.setVisibility (View.VISIBLE);
				infoSubtitleView.setText (subPoiInfo);
			}
		}
		selectedMarker = marker;
		selectedPoi = campusPoi;
		selectedSubPoi = subPoi;
		// The button hides only on the unfiltered map for a building with no sub-POIs:
		// num_sub_pois 0 hides it, and 4 shows it.
		if (filterId == null && (campusPoi == null || campusPoi.num_sub_pois == 0) && subPoi == null)
			infoButton.setVisibility (View.GONE);
		else
			infoButton.setVisibility (View.VISIBLE);
		// Directions are offered only when no sub-POI is selected.
		directionsButton.setVisibility (selectedSubPoi != null ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Fits the camera to the bounding box of the given POIs, padded by a fifth of the view's
	 * shorter side; a 1080 by 1920 view gets 216 pixels. An empty or null list leaves the camera
	 * unchanged.
	 */
	void zoomToPois (List pois) {
		if (pois == null || pois.isEmpty ())
			return;
		LatLngBounds.Builder builder = new LatLngBounds.Builder ();
		for (Object o : pois) {
			ICampusPOI poi = (ICampusPOI) o;
			builder.include (new LatLng (poi.getLatitude (), poi.getLongitude ()));
		}
		final LatLngBounds bounds = builder.build ();
		mapUiInfo.whenMapReady (new MapReadyCallback () {
			@Override
			public void onReady (View mapFragmentView, GoogleMap googleMap) {
				googleMap.moveCamera (CameraUpdateFactory.newLatLngBounds (bounds, Math.min (view.getWidth (), view.getHeight ()) / 5));
			}
		});
	}
	
}
