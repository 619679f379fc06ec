/*
 * First step of the store page load: receives the Triple of store, campus service and HTTP code,
 * then either closes the page or starts the article request. It keeps the page and the
 * refresh-done Runnable for the later steps.
 */
package deals;

import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.Store;
import tuple.Triple;

class StoreLoadCallback extends ResultCallback {

    final StoreHomePage storeHomePage;

    final Runnable runnable;

    StoreLoadCallback(StoreHomePage storeHomePage, Runnable runnable) {
        this.storeHomePage = storeHomePage;
        this.runnable = runnable;
    }

    @Override
    public void result(Object object) {
        onStoreLoaded((Triple) object);
    }

    public void onStoreLoaded(final Triple triple) {
        Store store = (Store) triple.getFirst();

        // A null store closes the page with the HTTP code that loadStoreHomeData put third in the
        // Triple.
        if (store == null) {
            storeHomePage.closeSubPageWithHttpErrorCode((Integer) triple.getThird());
        } else {
            storeHomePage.loadArticleItems(store, new StoreItemsCallback(this, store, triple));
        }
    }
}
