/*
 * Base for deal-list pages: a pull-to-refresh recycler list whose adapter fetches deals page by
 * page from the webservice. Deals are filtered by the store the subclass returns from getStore, or
 * left unfiltered when that is null. The adapter turns each Deal into an image row with thumbnail,
 * title and description, and tapping a row opens a DealDetailPage. initComponents must run before
 * refreshUIRun, since that method uses the adapter initComponents creates.
 */
package deals;

import android.view.View;

import app.adapter.ItemCallback;
import app.resources2.R;
import app.format.ImageUtils.ImageResource;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import paging.ListCallback;

/**
 * Shows a list of deals for a particular store id OR for all store ids
 */
abstract class AbstractDealsPage extends SubPage {

	/**
	 * Created in initComponents; refreshUIRun dereferences it, so it stays null until the view is
	 * built.
	 */
	private ResourceUIBlockListAdapter adapter;

	
	AbstractDealsPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.z_generic_list_layout_pull_refresh_recycler_view;
	}
	
	/**
	 * The store id is appended so each store's list gets its own page id; for example, store 17
	 * yields the base id followed by "17", while a null store yields a trailing "0".
	 */
	@Override
	public String getPageUniqueID() {
		Store store = getStore();
		long storeId = store == null? 0 : store.id;
		
		return super.getPageUniqueID() + storeId;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.z_page_title_deals;
	}


	@Override
	protected void initComponents(View pageView) {
		final REPullRecyclerView list = pageView.findViewById(R.id.pull_recycler_view); 

		list.setAdapter(adapter = new ResourceUIBlockListAdapter(controller.getMainActivity(), list){
			@Override
			protected long getIdOf(Object item) {
				return getDealId((Deal)item);
			}

			@Override
			protected AbstractUIBParams toParams(Object item) {
				return buildParams((Deal)item);
			}

			@Override
			protected void requestPage(int limit, int index, final ListCallback callback) {

				Store store = getStore();
				// Boxed Long so a null store becomes a null filter, requesting deals of every
				// store rather than of store 0.
				Long storeId = store == null? null : store.id;

				controller.getWebserviceManager().getDeals(storeId, limit, index, new GetRequestCallBack() {
					protected void onResourcesLoaded(ResourcesListResource resource) {
						callback.setResult(resource);
					}

					@Override
					protected void requestResult(Object result) {
						onResourcesLoaded((ResourcesListResource) result);
					}
				});
			}
			
			protected  long getDealId(Deal item) {
				return item.id;
			}


			protected   AbstractUIBParams buildParams(Deal deal) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new ImageResource(deal.image_thumb_url))
						.setTitle(deal.title)
						.setDescription(deal.description);
			}
		});
		
		adapter.setCallback(new ItemCallback() {

			@Override
			public void onResult(Object item, ActionCallback callback) {
				
				// items handed to the callback are the adapter's row params
				handleResult((AbstractUIBParams)item, callback);

			}

			public void handleResult(AbstractUIBParams item, ActionCallback callback) {
				// Rows without an associated Deal are ignored.
				Deal deal = AbstractUIBParams.getAssociatedObject(item);

				if (deal == null) {
					return;
				}
				
				Store store = getStore();

				// With no store at hand, only the deal's store id is passed and the detail page
				// loads the store itself; with a store, the object is passed so that fetch is
				// skipped.
				if (store == null) {
					openPage(new DealDetailPage(mainView, deal.store_id, deal.id));
				} else {
					openPage(new DealDetailPage(mainView, store, deal.id));
				}
				callback.executeWithExtra(deal.id);
			}

		});
		
		refreshUI();
	}
	
	protected abstract Store getStore();
	
	

	@Override
	protected void refreshUIRun() {
		adapter.refresh();
	}

}
