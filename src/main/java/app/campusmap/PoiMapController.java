/*
 * Drives a campus POI map screen: it turns categories and POIs into map markers, filters them by a
 * chosen category or by accent-stripped search text, and moves between a category grid, a results
 * list and a details panel. A ViewState value records where the screen is, and the event handlers
 * (category or marker click, search typing, drawer close, back press, map ready) read and rewrite
 * it before touching the view. setCategories must run before addMarkers, because markers are
 * created only for POIs whose category is already stored. Camera moves and zoom restyling wait for
 * the map through whenMapReady. visibleMarkers is the shared filtered list that feeds both the POI
 * list and the camera bounds.
 */
package app.campusmap;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import geo.spherical.SphericalDistance;
import app.theme.ThemeColors;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.List;

class PoiMapController {
	private enum ViewState {
		LOADING,
		CATEGORIES_LIST,
		POIS_BY_CATEGORY,
		POIS_BY_TEXT_SEARCH,
		POI_DETAILS_WITH_TEXT_SEARCH,
		POI_DETAILS_WITH_CATEGORY,
		POI_DETAILS_ALONE;

		/**
		 * Linear scan by identity; with no states given it returns false.
		 */
		static boolean containsState(final ViewState state, final ViewState...states) {
			for (final ViewState s : states) {
				if (state == s) {
					return true;
				}
			}
			return false;
		}
	}

	private final MainActivityController 	host;
	private final CampusPOIPage  			view;
	/**
	 * Guards the one-time first display in initialize; later calls only reset the state.
	 */
	private       boolean 					initialized  	= false;
	/**
	 * Fixed at construction: true starts on the category grid, false starts on the search results
	 * list.
	 */
	private final boolean 					categoryMode;
	/**
	 * Stays LOADING until initialize runs; refreshState matches no branch for LOADING and only
	 * refits the camera.
	 */
	private       ViewState 				state 			= ViewState.LOADING;

	private final MarkerIconCache			iconFactory;
	private final CommonUtils.AccentCache 	cache;

	private       boolean 					drawerOpen;
	/**
	 * True at zoom 18 or below, which picks the small unselected icon; it starts true, so the
	 * first markers are small.
	 */
	private       boolean					zoomedOut		= true;
	final         List<CampusPOICategory> 	categories 		= new ArrayList<>();
	/** Obvious place to keep track of all markers, their parent categories and their identifying POIs. */
	private final List<CampusPOIEntry>		markers 		= new ArrayList<>();
	/** Most places that can list the currently visible POIs rely on this instance variable. */
	private final List<CampusPOIEntry>		visibleMarkers 	= new ArrayList<>();
	final         List<CampusPOI>			pois 			= new ArrayList<>();
	private 	  String					searchText;
	/**
	 * Compared by reference in updateCategoryIcon; when non-null it overrides the search text in
	 * updateVisibleMarkers.
	 */
	private       CampusPOICategory 		selectedCategory = null;
	/**
	 * Entry drawn with the labeled icon; addMarkers reselects the POI with the same id after a
	 * reload.
	 */
	private		  CampusPOIEntry			selectedMarker 	= null;

	PoiMapController(final MainActivityController host, final CampusPOIPage view, final boolean categoryMode) {
		this.host 			= host;
		this.view 			= view;
		this.categoryMode	= categoryMode;
		this.iconFactory 	= new MarkerIconCache(host, view);
		this.cache			= new CommonUtils.AccentCache();
	}

	void initialize() {
		// Posted to the UI thread because it touches views.
		host.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setWaitViewVisible(false);
				// The state is reset on every call, but the first-display branch below runs only
				// once.
				if (PoiMapController.this.categoryMode) {
					state = ViewState.CATEGORIES_LIST;
				} else {
					state = ViewState.POIS_BY_TEXT_SEARCH;
				}
				if(!initialized) {
					initialized   = true;
					if (state == ViewState.CATEGORIES_LIST) 	{
						view.showAdapter(view.gridMenuAdapter);
					} else  {
						// List mode starts with all POIs visible, the drawer open and the camera
						// fitted to them.
						PoiMapController.this.updateVisibleMarkers();
						view.showPoiList(visibleMarkers);
						view.showAdapter(view.resultsAdapter);
						openDrawer();
						fitCameraToPois();
					}
					
					view.applyFilterSelection();
				}
			}
		});
	}
	
	void showWaitView() {
		view.setWaitViewVisible(true);
		view.drawer.setTopSeparatorLineVisible(true);
	}
	
	void saveState(SimplePair<List<CampusPOICategory>, List<CampusPOI>> data) {
		if(data == null) {
			// With null data the current categories and POIs are copied; only the categories are
			// used, to preload their icons.
			data = new SimplePair<>(new ArrayList<>(categories), new ArrayList<>(pois));
		}
		iconFactory.preloadIcons(data.getFirst());
	}

	// Stores the categories and, in category mode, rebuilds the category grid menu.
	void setCategories(List<CampusPOICategory> poiCategories) {
		categories.clear();
		// Must precede addMarkers, which builds markers only for POIs whose category id appears
		// here.
		categories.addAll(poiCategories);
		if (categoryMode) {
			view.gridMenuAdapter.clear();
			List<AbstractUIBGridMenuOption.Params> poiGridMenuEntries = new ArrayList<>();
			for(final CampusPOICategory category : categories) {
				// Each option falls back to the theme color when the category color cannot be
				// parsed, and its click enters POIS_BY_CATEGORY through showCategoryPois.
				poiGridMenuEntries.add(new UIBGridMenuOption.Params(host.getActivity())
						.setImageBackgroundColor(UiUtils.parseColorOr(category.color, ThemeColors.getThemeColor(host.getActivity())))
						.setImageUrl(host.getPermissionController().resolveImageUrl(category.img_url))
						.setText(category.name).setOnClickListener(new ClickListener(AnalyticsAction.LOCATIONS_CATEGORY_CLICK) {
							@Override
							public void onClickImpl(View v, ActionCallback callback) {
								showCategoryPois(category);
								callback.execute();
							}
						}));
			}

			UIBGridMenu.AbstractGridMenuParams<UIBGridMenu> poiGridMenuPrms = new UIBGridMenu.GridMenuParams(host.getActivity());
			poiGridMenuPrms.setMenuContent(poiGridMenuEntries);
			// 117 is the minimum tile width in density-independent pixels; createRowParamsList
			// then turns the options into row params.
			poiGridMenuPrms.setMinItemWidthDIP(117);
			List<UIBGridMenuRow.Params> poiMapMenuRows = UIBGridMenu.createRowParamsList(host.getActivity(), poiGridMenuPrms);

			view.gridMenuAdapter.addAll(poiMapMenuRows);
			view.gridMenuAdapter.notifyDataSetChanged();
		}
	}

	// Apply the newly fetched marker list to the view, if available:
	// 1.) remove all markers that still exist in the map view and
	// 2.) draw the new markers, if any.
	void addMarkers(GoogleMap mapCallback, List<CampusPOI> poiList) {
		// Removes every marker from the map before the lists are rebuilt, so entries from the
		// previous load cannot linger.
		mapCallback.clear();

		markers.clear();
		// Captured before the clear so the same POI can be reselected below; -1 marks no
		// selection.
		final long selectedId = selectedMarker == null ? -1 : selectedMarker.poi.id;
		selectedMarker  = null;
		pois.clear();
		pois.addAll(poiList);
		// The category loop is outer, so markers are ordered by category and then by POI order; a
		// POI whose category is absent gets no marker, and duplicate category ids would add it
		// twice.
		for(final CampusPOICategory category : categories) {
			final long categoryId = category.id;
			for(final CampusPOI poi : pois) {
				if(poi.category_id != categoryId) {
					continue;
				}
				final boolean selected = poi.id == selectedId;

				MarkerOptions options = new MarkerOptions();
				options.position(new LatLng(poi.latitude, poi.longitude));
				// The second anchor coordinate comes from markerAlpha: 0.92 for the selected POI,
				// 0.5 otherwise.
				options.anchor(0.5F, markerAlpha(selected));
				options.icon(markerIcon(category, poi.name, selected));
				final Marker marker = mapCallback.addMarker(options);
				// A null marker is skipped, leaving that POI out of markers and every filter.
				if (marker != null) {
					final CampusPOIEntry entry = new CampusPOIEntry(category, poi, marker);
					markers.add(entry);
					// The tag lets onMarkerClick recover the entry from a tapped marker.
					entry.marker.setTag(entry);

					if(selected) {
						selectedMarker = entry;
					}
				}
			}
		}
		// Reapplies the current category or search filter to the new markers.
		updateVisibleMarkers();
	}

	/** Filters the markers by the given search text and returns the visible ones. */
	List<CampusPOIEntry> onSearchTextChanged(final String s) {
		// Stored accent-free so it matches titles stripped the same way in updateVisibleMarkers.
		searchText = CommonUtils.removeAccents(s);
		if (CommonUtils.isEmpty(searchText)) {
			hideBackButton();
		} else {
			showBackButton();
		}

		// In other states the text is only stored; the list and camera refresh waits until the
		// state is text search again.
		if (state == ViewState.POIS_BY_TEXT_SEARCH) {
			updateVisibleMarkers();
			view.showPoiList(visibleMarkers);
			fitCameraToPois();
		}
		// The live list, not a copy; later filtering changes it.
		return visibleMarkers;
	}

	/** Clears the search text and refreshes the current view state. */
	void reset() {
		view.searchBox.setText("");
		searchText = "";
		// In text-search state this shows the full list and refits the camera; refreshState below
		// then adjusts the panels for the current state.
		onSearchTextChanged("");
		hideBackButton();
		updateVisibleMarkers();
		refreshState();
	}
	
	void showPoiById(Long poiId) {
		final CampusPOIEntry marker = findMarkerById(poiId);
		// Unknown or null ids do nothing.
		if(marker == null) {
			return;
		}

		updateVisibleMarkers();
		view.showPoiList(visibleMarkers);
		// Forcing text-search state makes showPoiDetails move to POI_DETAILS_WITH_TEXT_SEARCH, so
		// going back returns to the results list.
		state = ViewState.POIS_BY_TEXT_SEARCH;
		showPoiDetails(marker);
	}

	void selectPoiById(Long poiId) {
		final CampusPOIEntry marker = findMarkerById(poiId);
		if(marker == null) {
			return;
		} else {
			// Unlike showPoiById the state is kept; from CATEGORIES_LIST or a details state it
			// stays unchanged.
			showPoiDetails(marker);
		}
	}
	/** <b>Map readiness event</b>. */
	void onMapReady() {
		view.mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
			@Override
			public void onReady(View view, GoogleMap permissionCallback) {
				// Runs once the map exists, so the drawer and camera match the state reached
				// before the map loaded.
				refreshState();
			}
		});
	}

	/**
	 * Zoom change event: unselected markers get the small icon up to zoom 18
	 * and the large icon above it.
	 */
	void onZoomChanged(float newZoom) {
		// Example: 18.0 counts as zoomed out and 18.5 does not; only crossing that line restyles
		// markers.
		boolean zoomedOut = newZoom <= 18;
		if(zoomedOut == this.zoomedOut) {
			return;
		} else {
			this.zoomedOut = zoomedOut;
		}
		// The selected marker keeps its labeled icon.
		refreshMarkerStyles();
	}

	/** Opened drawer navigation panel view event. */
	void onDrawerOpened() {
		drawerOpen = true;
	}

	/** Closed drawer navigation panel view event. */
	void onDrawerClosed() {
		drawerOpen = false;  
		if (state == ViewState.POIS_BY_TEXT_SEARCH) {
			// In category mode an empty search or empty result returns to the category grid;
			// otherwise the results button is shown and the search box disabled.
			if(categoryMode && (CommonUtils.isEmpty(searchText) || visibleMarkers.isEmpty())) {
				clearSearch();
			} else {
				showResults();
				disableSearch();
			}
		}  
	}

	/** <b>Back button press event</b> */
	public boolean onBackPressed() {
		// Checks run in priority order; true means the press was consumed, false lets the caller
		// handle it.
		if(categoryMode && drawerOpen) {
			view.drawer.setDrawerOpen(false);
			return true;
		}
		if (ViewState.containsState(state, ViewState.POIS_BY_CATEGORY, ViewState.POIS_BY_TEXT_SEARCH)
				&& (categoryMode || searchText != null)) {
			clearSearch();
		} else if (drawerOpen) {
			view.drawer.setDrawerOpen(false);
		} else if(ViewState.containsState(state, ViewState.POI_DETAILS_WITH_TEXT_SEARCH, ViewState.POI_DETAILS_WITH_CATEGORY, ViewState.POI_DETAILS_ALONE)) {
			// Reached only when the drawer is already closed.
			navigateBack();
		} else {
			return false;
		}
		return true;
	}

	/** Clears the search and the category filter and returns to the top level view. */
	void clearSearch() {
		view.searchBox.setText("");
		// Null rather than empty, which onBackPressed uses to recognize an already cleared search.
		searchText = null;
		hideBackButton();
		// Dropping the category first lets updateVisibleMarkers below show all markers.
		updateCategoryIcon(null);
		disableSearch();
		clearSelection();
		hideBackButton();
		showResults();
		updateVisibleMarkers();
		hideInfoPanel();
		// Category mode returns to the grid with the camera on the school; list mode shows all
		// POIs in the open drawer.
		if (categoryMode) {
			view.showAdapter(view.gridMenuAdapter);
			closeDrawer();
			moveCameraToSchool();
			state = ViewState.CATEGORIES_LIST;
		} else {
			view.showPoiList(visibleMarkers);
			view.showAdapter(view.resultsAdapter);
			openDrawer();
			fitCameraToPois();
			state = ViewState.POIS_BY_TEXT_SEARCH;
		}
	}

	/** Leaves the details view without moving the drawer. */
	void goBack() {
		// Same transitions as navigateBack, but the drawer and camera stay as they are, except
		// that in a list state the camera is refitted.
		clearSelection();
		if(state == ViewState.POI_DETAILS_WITH_TEXT_SEARCH) {
			state = ViewState.POIS_BY_TEXT_SEARCH;
			view.showAdapter(view.resultsAdapter);
		} else if(state == ViewState.POI_DETAILS_WITH_CATEGORY) {
			state = ViewState.POIS_BY_CATEGORY;
			view.showAdapter(view.resultsAdapter);
		} else if(state == ViewState.POI_DETAILS_ALONE) {
			if(categoryMode) {
				hideInfoPanel();
				state = ViewState.CATEGORIES_LIST;
				view.showAdapter(view.gridMenuAdapter);
			} else {
				state = ViewState.POIS_BY_TEXT_SEARCH;
				view.showAdapter(view.resultsAdapter);
			}
		} else if (ViewState.containsState(state, ViewState.POIS_BY_CATEGORY, ViewState.POIS_BY_TEXT_SEARCH)) {
			fitCameraToPois();
		}
	}

	private void refreshState() {
		// Detail states and the category grid collapse into a list state:
		// POI_DETAILS_WITH_CATEGORY keeps its category filter and becomes POIS_BY_CATEGORY, the
		// others become POIS_BY_TEXT_SEARCH.
		if(ViewState.containsState(state, 
				ViewState.CATEGORIES_LIST,
				ViewState.POI_DETAILS_WITH_TEXT_SEARCH, 
				ViewState.POI_DETAILS_WITH_CATEGORY,
				ViewState.POI_DETAILS_ALONE)) {
			// Ensure the search box is enabled along with the drawer open.
			showFilterButton();
			// The category-details path keeps search disabled and leaves the results button as it
			// is.
			if(state != ViewState.POI_DETAILS_WITH_CATEGORY) {
				hideResults();
				enableSearch();
			}
			openDrawer();
			// Only these two states refilter; the others reuse the current visibleMarkers.
			if(ViewState.containsState(state, ViewState.CATEGORIES_LIST, ViewState.POI_DETAILS_ALONE)) {
				updateVisibleMarkers();
			}
			view.showPoiList(visibleMarkers);
			view.showAdapter(view.resultsAdapter);
			clearSelection();
			
			if (state == ViewState.POI_DETAILS_WITH_CATEGORY) {
				state = ViewState.POIS_BY_CATEGORY;
			} else {
				state = ViewState.POIS_BY_TEXT_SEARCH;
			}
		} else if (state == ViewState.POIS_BY_TEXT_SEARCH) {
			if(!categoryMode) {
				// Blank rather than null re-arms the search-clearing branch of onBackPressed.
				searchText = "";
				showFilterButton();
			}
			hideResults();
			enableSearch();
			openDrawer();
		} else if (state == ViewState.POIS_BY_CATEGORY) {
			openDrawer();
		}
		// Runs for every state, including LOADING.
		fitCameraToPois();
	}

	/** Leaves the details view and restores the previous list, drawer and camera. */
	void navigateBack() {
		// Used by back presses from a details state; unlike goBack it opens or closes the drawer
		// and moves the camera.
		clearSelection();
		if(state == ViewState.POI_DETAILS_WITH_TEXT_SEARCH) {
			state = ViewState.POIS_BY_TEXT_SEARCH;
			view.showAdapter(view.resultsAdapter);
			openDrawer();
			fitCameraToPois();
		} else if(state == ViewState.POI_DETAILS_WITH_CATEGORY) {
			state = ViewState.POIS_BY_CATEGORY;
			view.showAdapter(view.resultsAdapter);
			openDrawer();
			fitCameraToPois();
		} else if(state == ViewState.POI_DETAILS_ALONE) {
			if(categoryMode) {
				hideInfoPanel();
				state = ViewState.CATEGORIES_LIST;
				view.showAdapter(view.gridMenuAdapter);
				closeDrawer();
				moveCameraToSchool();
			} else {
				state = ViewState.POIS_BY_TEXT_SEARCH;
				view.showAdapter(view.resultsAdapter);
				openDrawer();
				fitCameraToPois();
			}
		}
	}

	private void showPoiDetails(final CampusPOIEntry marker) {
		showPoi(marker);
		showResults();
		// Other states, such as CATEGORIES_LIST, are left unchanged here.
		if(state == ViewState.POIS_BY_CATEGORY) {
			state = ViewState.POI_DETAILS_WITH_CATEGORY;
		} else if(state == ViewState.POIS_BY_TEXT_SEARCH) {
			state = ViewState.POI_DETAILS_WITH_TEXT_SEARCH;
		}
	}
	
	private void showPoi(final CampusPOIEntry entry) {
		disableSearch();
		selectMarker(entry);
		// The camera centers on the POI at zoom 15 once the map is ready.
		final LatLng position = new LatLng(entry.poi.latitude, entry.poi.longitude);
		view.mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
			@Override
			public void onReady(View view, GoogleMap permissionCallback) {
				permissionCallback.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
			}
		});
		selectedMarker = entry;
		view.showPoiDetails(entry);
		view.showAdapter(view.detailsAdapter);
	}

	/** Shows the details of the POI behind the clicked marker. */
	void onMarkerClick(Marker marker) {
		if (!(marker.getTag() instanceof CampusPOIEntry)) {
			return;
		}
		final CampusPOIEntry entry = (CampusPOIEntry)(marker.getTag());
		if (entry != null) {
			// The state moves to its details counterpart before showPoi; CATEGORIES_LIST becomes
			// POI_DETAILS_ALONE, which a back press then returns to the grid.
			if(state == ViewState.POIS_BY_CATEGORY) {
				state = ViewState.POI_DETAILS_WITH_CATEGORY;
			} else if(state == ViewState.POIS_BY_TEXT_SEARCH) {
				state = ViewState.POI_DETAILS_WITH_TEXT_SEARCH;
			} else if(state == ViewState.CATEGORIES_LIST) {
				state = ViewState.POI_DETAILS_ALONE;
			}
			showPoi(entry);
		}
	}
	
	private CampusPOIEntry findMarkerById(Long id) {
		// Null returns early, before the id comparison; the first entry with a matching id wins.
		if(id == null) {
			return null;
		}
		for(CampusPOIEntry poi : markers) {
			if(poi.poi.id == id) {
				return poi;
			}
		}
		return null;
	}

	private void closeDrawer() {
		// drawerOpen follows the drawer callbacks, so repeated calls do not reissue the command.
		if (drawerOpen) {
			view.drawer.setDrawerOpen(false);
		}
	}

	private void hideResults() {
		UiUtils.setVisibilityFaded(view.searchOpenButton, View.GONE);
	}
	
	private void showResults() {
		view.searchOpenButton.setVisibility(View.VISIBLE);
	}

	private void showFilterButton() {
		UiUtils.setVisibilityFaded(view.infoPanel, View.VISIBLE);
	}

	private void hideInfoPanel() {
		UiUtils.setVisibilityFaded(view.infoPanel, View.GONE);
	}

	private void openDrawer() {
		if (!drawerOpen) {
			view.drawer.setDrawerOpen(true);
		}
	}

	private void showSearchButton() {
		// The back button is shown while a marker is selected; deselect(true) hides it again.
		UiUtils.setVisibilityFaded(view.backButton, View.VISIBLE);
	}

	private void hideSearchButton() {
		UiUtils.setVisibilityFaded(view.backButton, View.GONE);
	}

	private void hideBackButton() {
		// Checked first so an already hidden footer is not faded again; this footer follows
		// whether search text is present.
		if(view.footerView.getVisibility() == View.VISIBLE) {
			UiUtils.setVisibilityFaded(view.footerView, View.GONE);
		}
	}

	private void showBackButton() {
		if(view.footerView.getVisibility() != View.VISIBLE) {
			UiUtils.setVisibilityFaded(view.footerView, View.VISIBLE);
		}
	}

	private void selectMarker(CampusPOIEntry marker) {
		// false keeps the back button, which is shown right after; the old selection returns to
		// its unselected style.
		deselect(false);
		showSearchButton();
		
		selectedMarker  = marker;
		// Labeled icon, z-index 1 and anchor 0.92 for the selected entry.
		applyMarkerStyle(marker, true);
	}

	private void clearSelection() {
		deselect(true);
	}

	private void deselect(boolean removeSearch) {
		if (removeSearch) {
			hideSearchButton();
		}
		if (selectedMarker != null) {
			applyMarkerStyle(selectedMarker, false);
			selectedMarker = null;
		}
	}

	private void enableSearch() {
		view.searchBox.setEnabled(true);
		AccessibilityHelper.setImportance(this.view.searchBox, AccessibilityHelper.Importance.YES);
		// Enabling also raises the keyboard and makes the box visible to accessibility services;
		// disableSearch reverses all three.
		UiUtils.showKeyboard(host.getActivity(), view.searchBox);
	}

	private void disableSearch() {
		UiUtils.hideKeyboard(host.getActivity(), view.searchBox);
		view.searchBox.setEnabled(false);
		AccessibilityHelper.setImportance(this.view.searchBox, AccessibilityHelper.Importance.NO);
	}

	private void updateCategoryIcon(CampusPOICategory category) {
		// Reference comparison; passing null after null, or the same object again, does nothing.
		if(selectedCategory == category) {
			return;
		} else {
			selectedCategory = category;
		}
		// This local means a category was given and hides the field of the same name.
		boolean categoryMode = category != null;

		Bitmap bitmap = categoryMode ? iconFactory.getCategoryBitmap(category) : null;
		// A missing bitmap, including the no-category case, hides the background view.
		if(bitmap == null) {
			view.backgroundView.setVisibility(View.GONE);
		} else {
			view.backgroundView.setImageBitmap(bitmap);
			view.backgroundView.setVisibility(View.VISIBLE);
		}

		// Falls back to the theme color when there is no category or its color cannot be parsed;
		// the hint becomes the category name or the default search hint.
		int color = UiUtils.parseColorOr(categoryMode ? category.color : null, ThemeColors.getThemeColor(host.getActivity()));
		view.backgroundView.setAllPaintColors(color);
		view.searchBox.setHintTextColor(UiUtils.getColor(host.getActivity(),
				categoryMode ? ColorIds.hintCategory : ColorIds.hintDefault));
		view.searchBox.setHint(categoryMode ? category.name : host.getActivity().getString(ResourceIds2.searchHint));
	}

	private void refreshMarkerStyles() {
		view.mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
			@Override
			public void onReady(View view, GoogleMap permissionCallback) {
				for(CampusPOIEntry i : markers) {
					// The selected marker is skipped so its labeled icon survives a zoom change.
					if(i == selectedMarker) {
						continue;
					}
					applyMarkerStyle(i, false);
				}
			}
		});	
	}

	private void applyMarkerStyle(final CampusPOIEntry entry, boolean selected) {
		final CampusPOICategory category = entry.category;
		final String markerName = entry.poi.name;
		entry.marker.setIcon(markerIcon(category, markerName, selected));
		entry.marker.setZIndex(markerZIndex(selected));
		entry.marker.setAnchor(0.5f, markerAlpha(selected));
	}

	/** Show only markers of the selected category or, without one, those whose title contains the search text. */
	private void updateVisibleMarkers() {
		visibleMarkers.clear();
		// A selected category wins over search text, and a blank search shows everything; markers
		// are shown or hidden on the map to match the list.
		if(selectedCategory != null) {
			for(final CampusPOIEntry i : markers) {
				if(i.category.id == selectedCategory.id) {
					visibleMarkers.add(i);
					i.marker.setVisible(true);
				} else {
					i.marker.setVisible(false);
				}
			}
		} else if(CommonUtils.isEmpty(searchText)) {
			for(final CampusPOIEntry i : markers) {
				visibleMarkers.add(i);
				i.marker.setVisible(true);
			}
		} else {
			for(final CampusPOIEntry i : markers) {
				/* Titles are compared without accents, like the search text. */
				if(cache.removeAccentsCached(i.title).contains(searchText)) {
					visibleMarkers.add(i);
					i.marker.setVisible(true);
				} else {
					i.marker.setVisible(false);
				}
			}
		}
	}

	/** Compute camera bounds to encompass all visible place markers. */
	private LatLngBounds computeBounds() {
		// Null for an empty list tells moveCameraToBounds to leave the camera alone.
		if (visibleMarkers.isEmpty()) {
			return null;
		}
		
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (final CampusPOIEntry entry : visibleMarkers) {
			builder.include(entry.marker.getPosition());
		}
		LatLngBounds bounds = builder.build();

		// Spans under 2000 m are padded by 0.01 degrees on each side; a single marker gives
		// zero-size bounds, which becomes a box 0.02 degrees across centered on it.
		if (SphericalDistance.distanceMeters(bounds.northeast, bounds.southwest) < 2000) {
			final LatLngBounds.Builder expander = new LatLngBounds.Builder();
			expander.include(new LatLng(bounds.southwest.latitude - 0.01, bounds.southwest.longitude - 0.01));
			expander.include(new LatLng(bounds.northeast.latitude + 0.01, bounds.northeast.longitude + 0.01));
			bounds = expander.build();
		}
		return bounds;
	}

	private void fitCameraToPois() {
		view.mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
			@Override
			public void onReady(final View view, final GoogleMap mapController) {
				moveCameraToBounds(mapController);
			}
		});
	}

	/** Centers the camera on all visible POIs */
	private void moveCameraToBounds(final GoogleMap mapCallback) {
		final LatLngBounds poiBounds = computeBounds();
		if (poiBounds == null) {
			return;
		}
		// No padding beyond the widening done in computeBounds.
		mapCallback.moveCamera(CameraUpdateFactory.newLatLngBounds(poiBounds, 0));
	}

	private void moveCameraToSchool() {
		view.mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
			@Override
			public void onReady(final View view, final GoogleMap mapController) {
				applySchoolCamera(mapController);
			}
		});
	}

	private void applySchoolCamera(final GoogleMap mapController) {
		final School school = host.getAppState().getSchoolState().getSchool();
		// Without a school the camera stays where it is.
		if(school == null) {
			return;
		}

		// Zoom 15 with no tilt and no bearing, centered on the school.
		final CameraPosition cameraPosition = new CameraPosition(new LatLng(school.latitude, school.longitude), 15, 0, 0);
		mapController.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	private static int markerZIndex(boolean selected) {
		// The selected marker is drawn above the others.
		return selected ? 1 : 0;
	}

	private static float markerAlpha(boolean selected) {
		return selected ? 0.92f : 0.5f;
	}

	private BitmapDescriptor markerIcon(final CampusPOICategory category, final String title, boolean selected) {
		// Selected markers get the labeled icon at any zoom; otherwise the zoom threshold picks
		// the small or large icon.
		if(selected) {
			return iconFactory.createLabeledMarker(category, title);
		} else if(zoomedOut) {
			return iconFactory.getSmallMarker(category);
		} else {
			return iconFactory.getLargeMarker(category);
		}
	}

	private void showCategoryPois(final CampusPOICategory category) {
		// The category must be set before updateVisibleMarkers so the list and camera use it.
		state = ViewState.POIS_BY_CATEGORY;
		showFilterButton();
		updateCategoryIcon(category);
		updateVisibleMarkers();
		view.showPoiList(visibleMarkers);
		view.showAdapter(view.resultsAdapter);
		openDrawer();
		fitCameraToPois();
	}
}
