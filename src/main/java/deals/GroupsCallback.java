/*
 * Third step of the store page load: receives the deal or event items, then either fetches the
 * store's social group or passes everything to the page at once. It keeps the article list handed
 * over by StoreItemsCallback and reaches the page, store and Triple through that callback's
 * fields.
 */
package deals;

import app.json.NullableResultCallback;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import java.util.List;

class GroupsCallback extends NullableResultCallback {

    final List storeItems;

    final StoreItemsCallback itemsCallback;

    GroupsCallback(StoreItemsCallback itemsCallback, List storeItems) {
        this.itemsCallback = itemsCallback;
        this.storeItems = storeItems;
    }

    @Override
    public void result(Object object) {
        onGroupsLoaded((List) object);
    }

    public void onGroupsLoaded(final List groups) {
        // The group is fetched only when the store has a positive group id and a current user
        // exists. Otherwise StoreHomeData gets a null group, and for a non-service store the
        // service taken from the Triple is null too.
        if (itemsCallback.store.group_id > 0 && itemsCallback.loadCallback.storeHomePage.controller.getSessionManager().getCurrentUser() != null) {
            itemsCallback.loadCallback.storeHomePage.controller.getApiClient().getSocialGroup(itemsCallback.store.group_id, new SocialGroupCallback(this, groups));
        } else {
            itemsCallback.loadCallback.storeHomePage.applyStoreDataThen(
                    new StoreHomeData(
                            itemsCallback.store,
                            (CampusService) itemsCallback.triple.getSecond(),
                            itemsCallback.store.group_id, null, groups, storeItems
                    ),
                    itemsCallback.loadCallback.runnable
            );
        }
    }
}
