/*
 * Lists stores in a pull-to-refresh recycler with a search header. The adapter asks getStores for
 * pages of 50. Each request is filtered by the first id in storeIds, or by null when the list is
 * empty, and by the header's current query. Each Store becomes an image row, and tapping a row
 * opens that store's home page. A search just refreshes the adapter, which re-requests with the
 * new query. A model pause re-binds the rows and a model error reloads the list. The adapter is
 * created in initComponents, so refreshUI depends on that having run.
 */
package app.store.list;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.pagehelpers.SearchHeader;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.resources2.ResourceIds;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import deals.StoreHomePage;
import paging.ListCallback;

import java.util.ArrayList;
import java.util.List;

public class StoreListPage extends SubPage {

	/**
	 * Only the first id is sent with the request. The list constructor keeps the caller's list by
	 * reference.
	 */
	private final List<Long> storeIds;
	
	private ResourceUIBlockListAdapter adapter;
	
	public StoreListPage(MainViewController mainViewController, List<Long> storeIds) {
		super(mainViewController);
		
		this.storeIds = storeIds;
	}
	
	/**
	 * A null storeId leaves the list empty, so requests go out with a null store filter.
	 */
	public StoreListPage(MainViewController mainViewController, Long storeId) {
		this(mainViewController, new ArrayList<Long>());
		if (storeId != null) {
			storeIds.add(storeId);
		}
	}

	private static void openStorePage(MainActivityController controller, Store store) {
		MainViewController pageNavigator = controller.getPageNavigator();
		
		pageNavigator.openPage2(new StoreHomePage(pageNavigator, store.id));
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return ResourceIds.firstBodyView;
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.STORE_LIST;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.storeListPage;
	}

	@Override
	public void initComponents(View rootView) {
		REPullRecyclerView recyclerviewh = rootView.findViewById(ResourceIds.storeListRecyclerView);
		
		SearchHeader searchHeader = new SearchHeader(controller.getActivity(), this, rootView) {
			@Override
			protected void performSearch(String query, NullableResultCallback callback) {
				// Results arrive through the adapter's own paging, so the search callback only
				// signals completion with null and displayResults does nothing.
				adapter.refresh(new Runnable() {
					@Override
					public void run() {
						callback.result(null);
					}
				});
			}
			
			@Override
			protected void displayResults(List results) {}
		};
		
		recyclerviewh.setAdapter((adapter = new ResourceUIBlockListAdapter(controller.getActivity(), recyclerviewh) {
			@Override
			protected View getHeaderView() {
				return PagingListAdapter.createMessageView(controller.getActivity(), null, controller.getActivity().getString(ResourceIds2.noStoresMessage), null, null);
			}
			
			@Override
			protected int getInitialPageSize() {
				return 50;
			}
	
			@Override
			protected int getPageSize() {
				return 50;
			}
			
			@Override
			protected long getIdOf(Object resource) {
				return getStoreId((Store)resource);
			}
			
			@Override
			protected AbstractUIBParams toParams(Object resource) {
				return toStoreParams((Store)resource);
			}
	
			@Override
			protected void requestPage(int idx, int maxValues, final ListCallback callback) {
				// The adapter's page index and size pass straight through, and the server result
				// goes to the ListCallback unchanged.
				controller.getServerRequests().getStores(
						storeIds.isEmpty() ? null : storeIds.get(0),
						idx, maxValues, searchHeader.getQuery(),
						new GetRequestCallBack() {
							@Override
							protected void requestResult(Object result) {
								handleResult((ResourcesListResource) result);
							}

							protected void handleResult(ResourcesListResource result) {
								callback.setResult(result);
							}
						});
			}
			
			protected long getStoreId(Store store) {
				return store.id;
			}
			
			protected AbstractUIBParams toStoreParams(Store store) {
				return new UIBImageRowItem.Params(controller.getActivity())
			        .setImage(new ImageUtils.ImageResource(store.logo_url))
			        .setTitle(store.name)
			        .setDescription(store.description);
			}
		}));
		adapter.setCallback(new ItemCallback() {
			@Override
			public void onResult(Object result, ActionCallback actionCallback) {
				handleItemClick((AbstractUIBParams)result, actionCallback);
			}
			
			public void handleItemClick(AbstractUIBParams uiBlockObj, ActionCallback callback) {
				// The row's associated object is cast to Store. When there is none, the tap is
				// ignored and the action callback is not executed.
				Store selectedStore = (Store)AbstractUIBParams.getAssociatedObject(uiBlockObj);
				if (selectedStore == null) {
					return;
				}
				
				openStorePage(controller, selectedStore);
				
				// The store page is opened before the click completes, with the store id as the
				// extra value.
				callback.executeWithExtra(selectedStore.id);
			}
		});
		
		// The header reacts to list scrolling through this listener on the inner RecyclerView.
		recyclerviewh.getRecyclerView().addOnScrollListener(searchHeader.getRecyclerScrollListener());
		
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onPause() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
			
			@Override
			public void onError() {
				refreshUI();
			}
		});
		
		// Triggers the first page load once the adapter, callback and listeners are in place.
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		adapter.refresh();
	}
	
}
