/*
 * Builds a scrollable details screen for one channel: a header row with avatar and name, an
 * optional description, a preview of members, and action buttons picked from the channel's
 * membership data. applyParams creates a BlockRecyclerAdapter that knows every row type used here,
 * turns off dividers under description, button and separator rows, and packs its inputs into one
 * ChannelDetailsAdapterSourceData. fillListAdapter then adds header, member and action rows in
 * that order before the adapter is attached. Button and row listeners keep that same source-data
 * object. Each server action sets the loading callback to true before the request and back to
 * false in its result handler; leave, cancel and decline first ask for confirmation in a dialog.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;

import ui.recycler.decor.DividerDrawableProvider;

import app.adapter.SectionedAdapter;
import app.analytics.AnalyticsAction;
import app.channel.ChannelMembersSubPage;
import app.community.CommunityPermissions;
import app.content.MainActivityController;
import app.model2.ProfileSection;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class UIBCommunityChannelDetails extends AbstractUIB<UIBCommunityChannelDetails.Params> {

    /**
     * Passed as the format argument of the invitation hint string so that, after formatting, the
     * position of the inviter's name can be found with indexOf and then replaced by the real name.
     */
    private static final String INVITER_PARAM_STRING_TOKEN = "___INVITER_NAME___";

    public static final int MAX_MEMBERS_PREVIEW_COUNT = 3;

    /**
     * Holds everything the fill helpers and click listeners need for one applyParams call. The
     * anonymous listeners keep this object, so a click always acts on the channel, request and
     * callback the rows were built from.
     */
    private static final class ChannelDetailsAdapterSourceData {
        @NonNull private final MainActivityController controller;
        @NonNull private final MainViewController      mainView;

        @NonNull private final BlockRecyclerAdapter    rvAdapter;

        @NonNull private final Channel                   channel;
        @Nullable private final ChannelMembershipRequest channelMembershipRequest;
        @NonNull private final List<ChannelMember>        channelMembers;

        private final boolean displayBottomActionButtons;

        @Nullable private final ResultCallback loadingCallback;

        private ChannelDetailsAdapterSourceData(@NonNull MainActivityController  _controller,
                                                @NonNull BlockRecyclerAdapter    _rvAdapter,
                                                @NonNull Channel                 _channel,
                                                @Nullable ChannelMembershipRequest _channelMembershipRequest,
                                                @Nullable List<ChannelMember>      _channelMembers,
                                                boolean                          _displayBottomActionButtons,
                                                @Nullable ResultCallback               _loadingCallback) {
            controller                    = _controller;
            // Derived from the controller rather than passed in; used to open the members page and
            // member profiles.
            mainView                      = controller.getPageNavigator();
            rvAdapter                     = _rvAdapter;
            channel                       = _channel;
            channelMembershipRequest      = _channelMembershipRequest;

            // A null member list becomes an empty list, so addMembersToAdapter can test isEmpty
            // without a null check and simply skips the members section.
            if (_channelMembers == null) {
                channelMembers = new ArrayList<>();
            } else {
                channelMembers = _channelMembers;
            }

            displayBottomActionButtons    = _displayBottomActionButtons;
            loadingCallback               = _loadingCallback;
        }
    }

    /**
     * Assigned in initView and dereferenced in applyParams, so initView must have run before
     * params are applied.
     */
    private RecyclerView mainListView;

    public UIBCommunityChannelDetails(@NonNull Context _context) {
        super(_context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_community_channel_details;
    }

    @Override
    protected void initView(View _mainContentView) {
        mainListView = _mainContentView.findViewById(ResourceIds.channel_details_list);
    }

    @Override
    protected void applyParams(@NonNull Params _params) {
        super.applyParams(_params);

        Channel channel = _params.channel;
        // Without a channel, or with no controller for this context, nothing is built and
        // setAdapter is never called, so the list keeps whatever adapter it had.
        if (channel == null) {
            return;
        }

        MainActivityController controller = MainActivityController.getController(context);
        if (controller == null) {
            return;
        }

        // Every Params class passed to addSectionItem in this file must be registered here so the
        // adapter can map it to a view type.
        BlockRecyclerAdapter rvAdapter = new BlockRecyclerAdapter(controller.getActivity(),
                UIBWaitIndicator.Params.class,
                UIBListSectionTitle.Params.class,
                UIBImageRowItem.Params.class,
                UIBDescription.Params.class,
                UIBListEmptySection.Params.class,
                UIBButton.Params.class,
                UIBHorizontalSeparator.Params.class);

        // Looked up once and held in final locals so the anonymous divider provider below can
        // compare against them.
        final int descriptionViewType           = rvAdapter.getViewType(UIBDescription.Params.class);
        final int buttonViewType                = rvAdapter.getViewType(UIBButton.Params.class);
        final int separatorViewType             = rvAdapter.getViewType(UIBHorizontalSeparator.Params.class);

        rvAdapter.setDividerDecoration(new DividerDrawableProvider() {
            @Nullable
            @Override
            protected Drawable getDividerDrawable(@NonNull RecyclerView parent, @NonNull SectionedAdapter adapter, @NonNull View viewItem, @NonNull Drawable defaultDividerDrawable, int viewType) {
                // Returning null draws no divider under these rows; every other row type gets the
                // default divider from the superclass.
                if (viewType == descriptionViewType || viewType == buttonViewType || viewType == separatorViewType) {
                    return null;
                }
                return super.getDividerDrawable(parent, adapter, viewItem, defaultDividerDrawable, viewType);
            }
        });

        ChannelDetailsAdapterSourceData sourceData = new ChannelDetailsAdapterSourceData(controller, rvAdapter, channel,
                _params.channelMembershipRequest, _params.channelMembers, _params.displayBottomActionButtons, _params.loadingCallback);

        fillListAdapter(sourceData);

        mainListView.setAdapter(rvAdapter);
    }

    /**
     * The helpers add rows in this sequence, so the screen shows header first, then members, then
     * actions.
     */
    private void fillListAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        addHeaderInfoToAdapter(_sourceData);

        addMembersToAdapter(_sourceData);

        addBottomActionsToAdapter(_sourceData);
    }

    private void addHeaderInfoToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        // Integer.MAX_VALUE as the line limit lets a long channel name wrap fully instead of being
        // cut off.
        _sourceData.rvAdapter.addSectionItem(new UIBImageRowItem.Params(_sourceData.controller.getActivity())
                .setImage(CommunityPermissions.getChannelAvatar(_sourceData.channel))
                .setHasImageOutline(false)
                .setTitle(_sourceData.channel.name)
                .setTitleMaxLines(Integer.MAX_VALUE));

        // The description row and the separator after it are added only together, so a channel
        // with an empty description has neither.
        if (!CommonUtils.isEmpty(_sourceData.channel.description)) {
            _sourceData.rvAdapter.addSectionItem(new UIBDescription.Params(_sourceData.controller.getActivity())
                    .setText(_sourceData.channel.description)
                    .setBackgroundColor(Color.WHITE));

            addSeparatorToAdapter(_sourceData);
        }
    }

    private void addMembersToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        // With no members there is no section title, no spacer and no "view all" action.
        if (_sourceData.channelMembers.isEmpty()) {
            return;
        }

        // An empty-section row is placed before the members title to set it apart from the header
        // rows above.
        addEmptySectionToAdapter(_sourceData);
        _sourceData.rvAdapter.addSectionItem(new UIBListSectionTitle.Params(_sourceData.controller.getActivity())
                .setTitleTextResId(ResourceIds2.members)
                .setActionButtonText(ResourceIds2.channel_details_members_view_all)
                .setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_MEMBERS) {
                    @Override
                    public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                        // Opens the full member list by channel id; the preview below only shows
                        // the members passed in through Params.
                        _sourceData.mainView.openPage(new ChannelMembersSubPage(_sourceData.mainView, _sourceData.channel.id));
                        _actionCallback.execute();
                    }
                })
                .setBackgroundColor(Color.WHITE));

        // Adds one tappable row per member in the list given; this loop does not cap the number of
        // rows.
        for (ChannelMember channelMember : _sourceData.channelMembers) {
            _sourceData.rvAdapter.addSectionItem(new UIBImageRowItem.Params(_sourceData.controller.getActivity())
                    .setImage(new ImageUtils.ImageResource(ProfileSection.ProfileViewHolder.thumbUrl(channelMember.member_info)))
                    .setHasCircularImage(true)
                    .setTitle(channelMember.member_info.name)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                            ChannelMembersSubPage.openMemberProfile(_sourceData.mainView, channelMember);
                            _actionCallback.execute();
                        }
                    }));
        }
    }

    /**
     * The action area is added only when the caller asks for it, and always starts with an
     * empty-section spacer.
     */
    private void addBottomActionsToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        if (!_sourceData.displayBottomActionButtons) {
            return;
        }

        addEmptySectionToAdapter(_sourceData);

        // The case is chosen from membership_data: any role_type other than -1 means a member;
        // otherwise a pending_membership_request_id of -1 means no pending request, split by
        // can_join_without_approval into open or closed; otherwise request type 1 is an invitation
        // and type 2 is the user's own request. For example role_type -1, request id 42, type 2
        // shows the cancel-request button. Any other request type adds only the spacer.
        if (_sourceData.channel.membership_data.role_type != -1) {
            addBottomActionsToAdapterForMember(_sourceData);
        } else if (_sourceData.channel.membership_data.pending_membership_request_id == -1) {
            if (_sourceData.channel.membership_data.can_join_without_approval) {
                addBottomActionsToAdapterForNonMemberOpen(_sourceData);
            } else {
                addBottomActionsToAdapterForNonMemberClosed(_sourceData);
            }
        } else {
            if (_sourceData.channel.membership_data.pending_membership_request_type == 1) {
                addBottomActionsToAdapterForNonMemberInvited(_sourceData);
            } else if (_sourceData.channel.membership_data.pending_membership_request_type == 2) {
                addBottomActionsToAdapterForNonMemberRequested(_sourceData);
            }
        }
    }

    /**
     * Leave uses a red outline button (red, not filled).
     */
    private void addBottomActionsToAdapterForMember(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        _sourceData.rvAdapter.addSectionItem(createUIBParams(_sourceData, ResourceIds2.leave_channel, true, false)
                .setOnClickListener(new ClickListener(AnalyticsAction.LEAVE_CHANNEL) {
                    @Override
                    public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                        actionLeaveChannel(_sourceData);
                        _actionCallback.execute();
                    }
                }));

        addSeparatorToAdapter(_sourceData);
    }

    /**
     * An open channel shows a filled primary-colour join button; the join request is sent without
     * a hint row.
     */
    private void addBottomActionsToAdapterForNonMemberOpen(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        _sourceData.rvAdapter.addSectionItem(createUIBParams(_sourceData, ResourceIds2.join_channel, false, true)
                .setOnClickListener(new ClickListener(AnalyticsAction.JOIN_CHANNEL) {
                    @Override
                    public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                        actionJoinChannel(_sourceData);
                        _actionCallback.execute();
                    }
                }));

        addSeparatorToAdapter(_sourceData);
    }

    /**
     * A closed channel shows a hint row above the button; the click runs the same
     * actionJoinChannel as the open case, so both post a membership request.
     */
    private void addBottomActionsToAdapterForNonMemberClosed(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        addHintTextForButtonToAdapter(_sourceData, ResourceIds2.channel_request_approval_hint);

        _sourceData.rvAdapter.addSectionItem(createUIBParams(_sourceData, ResourceIds2.request_to_join, false, true)
                .setOnClickListener(new ClickListener(AnalyticsAction.REQUEST) {
                    @Override
                    public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                        actionJoinChannel(_sourceData);
                        _actionCallback.execute();
                    }
                }));

        addSeparatorToAdapter(_sourceData);
    }

    private void addBottomActionsToAdapterForNonMemberInvited(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        // The inviter hint is shown only when a ChannelMembershipRequest was provided; without one
        // the accept and decline buttons appear with no hint.
        addInviterHintTextForButtonsToAdapter(_sourceData, (_sourceData.channelMembershipRequest == null) ? null : _sourceData.channelMembershipRequest.creator_info.name);

        // Accept and decline override the vertical margins from createUIBParams (12 above accept,
        // 4 between them, 12 below decline), so the two buttons sit close together as a pair.
        _sourceData.rvAdapter.addSectionItem(createUIBParams(_sourceData, ResourceIds2.accept, false, true)
                .setButtonMarginTopDIP(12).setButtonMarginBottomDIP(4)
                .setOnClickListener(new ClickListener(AnalyticsAction.ACCEPT) {
                    @Override
                    public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                        actionRespondToChannelInvitation(_sourceData, true);
                        _actionCallback.execute();
                    }
                }));

        // Decline is a filled red button; its click asks for confirmation before responding, while
        // accept responds right away.
        _sourceData.rvAdapter.addSectionItem(createUIBParams(_sourceData, ResourceIds2.decline, true, true)
                .setButtonMarginTopDIP(4).setButtonMarginBottomDIP(12)
                .setOnClickListener(new ClickListener(AnalyticsAction.DECLINE) {
                    @Override
                    public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                        actionRespondToChannelInvitation(_sourceData, false);
                        _actionCallback.execute();
                    }
                }));

        addSeparatorToAdapter(_sourceData);
    }

    private void addBottomActionsToAdapterForNonMemberRequested(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        // Shown when the user already has a pending join request; the outline button lets them
        // cancel it after confirming.
        addHintTextForButtonToAdapter(_sourceData, ResourceIds2.channel_request_pending_hint);

        _sourceData.rvAdapter.addSectionItem(createUIBParams(_sourceData, ResourceIds2.cancel_request, false, false)
                .setOnClickListener(new ClickListener(AnalyticsAction.CANCEL_BUTTON) {
                    @Override
                    public void onClickImpl(View _clickedView, @NonNull ActionCallback _actionCallback) {
                        actionCancelChannelJoinRequest(_sourceData);
                        _actionCallback.execute();
                    }
                }));

        addSeparatorToAdapter(_sourceData);
    }

    private void addEmptySectionToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        // Uses the view's own context rather than the activity taken from the controller.
        _sourceData.rvAdapter.addSectionItem(new UIBListEmptySection.Params(context));
    }

    private void addHintTextForButtonToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData, @StringRes int _textResId) {
        // Wraps the resolved string in a SpannedString so plain hints and the styled inviter hint
        // share the Spanned overload.
        addHintTextForButtonToAdapter(_sourceData, new SpannedString(_sourceData.controller.getActivity().getString(_textResId)));
    }

    private void addInviterHintTextForButtonsToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData,
                                                       @Nullable String _inviterName) {
        // With no inviter name, no hint row is added.
        if (_inviterName == null) {
            return;
        }

        // The token is passed as the format argument, so the formatted string holds the token
        // wherever the resource places its argument.
        String hintFormatStr  = _sourceData.controller.getActivity().getString(ResourceIds2.channel_invitation_hint, INVITER_PARAM_STRING_TOKEN);

        int inviterTokenStartIdx = hintFormatStr.indexOf(INVITER_PARAM_STRING_TOKEN);
        // The end index is measured in the final text, where the name replaces the token. For
        // example, if the token starts at index 4 and the name has 3 characters, the bolded range
        // is 4 to 7, covering characters 4, 5 and 6.
        int inviterTokenEndIdx   = inviterTokenStartIdx + _inviterName.length();

        // Splices the name in place of the token, keeping the text before and after it unchanged.
        String hintText = hintFormatStr.substring(0, inviterTokenStartIdx) + _inviterName + hintFormatStr.substring(inviterTokenStartIdx + INVITER_PARAM_STRING_TOKEN.length());

        addHintTextForButtonToAdapter(_sourceData, UiUtils.colorAndBoldRange(hintText, Color.BLACK, inviterTokenStartIdx, inviterTokenEndIdx));
    }

    private void addHintTextForButtonToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData, @Nullable Spanned _text) {
        // A null Spanned adds no row.
        if (_text == null) {
            return;
        }

        _sourceData.rvAdapter.addSectionItem(new UIBDescription.Params(_sourceData.controller.getActivity())
                .setText(_text).setTextGravity(Gravity.CENTER)
                .setBackgroundColor(Color.WHITE));
    }

    private void addSeparatorToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        _sourceData.rvAdapter.addSectionItem(new UIBHorizontalSeparator.Params(context));
    }

    @NonNull
    private UIBButton.Params createUIBParams(@NonNull ChannelDetailsAdapterSourceData _sourceData, @StringRes int _textResId, boolean _redButton, boolean _useFilledButton) {
        // The base colour is red for destructive actions and the primary colour otherwise.
        int primaryColor = (_redButton) ? UiUtils.getColor(_sourceData.controller.getActivity(), ColorIds.red) : UiUtils.getColor(_sourceData.controller.getActivity(), ColorIds.primary);

        // Filled buttons use white text with the base colour behind it; outline buttons swap
        // these, with base-colour text and a white ripple. For example leave (red, not filled)
        // gives red text, a white ripple and touch style 12. The highlight is always the base
        // colour.
        int buttonContentViewColor     = (_useFilledButton) ? Color.WHITE : primaryColor;
        int buttonEffectViewColor      = (_useFilledButton) ? primaryColor : Color.WHITE;
        int buttonEffectViewTouchStyle = (_useFilledButton) ? 11 : 12;

        RERippleTouchFeedbackView.Attrs buttonStyle = new RERippleTouchFeedbackView.Attrs(_sourceData.controller.getActivity(), null, buttonEffectViewTouchStyle);
        buttonStyle.rippleColor = buttonEffectViewColor;
        buttonStyle.highlightColor = primaryColor;

        // The cast is needed because the chained setters return a more general params type than
        // UIBButton.Params.
        return (UIBButton.Params) new UIBButton.Params(_sourceData.controller.getActivity())
                .setButtonMarginDIPH(16).setButtonMarginDIPV(12)
                .setText(_textResId)
                .setTextColor(buttonContentViewColor)
                .setREStyle(buttonStyle)
                .setBackgroundColor(Color.WHITE);
    }

    /**
     * Sends a membership request for the channel id. The loading state is cleared in the result
     * whatever the response, including null, and nothing on this screen is rebuilt here.
     */
    private void actionJoinChannel(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        ResultCallback.result(_sourceData.loadingCallback, true);

        _sourceData.controller.getServerRequests().postChannelMembershipRequest(_sourceData.channel.id,
                new PostRequestCallBack<PlainTextResource>() {
                    @Override
                    protected void requestResult(@Nullable PlainTextResource _content) {
                        ResultCallback.result(_sourceData.loadingCallback, false);
                    }
                });
    }

    private void actionCancelChannelJoinRequest(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        // Only the positive button runs the cancel; dismissing the dialog leaves the request in
        // place and sends nothing.
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(_sourceData.controller.getActivity())
                .setTitle(ResourceIds2.cancel_join_request_title)
                .setMessage(ResourceIds2.cancel_join_request_message)
                .setPositiveText(ResourceIds2.cancel)
                .setCancelText(ResourceIds2.cancel_join_request_negative)
                .setPositiveRunnable(new Runnable() {
                    @Override
                    public void run() {
                        actionCancelChannelJoinRequestConfirm(_sourceData);
                    }
                }));
    }

    private void actionCancelChannelJoinRequestConfirm(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        ResultCallback.result(_sourceData.loadingCallback, true);

        // Deletes by the pending request id from membership_data, not by channel id; _success is
        // ignored and loading is cleared either way.
        _sourceData.controller.getServerRequests().deleteChannelMembership(_sourceData.channel.membership_data.pending_membership_request_id,
                new DeleteRequestCallBack<ChannelMembershipRequest>() {
                    @Override
                    protected void requestResult(boolean _success) {
                        ResultCallback.result(_sourceData.loadingCallback, false);
                    }
                });
    }

    private void actionLeaveChannel(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        // The leave request is sent only after the user confirms in this dialog.
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(_sourceData.controller.getActivity())
                .setMessage(ResourceIds2.leave_channel_confirm_message)
                .setPositiveText(ResourceIds2.leave)
                .setCancelText(ResourceIds2.cancel)
                .setPositiveRunnable(new Runnable() {
                    @Override
                    public void run() {
                        actionLeaveChannelConfirm(_sourceData);
                    }
                }));
    }

    private void actionLeaveChannelConfirm(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
        ResultCallback.result(_sourceData.loadingCallback, true);

        // Removes the current user's membership by channel id; loading is cleared whether or not
        // the delete succeeded.
        _sourceData.controller.getServerRequests().deleteChannelMember(_sourceData.channel.id,
                new DeleteRequestCallBack<ChannelMember>() {
                    @Override
                    protected void requestResult(boolean _success) {
                        ResultCallback.result(_sourceData.loadingCallback, false);
                    }
                });
    }

    /**
     * Accepting skips the dialog; only declining is confirmed first.
     */
    private void actionRespondToChannelInvitation(@NonNull ChannelDetailsAdapterSourceData _sourceData, boolean _accepts) {
        if (_accepts) {
            actionRespondToChannelInvitationConfirm(_sourceData, true);
            return;
        }

        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(_sourceData.controller.getActivity())
                .setMessage(ResourceIds2.decline_invitation_confirm_message)
                .setPositiveText(ResourceIds2.decline)
                .setCancelText(ResourceIds2.cancel)
                .setPositiveRunnable(new Runnable() {
                    @Override
                    public void run() {
                        actionRespondToChannelInvitationConfirm(_sourceData,  false);
                    }
                }));
    }

    private void actionRespondToChannelInvitationConfirm(@NonNull ChannelDetailsAdapterSourceData _sourceData, boolean _accepts) {
        ResultCallback.result(_sourceData.loadingCallback, true);

        // Sends the accept or decline flag for the pending request id from membership_data; the
        // response content is not used beyond clearing loading.
        _sourceData.controller.getServerRequests().putChannelInviteResponse(_sourceData.channel.membership_data.pending_membership_request_id, _accepts,
                new PutRequestCallBack<PlainTextResource>() {
                    @Override
                    protected void requestResult(@Nullable PlainTextResource _content) {
                        ResultCallback.result(_sourceData.loadingCallback, false);
                    }
                });
    }

    /**
     * Returns true for a pending request of type 1, the invitation case. When the user has no
     * role, this is the branch that reads channelMembershipRequest for the inviter's name.
     */
    public static boolean requiresPendingMembershipObject(@NonNull Channel _channel) {
        return _channel.membership_data.pending_membership_request_id != -1 && _channel.membership_data.pending_membership_request_type == 1;
    }

    /**
     * Builder passed to applyParams. A missing channel makes applyParams build nothing, and a null
     * member list is treated as empty.
     */
    public static final class Params extends AbstractUIBParams<UIBCommunityChannelDetails> {

        @Nullable private Channel                   channel;
        @Nullable private ChannelMembershipRequest channelMembershipRequest;
        @Nullable private List<ChannelMember>        channelMembers;

        /**
         * Defaults to false, in which case no action area or spacer is added.
         */
        private boolean displayBottomActionButtons;

        @Nullable private ResultCallback loadingCallback;

        public Params(@NonNull Context _context) {
            super(_context);
        }

        public Params setChannel(@NonNull Channel _channel) {
            channel = _channel;
            return this;
        }

        public Params setChannelMembershipRequest(@Nullable ChannelMembershipRequest _channelMembershipRequest) {
            channelMembershipRequest = _channelMembershipRequest;
            return this;
        }

        public Params setChannelMembers(@Nullable List<ChannelMember> _channelMembers) {
            channelMembers = _channelMembers;
            return this;
        }

        public Params setDisplayBottomActionButtons(boolean _displayBottomActionButtons) {
            displayBottomActionButtons = _displayBottomActionButtons;
            return this;
        }

        public Params setLoadingCallback(@Nullable ResultCallback _loadingCallback) {
            loadingCallback = _loadingCallback;
            return this;
        }
    }
}
