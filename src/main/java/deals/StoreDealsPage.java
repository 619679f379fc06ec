/*
 * Deal list limited to one store, passed in at construction; getStore returns it, so requests are
 * filtered by its id and detail pages receive the store object directly.
 */
package deals;

import app.analytics.Screen;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainViewController;

public class StoreDealsPage extends AbstractDealsPage {
	private final Store store;
	
	StoreDealsPage(MainViewController mainView, Store store) {
		super(mainView);
		this.store = store;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.STORE_DEALS_LIST;
	}

	@Override
	protected Store getStore() {
		return store;
	}
	


}
