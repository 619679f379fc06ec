/*
 * Builds the store's info sub-page from a StoreHomeData. initComponents adds the location block
 * first, then one row each for the phone, email, website and description when the store has them,
 * each followed by a separator, and finally hides the wait view. The location block is kept in a
 * field so that kill can release it after the page itself. createLocationBlock is static and takes
 * the container as a parameter, so it can fill any UIBlocksContainer, not only this page's.
 */
package deals;

import android.view.View;

import app.analytics.Screen;
import app.content.MainActivityController;
import app.json.CommonUtils;
import app.resources2.R;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLinkPromoted;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * The store's details: where it is, how to reach it and what it is. Rows without data are left
 * out.
 */
class StoreInfoPage extends SubPage {

    private final StoreHomeData data;
    /**
     * Set by initComponents; kill hands it to UIBLocation.kill after the page is torn down.
     */
    private UIBLocation locationBlock;

    StoreInfoPage(MainViewController mainView, StoreHomeData data) {
        super(mainView);
        this.data = data;
    }

    /**
     * Adds a location block (map and address of the store) to container and returns it; the
     * caller kills it with its page.
     */
    static UIBLocation createLocationBlock(MainActivityController controller, MainViewController mainView, StoreHomeData data, UIBlocksContainer container) {
        final Store store = data.getStore();
        UIBLocation block = container.addUIBlockItem(controller.getActivity(), UIBLocation.class);
        block.setLocationInfo(controller, AbstractResourceWithLocation.getLocationString(store), store.latitude, store.longitude);
        return block;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.STORE_INFO;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.z_page_uib_container;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.campus_store_info_title;
    }

    @Override
    protected Long getLogEventPageViewedExtraId() {
        // The page-view log entry carries the store's id as its extra id.
        return data.getStore().id;
    }

    @Override
    protected void initComponents(View pageView) {
        final Store store = data.getStore();
        UIBlocksContainer container = pageView.findViewById(R.id.uib_container);
        // One params object is shared by every optional row, so each of them gets a separator
        // after it.
        UIBlocksContainer.UIBAddParams separatorAfter = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

        locationBlock = createLocationBlock(controller, mainView, data, container);

        // Blank fields add no row, so a store with only an address shows just the location block.
        if (!CommonUtils.isBlank(store.phone)) {
            container.addUIBlockItem(controller.getActivity(), new UIBPhone.Params(controller.getActivity())
                    .setPhoneNumber(store.phone), separatorAfter);
        }
        // The email row needs a valid address, not just a non-blank one, so a malformed email
        // shows no row at all.
        if (CommonUtils.isValidEmail(store.email)) {
            container.addUIBlockItem(controller.getActivity(), new UIBEmail.Params(controller.getActivity())
                    .setEmail(store.email), separatorAfter);
        }
        if (!CommonUtils.isBlank(store.website)) {
            // The same website text serves as both the label and the link, and it opens in an
            // external browser.
            container.addUIBlockItem(controller.getActivity(), new UIBWebLinkPromoted.Params(controller.getActivity())
                    .setLinkLabel(store.website)
                    .setLinkUrl(store.website)
                    .setOpenInExternalBrowser(true), separatorAfter);
        }
        if (!CommonUtils.isBlank(store.description)) {
            UIBDescription.Params description = new UIBDescription.Params(controller.getActivity());
            description.setText(store.description);
            container.addUIBlockItem(controller.getActivity(), description, separatorAfter);
        }
        // The wait view is hidden only after every row has been added.
        setWaitViewVisible(false);
    }

    @Override
    public synchronized void kill() {
        // The page is killed first, and then its location block is released.
        super.kill();
        UIBLocation.kill(locationBlock);
    }
}
