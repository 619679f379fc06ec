/*
 * Lists the members of the club attached to a store. When special members lead the first page, a
 * section title is placed before them and another before the regular members. requestPage looks up
 * the club id from the store on first use; loadMembers fetches a page of users; applyResults, on
 * the UI thread, inserts the titles, turns a not-a-member response into a single message row, and
 * trims the page to the requested size. Tapping a user row opens that user's page.
 */
package app.store.list;

import android.view.View;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import paging.ListCallback;

import java.util.ArrayList;
import java.util.List;

public class SocialGroupMembersPage extends SubPage {

	private UIBlockListAdapter memberList;
	private final Store store;
	private final long storeId;
	
	/**
	 * Not final because a value of 0 or less is replaced by the first club found for storeId, and
	 * later pages reuse it.
	 */
	private long clubId;
	
	public SocialGroupMembersPage(MainViewController controller, Store store, long clubId) {
		super(controller);
		this.store = store;
		// A null store gives a storeId of -1.
		this.storeId = store == null ? -1 : store.id;
		this.clubId = clubId;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SOCIAL_GROUP_MEMBERS_LIST;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.socialGroupMembersList;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.socialGroupMembersTitle;
	}

	@Override
	public void initComponents(View view) {

		REPullRecyclerView recyclerView = (REPullRecyclerView) view.findViewById(ResourceIds.resourceId2131821946);
		memberList = createMemberAdapter(recyclerView);
		recyclerView.setAdapter(memberList);
		
		memberList.setCallback(new ItemCallback<AbstractUIBParams>() {

			@Override
			public boolean accepts(Object item) {
				// Only rows bound to a User are clickable; the section titles are not.
				return AbstractUIBParams.getAssociatedObject(item) instanceof User;
			}

			@Override
			public void onResult(AbstractUIBParams item, ActionCallback actCB) {

				Object obj = AbstractUIBParams.getAssociatedObject(item);
				if (obj == null || obj instanceof String)
					return; // this is a section list title
				
				User user = (User) obj;
				long userId = user.id;
				CommunityPermissions.openUserPage(mainView, userId);

				actCB.executeWithExtra(userId);
			}
		});

		refreshUI();
	}
	
	private UIBlockListAdapter createMemberAdapter(REPullRecyclerView recyclerView) {
		return new UIBlockListAdapter(controller.getActivity(), recyclerView, UIBListSectionTitle.Params.class, UIBUserRowItem.Params.class) {
			private int specialTitleIndex = -1;
			private int memberTitleIndex = -1;
			
			@Override
			protected long getIdOf(Object x) {
				if (x instanceof User)
					return ((User) x).id;
				else
					return 0;
			}
			
			/**
			 * Account for 2 extra rows (1) special title (2) regular member title
			 */
			@Override
			protected int getPageSize() {
				return super.getPageSize() + 2;
			}

			@Override
			protected AbstractUIBParams toParams(Object obj) {
				if (obj instanceof User) {
					User user = (User) obj;
					String description = null;
					// Only special members with a non-empty position get a description under their
					// name.
					if (user.isSpecialMember() && !CommonUtils.isEmpty(user.member_position))
						description = user.member_position;
					return new UIBUserRowItem.Params(controller.getActivity()).setUser(user).setDescription(description);
				} else // String
					return new UIBListSectionTitle.Params(controller.getActivity()).setTitleText(obj.toString());
			}
		
			@SuppressWarnings("unchecked")
			@Override
			protected void requestPage(final int offset, final int limit, final ListCallback callback) {
				if (clubId <= 0) {
					// The club used is the first store-club social group of the store. With no
					// such group, the raw response, possibly null, is passed on instead of
					// members.
					controller.getServerRequests().getSocialGroupByStoreId(storeId, SocialGroup.SocialGroupType.TYPE_STORE_CLUB.code, 
							new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
						@Override
						protected void requestResult(ResourcesListResource<SocialGroup> results) {
							if (results != null && !results.resourcesList.isEmpty()) {
								clubId = results.resourcesList.get(0).id;
								loadMembers(offset, limit, callback);
							} else {
								callback.setResult(results);
							}
						}
					});
				} else {
					loadMembers(offset, limit, callback);
				}
			}
			
			private void loadMembers(final int offset, final int limit, final ListCallback callback) {
				// Offsets are 1-based, and the adapter's offset counts the two title rows, so the
				// server offset is shifted back by 2 but kept at least 1. Offset 1 gives 1; offset
				// 23 gives 21.
				final int i = offset - 2;
				if (limit > 0) {
					controller.getServerRequests().getUsersFromSocialGroupId(clubId, Math.max(1, i), limit, new GetRequestCallBack<ResourcesListResource<User>>() {

						@Override
						protected void requestResult(ResourcesListResource<User> result, int responseType, String errorMessage) {
							List<Object> members = null;
							// A not-a-member error becomes a one-element list holding null, a
							// marker that applyResults turns into a message row.
							if (UserGetRequestParamSet.isNotMemberErrorResponse(responseType, errorMessage)) {
								members = new ArrayList<>();
								members.add(null);
							} else {
								members = result == null ? null : new ArrayList<Object>(result.resourcesList);
							}
							applyResultsOnUi(offset, limit, members, callback);
						}
					});
				} else {
					// A limit of 0 or less skips the request and applies an empty page.
					applyResultsOnUi(offset, limit, new ArrayList<>(), callback);
				}
			}
			
			private void applyResultsOnUi(final int offset, final int limit, final List<Object> result, final ListCallback callback) {
				controller.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						applyResults(offset, limit, result, callback);
					}
				});
			}
			
			private void applyResults(int offset, int limit, List<Object> members, ListCallback callback) {
				// The first page resets the title positions so a refresh can insert the titles
				// again.
				if (offset == 1) {
					specialTitleIndex = -1;
					memberTitleIndex = -1;
				}
				// A null result, from a failed request, clears the list.
				if (members == null) {
					callback.clearList();
					return;
				}

				if (members.size() == 1 && members.get(0) == null) {
					members.clear();
					// The marker is replaced by a single row of the form "<members title> -
					// <message>".
					members.add(controller.getActivity().getString(getMemberTitleResId(store)) + " - " + controller.getActivity().getString(ResourceIds2.resourceId2131822116));
					callback.onResult(members);
					return;
				}
				// The special title goes only on the first page, and only when its first user is
				// special. Without it, no titles appear at all, since the member title depends on
				// it.
				if (specialTitleIndex == -1 && offset == 1 && !members.isEmpty() && isSpecialMember(members.get(0))) {
					specialTitleIndex = 0;
					members.add(specialTitleIndex, controller.getActivity().getString(getSpecialTitleResId(store)));
				}
				
				if (specialTitleIndex != -1 && memberTitleIndex == -1) {
					// search for index
					for (int i = 0; i < members.size(); ++i) {
						if (isRegularMember(members.get(i))) {
							memberTitleIndex = i;
							members.add(i, controller.getActivity().getString(getMemberTitleResId(store)));
							break;
						}
					}
				}
				
				//make sure we truncate to requested number
				int expectedSize = (limit + 1 - offset);
				while (!members.isEmpty() && members.size() > expectedSize) {
					members.remove(members.size() - 1);
				}
				callback.onResult(members);
			}
			
			private boolean isSpecialMember(Object m) {
				// Title strings and nulls count as neither special nor regular, so the title
				// searches pass over them.
				return m instanceof User ? ((User) m).isSpecialMember() : false;
			}
			
			private boolean isRegularMember(Object m) {
				return m instanceof User ? !((User) m).isSpecialMember() : false;
			}
		};
	}
	
	/**
	 * A store with category_id 16 gets its own title strings. A null store and all other stores
	 * get the default ones.
	 */
	private static int getSpecialTitleResId(Store store) {
		if (store == null)
			return ResourceIds2.resourceId2131821958;
		else if (store.category_id == 16)
			return ResourceIds2.resourceId2131821959;
		else
			return ResourceIds2.resourceId2131821956;
	}
	
	private static int getMemberTitleResId(Store store) {
		if (store == null)
			return ResourceIds2.membersSectionTitle;
		else if (store.category_id == 16)
			return ResourceIds2.resourceId2131821957;
		else
			return ResourceIds2.membersSectionTitle;
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		// Reloads the adapter, which initComponents creates before its first refreshUI call.
		memberList.refresh();
	}
}
