/*
 * Last step of the store page load for a store with a group: receives the fetched SocialGroup,
 * then either closes the page with the HTTP code or builds StoreHomeData from the group, the deal
 * or event items and the article items. Everything else it needs is read through the
 * GroupsCallback that created it.
 */
package deals;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.List;

class SocialGroupCallback extends GetRequestCallBack {

    final List groups;

    final GroupsCallback groupsCallback;

    SocialGroupCallback(GroupsCallback groupsCallback, List groups) {
        this.groupsCallback = groupsCallback;
        this.groups = groups;
    }

    protected void onSocialGroupLoaded(SocialGroup group, int httpResultCode, String requestUniqueId) {
        // A null group closes the whole page with this request's HTTP code, so the store is never
        // shown without its group on this path.
        if (group == null) {
            groupsCallback.itemsCallback.loadCallback.storeHomePage.closeSubPageWithHttpErrorCode(httpResultCode);
        } else {
            groupsCallback.itemsCallback.loadCallback.storeHomePage.applyStoreDataThen(
                    new StoreHomeData(
                            groupsCallback.itemsCallback.store,
                            (CampusService) groupsCallback.itemsCallback.triple.getSecond(),
                            groupsCallback.itemsCallback.store.group_id,
                            group,
                            groups,
                            groupsCallback.storeItems
                    ),
                    groupsCallback.itemsCallback.loadCallback.runnable
            );
        }
    }

    @Override
    protected void requestResult(Object result, int httpResultCode, String requestUniqueId) {
        // The raw result is cast here, so anything other than a SocialGroup or null would throw
        // ClassCastException.
        onSocialGroupLoaded((SocialGroup) result, httpResultCode, requestUniqueId);
    }
}
