/*
 * Deal list covering all stores: getStore returns null, so deals are requested without a store
 * filter and each detail page loads its deal's store.
 */
package deals;

import app.analytics.Screen;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainViewController;

public class CampusDealsPage extends AbstractDealsPage {
	

	public CampusDealsPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_DEALS_LIST;
	}

	@Override
	protected Store getStore() {
		return null;
	}
	


}
