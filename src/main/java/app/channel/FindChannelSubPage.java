/*
 * Lists channels from the API, page by page and filtered by the search text, under section
 * headings for public and private channels. Each channel becomes an image row that keeps the
 * channel attached. The section adapter reads that channel back to choose the heading, and tapping
 * a row opens the channel's page.
 */
package app.channel;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.SectionTitleAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.adapter.ItemCallback;
import app.adapter.list.ViewHolderFactory;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import paging.ListCallback;
import app.resourcelist.ResourceListPage;
import app.resources2.ResourceIds2;

public class FindChannelSubPage extends ResourceListPage {

    public FindChannelSubPage(MainViewController mainViewController) {
        // Two row types are registered: section titles and image rows.
        super(mainViewController, UIBListSectionTitle.Params.class, UIBImageRowItem.Params.class);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.FIND_A_CHANNEL;
    }

    @Override
    public String getPageUniqueID() {
        return "FindChannelSubPage" + super.getPageUniqueID();
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.find_a_channel;
    }

    @Override
    protected long getItemId(AbstractResource resource) {
        return getChannelId((Channel)resource);
    }

    @Override
    protected AbstractUIBParams createParams(AbstractResource resource) {
        return createChannelRow((Channel)resource);
    }

    @Override
    protected void loadItems(int position, int max, String searchText, final ListCallback listCallback) {
        // The requested window and search text go unchanged to the channels request. The returned
        // list resource is passed to the list callback as is.
        controller.getApiController().getChannels(position, max, searchText, new GetRequestCallBack<ResourcesListResource>() {
            @Override
            protected void requestResult(ResourcesListResource data) {
                handleResult(data);
            }

            protected void handleResult(ResourcesListResource data) {
                listCallback.setResult(data);
            }
        });
    }

    @Override
    public void initComponents(View containerView) {
        super.initComponents(containerView);
        setResourceListener(new ItemCallback<Object>() {
            @Override
            public void onResult(Object object, ActionCallback actionCallback) {
                openChannel((Channel)object, actionCallback);
            }

            // A null item is ignored and the action callback is not run. Otherwise the channel
            // page opens by the channel's id.
            public void openChannel(Channel channel, ActionCallback actionCallback) {
                if (channel == null) {
                    return;
                }

                openPage(new CommunityChannelSubPage(mainView, channel.id));
                actionCallback.execute();
            }
        });
    }

    protected long getChannelId(Channel entity) {
        return entity.id;
    }

    /**
     * The channel is kept as the associated object; both the click handler and the section adapter
     * read it back.
     */
    protected AbstractUIBParams createChannelRow(Channel entity) {
        return new UIBImageRowItem.Params(controller.getMainActivity())
                .setImage(CommunityPermissions.getChannelAvatar(entity))
                .setHasImageOutline(false)
                .setTitle(entity.name)
                .setDescription(entity.description)
                .setAssociatedObject(entity);
    }

    @Override
    protected ViewHolderFactory getPullOptions() {
        // Section keys come from typeOf, and their heading text comes from formatTitle.
        return new SectionTitleAdapter(controller.getMainActivity()) {
            @Override
            public String typeOf(Object object) {
                return approvalTypeOf((AbstractUIBParams) object);
            }

            @Override
            protected String formatTitle(String typeOf) {
                if ("public".equals(typeOf)) {
                    return controller.getMainActivity().getString(ResourceIds2.public_channels);
                } else if ("private".equals(typeOf)) {
                    return controller.getMainActivity().getString(ResourceIds2.private_channels);
                } else {
                    // Any key other than the two handled above gets an empty heading.
                    return "";
                }
            }

            // A channel that requires member approval is private, and any other row is public,
            // including a row with no channel attached. For example, a channel with
            // member_approval_required true gets the key "private", which formatTitle turns into
            // the private_channels heading.
            public String approvalTypeOf(AbstractUIBParams object) {
                Channel channel = (Channel) AbstractUIBParams.getAssociatedObject(object);
                if (channel != null && channel.member_approval_required) {
                    return "private";
                }
                return "public";
            }
        };
    }
}
