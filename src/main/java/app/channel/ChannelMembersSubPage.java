/*
 * Shows a searchable, paged list of a channel's members and opens a member's profile when a row is
 * tapped. Each load asks the API for the requested window of members, and the returned list
 * resource goes straight to the list callback. Every member becomes an image row that keeps the
 * member object attached, so the click handler can read it back.
 */
package app.channel;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.format.ImageUtils;
import app.model2.ProfileSection;
import paging.ListCallback;
import app.resourcelist.ResourceListPage;
import app.resources2.ResourceIds2;

public class ChannelMembersSubPage extends ResourceListPage {

    private final long channelId;

    public ChannelMembersSubPage(MainViewController mainViewController, long channelId) {
        // Only one row type, image rows, is registered for this list.
        super(mainViewController, UIBImageRowItem.Params.class);
        this.channelId = channelId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CHANNEL_MEMBERS_LIST;
    }

    @Override
    public String getPageUniqueID() {
        return "ChannelMembersSubPage" + super.getPageUniqueID();
    }

    @Override
    protected Long getLogEventPageViewedExtraId() {
        return channelId;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.channel_members;
    }

    @Override
    protected long getItemId(AbstractResource resource) {
        return getMemberId((ChannelMember)resource);
    }

    @Override
    protected AbstractUIBParams createParams(AbstractResource resource) {
        return createMemberRow((ChannelMember)resource);
    }

    @Override
    protected void loadItems(int position, int max, final String searchText, final ListCallback listCallback) {
        // Position, window size and search text pass unchanged to the members request. The request
        // reports back through the callback instead of blocking.
        controller.getApiController().getChannelMembers(channelId, position, max, searchText, new GetRequestCallBack<ResourcesListResource>() {
            @Override
            protected void requestResult(ResourcesListResource data) {
                handleResult(data);
            }

            protected void handleResult(ResourcesListResource data) {
                listCallback.setResult(data);
            }
        });
    }

    protected long getMemberId(ChannelMember entity) {
        return entity.member_id;
    }

    /**
     * The circular image uses the thumbnail URL derived from member_info. The member itself is
     * stored as the associated object, so the click handler can recover it.
     */
    protected AbstractUIBParams createMemberRow(ChannelMember entity) {
        return new UIBImageRowItem.Params(controller.getMainActivity())
                .setImage(new ImageUtils.ImageResource(ProfileSection.ProfileViewHolder.thumbUrl(entity.member_info)))
                .setTitle(entity.member_info.name)
                .setHasCircularImage(true)
                .setAssociatedObject(entity);
    }

    @Override
    public void initComponents(View containerView) {
        super.initComponents(containerView);

        setItemListener(new ItemCallback<AbstractUIBParams>() {
            @Override
            public void onResult(AbstractUIBParams object, ActionCallback actionCallback) {
                onMemberSelected(object, actionCallback);
            }

            // The action callback is executed even when no member is attached to the row.
            public void onMemberSelected(AbstractUIBParams object, ActionCallback actionCallback) {
                ChannelMember member = (ChannelMember) AbstractUIBParams.getAssociatedObject(object);
                openMemberProfile(mainView, member);
                actionCallback.execute();
            }
        });
    }

    /**
     * Static, so any page holding a ChannelMember can open its profile. The numeric member_type
     * code is converted to a CommunityMemberType, because openMemberPage takes the type rather
     * than the code. A null member does nothing.
     */
    public static void openMemberProfile(MainViewController mainView, ChannelMember member) {
        if (member == null) {
            return;
        }

        CommunityMemberInterface.CommunityMemberType memberType = CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(member.member_type);
        CommunityPermissions.openMemberPage(mainView, memberType, member.member_id);
    }
}
