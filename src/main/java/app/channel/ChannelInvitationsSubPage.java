/*
 * Lists the channel invitations already held in the app's social state, with no network request,
 * and opens the channel page when one is tapped. Each load slices the cached list by a 1-based
 * position. An empty list closes the page instead of returning items, and a model listener reloads
 * the list once social data finishes loading.
 */
package app.channel;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.view.MainViewController;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import paging.ListCallback;
import app.resourcelist.ImageRowPage;
import app.resources2.ResourceIds2;

public class ChannelInvitationsSubPage extends ImageRowPage {

    public ChannelInvitationsSubPage(MainViewController mainViewController) {
        super(mainViewController);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CHANNEL_INVITATIONS;
    }

    @Override
    public String getPageUniqueID() {
        // Prefixing the class name keeps this page's id apart from other pages built on the same
        // base.
        return "ChannelInvitationsSubPage" + super.getPageUniqueID();
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.channel_invitations;
    }

    @Override
    protected long getItemId(AbstractResource resource) {
        // The row id is the invitation's own id, not its channel_id.
        return getChannelId((ChannelMembershipRequest)resource);
    }

    @Override
    protected void loadItems(int position, int max, String searchText, final ListCallback listCallback) {
        List<ChannelMembershipRequest> membershipRequests = controller.getAppState().getSocialState().getChannelInvites();
        // When the page closes here, the list callback is never called.
        if (closeIfEmpty(membershipRequests)) {
            return;
        }

        List<ChannelMembershipRequest> result = new ArrayList<>();
        // Copies indices from position - 1 up to the smaller of max - 1 and the list's last index.
        // The first condition copies nothing unless position is below max. For example, position
        // 1, max 20 and five invites copy indices 0 to 4.
        for (int i = position - 1 /* pagination is 1 based */; position - 1 < max - 1 && i <= max - 1 && i >= 0 && i < membershipRequests.size(); ++i) {
            result.add(membershipRequests.get(i));
        }
        listCallback.onResult(result);
    }

    /**
     * Returns true after closing the page when there are no invitations. Closing as an automatic
     * action is used only when this page is on top; a page lower in the stack is removed from the
     * container on the UI thread instead.
     */
    private boolean closeIfEmpty(List<ChannelMembershipRequest> membershipRequests) {
        if (!membershipRequests.isEmpty()) {
            return false;
        }

        if (mainView.getPagesContainer().getTopPage() == this) {
            closeSubPageAsAutomaticAction();
        } else {
            controller.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainView.getPagesContainer().removePage(ChannelInvitationsSubPage.this);
                }
            });
        }
        return true;
    }

    @Override
    protected String getDescription(AbstractResource resource) {
        return getChannelDescription((ChannelMembershipRequest)resource);
    }

    @Override
    protected ImageUtils.ImageResource getImage(AbstractResource resource) {
        return getChannelImage((ChannelMembershipRequest)resource);
    }

    @Override
    protected String getTitle(AbstractResource resource) {
        return getChannelName((ChannelMembershipRequest)resource);
    }

    @Override
    protected boolean shouldShowImageOutline() {
        return false;
    }

    @Override
    public void initComponents(View containerView) {
        super.initComponents(containerView);

        // loadItems ignores the search text, and the search button is hidden to match.
        setSearchButtonVisible(false);

        // Reloads the list when social data finishes loading, so rows follow the invites currently
        // held in the social state.
        addModelListener(new SocialEventAdapter() {
            @Override
            public void onLoadFinished() {
                refreshUI();
            }
        });

        setResourceListener(new ItemCallback<Object>() {
            @Override
            public void onResult(Object object, ActionCallback actionCallback) {
                openChannel((ChannelMembershipRequest)object, actionCallback);
            }

            public void openChannel(ChannelMembershipRequest membership, ActionCallback actionCallback) {
                // A null item is ignored, and the action callback is not run.
                if (membership == null) {
                    return;
                }

                // Opens the invited channel by channel_id, which differs from the id used for the
                // row.
                openPage(new CommunityChannelSubPage(mainView, membership.channel_id));
                actionCallback.execute();
            }
        });
    }

    protected long getChannelId(ChannelMembershipRequest entity) {
        return entity.id;
    }

    protected String getChannelDescription(ChannelMembershipRequest entity) {
        return entity.channel_description;
    }

    protected ImageUtils.ImageResource getChannelImage(ChannelMembershipRequest entity) {
        return CommunityPermissions.parseAvatar(entity.channel_image);
    }

    protected String getChannelName(ChannelMembershipRequest entity) {
        return entity.channel_name;
    }
}
