package com.jalladex.androidutils.view.uidatainfo;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityHelper;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.tracking.TrackingDispatcher;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract UI component that allows to:
 * <ul>
 * <li>Type a search query into a view</li>
 * <li>Show a progress indicator while search results are being loaded</li>
 * <li>Refresh a list of results whenever the query has changed & search is complete</li>
 * <li>Hide the keyboard when the list is scrolling</li>
 * </ul>
 */
public abstract class SearchBox {

	private final Activity activity;
	private final View rootView;
	protected final EditText editText;
	private boolean textWatcherEnabled = true;
	private View clearButton;
	private final View progressView;
	/**
	 * True only during clearText's setText, so emptying the field with the clear button is not
	 * logged as the user's own edit.
	 */
	private boolean clearingText = false;
	private final int defaultPaddingRight;

	/**
	 * Guards searching, searchPending and lastQuery across search, handleResults and showResults.
	 */
	private final Object lock = new Object();
	private boolean searching = false;
	private boolean searchPending = false; // if search is requested while a previous search has not been completed
	private String lastQuery = ""; // last query for which a search was (or has completed)

	private final int editTextId, clearButtonId;
	private final int minQueryLength;

	private final AbsListView.OnScrollListener absScrollListener;
	private final RecyclerView.OnScrollListener recyclerScrollListener;

	private boolean progressEnabled = true;

	/**
	 * Create a search box view that only starts searching if the search query is at least 3 characters long
	 * @param activity Android activity
	 * @param rootView Root view by which the edit text, clear button and progress view can be resolved
	 * @param editTextId ID of the edit text view to be used as search textbox
	 * @param progressId ID of the progress indicator of which visibility will be switched to VISIBLE when search request is in progress
	 * @param clearButtonId ID of the clear button; when search is performed, clear button will also be visible it search query is not empty
	 */
	public SearchBox(Activity activity, View rootView, int editTextId, int progressId, int clearButtonId) {
		// Uses a default minimum query length of 3.
		this(activity, rootView, 3, editTextId, progressId, clearButtonId);
	}

	/**
	 * @param activity Android activity
	 * @param rootView Root view by which the edit text, clear button and progress view can be resolved
	 * @param minQueryLength Search query length needs to be at least minQueryLength for the search to be performed
	 * @param editTextId ID of the edit text view to be used as search textbox
	 * @param progressId ID of the progress indicator of which visibility will be switched to VISIBLE when search request is in progress
	 * @param clearButtonId ID of the clear button; when search is performed, clear button will also be visible it search query is not empty
	 */
	public SearchBox(Activity activity, View rootView, int minQueryLength, int editTextId, int progressId, int clearButtonId) {
		this.activity = activity;
		this.rootView = rootView;
		this.editTextId = editTextId;
		this.clearButtonId = clearButtonId;
		this.minQueryLength = minQueryLength;

		editText = (EditText)rootView.findViewById(editTextId);
		// The layout's right padding is saved before being replaced by 8dp. The empty field keeps
		// 8dp, and the saved value comes back once text is entered.
		defaultPaddingRight = editText.getPaddingRight();
		UiUtils.setRightPaddingDp(editText, 8);

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Starts from the current focus so that only real changes reach onFocusChanged.
			private boolean focused = editText.hasFocus();

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Posting defers the check until focus has settled. A quick loss and regain of
				// focus that ends where it started reports nothing.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						boolean currentFocus = editText.hasFocus();
						if (focused == currentFocus) {
							return; // no need to post the event again
						}

						focused = currentFocus;
						onFocusChanged(currentFocus);
					}
				});
			}
		});

		editText.addTextChangedListener(new SimpleTextWatcher() {
			private String lastText = editText.getText().toString();

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (lastText.equals(editText.getText().toString())) {
					return; // the text has not actually changed
				}

				lastText = editText.getText().toString();

				// Padding is adjusted before the textWatcherEnabled check, so silent text changes
				// update it too.
				if (CommonUtils.isEmpty(lastText)) {
					UiUtils.setRightPaddingDp(editText, 8);
				}
				else {
					UiUtils.setRightPadding(editText, defaultPaddingRight);
				}

				if (! textWatcherEnabled) {
					return;
				}

				search();

				// Logs only when the field is emptied by editing, not through clearText.
				if (! clearingText && editText.getText().length() == 0) {
					TrackingDispatcher.logView(editText, TrackingDispatcher.getContentId());
				}

				if (clearButton != null) {
					if (editText.getText().length() == 0) {
						clearButton.setVisibility(View.GONE);
					}
					else {
						clearButton.setVisibility(View.VISIBLE);
					}
					// Runs after the visibility change, so the traversal order lists the clear
					// button only while it is shown.
					refreshState();
				}
			}});

		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // this will request that the search button is displayed on the keyboard
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Only hides the keyboard. The search already runs on every text change.
					UiUtils.hideKeyboard(SearchBox.this.activity, editText);
					return true; // we'll take care of the event
				}
				return false; // did not handle the event
			}
		});

		progressView = rootView.findViewById(progressId);
		clearButton = rootView.findViewById(clearButtonId);
		if (clearButton != null) {
			clearButton.setOnClickListener(new ClickListener(TrackingDispatcher.getContentId()) {
				@Override
				public void onClickImpl(View v, ActionCallback onClickTracker) {
					clearText();

					onClickTracker.execute();
				}
			});

			clearButton.setVisibility(View.GONE); // initially invisible. Visible only when query is not empty.
		}

		// Progress starts hidden. progressEnabled is still true here, so the view becomes
		// INVISIBLE.
		updateProgress(false);

		absScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a touch-started drag hides the keyboard. Flings and programmatic scrolls do
				// not.
				if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					hideKeyboard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
		};

		recyclerScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
					hideKeyboard();
				}
			}
		};

		refreshState();
	}

	private void updateProgress(final boolean newState) {
		// The flag changes at once on the calling thread. The visibility change is posted to the
		// UI thread.
		searching = newState;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressView == null) {
					return; // may set null for this if the layout has no such progress view
				}
				// When progress is disabled the view is GONE whatever the search state. Otherwise
				// it toggles between VISIBLE and INVISIBLE and keeps its space.
				if (progressEnabled) {
					if (newState) {
						progressView.setVisibility(View.VISIBLE);
					}
					else {
						progressView.setVisibility(View.INVISIBLE);
					}
				}
				else {
					progressView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setProgressEnabled(boolean enabled) {
		progressEnabled = enabled;
	}

	/**
	 * Call this to tell the search box to update search results based on the current content of the search text view.
	 */
	public void search() {
		synchronized (lock) {
			final String newQuery = editText.getText().toString();

			if (newQuery.length() >= minQueryLength) {
				// Updated even when the search is deferred. The running search's results then no
				// longer match in handleResults, which starts the search again.
				lastQuery = newQuery;

				if (searching) { // do not start a new search request until the previous one has finished
					searchPending = true;
					return; // do another search once current query has finished
				}

				updateProgress(true);

				// newQuery is captured per request, so handleResults can tell stale results from
				// current ones.
				performSearch(newQuery, new NullableResultCallback<List<?>>() {

					@Override
					public void result(List<?> results) {
						handleResults(newQuery, results);
					}
				});
			}
			else {
				// Too-short query, e.g. "ab" with the default 3: results are cleared. lastQuery
				// also changes, so an in-flight search's results are discarded when they arrive.
				displayResults(null);

				lastQuery = newQuery;
				updateProgress(false);
			}
		}
	}

	/**
	 * Results for the current query are shown. Stale results are dropped, and the search runs
	 * again with the current text only if another search was requested meanwhile.
	 */
	private void handleResults(String query, List<?> results) {
		synchronized (lock) {
			updateProgress(false);

			// Example: "abc" is loading and the user types "abcd". lastQuery becomes "abcd" and
			// searchPending is set. The "abc" results then fail this check and trigger a search
			// for "abcd".
			if (lastQuery.equals(query)) { // our query hasn't changed while we were loading results
				showResults(results);
				return;
			}

			// query has changed, results are invalid => repeat search
			if (searchPending) { // this will also clear the 'pending search' flag, in case we piled up more search requests
				searchPending = false;
				// Called with lock held. Java monitors are reentrant, so this does not deadlock.
				search();
			}
		}
	}

	/**
	 * Sets the text of the search box without triggering an automatic search.
	 * @param query The new text of the search box.
	 */
	public final void setTextSilently(String query) {
		textWatcherEnabled = false; // this will avoid the automatic search due to text change, from being called
		UiUtils.setTextSafe(editText, query);
		textWatcherEnabled = true;
	}

	protected void clearText() {
		clearingText = true;
		// Goes through the text watcher, so clearing re-runs search, hides the clear button and
		// refreshes the traversal order.
		editText.setText("");
		clearingText = false;

		hideKeyboard();
	}

	private void hideKeyboard() {
		UiUtils.hideKeyboard(activity, rootView);
		editText.clearFocus();
	}

	/**
	 * Refreshes the accessibility traversal order of the interface, depending on whether the clear button is displayed.
	 */
	public final void refreshState() {
		boolean isClearButtonDisplayed = (clearButton != null && clearButton.getVisibility() == View.VISIBLE);
		applyTags(rootView, isClearButtonDisplayed);
	}

	protected void applyTags(View rootView, boolean isClearButtonDisplayed) {
		// The traversal order is set only while accessibility is enabled. refreshState calls made
		// while it is disabled change nothing.
		if (! AccessibilityHelper.isEnabled()) {
			return;
		}

		List<Integer> orderedSubviews = new ArrayList<Integer>();

		Integer tagIdPrepend = getLeadingTag(); // in case derived classes want to have a view before the search text field
		Integer tagIdAppend = getTrailingTag();

		if (tagIdPrepend != null) {
			orderedSubviews.add(tagIdPrepend);
		}

		// Order: leading tag, edit text, clear button when shown, then trailing tag.
		orderedSubviews.add(editTextId);

		if (isClearButtonDisplayed) {
			orderedSubviews.add(clearButtonId);
		}

		if (tagIdAppend != null) {
			orderedSubviews.add(tagIdAppend);
		}

		AccessibilityHelper.setTraversalOrderByIds(rootView, CommonUtils.toIntArray(orderedSubviews));
	}

	/**
	 * @return The ID of a tag to be added in the accessibility focus tree before the search text field. <br/>
	 *         Must return null if no tag should be added.
	 */
	protected Integer getLeadingTag() { return null; }

	/**
	 * @return The ID of a tag to be added in the accessibility focus tree after the search text field and clear button. <br/>
	 *         Must return null if no tag should be added.
	 */
	protected Integer getTrailingTag() { return null; }

	protected abstract void performSearch(String textQuery, NullableResultCallback<List<?>> resultsCb);
	protected abstract void displayResults(List<?> results);
	/**
	 * Shares the lock with search. Any search requested while results were loading is started once
	 * these are displayed.
	 */
	public final void showResults(List<?> results) {
		synchronized (lock) {
			updateProgress(false);
			displayResults(results);

			// check if query has changed while we were loading the results
			if (searchPending) { // new query request was made; search again
				searchPending = false;
				search();
			}
		}
	}

	public final String getQuery() {
		return editText.getText().toString();
	}

	// returns a list scroll listener which will ensure the keyboard is hidden when scrolling
	public final AbsListView.OnScrollListener getAbsScrollListener() {
		return absScrollListener;
	}

	// returns a list scroll listener which will ensure the keyboard is hidden when scrolling
	public final RecyclerView.OnScrollListener getRecyclerScrollListener() {
		return recyclerScrollListener;
	}

	public EditText getEditText() {
		return editText;
	}

	public final boolean isSearching() {
		return searching;
	}

	protected void onFocusChanged(boolean focused) { }

}
