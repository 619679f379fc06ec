/*
 * Second step of the store page load: receives the store's article items and starts loading its
 * deals or events. The articles, store and loaded Triple are carried forward in a GroupsCallback.
 */
package deals;

import app.json.NullableResultCallback;
import com.jalladex.studentlifemobileapi.resource.Store;
import java.util.List;
import tuple.Triple;

class StoreItemsCallback extends NullableResultCallback {

    final Store store;

    final Triple triple;

    final StoreLoadCallback loadCallback;

    StoreItemsCallback(StoreLoadCallback loadCallback, Store store, Triple triple) {
        this.loadCallback = loadCallback;
        this.store = store;
        this.triple = triple;
    }

    @Override
    public void result(Object object) {
        onStoreItemsLoaded((List) object);
    }

    public void onStoreItemsLoaded(final List storeItems) {
        // The page chooses between deals and events from the store itself.
        loadCallback.storeHomePage.loadStoreResources(store, new GroupsCallback(this, storeItems));
    }
}
