/*
 * Shows a paged, pull-to-refresh list of campaigns fetched from the server. The adapter asks for
 * pages by page id and size, and the server callback hands each loaded list to the adapter's
 * ListCallback. Each campaign becomes an image row built from its image URL, name and description.
 * Tapping a row opens the detail page with the campaign object, and a model error triggers a
 * refresh.
 */
package campaign;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import paging.ListCallback;

/**
 * Reads the list of Campaigns from the server, and displays them
 */
public class CampaignListPage extends SubPage {
	/**
	 * Created in initComponents; refreshUI dereferences it, so refreshUI must not run before
	 * initComponents.
	 */
	private ResourceUIBlockListAdapter adapter;

	public CampaignListPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPAIGN_LIST;
	}

	@Override
	public int getLayoutID() { return LayoutIds.campaignList; }

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131820770;
	}

	@Override
	public void initComponents(View root) {
		final REPullRecyclerView list = (REPullRecyclerView) root.findViewById(ResourceIds.list);
		list.setAdapter(adapter = new ResourceUIBlockListAdapter(mainView.getController().getActivity(), list) {
			@Override
			protected long getIdOf(Object obj) {
				// Items are keyed by campaign.id.
				return getCampaignId((SchoolCampaign)obj);
			}

			@Override
			protected AbstractUIBParams toParams(Object obj) {
				return toCampaignParams((SchoolCampaign)obj);
			}

			@Override
			protected void requestPage(int pageId, int pageSize, final ListCallback listener) {
				// The page id and size are forwarded unchanged, and the loaded resource list is
				// passed to the adapter's listener.
				controller.getServerRequests().getSchoolCampaigns(pageId, pageSize, new GetRequestCallBack() {
					protected void onResourceLoaded(ResourcesListResource resource) {
						listener.setResult(resource);
					}

					@Override
					protected void requestResult(Object obj) {
						onResourceLoaded((ResourcesListResource) obj);
					}
				});
			}

			protected long getCampaignId(SchoolCampaign campaign) {
				return campaign.id;
			}

			protected AbstractUIBParams toCampaignParams(SchoolCampaign campaign) {
				return new UIBImageRowItem.Params(controller.getActivity()).
						setImage(new ImageUtils.ImageResource(campaign.campaign_image_url)).
						setTitle(campaign.name).
						setDescription(campaign.description);
			}
		});
		adapter.setCallback(new ItemCallback() {
			@Override
			public void onResult(Object obj, ActionCallback result) {
				// this item will open the specific campaign
				openCampaign((AbstractUIBParams) obj, result);
			}

			public void openCampaign(AbstractUIBParams param, ActionCallback result) {
				// A row with no associated campaign does nothing, and its action callback is not
				// executed.
				SchoolCampaign campaign = (SchoolCampaign)AbstractUIBParams.getAssociatedObject(param);
				if (campaign == null) return;

				// Passing the whole object lets the detail page skip its server fetch; the
				// campaign id then goes to the action callback as an extra.
				openPage(new CampaignDetailPage(mainView, campaign));
				result.executeWithExtra(campaign.id);
			}
		});

		// On a model error the list reloads through refreshUI.
		addModelListener(new SocialEventAdapter() {
			@Override public void onError() {
				refreshUI();
			}
		});

		refreshUI();
	}

	@Override
	public void refreshUI() {
		adapter.refresh();
	}
}
