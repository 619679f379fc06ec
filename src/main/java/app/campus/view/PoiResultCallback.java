/*
 * Opens the detail page for a POI passed back by a search row. It hides the keyboard and replaces
 * the parent's root page with a CampusPoiDetailPage, built from the result cast to CampusPOI and
 * keeping the map's filterId.
 */
package app.campus.view;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;

import app.format.UiUtils;
import app.json.NullableResultCallback;

class PoiResultCallback extends NullableResultCallback {
	
	final SearchPanel searchPanel;

	PoiResultCallback (SearchPanel searchPanel) {
		this.searchPanel = searchPanel;
	}
	
	public void openPoiPage (ICampusPOI poi) {
		UiUtils.hideKeyboard (searchPanel.campusMapPage.controller.getActivity (), searchPanel.campusMapPage.getView ());
		searchPanel.campusMapPage.parent.setRootPage (
				new CampusPoiDetailPage (searchPanel.campusMapPage.mainView, (CampusPOI) poi, searchPanel.campusMapPage.filterId));
	}

	@Override
	public void result (Object objPoi) {
		openPoiPage ((ICampusPOI) objPoi);
	}

}
