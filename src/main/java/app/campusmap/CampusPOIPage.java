/*
 * Drives a map page of campus points of interest with a bottom drawer that switches between a grid
 * menu, a sorted result list and a details list. refreshUIImpl loads categories and POIs from the
 * server and narrows them with the category filter. A background task then hands them to the
 * PoiMapController presenter, and markers are placed once the map is ready. Marker taps, map taps,
 * camera idles, search text, drawer open and close, and back presses are forwarded to the
 * presenter. showPoiList, showPoiDetails and showAdapter fill and swap the drawer's adapters. Map
 * updates are serialized on a private lock, and the map margin, drawer height and location button
 * position are recomputed on every view size change.
 */
package app.campusmap;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController;
import com.jalladex.androidutils.view.uidatainfo.SearchBox;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBCampusPOISchedule;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDietary;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBMultiColumnText;
import com.jalladex.view.uicomponents.uiblock.UIBPOIDetailsHeader;
import com.jalladex.view.uicomponents.uiblock.UIBPOIListItem;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLinkPromoted;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.callbacks.AbstractLifecycleListener;
import app.events2.SocialEventAdapter;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.analytics.AnalyticsActionParams;

import app.permissions.PermissionStates;

import app.theme.ThemeColors;

import tuple.SimplePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Concrete subclasses pass the filter builder and supply the analytics screen and the title.
 */
abstract class CampusPOIPage extends SubPage {

    /**
     * Never null after construction; when both its category-id and POI-id collections are empty,
     * applyFilter passes the loaded data through unchanged.
     */
    private final PoiFilterBuilder categoryFilter;
    /**
     * Map padding in whole pixels, rounded from a dimension resource; onMapReady uses it on three
     * sides and 2.5 times it on top.
     */
    private final int mapPadding;
    /**
     * Receives the map, search, drawer and back events wired in initComponents; its categories and
     * pois lists are read back whenever map data is re-applied without new data.
     */
    private final PoiMapController presenter;

    MapFragmentController mapInfo;

    ViewWithFlatScaledBackground backgroundView;
    View backButton;
    EditText searchBox;
    VDrawer drawer;
    private View mapWrapper;
    UIBlockArrayAdapter gridMenuAdapter;
    UIBlockArrayAdapter resultsAdapter;
    UIBlockArrayAdapter detailsAdapter;
    View searchOpenButton;

    private View waitView;
    private TextView waitMessageText;
    private View waitProgressView;
    View footerView;
    View infoPanel;
    private FloatingActionButton myLocationButton;

    /**
     * Held for the whole body of each postMapUpdate task, so two background updates never
     * interleave their saveState and updateMapData calls.
     */
    private final Object lock = new Object();

    /**
     * Cache for the view found by ensureLocationView; it stays null until a map view yields it.
     */
    private View permissionView = null;

    /**
     * Adapter last passed to showAdapter; it picks the transition animation and detects a repeat
     * of the same list, and is null before the first call.
     */
    private ListAdapter currentAdapter = null;

    CampusPOIPage(final MainViewController mainView, final PoiFilterBuilder categoryFilterBuilder) {
        super(mainView);
        // A null builder is replaced by a new one, so later calls on categoryFilter need no null
        // checks.
        categoryFilter = categoryFilterBuilder != null ? categoryFilterBuilder : new PoiFilterBuilder();

        Resources res = controller.getMainActivity().getResources();
        mapPadding = Math.round(res.getDimension(DimenIds.mapPadding));
        // Must come after categoryFilter is assigned, because isFilterEmpty reads it and the
        // presenter receives this page while it is still being constructed.
        presenter = new PoiMapController(controller, this, isFilterEmpty());
    }

    /**
     * Returns the very same pair object when both id collections are empty; otherwise filterData
     * builds new filtered lists.
     */
    private SimplePair<List<CampusPOICategory>, List<CampusPOI>> applyFilter(final SimplePair<List<CampusPOICategory>, List<CampusPOI>> allData) {
        Collection<Long> categoryIds = categoryFilter.getCategoryIds();
        Collection<Long> poiIds = categoryFilter.getPoiIds();

        if (categoryIds.isEmpty() && poiIds.isEmpty()) {
            return allData;
        } else {
            return filterData(allData, categoryIds, poiIds);
        }
    }

    /**
     * Keeps a category if its id is in categoryIds or its category_type_id is in poiIds, so poiIds
     * match category types here, not POI ids. It then keeps only POIs whose category_id belongs to
     * a kept category. Example: categories {id 5, type 3} and {id 7, type 4}, with categoryIds {7}
     * and poiIds {3}: both categories are kept, and a POI with category_id 9 is dropped.
     */
    private SimplePair<List<CampusPOICategory>, List<CampusPOI>> filterData(final SimplePair<List<CampusPOICategory>, List<CampusPOI>> allData, final Collection<Long> categoryIds, final Collection<Long> poiIds) {
        List<CampusPOICategory> filteredCategories = new ArrayList<>();
        List<CampusPOI> filteredPois = new ArrayList<>();

        // Collects the kept category ids, so the POI pass does a set lookup instead of scanning
        // the kept categories.
        Set<Long> filteredCategoryIds = new TreeSet<>();

        for (CampusPOICategory category : allData.getFirst()) {
            if (categoryIds.contains(category.id) || poiIds.contains(category.category_type_id)) {
                filteredCategories.add(category);
                filteredCategoryIds.add(category.id);
            }
        }

        for (CampusPOI poi : allData.getSecond()) {
            if (filteredCategoryIds.contains(poi.category_id)){
                filteredPois.add(poi);
            }
        }

        return new SimplePair<>(filteredCategories, filteredPois);
    }

    /**
     * The view is looked up only once and cached. Later calls return the cached view, or null
     * while no map view has produced it. setMyLocationEnabled(true) and hiding the view run only on the
     * call that first finds it.
     */
    private View ensureLocationView(final View mapView, final GoogleMap mapCallback) {
        if (permissionView == null && mapView != null) {
            permissionView = mapView.findViewById(2);

            if (permissionView != null) {
                mapCallback.setMyLocationEnabled(true);
                permissionView.setVisibility(View.GONE);
            }
        }
        return permissionView;
    }

    /**
     * Falls back to an empty string when the session has no school or the school has no name;
     * setWaitViewVisible shows the result as the drawer header text once loading ends.
     */
    private String getSchoolName() {
        String schoolName = "";
        School school = controller.getSessionManager().getSessionData().getSchool();
        if (school != null && school.name != null) {
            schoolName = school.name;
        }
        return schoolName;
    }

    /**
     * The same emptiness test applyFilter uses to skip filtering, given to the presenter at
     * construction.
     */
    private boolean isFilterEmpty() {
        return categoryFilter.getCategoryIds().isEmpty() && categoryFilter.getPoiIds().isEmpty();
    }

    /**
     * Runs callback only when location is enabled and getMyLocation() is non-null. Otherwise the
     * user gets a settings dialog (location off) or a toast, and callback never runs.
     */
    private void requireLocationPermission(final GoogleMap mapCallback, final Runnable callback) {
        if (!UiUtils.isLocationEnabled(controller.getMainActivity())) {
            // The dialog's positive button opens the system location settings.
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
                    .setMessage(ResourceIds2.locationDisabledMessage)
                    .setPositiveText(ResourceIds2.locationDisabledSettingsButton)
                    .setCancelText(ResourceIds2.locationDisabledCancelButton)
                    .setPositiveRunnable(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.openLocationSettings(controller.getMainActivity());
                        }
                    }));
        } else if (mapCallback.getMyLocation() == null) {
            // Location is on but the map has no fix yet, so only a toast is shown.
            UiUtils.toastOnUiThreadById(controller.getMainActivity(), ResourceIds2.myLocationUnavailableMessage);
        } else {
            callback.run();
        }
    }

    /**
     * Sizes the map's bottom margin, the drawer's docked height and the location button's bottom
     * margin from dimension resources; a width equal to the height counts as portrait.
     */
    private void updateLayoutSizes(final int width, final int height) {
        final Resources res = controller.getMainActivity().getResources();
        final float footerHeight = res.getDimension(DimenIds.mapBottomInset);

        final float listHeight = res.getDimension(width > height ? DimenIds.drawerHeightLandscape : DimenIds.drawerHeightPortrait);
        // The map's bottom margin is the list height minus two footer insets, floored at zero. A
        // 300px list with a 56px inset gives 188px; with a 200px inset the result, -100, is
        // clamped to 0.
        final float mapHeight = Math.max(0, listHeight - footerHeight * 2);

        final ViewGroup.MarginLayoutParams mapLayoutParams = (ViewGroup.MarginLayoutParams) mapWrapper.getLayoutParams();
        mapLayoutParams.bottomMargin = (int) mapHeight;
        mapWrapper.setLayoutParams(mapLayoutParams);

        // The docked drawer shows the list area plus its header.
        final float totalDrawerHeight = listHeight + res.getDimension(DimenIds.drawerHeaderHeight);
        drawer.setDockedHeight(totalDrawerHeight);

        final float buttonMargin = UiUtils.dpToPx(controller.getMainActivity(), 16);
        // Puts the button 16dp above the top of the docked drawer. If 16dp converts to 32px, a
        // 400px drawer gives a 432px bottom margin.
        final float buttonY = totalDrawerHeight + buttonMargin;
        UiUtils.tintFab(myLocationButton, Color.WHITE, ThemeColors.getMainColor(controller.getMainActivity()));
        ViewGroup.MarginLayoutParams fabLayoutParams = (ViewGroup.MarginLayoutParams) myLocationButton.getLayoutParams();
        fabLayoutParams.bottomMargin = (int) buttonY;
        myLocationButton.setLayoutParams(fabLayoutParams);
    }

    /**
     * Defers the work until the map fragment reports ready. The callback, if given, runs only
     * after the categories and markers have been handed to the presenter.
     */
    private void updateMapData(final SimplePair<List<CampusPOICategory>, List<CampusPOI>> data, final Runnable callback) {
        mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
            @Override
            public void onReady(View mapView, GoogleMap mapCallback) {
                applyMapData(mapCallback, data);
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private void applyMapData(final GoogleMap mapCallback, final SimplePair<List<CampusPOICategory>, List<CampusPOI>> data) {
        SimplePair<List<CampusPOICategory>, List<CampusPOI>> copy = data;
        // The fallback copies the presenter's lists into fresh ArrayLists, so setCategories and
        // addMarkers never receive the presenter's own list objects.
        if (copy == null) {
            // if there's no data, re-use the current data set
            copy = new SimplePair<>(
                    new ArrayList<>(presenter.categories),
                    new ArrayList<>(presenter.pois)
            );
        }
        presenter.setCategories(copy.getFirst());
        presenter.addMarkers(mapCallback, copy.getSecond());
    }

    /**
     * Runs on the controller's background runner. With null data, applyMapData re-applies the
     * presenter's current data. The whole task holds lock, so overlapping calls from onStart and
     * refreshUIImpl run one after another.
     */
    private void postMapUpdate(final SimplePair<List<CampusPOICategory>, List<CampusPOI>> data, final Runnable callback) {
        controller.runInBackground(
                new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            presenter.saveState(data);
                            updateMapData(data, callback);
                            UiUtils.runOnUiThreadAndWait(controller.getMainActivity());
                        }
                    }
                }
        );
    }

    /**
     * Asks the presenter to show the POI whose id the filter carries.
     */
    void applyFilterSelection() {
        presenter.showPoiById(categoryFilter.getId());
    }

    /**
     * Rebuilds the details list from scratch for one entry; a null entry leaves the previous
     * contents in place. Rows go in a fixed order: header and schedule, promoted links, dietary
     * notes, address, phone, email, image, link previews and description. Separators sit between
     * the groups, and a single notify comes at the end.
     */
    void showPoiDetails(final CampusPOIEntry entry) {
        if (entry == null) {
            return;
        }
        detailsAdapter.clear();

        // Calendar.DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday; the date comes from the
        // sync service's clock scheduler.
        int dayOfWeek = controller.getSyncService().getClockScheduler().getCurrentDate().get(Calendar.DAY_OF_WEEK);

        final CampusPOI poi = entry.poi;
        detailsAdapter.add(UIBCampusPOISchedule.createDetailHeaderView(controller.getMainActivity(), entry.poi, dayOfWeek));
        detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));

        final UIBCampusPOISchedule.Params scheduleParams = new UIBCampusPOISchedule.Params(controller.getMainActivity(), poi);
        detailsAdapter.add(scheduleParams);

        if (poi.links != null && !poi.links.isEmpty()) {
            for (final CampusPOILinks link : poi.links) {
                // A link needs both a non-blank label and a non-blank URL, and each accepted link
                // gets its own separator; it is set not to open in an external browser.
                if (!CommonUtils.isBlank(link.label) && !CommonUtils.isBlank(link.url)) {
                    detailsAdapter.add(new UIBWebLinkPromoted.Params(controller.getMainActivity())
                            .setLinkLabel(link.label)
                            .setLinkUrl(link.url)
                            .setOpenInExternalBrowser(false)
                    );
                    detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
                }
            }
        }

        // The dietary row appears only when the entry's category has the dining category type and
        // the POI has non-blank notes; tapping it opens DietaryNotesPage with those notes.
        if (entry.category.category_type_id == CampusPOICategory.CategoryType.DINING.categoryTypeId && !CommonUtils.isBlank(entry.poi.notes)) {
            detailsAdapter.add(new UIBDietary.Params(controller.getMainActivity())
                    .setOnClickAction(new ClickListener(AnalyticsAction.LOCATIONS_DIETARY_OPEN) {
                        @Override
                        public void onClickImpl(final View clickView, final ActionCallback callback) {
                            controller.getMainView().openPage(new DietaryNotesPage(controller.getMainView(), entry.poi.notes));
                            callback.execute();
                        }
                    })
            );
            detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        if (!CommonUtils.isBlank(poi.address)) {
            final UIBLocationString.Params locationStringParams = new UIBLocationString.Params(controller.getMainActivity());
            locationStringParams.setLocationString(poi.address);
            locationStringParams.setLatLng(poi.latitude, poi.longitude);
            locationStringParams.setIconUseBrandingColor(true);
            detailsAdapter.add(locationStringParams);
            detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        if (!CommonUtils.isBlank(poi.phone)) {
            final UIBPhone.Params phoneParams = new UIBPhone.Params(controller.getMainActivity());
            phoneParams.setPhoneNumber(poi.phone);
            phoneParams.setIconUseBrandingColor(true);
            detailsAdapter.add(phoneParams);
            detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        // Email must pass a format check, while address and phone only need to be non-blank.
        if (CommonUtils.isValidEmail(poi.email)) {
            final UIBEmail.Params emailParams = new UIBEmail.Params(controller.getMainActivity());
            emailParams.setEmail(poi.email);
            emailParams.setIconUseBrandingColor(true);
            detailsAdapter.add(emailParams);
            detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        // The check is on the raw image_url, but the banner shows getImageUrl(category), so a POI
        // without a valid image_url gets no banner at all.
        if (URLUtil.isValidUrl(entry.poi.image_url)) {
            final UIBImageBanner.Params imageBannerParams = new UIBImageBanner.Params(controller.getMainActivity());
            imageBannerParams.setImageUrl(entry.poi.getImageUrl(entry.category));
            detailsAdapter.add(imageBannerParams);
        }

        final UIBLinkPreviewsGroup.Params linkGroupParams = new UIBLinkPreviewsGroup.Params(controller.getMainActivity());
        linkGroupParams.setLinksMetadataList(poi.metadata);
        // One analytics params object, keyed by POI id, is shared by the link previews and the
        // description.
        AnalyticsActionParams linkClickAnalyticsActionParams = new AnalyticsActionParams(poi.id);
        linkGroupParams.setLinkClickAnalyticsActionParams(linkClickAnalyticsActionParams);
        detailsAdapter.add(linkGroupParams);

        detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));

        final UIBDescription.Params text = new UIBDescription.Params(controller.getMainActivity());
        text.setText(poi.description);
        text.setLinkClickAnalyticsActionParams(linkClickAnalyticsActionParams);
        detailsAdapter.add(text);
        detailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));

        detailsAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the results first, so a null list leaves them empty, while an empty list shows a
     * no-locations hint row. Non-empty input is sorted in place, which reorders the caller's list,
     * and then gets one summary row and one separator per entry.
     */
    void showPoiList(final List<CampusPOIEntry> pois) {
        resultsAdapter.clear();
        if (pois == null) {
            return;
        }

        if (pois.isEmpty()) {
            resultsAdapter.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity())
                    .setHintBodyText(ResourceIds2.noLocationsHint));
        } else {
            // Names compare ignoring case, so "cafe" and "Cafe" are equal and keep their input
            // order, because Collections.sort is stable.
            Collections.sort(pois, new Comparator<CampusPOIEntry>() {
                public int compareByName(final CampusPOIEntry o1, final CampusPOIEntry o2) {
                    return o1.poi.name.compareToIgnoreCase(o2.poi.name);
                }

                @Override
                public int compare(final CampusPOIEntry o1, final CampusPOIEntry o2) {
                    return compareByName(o1, o2);
                }
            });

            int dayOfWeek = controller.getSyncService().getClockScheduler().getCurrentDate().get(Calendar.DAY_OF_WEEK);

            for (final CampusPOIEntry entry : pois) {
                final CampusPOICategory category = entry.category;
                final CampusPOI poi = entry.poi;

                resultsAdapter.add(UIBCampusPOISchedule.createSummaryView(controller.getMainActivity(), category, poi, dayOfWeek, new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(final View clickView, final ActionCallback callback) {
                        // A row tap hands only the POI id to the presenter.
                        presenter.selectPoiById(poi.id);
                        callback.execute();
                    }
                }));
                resultsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
            }
        }

        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * Passing the adapter already shown only scrolls it to the top. Otherwise any move to or from
     * the grid menu fades, and results fade on first show but slide right after another list.
     * Details slide left, and any other change has no animation. Example: details to results
     * slides right, but grid menu to results fades because the grid test comes first.
     */
    void showAdapter(final ListAdapter adapter) {
        final VDrawer.AnimationType animation;
        if (currentAdapter == adapter && adapter != null) {
            drawer.scrollListToTop();
            return;
        } else if (currentAdapter == gridMenuAdapter || adapter == gridMenuAdapter) {
            animation = VDrawer.AnimationType.ANIMATION_FADE;
        } else if (adapter == resultsAdapter) {
            animation = currentAdapter == null ? VDrawer.AnimationType.ANIMATION_FADE : VDrawer.AnimationType.ANIMATION_SLIDE_RIGHT;
        } else if (adapter == detailsAdapter) {
            animation = VDrawer.AnimationType.ANIMATION_SLIDE_LEFT;
        } else {
            animation = VDrawer.AnimationType.ANIMATION_NONE;
        }
        // Recorded before setContent, so the next call compares against this adapter.
        currentAdapter = adapter;

        // Details get no header view and no top separator line, and results use the overload
        // without a header view but keep the line. Both may expand fully, while anything else sits
        // under waitView and only wraps its content.
        if (adapter == detailsAdapter) {
            drawer.setTopSeparatorLineVisible(false);
            drawer.setContent(null, adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_FULL, animation);
        } else if (adapter == resultsAdapter) {
            drawer.setTopSeparatorLineVisible(true);
            drawer.setContent(adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_FULL, animation);
        } else {
            drawer.setTopSeparatorLineVisible(true);
            drawer.setContent(waitView, adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_WRAP_CONTENT, animation);
        }
    }


    /**
     * Same action as the open-search button: both call presenter.onMapReady() and then finish the
     * callback.
     */
    @Override
    protected void actionSearchButton(final ActionCallback callback) {
        presenter.onMapReady();
        callback.execute();
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return ResourceIds.campusMapDrawer;
    }

    /**
     * Appends the open-search button and then the search bar after the parent's order.
     */
    @Override
    protected void getAccTravOrderViewIds(final List<Integer> idList) {
        super.getAccTravOrderViewIds(idList);
        idList.add(ResourceIds.openSearchButton);
        idList.add(ResourceIds.searchBarContainer);
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.campusPoiPage;
    }

    @Override
    public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
        return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
    }

    /**
     * The drawer, map controller, adapters and search box are all set up before showAdapter and
     * refreshUI at the end use them.
     */
    @Override
    protected void initComponents(final View init_view) {
        UiUtils.makeClickable(init_view.findViewById(ResourceIds.headerContainer));
        UiUtils.makeClickable(init_view.findViewById(ResourceIds.headerBackground));

        footerView = init_view.findViewById(ResourceIds.searchBarContainer);
        drawer = (VDrawer) init_view.findViewById(ResourceIds.campusMapDrawer);
        // The drawer's resume and pause events reach the presenter as drawer opened and closed.
        drawer.addDrawerListener(new AbstractLifecycleListener() {
            @Override
            public void onResume() {
                presenter.onDrawerOpened();
            }

            @Override
            public void onPause() {
                presenter.onDrawerClosed();
            }
        });
        mapWrapper = init_view.findViewById(ResourceIds.mapContainer);

        mapInfo = new MapFragmentController(controller.getMainActivity(), ResourceIds.mapContainer) {
            @Override
            protected void onMapReady(final GoogleMap mapCallback) {
                // Top padding is 2.5 times the base in integer math: a 15px base gives 37px on top
                // and 15px on the other sides.
                mapCallback.setPadding(mapPadding, 5 * mapPadding / 2, mapPadding, mapPadding);
                mapCallback.getUiSettings().setMyLocationButtonEnabled(true);

                School school = controller.getSessionManager().getSessionData().getSchool();
                if (school != null) {
                    // Starts centered on the session school at zoom 15; with no school the camera
                    // keeps its default position.
                    mapCallback.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(school.latitude, school.longitude), 15));
                }
            }
        };
        mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
            @Override
            public void onReady(final View mapView, final GoogleMap mapCallback) {
                // This request passes false where the button's request passes true; its runnable
                // looks up the location view, which on first success also enables the my-location
                // layer.
                controller.getMainActivity().getPermissionsManager().requestPermission(PermissionStates.Permission.LOCATION_PERMISSION, false, controller.getPermissionRequestSource(), new Runnable() {
                    @Override
                    public void run() {
                        ensureLocationView(mapView, mapCallback);
                    }
                });
            }
        });
        mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
            @Override
            public void onReady(final View mapView, final GoogleMap mapCallback) {
                // Returning true marks the marker click as consumed, so the map's default
                // centering and info window do not run and the presenter alone handles it.
                mapCallback.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        presenter.onMarkerClick(marker);
                        return true;
                    }
                });
                mapCallback.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(final LatLng latLng) {
                        // A tap on empty map area counts as a back step in the presenter.
                        presenter.goBack();
                    }
                });
                mapCallback.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Fires after every camera move that settles, pans as well as zooms, each
                        // time with the current zoom.
                        presenter.onZoomChanged(mapCallback.getCameraPosition().zoom);
                    }
                });
            }
        });
        myLocationButton = (FloatingActionButton) init_view.findViewById(ResourceIds.myLocationButton);
        AccessibilityHelper.setImportance(myLocationButton, AccessibilityHelper.Importance.NO);
        myLocationButton.setOnClickListener(new ClickListener(AnalyticsAction.LOCATIONS_MY_LOCATION_BUTTON) {
            @Override
            public void onClickImpl(View clickView, ActionCallback callback) {
                // The map and permission work is queued here, and the click callback below runs at
                // once without waiting for it.
                mapInfo.whenMapReady(new MapFragmentController.MapReadyCallback() {
                    @Override
                    public void onReady(final View mapView, final GoogleMap mapCallback) {
                        controller.getMainActivity().getPermissionsManager().requestPermission(PermissionStates.Permission.LOCATION_PERMISSION, true, controller.getPermissionRequestSource(), new Runnable() {
                            @Override
                            public void run() {
                                // The button forwards to the built-in view found by
                                // ensureLocationView, and only when location is on and a fix
                                // exists; if that view was never found, nothing happens.
                                final View locationView = ensureLocationView(mapView, mapCallback);
                                if (locationView != null) {
                                    requireLocationPermission(mapCallback, new Runnable() {
                                        @Override
                                        public void run() {
                                            locationView.performClick();
                                        }
                                    });
                                }
                            }
                        });

                    }
                });
                callback.execute();
            }
        });

        // Inflated without a parent and used as the drawer header for the grid menu;
        // setWaitViewVisible switches its text and progress view between the loading state and the
        // school name.
        waitView = UiUtils.getLayoutInflater2(controller.getMainActivity()).inflate(LayoutIds.campusPoiDrawerHeader, null);
        UiUtils.makeClickable(waitView);
        waitMessageText = (TextView) waitView.findViewById(ResourceIds.drawerHeaderText);
        waitProgressView = waitView.findViewById(ResourceIds.drawerHeaderProgress);

        gridMenuAdapter = new UIBlockArrayAdapter(controller.getMainActivity(),
                UIBGridMenuRow.Params.class
        );
        resultsAdapter = new UIBlockArrayAdapter(controller.getMainActivity(),
                UIBEmptyStateListFooter.Params.class,
                UIBHorizontalSeparator.Params.class,
                UIBListSectionTitle.Params.class
        );
        detailsAdapter = new UIBlockArrayAdapter(controller.getMainActivity(),
                UIBHorizontalSeparator.Params.class,
                UIBLinkPreviewsGroup.Params.class,
                UIBDescription.Params.class,
                UIBEmail.Params.class,
                UIBImageBanner.Params.class,
                UIBLocationString.Params.class,
                UIBMultiColumnText.Params.class,
                UIBPhone.Params.class,
                UIBWebLinkPromoted.Params.class,
                UIBDietary.Params.class,
                UIBPOIDetailsHeader.Params.class,
                UIBListSectionTitle.Params.class,
                UIBPOIListItem.Params.class
        ) {
            @Override
            protected boolean isSelectable(int adapterPosition) {
                return true;
            }
        };

        infoPanel = init_view.findViewById(ResourceIds.infoPanel);
        backgroundView = (ViewWithFlatScaledBackground) init_view.findViewById(ResourceIds.infoPanelBackground);

        // Search is synchronous: the presenter's result for the new text goes straight to the
        // callback. displayResults is left empty, so the SearchBox itself shows nothing.
        final SearchBox searchBoxView = new SearchBox(controller.getMainActivity(), getView(), 0, ResourceIds.searchEditText, ResourceIds.searchClearButton, ResourceIds.searchBarContainer) {
            @Override
            protected void clearText() {
                // Clearing the text resets the presenter.
                presenter.reset();
            }

            @Override
            protected void displayResults(final List<?> suggestions) {
            }

            @Override
            protected void performSearch(final String newText, final NullableResultCallback<List<?>> callback) {
                callback.result(presenter.onSearchTextChanged(newText));
            }
        };
        // A separate control from the SearchBox's own clear button; it asks the presenter to clear
        // the search.
        final View clearButton = init_view.findViewById(ResourceIds.searchCloseButton);
        clearButton.setOnClickListener(
                new ClickListener(AnalyticsAction.SEARCH_TEXT_BOX_CLOSE) {
                    @Override
                    public void onClickImpl(final View view, final ActionCallback onDone) {
                        presenter.clearSearch();
                        onDone.execute();
                    }
                }
        );

        backButton = init_view.findViewById(ResourceIds.poiDetailsBackButton);
        backButton.setOnClickListener(
                new ClickListener(AnalyticsAction.LOCATIONS_POI_DETAILS_BACK) {
                    @Override
                    public void onClickImpl(final View view, final ActionCallback onDone) {
                        presenter.navigateBack();
                        onDone.execute();
                    }
                }
        );
        searchBox = searchBoxView.getEditText();
        AccessibilityHelper.setImportance(searchBox, AccessibilityHelper.Importance.NO);

        searchOpenButton = init_view.findViewById(ResourceIds.openSearchButton);
        searchOpenButton.setOnClickListener(
                new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
                    @Override
                    public void onClickImpl(View view, ActionCallback onDone) {
                        presenter.onMapReady();
                        onDone.execute();
                    }
                }
        );


        // On model start, the current map data is re-applied with no new data and no callback.
        this.addModelListener(new SocialEventAdapter() {
            @Override
            public void onStart() {
                postMapUpdate(null, null);
            }
        });

        // Each size change re-applies the current markers and recomputes the layout, which may
        // switch between landscape and portrait heights.
        new ViewSizeWatcher(view) {
            @Override
            protected void viewSizeChanged(final int width, final int height) {
                updateMapData(null, null);
                updateLayoutSizes(width, height);
            }
        };

        // Starts on the grid menu, which fades in because no adapter is shown yet, and then
        // refreshUI starts the load.
        showAdapter(gridMenuAdapter);

        refreshUI();
    }

    @Override
    public boolean interceptBackButtonAction() {
        // The presenter gets first say; the parent's handling runs only if the presenter returns
        // false.
        return presenter.onBackPressed() || super.interceptBackButtonAction();
    }

    @Override
    public synchronized void kill() {
        // mapInfo is still null if the page is killed before initComponents ran.
        if (mapInfo != null) {
            mapInfo.reset();
        }
        super.kill();
    }

    /**
     * Shows the wait state and loads every category and POI, closing the page when the result is
     * null. Otherwise the filtered pair is posted, and after the map has taken it, onDone runs and
     * then presenter.initialize().
     */
    @Override
    protected void refreshUIImpl(final Runnable onDone) {
        presenter.showWaitView();
        controller.getServerRequests()
                .loadCampusPois(
                        new NullableResultCallback<SimplePair<List<CampusPOICategory>, List<CampusPOI>>>() {

                            @Override
                            public void result(final SimplePair<List<CampusPOICategory>, List<CampusPOI>> allData) {
                                if (allData == null) {
                                    closeSubPage();
                                } else {
                                    postMapUpdate(applyFilter(allData), new Runnable() {
                                        @Override
                                        public void run() {
                                            onDone.run();
                                            presenter.initialize();
                                        }
                                    });
                                }
                            }
                        }
                );
    }

    @Override
    public void setWaitViewVisible(final boolean isVisible) {
        super.setWaitViewVisible(isVisible);
        waitProgressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // While loading, the text uses the wait color, has no padding and reads the loading
        // string. Afterwards it has 8dp of top and 24dp of bottom padding and shows the school
        // name in its own color.
        final int textColorId = isVisible ? ColorIds.waitTextColor : ColorIds.schoolNameTextColor;
        if (isVisible) {
            waitMessageText.setPadding(0, 0, 0, 0);
        } else {
            waitMessageText.setPadding(
                    0,
                    (int) UiUtils.dpToPx(controller.getMainActivity(), 8),
                    0,
                    (int) UiUtils.dpToPx(controller.getMainActivity(), 24)
            );
        }
        waitMessageText.setTextColor(UiUtils.getColor(controller.getMainActivity(), textColorId));
        waitMessageText.setText(isVisible ? controller.getMainActivity().getString(ResourceIds2.loadingText) : getSchoolName());
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Uses the measured size at the moment the view is added; a 0x0 measure counts as
        // portrait.
        updateLayoutSizes(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

}
