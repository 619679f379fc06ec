/*
 * Shows a paged, pull-to-refresh list of job listings that can be filtered by search text.
 * initComponents builds an adapter whose requestPage asks the API for each page using the current
 * searchText. It also adds a search header that updates searchText and refreshes the adapter,
 * opens a JobDetailsPage when a row is tapped, and reloads the list on a model error. searchText
 * is the state shared between the search header and the page requests. refreshUI reloads only
 * while a current user is set.
 */
package jobs;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uidatainfo.SearchBox;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.analytics.Screen;
import app.pagehelpers.SearchHeader;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils.ImageResource;
import app.resources2.ResourceIds;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import app.resources2.R;
import app.adapter.ItemCallback;
import paging.ListCallback;

import java.util.List;

public class JobListPage extends SubPage {

	/**
	 * Created in initComponents; refreshUI and performSearch call methods on it, so they need
	 * initComponents to have run.
	 */
	private ResourceUIBlockListAdapter adapter;

	/**
	 * Starts empty instead of null, so the length checks in requestPage and performSearch never
	 * dereference null.
	 */
	private String searchText = "";

	public JobListPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	public Integer getAccTravFirstBodyViewId() {
		return ResourceIds.first_body_view;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.JOB_LIST;
	}

	@Override
	public int getLayoutID() {
		return R.layout.page_job_list;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.Work_Jobs;
	}

	@Override
	public void initComponents(View view) {
		REPullRecyclerView recyclerView = (REPullRecyclerView) view
				.findViewById(R.id.job_list_recycler_view);

		// Anonymous adapter that turns each JobListing into an id and row params and loads pages
		// from the API.
		recyclerView.setAdapter(adapter = new ResourceUIBlockListAdapter(controller.getMainActivity(), recyclerView) {

			@Override
			protected long getIdOf(Object item) {
				return idOf((JobListing) item);
			}

			@Override
			protected AbstractUIBParams toParams(Object item) {
				return paramsOf((JobListing) item);
			}

			@Override
			protected void requestPage(int start, int limit,
					final ListCallback listCallback) {
				// searches shorter than 3 characters are ignored
				String search = (searchText.length() < 3) ? null : searchText;
				// start and limit come from the adapter's paging; the result is passed to
				// listCallback as received, even when it is null.
				controller.getApi().getJobListings(start, limit, search, new GetRequestCallBack() {
					protected void handleResult(ResourcesListResource result) {
						listCallback.setResult(result);
					}

					@Override
					protected void requestResult(Object result) {
						handleResult((ResourcesListResource) result);
					}
				});
			}

			@Override
			protected View getHeaderView() {
				// Header view built from the NoJobListings message string.
				return PagingListAdapter.createMessageView(controller.getMainActivity(), null,
						controller.getMainActivity().getString(R.string.NoJobListings), null, null);
			}

			protected long idOf(JobListing item) {
				return item.id;
			};

			protected AbstractUIBParams paramsOf(JobListing item) {
				// Each row shows the employer logo, the listing title and its description.
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new ImageResource(item.store_logo_url))
						.setTitle(item.title)
						.setDescription(item.description);
			};

		});

		final SearchBox searchBox = new SearchHeader(controller.getMainActivity(), this, view) {
			@Override
			protected void performSearch(String newText, final NullableResultCallback remakeSearchHintsMethod) {
				// The old text is kept so the check below can compare it with the new text after
				// searchText is replaced.
				final String oldText = searchText;
				searchText = newText;

				// If both texts are under 3 characters, the effective search is null before and
				// after, so the list is not reloaded; for example "a" to "ab" skips the refresh
				// but "ab" to "abc" reloads.
				if (oldText.length() < 3 && newText.length() < 3) { // no hints
																	// update in
																	// any case
					remakeSearchHintsMethod.result(null);
					return;
				}

				// The hints callback runs only after the adapter refresh finishes.
				adapter.refresh(new Runnable() {
					@Override
					public void run() {
						remakeSearchHintsMethod.result(null);
					}
				});
			}

			@Override
			protected void displayResults(List selectedSearchStrings) {
			}
		};
		// The search box receives scroll events from the inner RecyclerView.
		recyclerView.getRecyclerView().addOnScrollListener(searchBox.getRecyclerScrollListener());

		adapter.setCallback(new ItemCallback() {
			@Override
			public void onResult(Object item, final ActionCallback callback) {
				// The tapped item is the row's params, and the listing is read back as its
				// associated object; a null listing does nothing.
				JobListing listing = (JobListing) AbstractUIBParams.getAssociatedObject((AbstractUIBParams) item);
				if (listing != null) {
					openPage(new JobDetailsPage(mainView, listing));
					// After the details page opens, the callback receives the listing id.
					callback.executeWithExtra(listing.id);
				}

			}
		});

		// A model error triggers a full reload through refreshUI.
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onError() {
				refreshUI();
			}
		});

		refreshUI();
	}

	@Override
	public void refreshUI() {
		// With no current user in the session, nothing is loaded.
		if (controller.getModel().getSession().getCurrentUser() == null) {
			return;
		}
		adapter.refresh();

	}
}
