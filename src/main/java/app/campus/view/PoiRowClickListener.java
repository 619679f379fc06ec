/*
 * Turns a tap on a search-result row into a map selection. The row position indexes the results
 * list given by SearchPanel, a null entry is ignored, and selectPoi receives the action callback
 * so it can log the chosen POI's id.
 */
package app.campus.view;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;

import action.Action;

import java.util.List;

class PoiRowClickListener extends ItemClickListener {
	final SearchPanel searchPanel;
	final List results;

	PoiRowClickListener (SearchPanel searchPanel, Action action, List results) {
		super (action);
		this.searchPanel = searchPanel;
		this.results = results;
	}

	@Override
	protected void onItemClickImpl (AdapterView parent, View view, int position, long id, ActionCallback actionContext) {
		ICampusPOI poi = (ICampusPOI) results.get (position);
		if (poi == null)
			return;
		searchPanel.campusMapPage.selectPoi (poi, actionContext);
	}
	
}
