/*
 * Opens a single channel and shows one of two views depending on whether the user belongs to it.
 * refreshUI moves to a background thread that fetches the channel, blocking on the request, and
 * also fetches the pending membership request when the details block needs one. The results are
 * then shown on the UI thread. Members see the channel feed and an info button that opens
 * ChannelInfoSubPage; non-members see the details block with its action buttons. Any failed
 * request closes the page with its HTTP code.
 */
package app.channel;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;

import app.analytics.Screen;
import feed.ChannelFeedView;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.selection.GroupIdProvider;

public class CommunityChannelSubPage extends SubPage implements GroupIdProvider {

    // what is displayed on this page
    private final long channelId;
    /**
     * Optional value handed out as the group id; it is null when the two-argument constructor is
     * used.
     */
    private final Long extraId;
    /**
     * Last successfully loaded channel. It stays null until the first load completes, and the info
     * button opens nothing before then.
     */
    private Channel channel;

    // UI
    private UIBVCommunityChannelDetails detailsView;
    /**
     * Container for the channel feed, shown only to members.
     */
    private View emptyView;
    /**
     * Built in initComponents over emptyView, and pointed at the channel once membership is known.
     */
    private ChannelFeedView channelHelper;

    public CommunityChannelSubPage(MainViewController mainViewController, long channelId) {
        this(mainViewController, channelId, null);
    }

    public CommunityChannelSubPage(MainViewController mainViewController, long channelId, Long extraId) {
        super(mainViewController);
        this.channelId = channelId;
        this.extraId = extraId;
    }

    @Override
    public Long getGroupId() {
        return extraId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.COMMUNITY_CHANNEL;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.subpage_community_channel;
    }

    @Override
    protected Long getLogEventPageViewedExtraId() {
        return channelId;
    }

    @Override
    protected void refreshUIImpl(final Runnable refreshUICallback) {
        setWaitViewVisible(true);
        controller.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadChannelData(refreshUICallback);
            }
        });
    }

    /**
     * Runs on the background thread. The refresh callback runs only when every request succeeded;
     * on a failure the page closes and the wait view is left up.
     */
    private void loadChannelData(Runnable refreshUICallback) {
        GetRequestCallBack requestCallBack = new GetRequestCallBack();
        controller.getApiController().getChannel(channelId, requestCallBack);
        SLMAPIWebServiceCaller.SLMAPIRequestResult requestResult = requestCallBack.waitAndGetResult();
        final Channel loadedChannel = (Channel) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(requestResult);
        if (loadedChannel != null) {
            final ChannelMembershipRequest membershipRequest;
            // A second blocking request runs only when the details block reports that it needs the
            // pending membership object. If that request fails, the page closes before the channel
            // field is updated.
            if (UIBCommunityChannelDetails.requiresPendingMembershipObject(loadedChannel)) {
                GetRequestCallBack requestCallBack2 = new GetRequestCallBack();
                controller.getApiController().getChannelMembershipRequest(loadedChannel.membership_data.pending_membership_request_id, requestCallBack2);
                SLMAPIWebServiceCaller.SLMAPIRequestResult requestResult2 = requestCallBack2.waitAndGetResult();
                membershipRequest = (ChannelMembershipRequest) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(requestResult2);
                if (membershipRequest == null) {
                    closeSubPageWithHttpErrorCode(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(requestResult2));
                    return;
                }
            } else {
                membershipRequest = null;
            }

            // Stored before posting the UI update, so actionInfoButton can tell that a channel has
            // loaded.
            channel = loadedChannel;
            controller.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChannel(loadedChannel, membershipRequest);
                }
            });
            refreshUICallback.run();
        } else {
            closeSubPageWithHttpErrorCode(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(requestResult));
        }
    }

    private void showChannel(Channel loadedChannel, ChannelMembershipRequest membershipRequest) {
        setTitleComponentText(loadedChannel.name);
        // A role_type of -1 marks a user who is not a member, the same check ChannelInfoSubPage
        // uses.
        boolean user_is_channel_member = loadedChannel.membership_data.role_type != -1;
        if (user_is_channel_member) {
            detailsView.setVisibility(View.GONE);
            channelHelper.setChannelId(loadedChannel.id);
            emptyView.setVisibility(View.VISIBLE);
            // The title's right padding is 48 dip while the info button is visible and 0
            // otherwise.
            setTitleViewPaddingRightDipRun(48);
            // The feed reloads each time the channel is shown, after it has been given the channel
            // id.
            channelHelper.refresh();
        } else {
            setTitleViewPaddingRightDipRun(0);
            // Bottom action buttons appear only when the social state has no channels provider. A
            // true loading report shows the wait view, while false or null reloads the page, which
            // checks membership again.
            detailsView.setParams(new UIBCommunityChannelDetails.Params(controller.getMainActivity())
                    .setChannel(loadedChannel)
                    .setChannelMembershipRequest(membershipRequest)
                    .setDisplayBottomActionButtons(controller.getAppState().getSocialState().getChannelsProvider() == null)
                    .setLoadingCallback(new ResultCallback<Boolean>() {
                        @Override
                        public void result(Boolean isLoading) {
                            if (Boolean.TRUE.equals(isLoading)) {
                                setWaitViewVisible(true);
                            } else {
                                refreshUI();
                            }
                        }
                    }));
            detailsView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }
        setInfoButtonVisible(user_is_channel_member);

        setWaitViewVisible(false);
    }

    @Override
    protected void initComponents(View containerView) {
        detailsView = (UIBVCommunityChannelDetails) containerView.findViewById(ResourceIds.community_channel_details);
        emptyView = containerView.findViewById(ResourceIds.community_channel_feed);
        channelHelper = new ChannelFeedView(controller, mainView, this, emptyView);
        // Feed search is limited to 48. The title shows a generic channel label, and the info
        // button stays hidden until the channel has loaded.
        channelHelper.setSearchLimit(48);
        setTitleComponentText(ResourceIds2.channel);
        setInfoButtonVisible(false);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Clears the community model's channel-to-open entry, then starts the first load.
        controller.getModel().getCommunityModel().setChannelToOpen(null);
        refreshUI();
    }

    @Override
    protected void actionInfoButton(ActionCallback actionCallback) {
        if (channel != null) {
            // The anonymous subclass makes the info page reload this page when it finds the
            // membership gone, which switches it to the non-member view.
            openPage(new ChannelInfoSubPage(mainView, channelId) {
                @Override
                protected void onMembershipRemoved() {
                    refreshUI();
                }
            });
        }
        // Runs whether or not a page was opened.
        actionCallback.execute();
    }
}
