/*
 * Detail page for one deal, built from a vertical container of blocks: banner, time line, store
 * row, location and description. refreshUI first makes sure the Store is present, fetching it by
 * id and re-entering itself once it arrives. It then fetches the deal and binds both on the UI
 * thread through bindDeal. initComponents must create the blocks before bindDeal runs, and
 * viewAdded triggers the first load.
 */
package deals;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.R;
import app.format.ImageUtils.ImageResource;
import app.json.CommonUtils;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class DealDetailPage extends SubPage {

    /**
     * Always set; used to fetch the store when only the id was given.
     */
    private final long storeId;
    private final long dealId;
    /**
     * Null until known; it is either passed in or filled by the store request in refreshUI.
     */
    private Store store;

    DealDetailPage(MainViewController mainView, long storeId, long dealId) {
        this(mainView, storeId, null, dealId);
    }

    /**
     * store must be non-null, as its id is read here.
     */
    DealDetailPage(MainViewController mainView, Store store, long dealId) {
        this(mainView, store.id, store, dealId);
    }

    private DealDetailPage(MainViewController mainView, long storeId, Store store, long dealId) {
        super(mainView);
        this.storeId = storeId;
        this.store = store;
        this.dealId = dealId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DEAL_DETAILS;
    }

    @Override
    public int getLayoutID() {
        return R.layout.z_page_uib_container;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.z_page_title_deal_details;
    }

    @Override
    protected Long getLogEventPageViewedExtraId() {
        return dealId;
    }

    /**
     * Created in initComponents and filled in bindDeal.
     */
    private UIBImageBanner imageBanner;
    private UIBTimeOneLine timeBlock;
    private UIBImageRowItem imageRowItem;
    private UIBLocation locationBlock;
    private UIBDescription descriptionBlock;

    @Override
    public void initComponents(View pageView) {

        UIBlocksContainer container = pageView.findViewById(R.id.uib_container);
        // Shared add-params that draw a separator after a block; the banner and location blocks
        // are added without it.
        UIBlocksContainer.UIBAddParams sepAfter_7_7 = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

        imageBanner = container.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
        timeBlock = container.addUIBlockItem(controller.getMainActivity(), UIBTimeOneLine.class, sepAfter_7_7);
        imageRowItem = container.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, sepAfter_7_7);
        locationBlock = container.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
        descriptionBlock = container.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, sepAfter_7_7);

    }

    @Override
    public void kill() {
        super.kill();
        // The location block gets its own static teardown after the base page is killed.
        UIBLocation.kill(locationBlock);
    }

    @Override
    public void refreshUI() {

        // The wait view stays visible through both requests and is hidden after the deal request
        // returns.
        setWaitViewVisible(true);

        // Two-step load: without a store, only the store request is made here, and the deal
        // request follows on the recursive call.
        if (store == null) {

            controller.getWebserviceManager().getStore(storeId, new GetRequestCallBack() {
                protected void onStoreLoaded(Store receivedStore, int errorCode, String errorMessage) {
                    store = receivedStore;

                    // A failed store load closes the page with the request's error code instead of
                    // showing a deal without its store.
                    if (receivedStore == null) {
                        closeSubPageWithHttpErrorCode(errorCode);
                        return;
                    }

                    refreshUI();
                }

                @Override
                protected void requestResult(Object result, int errorCode, String errorMessage) {
                    onStoreLoaded((Store) result, errorCode, errorMessage);
                }
            });
            return;
        }

        controller.getWebserviceManager().getDealById(dealId, new GetRequestCallBack() {
            public void onDealLoaded(final Deal deal) {
                // Binding touches views, so it is posted to the UI thread.
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindDeal(store, deal);
                    }
                });

                setWaitViewVisible(false);
            }

            @Override
            public void requestResult(Object result) {
                onDealLoaded((Deal) result);
            }
        });
    }

    @Override
    public void viewAdded() {
        refreshUI();
    }

    private void bindDeal(Store store, Deal deal) {
        // A missing deal closes the page rather than leaving empty blocks.
        if (deal == null) {
            closeSubPage();
            return;
        }
        //set banner image uib

        String imageURL = CommonUtils.isEmpty(deal.image_thumb_url) ? store.logo_url : deal.image_thumb_url;

        // The banner uses the deal thumbnail and falls back to the store logo when the thumbnail
        // URL is empty.
        imageBanner.setParams(new UIBImageBanner.Params(controller.getMainActivity())
                .setTitleText(deal.title)
                .setImageUrl(imageURL));

        imageRowItem.setParams((UIBImageRowItem.Params) new UIBImageRowItem.Params(controller.getMainActivity())
                .applyFaintTitleStyle()
                .setImage(new ImageResource(store.logo_url))
                .setTitle(R.string.z_store_deal_detail_page_store_text)
                .setDescription(store.name).setOnClickListener(new ClickListener(AnalyticsAction.STORE_ORG_LOGO_BUTTON) {

                    @Override
                    public void onClickImpl(View view, ActionCallback callback) {

                        // When the page right below this one is a StoreDealsPage, that page is
                        // removed and this one closed; otherwise the store's home page opens on
                        // top and the store id is reported to the callback.
                        BasePage previousPage = mainView
                                .getPagesContainer()
                                .getSecondTopPage();

                        if (previousPage instanceof StoreDealsPage) {
                            parent.removePage(previousPage);
                            closeSubPage();
                            callback.execute();
                        } else {
                            long id = store.id;
                            mainView.openPageOnTop(new StoreHomePage(mainView, id));
                            callback.executeWithExtra(id);
                        }
                    }
                }));

        // compute time line
        String timeDescStr;
        // st holds the expiration and en the start, both in epoch seconds, with -1 meaning unset.
        // Both unset gives the always-available text. An unset expiration gives the start-only
        // text followed by the start time. An unset start gives the end-only text built with the
        // expiration. Otherwise the span from start to expiration is formatted.
        long st = deal.expiration;
        long en = deal.start;
        if (st == -1L && en == -1L) {
            timeDescStr = controller.getMainActivity().getString(R.string.z_deal_always_available);

        } else if (st == -1L) {
            timeDescStr = controller.getMainActivity().getString(R.string.z_deal_available_start_only) + " " + RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(en));

        } else if (en == -1) {
            timeDescStr = controller.getMainActivity().getString(R.string.z_deal_available_end_only, RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(st)));

        } else {
            timeDescStr = RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity()
                    , RETimeFormatter.Timestamp.fromEpochSeconds( deal.start)
                    , RETimeFormatter.Timestamp.fromEpochSeconds( deal.expiration) );
        }


        timeBlock.setParams((UIBTimeOneLine.Params) new UIBTimeOneLine.Params(controller.getMainActivity())
                .setTitle(timeDescStr));

        descriptionBlock.setText(deal.description);

        // Location text and coordinates come from the store, not the deal.
        locationBlock.setLocationInfo(controller,
                AbstractResourceWithLocation.getLocationString(this.store),
                store.latitude,
                store.longitude);
    }
}
