/*
 * Shows a channel's details block together with a short preview of its members. Adding the view
 * triggers refreshUI, whose implementation shows the wait view and moves to a background thread.
 * There the channel is fetched and waited on, then the members, and only when both succeed are
 * they bound to the details view on the UI thread. A failed request closes the page with its HTTP
 * code, and a user who is no longer a member closes it and fires the onMembershipRemoved hook that
 * subclasses override.
 */
package app.channel;

import android.view.View;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPermissionData;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Screen;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class ChannelInfoSubPage extends SubPage {

    /**
     * Channel to display, fixed for the page's lifetime and also logged as the page-view extra id.
     */
    private final long         channelId;

    /**
     * Set in initComponents; bindDetails relies on it being set first.
     */
    private UIBVCommunityChannelDetails detailsView;

    public ChannelInfoSubPage(MainViewController mainViewController, long channelId) {
        super(mainViewController);
        this.channelId = channelId;
    }

    /**
     * Blocks the calling background thread until the members request finishes. A null request
     * means listing is not permitted and yields an empty list, so the details still show. A null
     * return means the page is already closing and the caller must stop.
     */
    private List waitForMembers(GetRequestCallBack membersRequest) {
        if (membersRequest == null) {
            return new ArrayList();
        } else {
            SLMAPIWebServiceCaller.SLMAPIRequestResult requestResult = membersRequest.waitAndGetResult();
            ResourcesListResource membersResult = (ResourcesListResource) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(requestResult);
            if (membersResult != null) {
                return membersResult.resourcesList;
            } else {
                closeSubPageWithHttpErrorCode(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(requestResult));
                return null;
            }
        }
    }

    /**
     * Runs on the background thread and blocks on the request. It returns null whenever the page
     * has been asked to close, so callers just stop.
     */
    private Channel loadChannel() {
        GetRequestCallBack channelRequestCallBack = new GetRequestCallBack();
        controller.getApiController().getChannel(channelId, channelRequestCallBack);
        SLMAPIWebServiceCaller.SLMAPIRequestResult requestResult = channelRequestCallBack.waitAndGetResult();
        Channel channel = (Channel) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(requestResult);
        if (channel != null) {
            if (channel.membership_data.role_type == -1) {
                // The user isn't a member of this channel anymore: simply close.
                closeSubPageAsAutomaticAction();
                onMembershipRemoved();
                return null;
            } else {
                return channel;
            }
        } else {
            closeSubPageWithHttpErrorCode(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(requestResult));
            return null;
        }
    }

    /**
     * Asks for page 1 with at most 3 entries and no search text, which is enough for a preview. It
     * returns the pending callback without waiting, or null when the membership may not list
     * members.
     */
    private GetRequestCallBack requestMembers(Channel channel) {
        ChannelPermissionData permissions = channel.membership_data.permission_data;
        if (permissions.can_list_user_member
                || permissions.can_list_non_user_member) {
            GetRequestCallBack membersRequest = new GetRequestCallBack();
            controller.getApiController().getChannelMembers(channel.id, 1, 3, null, membersRequest);
            return membersRequest;
        } else {
            return null;
        }
    }

    private void loadData() {
        Channel channel = loadChannel();
        if (channel != null) {
            // Members are requested only after the channel is known, because the permission check
            // needs its membership data.
            List members = waitForMembers(requestMembers(channel));
            if (members != null) {
                // This code runs on the background thread started by refreshUIImpl, so the view
                // update is posted to the UI thread.
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindDetails(channel, members);
                    }
                });
                // Skipped on any failure, so the wait view stays up while the page closes.
                setWaitViewVisible(false);
            }
        }
    }

    /**
     * Bottom action buttons are shown only when the social state has no channels provider. A true
     * loading report shows the wait view, and anything else, false or null, reloads through
     * refreshUI.
     */
    private void bindDetails(Channel channel, List members) {
        detailsView.setParams(new UIBCommunityChannelDetails.Params(controller.getMainActivity())
                .setChannel(channel)
                .setChannelMembers(members)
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
    }

    protected void onMembershipRemoved() {
        // callback for implementations
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CHANNEL_INFO;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.subpage_channel_info;
    }

    @Override
    protected Long getLogEventPageViewedExtraId() {
        return channelId;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.channel_info;
    }

    @Override
    protected void refreshUIImpl(final Runnable refreshUICallback) {
        setWaitViewVisible(true);
        // The refresh callback runs after loadData on the same background thread, whether or not
        // loading succeeded.
        controller.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadData();
                refreshUICallback.run();
            }
        });
    }

    @Override
    public void initComponents(View containerView) {
        detailsView = (UIBVCommunityChannelDetails) containerView.findViewById(ResourceIds.channel_info_details);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // The first load of the page starts here, once the view is attached.
        refreshUI();
    }
}
