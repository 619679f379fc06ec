/*
 * Lets the user pick a store to act as in community posts, or pick themselves. initComponents adds
 * a row for the signed-in user above the paged store list. Tapping that row clears the selection,
 * while tapping a store shows the wait view and asks the server which channels that store may post
 * to. Once the list arrives, the store and its channels are saved as a pair in the social state
 * and the page closes; a null list just hides the wait view and keeps the page open. loadItems
 * hides the user row while a search query is entered.
 */
package app.selection;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.CommunityMemberType;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.UseAsMemberInfo;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.adapter.ItemCallback;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.ImageUtils.ImageResource;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.model2.ProfileSection.ProfileViewHolder;
import app.resources2.ResourceIds2;
import app.resourcelist.ImageRowPage;
import paging.ListCallback;
import tuple.SimplePair;

import java.util.List;

public class StoreSelectionPage extends ImageRowPage {

	private View userRowView;
	
	public StoreSelectionPage(MainViewController mainViewController) {
		super(mainViewController);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.COMMUNITY_USE_AS_SELECTION;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.useAsSelectionTitle;
	}
	
	@Override
	public void initComponents(View mainView) {
		super.initComponents(mainView);
		User currentUser = controller.getAuthService().getCurrentUser();
		if(currentUser!=null) {
			// The user row exists only when someone is signed in; otherwise userRowView stays
			// null, which loadItems checks.
			UIBImageRowItem userItem = (UIBImageRowItem) UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBImageRowItem.Params(controller
							.getActivity()).setImage(new ImageResource(ProfileViewHolder.thumbUrl(currentUser)))
							.setHasCircularImage(true).setTitle(currentUser.username)
							.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
								
								@Override
								public void onClickImpl(View view, ActionCallback callback) {
									// A null store means acting as oneself: the saved selection
									// becomes null and the page closes without a server call.
									useStoreAsMember(null);
									callback.execute();
								}
							}));
			userRowView = userItem.getInflatedView(); 
			attachView(userRowView);
		}
		setResourceListener(new ItemCallback() {
			@Override
			public void onResult(Object itemSelected, ActionCallback callback) {
				selectStore((Store) itemSelected, callback);
			}
			
			public void selectStore(Store newStore, ActionCallback callback) {
				useStoreAsMember(newStore);
						
				// The callback runs right away, before the server answer that useStoreAsMember
				// waits for.
				callback.executeWithExtra(newStore == null ? null : Long.valueOf(newStore.id));
			}
		});
	}
	
	private void useStoreAsMember(final Store newStore) {
		if(newStore == null) { 
			finishWithSelection(null, null); 
			return; 
		}
		
		setWaitViewVisible(true);
		
		// The wait view stays up until the result arrives; on success it is not hidden, because
		// the page closes instead.
		controller.getServerRequests().getChannelsAsMember(new UseAsMemberInfo(CommunityMemberType.STORE, newStore.id), new NullableResultCallback<List>() {

			@Override
			public void result(List allowedMembers) {
				if(allowedMembers == null) {
					setWaitViewVisible(false);
				} else {
					finishWithSelection(newStore, allowedMembers);
				}
			}
		});
	}
	
	private void finishWithSelection(Store newStore, List allowedMembers) {
		// The server answer can arrive after the page is gone; killed stops it from writing state
		// or closing the page again.
		if(killed) return;
		
		// Null when either argument is null, which clears the saved member; otherwise the store's
		// member info is paired with its allowed channels.
		SimplePair newSelection =
					newStore == null || allowedMembers == null ? null : new SimplePair(
					new UseAsMemberInfo(CommunityMemberType.STORE, newStore.id, newStore.logo_url, newStore.name), allowedMembers);
		
		controller.getAppState().getSocialState().setUseAsMember(newSelection);
		
		closeSubPageAsAutomaticAction();
	}
	
	@Override
	protected void loadItems(int pageIndex, int pageSize, final String queryText, final ListCallback listCallback) {
		// Posted to the UI thread because it changes a view's visibility; an empty query shows the
		// user row and any text hides it.
		controller.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(userRowView == null) return;
				userRowView.setVisibility(CommonUtils.isEmpty(queryText) ? View.VISIBLE : View.GONE); 
			}
		});
		// The first argument is passed as null; the page index, page size and query text go
		// straight to the store request, and its result is handed to the list callback.
		controller.getServerRequests().getStores(null, pageIndex, pageSize, queryText, new GetRequestCallBack<ResourcesListResource>() {
			@Override
			protected void requestResult(ResourcesListResource result) {
				listCallback.setResult(result);
			}
		});
	}


	@Override
	protected String getDescription(AbstractResource item) {
		return getStoreDescription((Store) item);
	}

	@Override
	protected ImageResource getImage(AbstractResource item) {
		return getStoreLogo((Store)item);
	}

	@Override
	protected String getTitle(AbstractResource item) {
		return getStoreName((Store)item);
	}

	@Override
	protected boolean hasCircularImage() {
		return true;
	}

	@Override
	protected long getItemId(AbstractResource item) {
		return getStoreId((Store)item);
	}

	/**
	 * The typed overrides above all route through these four getters, so overriding one changes
	 * what every row shows.
	 */
	protected String getStoreDescription(Store item) {
		return item.description;
	}

	protected long getStoreId(Store item) {
		return item.id;
	}

	protected ImageResource getStoreLogo(Store item) {
		return new ImageResource(item.logo_url);
	}

	protected String getStoreName(Store item) {
		return item.name;
	}
}
