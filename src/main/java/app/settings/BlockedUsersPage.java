/*
 * Shows the current user's block list and lets a row be unblocked after a confirmation dialog.
 * refreshUI fetches the list from the server, copies it and posts showUsers to the UI thread.
 * showUsers installs a fresh adapter and row click handler. A confirmed unblock sends a request
 * and then calls refreshUI again, so the list is reloaded from the server each time.
 */
package app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UserRowFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Page listing the users that are currently blocked.
 */
public class BlockedUsersPage extends SubPage {
	private ListView userList;

	public BlockedUsersPage(MainViewController controller) {
		super(controller);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.BLOCK_LIST;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.blockedUsersPage;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131820741;
	}

	@Override
	public void initComponents(View view) {
		userList = (ListView)view.findViewById(ResourceIds.blockedUsersList);
		
		refreshUI();
	}

	@Override
	public void refreshUI() {
		controller.getServerRequests().getCurrentUserBlockList(new GetRequestCallBack() {
			@Override
			protected void requestResult(Object result) {
				handleResources((ResourcesListResource) result);
			}
			
			protected void handleResources(ResourcesListResource resourceList) {
				final List resources = new ArrayList();
				// A null result becomes an empty list, so the page shows no rows.
				if (resourceList != null) {
					resources.addAll(resourceList.resourcesList);
				}
				
				// The list is built off the UI thread and handed over to it, because views must be
				// changed on the UI thread.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showUsers(resources);
					}
				});
			}
		});
	}
	
	/**
	 * Static, so it captures only the controller and list it is given. Each row is drawn by the
	 * shared user row factory.
	 */
	private static StyledArrayAdapter createUserAdapter(final MainActivityController controller, final List users) {
		return new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1, users) {
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				final User user = (User) getItem(position);
				
				return UserRowFactory.inflateUserRow(controller, convertView, parent, user);
			}
		};
	}
	
	private void showUsers(final List users) {
		// A new adapter replaces the previous one on every refresh instead of updating it in
		// place.
		final StyledArrayAdapter adapter = createUserAdapter(controller, users);
		userList.setAdapter(adapter);
		
		userList.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView parent, View view, final int position, long id, ActionCallback callback) {
				final User user = (User) adapter.getItem(position);
				if (user == null) {
					return;
				}
				
				final Runnable unblockAction = new Runnable() {
					@Override
					public void run() {
						setWaitViewVisible(true);
						controller.getServerRequests().putUserUnblock(user.id, new PutRequestCallBack() {
							@Override
							protected void requestResult(Object result, int statusCode, String errorMessage) {
								// Casts the raw result and forwards it to the typed overload
								// below.
								requestResult((User) result, statusCode, errorMessage);
							}
							
							public void requestResult(User resultResource, int statusCode, String errorMessage) {
								// The status and error are not checked: the list is reloaded
								// whatever the outcome, and showUsers then hides the wait view.
								refreshUI();
							}
						});
					}
				};
				
				final UiUtils.AlertBuilder builder = new UiUtils.AlertBuilder(controller.getActivity());
				builder.setMessage(ResourceIds2.resourceId2131822072);
				builder.setPositiveText(ResourceIds2.resourceId2131822166);
				builder.setCancelText(ResourceIds2.resourceId2131821538);
				builder.setPositiveRunnable(unblockAction);
				UiUtils.showAlertDialog(builder);
				
				// The analytics event, with the user id, is sent when the dialog opens, before the
				// user confirms or cancels.
				callback.executeWithExtra(user.id);
			}
		});
		setWaitViewVisible(false);
	}
}
