/*
 * Lists the user's store-club and calendar groups from local social state, sorted by name, and
 * opens the matching calendar or store page when a row is tapped. requestPage answers at once from
 * memory with every matching group, and getPageSize asks for an unbounded page so one result holds
 * them all. viewAdded fetches posts through the login controller before refreshing, and onResume
 * events from the social model refresh again. An empty list shows a message with a button to
 * browse store listings.
 */
package app.model2;

import android.view.View;

import app.adapter.ItemCallback;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.calendar2.CalendarDetailsPage;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.store.list.StoreListPage;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import deals.StoreHomePage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import paging.ListCallback;

public class GroupsPage extends SubPage {

	private ResourceUIBlockListAdapter groupsAdapter;

	public GroupsPage(MainViewController mainViewController) {
		super(mainViewController);
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.page_my_groups;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.my_groups_title;
	}

	@Override
	protected void initComponents(View view) {
		RERecyclerView myGroups = (RERecyclerView) view.findViewById(ResourceIds.groups_list);
		groupsAdapter = createGroupsAdapter(myGroups);
		myGroups.setAdapter(groupsAdapter);
		
		groupsAdapter.setCallback(new ItemCallback() {
			@Override public void onResult(Object item, ActionCallback actionCallback) {
				openGroup((AbstractUIBParams)item, actionCallback);
			}
			public void openGroup(AbstractUIBParams rowItem, ActionCallback actionCallback) {
				SocialGroup associatedObj = AbstractUIBParams.getAssociatedObject(rowItem);
				if (associatedObj == null){
					return;
				}
				
				// The group type picks the page: calendar opens CalendarDetailsPage, store club
				// opens StoreHomePage, both keyed by related_obj_id rather than the group's own
				// id.
				SocialGroup.SocialGroupType storeClubType = SocialGroup.SocialGroupType.getSocialGroupType(associatedObj);
				if (storeClubType == SocialGroup.SocialGroupType.TYPE_CALENDAR){
					openPage(new CalendarDetailsPage(mainView, associatedObj.related_obj_id));
				} else if (storeClubType == SocialGroup.SocialGroupType.TYPE_STORE_CLUB){
					openPage(new StoreHomePage(mainView, associatedObj.related_obj_id));
				}
				// Runs for any group with an associated object, even one whose type opens no page;
				// the group's own id is the extra.
				actionCallback.executeWithExtra(associatedObj.id);
			}
		});
		
		addModelListener(new SocialEventAdapter(){
			@Override public void onResume(){
				refreshUI();
			}
		});
	}
	
	@Override
	public void refreshUI() {
		groupsAdapter.refresh();
	}

	private ResourceUIBlockListAdapter createGroupsAdapter(RERecyclerView myGroups) {
		return new ResourceUIBlockListAdapter(controller.getActivity(), myGroups) {
			@Override
			protected long getIdOf(Object group) {
				return getGroupId((SocialGroup) group);
			}

			@Override
			protected AbstractUIBParams toParams(Object data) {
				return toRowParams((SocialGroup) data);
			}

			@Override
			protected void requestPage(int pageIndex, int maxEleResults, final ListCallback callback) {
				// Built anew from app state on each request, so a refresh shows the groups stored
				// at that moment; pageIndex and maxEleResults are not used.
				List<SocialGroup> nonEmptySocialGroups = new ArrayList<SocialGroup>();
				List<SocialGroup> socialGroups = controller.getAppState().getSocialState().getSocialGroups();
				for (SocialGroup socialGroup : socialGroups){
					if (!SocialGroup.SocialGroupType.isSocialGroupOfType(socialGroup, 
							SocialGroup.SocialGroupType.TYPE_STORE_CLUB,
							SocialGroup.SocialGroupType.TYPE_CALENDAR
						)
					){
						// Only store clubs and calendars are listed.
						continue;
					}
					nonEmptySocialGroups.add(socialGroup);
				}
				
				// Sorts only the filtered copy, so the order of the list in app state is
				// unchanged.
				Collections.sort(nonEmptySocialGroups, SocialGroup.SOCIAL_GROUP_BY_NAME_COMPARATOR);
				callback.onResult(nonEmptySocialGroups);
			}

			@Override
			protected View getHeaderView(){
	    		// Empty-state view whose browse button is a ClickListener tagged with the
	    		// BROWSE_GROUPS analytics action; it opens a StoreListPage and then completes the
	    		// action callback.
	    		return PagingListAdapter.createMessageView(controller.getActivity(),
						DrawableIds.no_groups_icon, 
						controller.getActivity().getString(ResourceIds2.no_groups_message), 
						controller.getActivity().getString(ResourceIds2.browse_groups), 
						new ClickListener(AnalyticsAction.BROWSE_GROUPS) {
						@Override public void onClickImpl(View v, ActionCallback actionCallback){
							openPage(new StoreListPage(mainView, 0L));
							actionCallback.execute();
						}
					});
			}
			
			@Override protected int getPageSize(){
				// An Integer.MAX_VALUE page size lets the single requestPage answer cover the
				// whole list.
				return Integer.MAX_VALUE;
			}

			protected long getGroupId(SocialGroup group) {
				return group.id;
			}

			protected AbstractUIBParams toRowParams(SocialGroup item) {
				// Each row shows the group image from image_url and the group name as its title.
				UIBImageRowItem.Params params = new UIBImageRowItem.Params(controller.getActivity())
						.setImage(new ImageUtils.ImageResource(item.image_url))
						.setTitle(item.name);
				return params;
			}
		};
	}

	@Override
	public Screen getAnalyticsCurrentContext(){
		return Screen.MY_GROUPS;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Refreshes when fetchPosts reports back, whatever the result, including null.
		controller.getLoginController().fetchPosts(new NullableResultCallback<Void>() {
			@Override public void result(Void result) {
				refreshUI();
			}
		});
	}
	
}
