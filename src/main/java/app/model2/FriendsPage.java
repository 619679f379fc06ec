/*
 * Lists the signed-in user's friends in a pull-to-refresh list fed page by page from the server
 * through ResourceUIBlockListAdapter, with a message view as header and the user's own row pinned.
 * Tapping a row opens that user's page. The list is refreshed at the end of initComponents, when
 * the session manager listener reports onStop, and on social notifications of type 211. refreshUI
 * needs initComponents to have created the adapter first.
 */
package app.model2;

import android.view.View;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.events2.SocialEventAdapter;
import app.listing.PagingListAdapter;
import app.notification.NotificationItem;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import paging.ListCallback;

import ui.listener.AbstractPageListener;

public class FriendsPage extends SubPage {
	
	private ResourceUIBlockListAdapter friendsAdapter;

	public FriendsPage(MainViewController mainViewController) {
		super(mainViewController);
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.page_my_friends;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.my_friends_title;
	}

	@Override
	protected void initComponents(View view) {
		REPullRecyclerView friendsList = (REPullRecyclerView) view.findViewById(ResourceIds.friends_list);
		friendsAdapter = createFriendsAdapter(friendsList);
		friendsList.setAdapter(friendsAdapter);
			
		friendsAdapter.setCallback(new ItemCallback() {
			@Override public void onResult(Object item, ActionCallback actionCallback) {
				openFriend((AbstractUIBParams)item, actionCallback);
			}
			public void openFriend(AbstractUIBParams arg, ActionCallback actionCallback) {
				User associatedObj = AbstractUIBParams.getAssociatedObject(arg);
				// Rows without an associated user do nothing, and their action callback is not
				// run.
				if (associatedObj == null){
					return;
				}
				CommunityPermissions.openUserPage(mainView, associatedObj.id);
				// The callback gets the opened user's id as its extra, after the user page is
				// opened.
				actionCallback.executeWithExtra(associatedObj.id);
			}
		});
		
		addSessionManagerListener(new AbstractPageListener() {
			@Override public void onStop() {
				refreshUI();
			}
		});

		addModelListener(new SocialEventAdapter() {
			@Override
			public void onEvent(NotificationItem notificationItem) {
				// Only this notification type triggers a refresh; all others are ignored.
				if (notificationItem.type == 211){
					refreshUI();
				}
			}
		});
		
		// Loads the list as soon as the views and listeners exist.
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		friendsAdapter.refresh();
	}

	private ResourceUIBlockListAdapter createFriendsAdapter(REPullRecyclerView friendsList) {
		return new ResourceUIBlockListAdapter(mainView.getController().getActivity(),
				friendsList, UIBUserRowItem.Params.class) {
					
					@Override
					protected long getIdOf(Object user) {
						return getUserId((User) user);
					}
					
					@Override
					protected View getHeaderView(){
						// Empty-state message with icon and text; both action arguments are null,
						// so it has no button.
						return PagingListAdapter.createMessageView(controller.getActivity(),
								DrawableIds.no_friends_icon,
								controller.getActivity().getString(ResourceIds2.no_friends_message),
								null, null);
					}
					
					protected Integer getHeaderLayoutId(){
						return null;
					}
					
					@Override
					protected boolean isPinned(Object item){ 
						return isCurrentUserRow((AbstractUIBParams)item); 
					}
					
					@Override
					protected AbstractUIBParams toParams(Object data) {
						return toRowParams((User) data);
					}
					
					@Override
					protected void requestPage(int pageIndex, int maxEleResults, final ListCallback callback) {
						// The current user id is passed for both user arguments. Page index and
						// size come from the adapter, and the result is handed to the list
						// callback unchanged.
						controller.getServerRequests().getUserFriends(controller.getCurrentUserId(), controller.getCurrentUserId(), pageIndex, maxEleResults, new GetRequestCallBack<ResourcesListResource<User>>() {
							@Override protected void requestResult(ResourcesListResource<User> result) {
								callback.setResult(result);
							}
						});
					}

			protected long getUserId(User user) {
				return user.id;
			}

			// Pins the signed-in user's own row (counted, not listed) by comparing ids. With no
			// current user, the adapter's default applies.
			protected boolean isCurrentUserRow(AbstractUIBParams row) {
				User currentUser = controller.getAuthService().getCurrentUser();
				User associatedObj = (User) AbstractUIBParams.getAssociatedObject(row);
				if (currentUser == null){
					return super.isPinned(row);
				} else {
					// With a signed-in user, a row with no associated user is never pinned.
					return associatedObj != null && associatedObj.id == currentUser.id;
				}
			}

			protected AbstractUIBParams toRowParams(User item) {
				// Each row is a UIBUserRowItem built from the user.
				UIBUserRowItem.Params params = new UIBUserRowItem.Params(controller.getActivity())
					.setUser(item);
				return params;
			}
		};
	}

	@Override
	public Integer getAccTravFirstBodyViewId(){
		return ResourceIds.friends_list;
	}
	
	@Override
	protected void actionSearchButton(ActionCallback callback){
		// Opens a student search page and then reports the action as done.
		StudentSearchList studentSearchList = new StudentSearchList(mainView);
		openPage(studentSearchList);
		callback.execute();
	}
	
	@Override
	public Screen getAnalyticsCurrentContext(){
		return Screen.MY_FRIENDS;
	}
}
