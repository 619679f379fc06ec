package app.favorites2;

import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;
import com.woxthebox.draglistview.DragListView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.pagehelpers.SearchHeader;
import app.favorites.FavoriteWelcomeDialog;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import tuple.SimplePair;
import ui.listener.AbstractPageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Edit screen for the user's favorites. It lists the selected favorites first and the remaining
 * ones by type below, and turns each star toggle or drag into an add, delete or reorder request
 * against the server, sending them one at a time.
 */
public class EditUserFavoritesPage extends SubPage {
	
	/**
	 * Cap on how many favorites can be selected; each refresh replaces the default with the app
	 * configuration's value.
	 */
	private int maxFavorites = 12;
	/**
	 * Null means the search header is closed, an empty string means it is open with no query, and
	 * any other value filters rows by title.
	 */
	private String searchText = null;
	/**
	 * Every favorite returned by the last fetch, selected or not.
	 */
	private final List<UserFavorite> allFavorites = new ArrayList<UserFavorite>();
	/**
	 * The user's chosen favorites in display order; this order is what reorderFavorites sends to
	 * the server.
	 */
	private final List<UserFavorite> selectedFavorites = new ArrayList<UserFavorite>();
	/**
	 * Mix of TextItem headers and FavoriteItem rows handed to the adapter; rebuildDisplayItems
	 * clears and refills it.
	 */
	private final List<Object> displayItems = new ArrayList<Object>();
	private FavoritesAdapter adapter;
	private boolean reorderMode = false;
	private TextView saveButton;
	private View loadingView;
	/**
	 * True while a request is in flight; syncFavorites and onSyncResult read and change it only
	 * while holding the pendingSyncs lock.
	 */
	private boolean loading = false;
	/**
	 * Queued (before, after) snapshots of selectedFavorites, waiting for the running request to
	 * finish.
	 */
	private final List<SimplePair<List<UserFavorite>, List<UserFavorite>>> pendingSyncs = new ArrayList<SimplePair<List<UserFavorite>, List<UserFavorite>>>();
	/**
	 * Server id of each selected favorite, keyed by favoriteKey; delete and reorder requests need
	 * these ids.
	 */
	private final Map<String, Long> favoriteIds = new HashMap<String, Long>();
	
	public EditUserFavoritesPage(MainViewController controller) {
		super(controller);
	}
	
	private void addSection(List<UserFavorite> favorites, Integer titleId, boolean allowInteraction) {
		addSectionItems(favorites, titleId, false, allowInteraction, null, null, null);
	}
	/**
	 * A null titleId skips the header row, which is how search mode drops section titles.
	 */
	private void addSectionItems(List<UserFavorite> favorites, Integer titleId, boolean starred, boolean allowInteraction, String trailingText, String actionTitle, ClickListener actionListener) {
		if (titleId != null) {
			displayItems.add(new TextItem(controller.getActivity().getString(titleId), trailingText, actionTitle, actionListener));
		}
		for (UserFavorite f : favorites) {
			displayItems.add(new FavoriteItem(f, reorderMode, starred, allowInteraction));
		}
	}
	
	// Changes made while another sync is running are queued and sent once it completes
	private void syncFavorites(List<UserFavorite> oldFavorites, List<UserFavorite> newFavorites, boolean fromQueue) {
		// Queued work skips this check because loading was already left true by the request that
		// dequeued it.
		if (!fromQueue) {
			synchronized (pendingSyncs) {
				if (loading) {
					pendingSyncs.add(new SimplePair<List<UserFavorite>, List<UserFavorite>>(oldFavorites, newFavorites));
					return;
				}
				else {
					setLoading(true);
				}
			}
		}
		// The size difference picks the operation. For example, old [A,B,C] and new [A,C] is a
		// removal, and findFirstChange(old, new) matches A at index 0, then sees B differ from C
		// at index 1, so B is deleted. Equal sizes mean a reorder.
		if (oldFavorites.size() > newFavorites.size()) {
			UserFavorite addedFavorite = findFirstChange(oldFavorites, newFavorites);
			if (addedFavorite == null) {
				refreshUI();
			}
			else {
				removeFavorite(oldFavorites, addedFavorite);
			}
		}
		else if (oldFavorites.size() < newFavorites.size()) {
			UserFavorite addedFavorite = findFirstChange(newFavorites, oldFavorites);
			if (addedFavorite == null) {
				refreshUI();
			}
			else {
				addFavorite(oldFavorites, addedFavorite);
			}
		}
		else {
			reorderFavorites(oldFavorites, newFavorites);
		}
	}
	/**
	 * On success the server-assigned id is stored so a later delete or reorder can refer to it;
	 * 201 Created is mapped to 200 because onSyncResult treats only 200 as success.
	 */
	private void addFavorite(final List<UserFavorite> oldFavorites, final UserFavorite favorite) {
		controller.getServerRequests().postUserFavorite(favorite, new PostRequestCallBack() {
			protected void handleResult(UserFavorite fav, int responseCode, String responseMessage) {
				if (fav != null) {
					storeFavoriteId(favorite, fav.id);
				}
				if (responseCode == 201) responseCode = 200;
				onSyncResult(responseCode, oldFavorites);
			}
			@Override
			protected void requestResult(Object result, int responseCode, String responseMessage) {
				handleResult((UserFavorite) result, responseCode, responseMessage);
			}
		});
	}
	/**
	 * Without a stored id no request is sent, and 404 drives the failure path: a toast, a cleared
	 * queue and a rollback to oldFavorites.
	 */
	private void removeFavorite(final List<UserFavorite> oldFavorites, final UserFavorite favorite) {
		Long id = getFavoriteId(favorite);
		if (id == null) {
			onSyncResult(404, oldFavorites);
			return;
		}
		controller.getServerRequests().deleteUserFavorite(id, new DeleteRequestCallBack() {
			@Override
			protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
				int code = result.getHttpResponseCode();
				// 204 No Content marks a successful delete, so the id mapping is dropped and the
				// code becomes 200.
				if (code == 204) {
					storeFavoriteId(favorite, null);
					code = 200;
				}
				onSyncResult(code, oldFavorites);
			}
		});
	}
	/**
	 * Sends the server ids of the whole new list in order; if any entry lacks an id, the whole
	 * reorder is reported as a 404 failure.
	 */
	private void reorderFavorites(final List<UserFavorite> oldFavorites, List<UserFavorite> newFavorites) {
		List<Long> ids = new ArrayList<Long>();
		for (UserFavorite f : newFavorites) {
			Long id = getFavoriteId(f);
			if (id == null) {
				onSyncResult(404, oldFavorites);
				return;
			}
			ids.add(id);
		}
		controller.getServerRequests().putUserFavoritesOrder(ids, new ResultCallback() {
			public void handleResult(Integer statusCode) {
				onSyncResult(statusCode, oldFavorites);
			}
			@Override
			public void result(Object result) {
				handleResult((Integer) result);
			}
		});
	}
	/**
	 * Returns the first entry of bigger that differs by index from smaller, or, when smaller is a
	 * prefix, the entry just past its end. For bigger [A,B] and smaller [A] no index differs, so B
	 * is returned. It returns null when bigger is not longer.
	 */
	private UserFavorite findFirstChange(List<UserFavorite> bigger, List<UserFavorite> smaller) {
		if (bigger.size() <= smaller.size()) return null;
		if (smaller.isEmpty()) return bigger.get(0);
		for (int i = 0; i < smaller.size(); i++) {
			UserFavorite favorite1 = bigger.get(i);
			UserFavorite favorite2 = smaller.get(i);
			if (favorite1.obj_type != favorite2.obj_type || favorite1.obj_id != favorite2.obj_id) {
				return favorite1;
			}
		}
		return bigger.get(smaller.size());
	}
	/**
	 * Linear scan that skips header rows and returns the first row with the same type and id.
	 */
	private FavoriteItem findDisplayItem(int objType, long objId) {
		for (Object item : displayItems) {
			if (!(item instanceof FavoriteItem)) continue;
			FavoriteItem fav = (FavoriteItem) item;
			if (fav.userFavorite.obj_type == objType && fav.userFavorite.obj_id == objId) {
				return fav;
			}
		}
		return null;
	}
	private Long getFavoriteId(UserFavorite favorite) {
		return favoriteIds.get(favoriteKey(favorite));
	}
	/**
	 * For example, type 1 with id 42 gives "1-42".
	 */
	private String favoriteKey(UserFavorite f) {
		return f.obj_type + "-" + f.obj_id;
	}
	/**
	 * An empty or null search returns the same list unfiltered. Otherwise it keeps a
	 * case-insensitive substring match on the displayed title, and favorites without a title are
	 * excluded.
	 */
	private List<UserFavorite> filterByTitle(List<UserFavorite> favorites) {
		if (CommonUtils.isEmpty(searchText)) return favorites;
		List<UserFavorite> ret = new ArrayList<UserFavorite>();
		for (UserFavorite f : favorites) {
			String title = UIBUserFavorite.getFavoriteTitleText(controller.getActivity(), f);
			if (title != null) {
				if (CommonUtils.toLowerLocale(title).contains(CommonUtils.toLowerLocale(searchText))) ret.add(f);
			}
		}
		return ret;
	}
	private UserFavorite findSelected(int objType, long objId) {
		for (UserFavorite f : selectedFavorites) {
			if (f.obj_type == objType && f.obj_id == objId) return f;
		}
		return null;
	}
	/**
	 * For example, 3 selected with a cap of 12 gives "(3/12)".
	 */
	private String selectionCountLabel() {
		return "(" + selectedFavorites.size() + "/" + maxFavorites + ")";
	}
	
	/**
	 * The snapshot taken before the change is what onSyncResult restores on failure. A starred row
	 * removes the matching selected entry by type and id; an unstarred row is appended at the end.
	 */
	private void toggleSelection(FavoriteItem item, int objType, long objId) {
		List<UserFavorite> oldFavorites = new ArrayList<UserFavorite>(selectedFavorites);
		if (item.starred) {
			UserFavorite f = findSelected(objType, objId);
			if (f == null) return;
			selectedFavorites.remove(f);
		}
		else {
			selectedFavorites.add(item.userFavorite);
		}
		syncFavorites(oldFavorites, new ArrayList<UserFavorite>(selectedFavorites), false);
		updateViews();
	}
	
	/**
	 * On 200 it either ends loading or starts the next queued change with fromQueue true, which
	 * keeps loading set. On failure a code of -1 shows no toast; the queue is dropped because its
	 * snapshots follow the failed change, and the selection is restored on the UI thread.
	 */
	private void onSyncResult(int responseCode, final List<UserFavorite> previousValue) {
		if (responseCode == 200) {
			SimplePair<List<UserFavorite>, List<UserFavorite>> pendingSync = null;
			synchronized (pendingSyncs) {
				// Dequeuing under the same lock as the enqueue check means a concurrent
				// syncFavorites either queues its change or finds loading false.
				if (pendingSyncs.isEmpty()) setLoading(false);
				else pendingSync = pendingSyncs.remove(0);
			}
			if (pendingSync != null) {
				syncFavorites(pendingSync.getFirst(), pendingSync.getSecond(), true);
			}
		}
		else {
			if (responseCode != -1) {
				UiUtils.toastOnUiThreadById(controller.getActivity(), ResourceIds2.edit_favorites_sync_error);
			}
			synchronized (pendingSyncs) {
				pendingSyncs.clear();
				setLoading(false);
			}
			controller.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					selectedFavorites.clear();
					selectedFavorites.addAll(previousValue);
					updateViews();
				}
			});
		}
	}
	
	/**
	 * The save button shows only while search is closed, and the search button is hidden in
	 * reorder mode. The list is then rebuilt and handed to the adapter.
	 */
	private void updateViews() {
		setSearchButtonVisible(!reorderMode);
		boolean showSave = searchText == null;
		saveButton.setVisibility(showSave ? View.VISIBLE : View.GONE);
		
		rebuildDisplayItems();
		adapter.setItemList(displayItems);
	}
	
	/**
	 * A null id removes the key instead of storing null.
	 */
	private void storeFavoriteId(UserFavorite f, Long id) {
		String key = favoriteKey(f);
		if (id == null) {
			favoriteIds.remove(key);
		}
		else {
			favoriteIds.put(key, id);
		}
	}
	/**
	 * The flag changes at once on the calling thread, while the view changes are posted to the UI
	 * thread. Disabling the save button, which closes the page, holds it open until syncing ends.
	 */
	private void setLoading(final boolean loading) {
		this.loading = loading;
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading) {
					saveButton.setText(ResourceIds2.edit_favorites_syncing);
					loadingView.setVisibility(View.VISIBLE);
					saveButton.setEnabled(false);
				}
				else {
					saveButton.setText(ResourceIds2.save);
					loadingView.setVisibility(View.GONE);
					saveButton.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Positions count the section header at position 0, hence the minus one. Dragging from
	 * position 1 to position 3 removes index 0 and inserts it at index 2.
	 */
	private void moveFavorite(int oldPosition, int newPosition) {
		if (oldPosition == newPosition) return;
		List<UserFavorite> oldFavorites = new ArrayList<UserFavorite>(selectedFavorites);
		
		UserFavorite toMove = selectedFavorites.remove(oldPosition - 1);
		selectedFavorites.add(newPosition - 1, toMove);
		syncFavorites(oldFavorites, new ArrayList<UserFavorite>(selectedFavorites), false);
		MainActivityController.sendAnalyticsEvent(controller.getActivity(), null, AnalyticsAction.FAVORITE_REORDER_DROP, null);
	}
	
	/**
	 * Order of rows: the search title when a query is present, the selected section, then, outside
	 * reorder mode, classes and organizations without the already selected ones.
	 */
	private void rebuildDisplayItems() {
		displayItems.clear();
		
		// Focused means the search header is open; active means it also holds a non-empty query.
		boolean searchFocused = searchText != null;
		boolean searchActive = searchText != null && ! searchText.isEmpty();
		if (searchActive) {
			displayItems.add(new TextItem(controller.getActivity().getString(ResourceIds2.user_favorite_title)));
		}
		
		Set<SimplePair<Integer, Long>> selectedKeys = new HashSet<SimplePair<Integer,Long>>();
		List<UserFavorite> selected = filterByTitle(selectedFavorites);
		if (!selected.isEmpty()) {
			String actionTitle = null;
			ClickListener actionListener = null;
			// A reorder action appears only with search closed and more than one selected row
			// shown, since a single row has nothing to reorder.
			if (!searchFocused && selected.size() != 1) {
				actionTitle = controller.getActivity().getString(reorderMode ? ResourceIds2.done : ResourceIds2.favorite_reorder);
				// Captured so the analytics action matches the mode at the time the row was built.
				final boolean startStop = reorderMode;
				actionListener = new ClickListener(startStop ? AnalyticsAction.STOP_FAVORITES_REORDER : AnalyticsAction.START_FAVORITES_REORDER) {
					@Override
					public void onClickImpl(View v, ActionCallback cb) {
						reorderMode = !reorderMode;
						updateViews();
						cb.execute();
					}
				};
			}
			for (UserFavorite f : selected) {
				selectedKeys.add(new SimplePair<Integer, Long>(f.obj_type, f.obj_id));
			}
			// During a query the section header and its count label are omitted.
			addSectionItems(selected, searchActive ? null : ResourceIds2.edit_favorites_your_favorites, true, true, searchActive ? null : selectionCountLabel(), actionTitle, actionListener);
		}
		
		if (!reorderMode) {
			List<UserFavorite> classes = new ArrayList<UserFavorite>();
			List<UserFavorite> organizations = new ArrayList<UserFavorite>();
			for (UserFavorite f : allFavorites) {
				// Entries already shown in the selected section are skipped by their type and id
				// pair.
				if (selectedKeys.contains(new SimplePair<Integer, Long>(f.obj_type, f.obj_id))) continue;
				if (f.obj_type == 1) {
					classes.add(f);
				}
				else if (f.obj_type == 2) {
					organizations.add(f);
				}
			}
			classes = filterByTitle(classes);
			organizations = filterByTitle(organizations);
			// Once the cap is reached, unselected rows are not interactive, so the selection
			// cannot grow past maxFavorites.
			boolean allowInteraction = !reorderMode && selectedFavorites.size() < maxFavorites;
			if (!classes.isEmpty()) {
				addSection(classes, searchActive ? null : ResourceIds2.user_favorite_type_1, allowInteraction);
			}
			if (!organizations.isEmpty()) {
				addSection(organizations, searchActive ? null : ResourceIds2.edit_favorites_organizations, allowInteraction);
			}
			// A no-results row appears only for a non-empty query that matched nothing in any
			// section.
			if (searchActive && selected.isEmpty() && classes.isEmpty() && organizations.isEmpty()) {
				displayItems.add(new TextItem("", controller.getActivity().getString(ResourceIds2.edit_favorites_no_results_label)));
			}
		}
	}
	
	/**
	 * The one-element array is a flag shared with the listener. It is checked, then checked again
	 * under its lock, so a refresh starts only when the flag is clear and the auth service is not
	 * busy. The listener acts only when visibility changes to not visible.
	 */
	public void setupSessionRefresh() {
		final boolean[] running = new boolean[1];
		addSessionManagerListener(new AbstractPageListener() {
			@Override
			public void onVisibilityChanged(boolean isVisible) {
				if (isVisible || running[0] || controller.getAuthService().isBusy()) return;
				synchronized (running) {
					if (running[0] || controller.getAuthService().isBusy()) return;
					running[0] = true;
				}
				refreshUI();
			}
		});
		
		synchronized (running) {
			if (running[0] || controller.getAuthService().isBusy()) return;
			running[0] = true;
		}
		refreshUI();
	}
	
	// ========================================================
	// ====================== UI Creation =====================
	// ========================================================
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.favorites_title;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.editUserFavorites;
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return ResourceIds.firstBodyViewId;
	}
	
	@Override
	protected void getAccTravOrderViewIds(List<Integer> viewIds) {
		super.getAccTravOrderViewIds(viewIds);
		viewIds.add(ResourceIds.saveButtonId);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.EDIT_USER_FAVORITES;
	}
	
	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected void initComponents(View parentView) {
		READragListView listView = (READragListView) parentView.findViewById(ResourceIds.favoritesListId);
		listView.setupRecyclerView();
		
		listView.setDragListCallback(new DragListView.DragListCallback() {
			// The header row and the non-selected favorites cannot be dragged or dropped on
			private boolean isMovable(int position) {
				// Position 0 is the header. With 3 selected favorites only positions 1 to 3 can be
				// dragged or take a drop.
				if (position == 0) return false;
				if (position-1 >= selectedFavorites.size()) return false;
				return true;
			}
			@Override
			public boolean canDragItemAtPosition(int position) {
				return isMovable(position);
			}
			@Override
			public boolean canDropItemAtPosition(int position) {
				return isMovable(position);
			}
		});
		listView.setDragListListener(new DragListView.DragListListenerAdapter() {
			@Override
			public void onItemDragEnded(int oldPosition, int newPosition) {
				moveFavorite(oldPosition, newPosition);
			}
		});
		listView.setAdapter(adapter = new FavoritesAdapter() {
			@Override
			protected void onToggleFavorite(final int objType, final long objId) {
				// Rows missing from the current display are ignored; the toggle itself runs on the
				// UI thread.
				final FavoriteItem item = findDisplayItem(objType, objId);
				if (item == null) return;
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toggleSelection(item, objType, objId);
					}
				});
			}
			@Override
			protected void onMoveItem(int oldPosition, int newPosition) {
				moveFavorite(oldPosition, newPosition);
			}
		});
		
		// The save button only closes the page; it sends no request of its own.
		this.saveButton = (TextView) parentView.findViewById(ResourceIds.saveButtonId);
		this.loadingView = parentView.findViewById(ResourceIds.loadingViewId);
		
		saveButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback cb) {
				closeSubPage();
				cb.execute();
			}
		});
		
		// Opening search sets an empty query, closing sets null, and each query is stored before
		// the list is rebuilt. Results appear through that rebuild, so displayResults does nothing
		// and the callback is answered at once with null.
		new SearchHeader(controller.getActivity(), this, parentView, 0) {
			@SuppressWarnings("synthetic-access")
			@Override
			public void closeSearch() {
				super.closeSearch();
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchText = null;
						updateViews();
					}
				});
			}
			@Override
			protected void openSearch() {
				super.openSearch();
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchText = "";
						updateViews();
					}
				});
			}
			@SuppressWarnings("synthetic-access")
			@Override
			protected void performSearch(final String query, NullableResultCallback callback) {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchText = query;
						updateViews();
					}
				});
				callback.result(null);
			}
			@Override
			protected void displayResults(List results) {}
		};
	}
	
	/**
	 * Drops queued changes so none are sent after the page is killed.
	 */
	@Override
	public synchronized void kill() {
		super.kill();
		synchronized (pendingSyncs) {
			pendingSyncs.clear();
		}
	}
	
	@Override
	protected void refreshUIImpl(final Runnable onComplete) {
		setWaitViewVisible(true);
		synchronized (pendingSyncs) {
			pendingSyncs.clear();
		}
		
		controller.getLoginController().fetchFavorites(true, new GetRequestCallBack() {
			@SuppressWarnings("synthetic-access")
			protected void handleResult(final ResourcesListResource<UserFavorite> messagesList, final int responseCode, String responseMessage) {
				if (messagesList == null) {
					closeSubPageWithHttpErrorCode(responseCode);
					return;
				}
				AppConfiguration appConf = controller.getAppState().getData().getAppConfiguration();
				if (appConf == null) {
					closeSubPage();
					return;
				}
				maxFavorites = appConf.max_num_user_favorites;
				
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						allFavorites.clear();
						selectedFavorites.clear();
						favoriteIds.clear();
						for (UserFavorite f : messagesList.resourcesList) {
							allFavorites.add(f);
							// Favorites with a null id get no map entry and are not selected.
							storeFavoriteId(f, f.id);
							if (f.id != null) selectedFavorites.add(f);
						}
						updateViews();
						setWaitViewVisible(false);
						onComplete.run();
					}
				});
			}
			@Override
			protected void requestResult(Object result, int responseCode, String responseMessage) {
				handleResult((ResourcesListResource) result, responseCode, responseMessage);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		// Shows the welcome dialog, then starts the first refresh through setupSessionRefresh.
		super.viewAdded();
		FavoriteWelcomeDialog.showWelcome(mainView);
		setupSessionRefresh();
	}
}
