package deals;

import app.analytics.AnalyticsAction;
import app.campusevents.CampusEventListPage;
import app.resources2.R;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the store page binds, gathered by the load callbacks: the store, its campus service
 * (service stores only), its social group (null when not loaded), the deal or event items of the
 * primary section and the article items of the secondary one.
 */
final class StoreHomeData {

    /**
     * member_type of a group member who runs the store's group, the same code as
     * User.isSpecialMember.
     */
    private static final int MANAGER_MEMBER_TYPE = 2;

    private final Store store;
    private final CampusService service;
    private final long groupId;
    private final SocialGroup group;
    private final List primaryItems;
    private final List secondaryItems;

    StoreHomeData(Store store, CampusService service, long groupId, SocialGroup group, List primaryItems, List secondaryItems) {
        this.store = store;
        this.service = service;
        this.groupId = groupId;
        this.group = group;
        // A failed item load gives null; the page then hides that section.
        this.primaryItems = primaryItems == null ? new ArrayList() : primaryItems;
        this.secondaryItems = secondaryItems == null ? new ArrayList() : secondaryItems;
    }

    Store getStore() {
        return store;
    }

    SocialGroup getGroup() {
        return group;
    }

    /** The service's name for a campus service, otherwise the store's. */
    String getTitle() {
        return service != null ? service.name : store.name;
    }

    String getImageUrl() {
        return store.logo_url;
    }

    /** The group feed can be refreshed only when the store's group was loaded. */
    boolean isPullEnabled() {
        return groupId > 0 && group != null;
    }

    boolean isManager() {
        return group != null && group.member_type == MANAGER_MEMBER_TYPE;
    }

    /** The members row shows only when the group lets its members be listed. */
    boolean isMembersVisible() {
        return group != null && group.is_membership_visible;
    }

    List getPrimaryItems() {
        return primaryItems;
    }

    List getSecondaryItems() {
        return secondaryItems;
    }

    /** Deals stores list deals first, the other stores their events. */
    int getPrimaryTitleResId() {
        return Store.isDealsStore(store) ? R.string.z_page_title_deals : R.string.campus_store_events;
    }

    AnalyticsAction getAnalyticsAction() {
        return Store.isDealsStore(store) ? AnalyticsAction.MORE_BUTTON : AnalyticsAction.SEE_ALL_EVENTS;
    }

    /** Opens the full list behind the primary section: the store's deals or its events. */
    void openPrimarySection(MainViewController mainView) {
        if (Store.isDealsStore(store)) {
            mainView.openPage2(new StoreDealsPage(mainView, store));
        } else {
            mainView.openPage2(new CampusEventListPage(mainView, store.id));
        }
    }
}
