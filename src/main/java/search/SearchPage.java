/*
 * Abstract search screen with two lists that share one item-click handler. On each refresh,
 * loadItems supplies the items for the main results list, filter keeps the non-null ones that
 * matches accepts, and setResults replaces the adapter contents on the UI thread. A search header
 * queries the SuggestionProvider as the user types and shows suggestions in a second list, whose
 * footer describes the search state. With a null provider the search button is hidden and no
 * suggestions are queried.
 */
package search;

import android.database.DataSetObserver;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.pagehelpers.SearchHeader;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.StyledArrayAdapter;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchPage extends SubPage {

	private SearchHeader searchHelper;
	/**
	 * Created once in the constructor; null disables suggestions.
	 */
	private final SuggestionProvider suggestionSource;
	private FooterHolder views;

	/**
	 * Adapter of the main results list, filled by setResults and watched by EmptyStateObserver.
	 */
	StyledArrayAdapter searchAdapter;
	/**
	 * Adapter of the suggestion list under the search header, filled by displayResults.
	 */
	private StyledArrayAdapter adapter;

	public interface SuggestionProvider {

		/**
		 * Called only for prefixes of two or more characters.
		 */
		void query(String prefix, NullableResultCallback callback);

		/**
		 * String resource shown in the footer when a search leaves no suggestions.
		 */
		int getEmptyTextResId();
	}

	protected SearchPage(MainViewController controller) {
		super(controller);
		// createSuggestions runs inside this constructor, before the subclass's field initializers
		// and constructor body, so it cannot rely on them.
		suggestionSource = createSuggestions();
	}

	protected abstract SuggestionProvider createSuggestions();

	protected abstract int getTitleResId();

	protected abstract StyledArrayAdapter createAdapter();

	@Override
	protected int getLayoutID() {
		return LayoutIds.academics_page_search;
	}

	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected void initComponents(View rootView) {

		if (suggestionSource == null) {
			setSearchButtonVisible(false);
		}

		int titleId = getTitleResId();
		TextView emptyView = null;
		// A negative title id skips the no-results text, and no empty-state observer is
		// registered.
		if (titleId >= 0) {
			TextView titleView = (TextView) rootView.findViewById(ResourceIds.search_no_results_text);
			titleView.setText(titleId);
			emptyView = titleView;
		}

		ListView resultsView = (ListView) rootView.findViewById(ResourceIds.search_results_list);
		// createAdapter is called again below for the suggestion list, so each call's result is
		// bound to a different list.
		searchAdapter = createAdapter();
		if (emptyView != null) {
			searchAdapter.registerDataSetObserver(new EmptyStateObserver(this, emptyView));
		}
		resultsView.setAdapter(searchAdapter);

		ItemClickListener clickListener = new ItemClickListener(AnalyticsAction.ROW_SELECTION) {

			@Override
			protected void onItemClickImpl(AdapterView<?> listView, View view, int pos, long id, ActionCallback callback) {
				// Positions without an item, such as the footer row added with
				// addFooterView(View), yield null and are ignored.
				Object item = listView.getItemAtPosition(pos);
				if (item == null) {
					return;
				}

				onItemSelected(item, callback);
			}
		};
		resultsView.setOnItemClickListener(clickListener);

		LayoutInflater inflater = controller.getActivity().getLayoutInflater();
		views = new FooterHolder(inflater.inflate(LayoutIds.search_footer, null));

		searchHelper = new SearchHeader(controller.getActivity(), this, rootView.findViewById(ResourceIds.search_header_container), 0) {

			@Override
			protected void displayResults(final List suggestions) {
				controller.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(suggestionSource == null) return;
						adapter.clear();
						// A null suggestion list just clears the list.
						if (suggestions != null) for (Object item : suggestions) {
							adapter.add(toItem(item));
						}
						adapter.notifyDataSetChanged();
						updateEmptyState();
					}
				});
			}

			@Override
			protected void performSearch(String prefix, NullableResultCallback callback) {
				if(suggestionSource == null) return;
				// Empty or one-character prefixes get null without a query; for example "a" gives
				// null, while "ab" reaches the provider.
				if (CommonUtils.isEmpty(prefix) || prefix.length() < 2) {
					callback.result(null);
					return;
				}
				suggestionSource.query(prefix, callback);
			}
		};

		searchHelper.getResultsList().setVisibility(View.VISIBLE);
		adapter = createAdapter();

		// add pointer text
		searchHelper.getResultsList().addFooterView(views.root);
		// The footer is added before setAdapter, which older ListView versions require.
		searchHelper.getResultsList().setAdapter(adapter);

		searchHelper.getResultsList().setOnItemClickListener(clickListener);
		// Each text change updates the footer at once, before any suggestions arrive.
		searchHelper.getEditText().addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				updateEmptyState();
			}
		});

		updateEmptyState();

		refreshUI();
	}

	protected abstract void onItemSelected(Object item, ActionCallback callback);

	protected abstract boolean matches(Object item);

	protected abstract void loadItems(NullableResultCallback callback);

	/**
	 * Calls back once with a new, non-null list: null input gives an empty list and null entries
	 * are dropped.
	 */
	protected void filter(List items, NullableResultCallback callback) {
		
		List filteredList = new ArrayList();
		
		if(items != null) {
			for(Object o : items) {
				if(o == null) continue;
				
				if(matches(o))
					filteredList.add(o);
			}
		}  
		
		callback.result(filteredList);
	}


	@Override
	protected final void refreshUIImpl(final Runnable onDone) {

		// The wait view stays visible until filtering has called back.
		setWaitViewVisible(true);

		loadItems(new NullableResultCallback() {
			
			public void handleItems(List items) {
				filter(items, new NullableResultCallback() {
					
					public void handleFiltered(final List items) {
						controller.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setResults(items);
							}
						});

						// Runs on the callback's thread right after setResults is posted, so
						// onDone may run before the adapter is updated.
						setWaitViewVisible(false);
						onDone.run();
					}
					@Override
					public void result(Object object) {
						handleFiltered((List) object);
					}
				});
			}
			@Override
			public void result(Object object) {
				handleItems((List) object);
			}
		});
	}

	/**
	 * Identity mapping, so suggestions are added to the adapter as delivered.
	 */
	private Object toItem(Object object) {
		return object;
	}

	private void setResults(List results) {
		searchAdapter.clear();
		// Null results leave the list empty.
		if (results != null) for (Object r : results) {
			searchAdapter.add(r);
		}
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the footer text from four cases checked in order. Fewer than two query characters show
	 * the minimum-length message with 2, a running search shows the searching text, and any
	 * suggestions show the results-found text. Otherwise the provider's empty text is used; with
	 * no provider the text is left as it was. Every case clears the background and the click
	 * handler.
	 */
	private void updateEmptyState() {

		if (searchHelper.getQuery().length() < 2) {
			views.root.setBackgroundColor(0);
			views.background.setVisibility(View.GONE);
			views.emptyText.setText(controller.getActivity().getString(ResourceIds2.search_min_length, 2));
			views.root.setOnClickListener(null);
		} else if (searchHelper.isSearching()) {
			views.root.setBackgroundColor(0);
			views.background.setVisibility(View.GONE);
			views.emptyText.setText(ResourceIds2.searching);
			views.root.setOnClickListener(null);
		} else if (adapter.getCount() > 0) {
			views.root.setBackgroundColor(0);
			views.background.setVisibility(View.GONE);
			views.emptyText.setText(controller.getActivity().getString(ResourceIds2.results_found));
			views.root.setOnClickListener(null);
		} else {
			views.root.setBackgroundColor(0);
			views.background.setVisibility(View.GONE);
			if(suggestionSource != null){
				views.emptyText.setText(suggestionSource.getEmptyTextResId());
			}
			views.root.setOnClickListener(null);
		}
	}

	/**
	 * Caches the footer's child views and paints its background with the footer color once.
	 */
	static final class FooterHolder {

		final View root;
		final ViewWithFlatScaledBackground background;
		final TextView emptyText;

		FooterHolder(View rootView) {

			this.root = rootView;
			this.background = (ViewWithFlatScaledBackground) rootView.findViewById(ResourceIds.footer_background);
			background.setPaintColor(UiUtils.getColor(rootView, ColorIds.footer_background_color));
			this.emptyText = (TextView) rootView.findViewById(ResourceIds.footer_text);
		}
	}

	/**
	 * Keeps the no-results text visible only while the main results adapter is empty, updating it
	 * on the UI thread after each data change.
	 */
	class EmptyStateObserver extends DataSetObserver {

		final SearchPage searchPage;
		final TextView emptyView;

		EmptyStateObserver(SearchPage searchPage, TextView emptyView) {
			this.searchPage = searchPage;
			this.emptyView = emptyView;
		}

		@Override
		public void onChanged() {
			searchPage.controller.getActivity().runOnUiThread(new EmptyStateUpdater(this));
		}

		class EmptyStateUpdater implements Runnable {

			final EmptyStateObserver observer;

			EmptyStateUpdater(EmptyStateObserver observer) {
				this.observer = observer;
			}

			@Override
			public void run() {
				observer.emptyView.setVisibility(observer.searchPage.searchAdapter.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
	}
}
