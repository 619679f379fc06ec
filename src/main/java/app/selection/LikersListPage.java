/*
 * Full-screen list of the users who liked a post, built on a paged UIBlockListAdapter. Subclasses
 * supply only loadLikers: each page request is forwarded to it, and its result is handed straight
 * back to the adapter. Tapping a row opens that member and reports the member's id through the
 * action callback.
 */
package app.selection;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import paging.ListCallback;

import java.util.List;

public abstract class LikersListPage extends SubPage {

	protected LikersListPage(MainViewController mainViewController) {
		super(mainViewController);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.WHO_LIKED_POST_LIST;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.whoLikedPostList;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.whoLikedPostTitle;
	}
	
	@Override
	public void initComponents(View view) {
		REPullRecyclerView pullRecyclerView = view.findViewById(ResourceIds.pullRecyclerView);
		// Each CommunityMemberInterface item becomes UIBUserRowItem params for its row, and
		// getIdOf gives the adapter a per-member id.
		UIBlockListAdapter adapter = new UIBlockListAdapter(mainView.getController().getActivity(), pullRecyclerView, UIBUserRowItem.Params.class) {

			@Override
			protected long getIdOf(Object item) {
				return ((CommunityMemberInterface) item).getId();
			}

			@Override
			protected AbstractUIBParams toParams(Object item) {
				return new UIBUserRowItem.Params(LikersListPage.this.controller.getActivity()).setUser((CommunityMemberInterface) item);
			}

			@Override
			protected void requestPage(int start, int maxResultCount, final ListCallback callback) {
				// start is passed on as the skip count for loadLikers, and the returned list goes
				// unchanged to the adapter's ListCallback.
				loadLikers(start, maxResultCount, new NullableResultCallback<List<CommunityMemberInterface>>() {

					@Override
					public void result(List<CommunityMemberInterface> result) {
						callback.onResult(result);
					}
				});
			}
		};
		pullRecyclerView.setAdapter(adapter);
		
		adapter.setCallback(new ItemCallback() {
			@Override
			public void onResult(Object itemSelected, ActionCallback callback) {
				// The adapter delivers the row's params, not the member, so handleSelection
				// recovers the member from them.
				handleSelection((AbstractUIBParams) itemSelected, callback);
			}
			
			public void handleSelection(AbstractUIBParams itemSelected_, ActionCallback callback) {
				CommunityMemberInterface member = (CommunityMemberInterface) AbstractUIBParams.getAssociatedObject(itemSelected_);

				// If no member is attached to the row, nothing opens and the action callback is
				// never executed.
				if(member==null) return;

				CommunityPermissions.openMember(mainView, member);

				// Runs after openMember, passing the member id as the extra.
				callback.executeWithExtra(member.getId());
			}
		});
		
		adapter.refresh();
	}

	protected abstract void loadLikers(int skipCount, int maxResultCount, NullableResultCallback<List<CommunityMemberInterface>> callback);

}
