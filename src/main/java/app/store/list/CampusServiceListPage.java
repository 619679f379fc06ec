/*
 * Lists campus services filtered four ways: by included and excluded category ids, by one category
 * picked in a picker, and by search text of at least three characters. Categories must load before
 * services. refreshUIImpl parks its completion runnable in pendingRefresh and activates the
 * picker. The picker's category response sets hasLoaded and triggers a second refresh, which
 * clears and reloads the recycler adapter. Parked completions are posted to the UI thread when
 * category or service responses arrive. Picking a category or typing changes the fields
 * requestPage reads and refreshes the list; tapping a service opens its detail page.
 */
package app.store.list;

import android.view.View;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.pagehelpers.SearchHeader;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.format.SoftInputModes;
import app.resources2.ResourceIds;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import paging.ListCallback;
import ui.selection.SingleSelectSubPage;

import java.util.ArrayList;
import java.util.List;

public class CampusServiceListPage extends SubPage {

	/**
	 * Null constructor arguments become empty lists. An empty included list means every category
	 * is allowed.
	 */
	private final List includedIds;
	private final List excludedIds;
	private ResourceUIBlockListAdapter recyclerAdapter;

	private boolean hasLoaded = false;
	/**
	 * Created at the start of initComponents, before the first refresh, so refreshUIImpl goes
	 * through the picker.
	 */
	private SingleSelectSubPage.SelectionSource categoryPicker = null;
	private SearchHeader searchBar;
	private String searchText = "";
	
	private Runnable pendingRefresh = null;
	
	public CampusServiceListPage(MainViewController mainView, List /*<Long>*/ included, List /*<Long>*/ excluded) {
		super(mainView);
		if (included == null)
			includedIds = new ArrayList<>();
		else
			includedIds = included;
		if (excluded == null)
			excludedIds = new ArrayList<>();
		else
			excludedIds = excluded;
	}
	
	private void createCategoryPicker() {
		categoryPicker = new SingleSelectSubPage.SelectionSource(mainView, this, getTitleString()) {
			
			@Override
			public void setItems(List/*<SingleSelectSubPage.SelectionItem>*/ items) {
				// Setting hasLoaded before refreshUI is what makes that refresh reload services
				// instead of activating the picker again.
				super.setItems(items);
				hasLoaded = true;
				runPendingRefresh();
				CampusServiceListPage.this.refreshUI();
			}
			
			@Override
			protected SingleSelectSubPage createSubPage() {
				return new SingleSelectSubPage(CampusServiceListPage.this.mainView, this, selectedCategoryId) {
					
					@Override
					protected void onItemSelected(Long selectedItemId) {
						// Stores the pick for requestPage, then updates the hint and reloads the
						// list.
						selectedCategoryId = selectedItemId;
						scheduleHintUpdate();
						CampusServiceListPage.this.refreshUI();
					}
				};
			}
			
			@Override
			protected void onActivated() {
				controller.getServerRequests().getCampusServicesCategories(new GetRequestCallBack<ResourcesListResource<CampusServiceCategory>>() {
					
					@Override
					protected void requestResult(ResourcesListResource<CampusServiceCategory> r) {
						List<SingleSelectSubPage.SelectionItem> res = new ArrayList<>();
						// A null response gives an empty picker but still marks categories as
						// loaded.
						if (r != null) {
							for (CampusServiceCategory cat:r.resourcesList) {
								if (!isExcluded(cat.id))
									res.add(new SingleSelectSubPage.SelectionItem(cat.id, cat.name));
							}
						}
						setItems(res);
					}
				});
			}
		};
	}
	
	/**
	 * Null means no category is picked, in which case requestPage falls back to the included id
	 * list.
	 */
	private Long selectedCategoryId = null;
	
	/**
	 * For example, with included [3, 5] and excluded [5]: 3 is kept, 5 is dropped by the excluded
	 * list, and 7 is dropped by the included list. With included empty, only the excluded list
	 * matters.
	 */
	private boolean isExcluded(long categoryId) {
		boolean included = includedIds.isEmpty() || includedIds.contains(categoryId);
		return !included || excludedIds.contains(categoryId);
	}
	
	/**
	 * Takes the runnable, posts it to the UI thread and clears the field, so each parked
	 * completion runs at most once even though both category and service responses call this.
	 */
	private void runPendingRefresh() {
		if (pendingRefresh != null) {
			final Runnable pr = pendingRefresh;
			controller.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					pr.run();
				}
			});
			pendingRefresh = null;
		}
	}
	
	private void scheduleHintUpdate() {
		controller.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateHint();
			}
		});
	}
	
	private void updateHint() {
		// Falls back to the page title when no picker item matches, including when no category is
		// selected.
		String category = getTitleString();
		if (categoryPicker != null) {
			List<SingleSelectSubPage.SelectionItem> items = categoryPicker.getItems();
			for (SingleSelectSubPage.SelectionItem item:items) {
				if (CommonUtils.areEqual(item.id, selectedCategoryId)) {
					category = item.label;
					break;
				}
			}
		}
		
		// This touches a view, which is why callers go through scheduleHintUpdate.
		searchBar.getEditText().setHint(controller.getActivity().getString(ResourceIds2.resourceId2131821859, category));
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return ResourceIds.firstBodyView;
	}

	@Override
	protected void getAccTravOrderViewIds(List<Integer> orderedList) {
		orderedList.add(ResourceIds.resourceId2131821528);
		orderedList.add(ResourceIds.resourceId2131821558);
		orderedList.add(ResourceIds.headerView);
		orderedList.add(ResourceIds.resourceId2131821553);
		// The accessibility traversal order ends with the first body view.
		orderedList.add(getAccTravFirstBodyViewId());
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_SERVICE_LIST;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.campusServiceList;
	}

	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131820774;
	}

	@Override
	public void initComponents(final View view) {
		createCategoryPicker();
		REPullRecyclerView rePullRecycler = (REPullRecyclerView) view.findViewById(ResourceIds.resourceId2131821882);
		recyclerAdapter = new ResourceUIBlockListAdapter(controller.getActivity(), rePullRecycler) {

			@Override
			protected View getHeaderView() {
				return PagingListAdapter.createMessageView(controller.getActivity(), null, controller.getActivity().getString(ResourceIds2.resourceId2131821562), null, null);
			}

			@Override
			protected long getIdOf(Object x) {
				// Every item is cast to CampusService, so this adapter may only hold service rows.
				return ((CampusService) x).id;
			}

			@Override
			protected AbstractUIBParams toParams(Object obj) {
				final CampusService service = (CampusService) obj;
				return new UIBImageRowItem.Params(controller.getActivity())
						.setImage(new ImageUtils.ImageResource(service.logo_url))
						.setTitle(service.name)
						.setDescription(service.description);
			}

			@Override
			protected void requestPage(int offset, int limit, final ListCallback callback) {
				String search = null;
				// Searches shorter than three characters are sent as null, meaning no text filter.
				if (searchText.length() >= 3)
					search = searchText;
				String excluded = CommonUtils.joinWithComma(excludedIds);
				String included = "";
				// A picked category replaces the included list entirely: picking 12 sends "12"
				// even if includedIds is [3, 5]. The excluded list is sent either way.
				if (selectedCategoryId == null)
					included = CommonUtils.joinWithComma(includedIds);
				else
					included += selectedCategoryId;
				controller.getServerRequests().getCampusServices(included, excluded, search, offset, limit, new GetRequestCallBack<ResourcesListResource>() {

					@Override
					protected void requestResult(ResourcesListResource result) {
						callback.setResult(result);
						// A service response also releases any parked refresh completion.
						runPendingRefresh();
					}
				});
			}
		};
		// initialize searchBar
		searchBar = new SearchHeader(controller.getActivity(), this, view) {

			@Override
			protected void displayResults(List result) {
				// do nothing;
			}

			@Override
			protected void performSearch(String searchText, final NullableResultCallback callback) {
				final String oldSearch = CampusServiceListPage.this.searchText;
				CampusServiceListPage.this.searchText = searchText;
				// The list reloads only when the effective filter changes. "ab" to "abc" turns
				// filtering on and "abc" to "ab" turns it off, so both reload; "a" to "ab" just
				// completes the callback.
				if (oldSearch.length() < 3 && searchText.length() < 3) {
					callback.result(null);
					return;
				}
				
				recyclerAdapter.refresh(new Runnable() {
					
					@Override
					public void run() {
						callback.result(null);
					}
				});
			}
		};

		// Must come after searchBar is assigned, since updateHint writes to its text field.
		scheduleHintUpdate();
		rePullRecycler.getRecyclerView().addOnScrollListener(searchBar.getRecyclerScrollListener());

		recyclerAdapter.setCallback(new ItemCallback<AbstractUIBParams>() {

			@Override
			public void onResult(AbstractUIBParams selectedItem, ActionCallback callback) {
				CampusService service = (CampusService) AbstractUIBParams.getAssociatedObject(selectedItem);
				if (service == null)
					return;
				// The click is reported with the service id after the detail page opens.
				openPage(new CampusServiceDetailPage(mainView, service.id));
				callback.executeWithExtra(service.id);
			}
		});

		rePullRecycler.setAdapter(recyclerAdapter);
		
		// A model error triggers a full refresh.
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onError() {
				refreshUI();
			}
		});

		refreshUI();
	}

	@Override
	protected void refreshUIImpl(Runnable whenDone) {
		// Replaces any runnable parked earlier.
		this.pendingRefresh = whenDone;
		// The picker is null only before initComponents creates it. In that case there is nothing
		// to load, and the completion is released at once.
		if (categoryPicker == null) {
			runPendingRefresh();
		} else if (hasLoaded) {
			controller.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Existing sections are dropped and the view is notified before the adapter
					// reloads with the current filters.
					recyclerAdapter.clearSections();
					recyclerAdapter.notifyDataSetChanged();
					recyclerAdapter.refresh();
				}
			});
		} else {
			// initiate category loading
			categoryPicker.activate();
		}
	}
}
