/*
 * Shows one of four panes inside a single community page: a group feed, a channel feed, the inbox,
 * or an empty-state block. showItem picks the pane from the runtime type of the item it is given
 * and stores that item in currentItem. refreshUI, the info button and the accessibility order all
 * read currentItem afterwards. initComponents must run before any of these, because it finds the
 * container views and builds the section controllers. It also wires both feeds' search callbacks
 * to lock the drawer and to hide the header from accessibility while a search is open. viewAdded
 * asks the login controller to reload channels, groups, inbox and counters, and kill clears the
 * shared channels provider.
 */
package app.community;

import android.view.View;
import android.widget.TextView;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.calendar2.CalendarDetailsPage;
import app.channel.ChannelInfoSubPage;
import app.channel.FindChannelSubPage;
import app.data.UserContentState;
import deals.StoreHomePage;
import app.drawable.TouchFeedbackDrawable;
import app.drawer.DrawerController;
import tuple.SimplePair;
import app.events2.SocialEventAdapter;
import feed.ChannelFeedView;
import feed.GroupFeedView;
import app.resources2.ResourceIds;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.inbox.InboxListController;
import app.json.CommonUtils;
import app.resources2.DisplayUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds;
import app.selection.GroupIdProvider;
import app.selection.StoreSelectionPage;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage2;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

public final class CommunityDetailPage extends BasePage2 implements GroupIdProvider {

    /**
     * Set only by the private constructor, and the public constructor passes null, so pages built
     * from outside always report a null group id.
     */
    private final Long groupId;

    private DrawerController actionBar;
    private REIconButton headerButton;
    private TextView titleView;

    private GroupFeedView groupSection;
    private ChannelFeedView channelSection;
    private InboxListController noticeSection;

    private View groupView;
    private View channelView;
    private View noticeView;

    private UIBlocksContainer blocksContainer;

    /**
     * Holds a SocialGroup, a Channel, the string "messages", or any other value, which means the
     * empty state. It is written only by showItem.
     */
    private Object currentItem;

    public CommunityDetailPage(MainViewController mainView) {
        this(mainView, null);
    }

    @Override
    public Long getGroupId() {
        return groupId;
    }

    private CommunityDetailPage(MainViewController mainView, Long groupId) {
        super(mainView);
        this.groupId = groupId;
    }

    @Override
    protected void actionInfoButton(ActionCallback callback) {
        // Only channels have an info page. showItem also makes the info button visible only in the
        // channel case.
        if (currentItem instanceof Channel) {
            openPage(new ChannelInfoSubPage(mainView, ((Channel) currentItem).id));
        }
    }

    @Override
    protected void applyAccTravOrderRun() {
        if (!AccessibilityHelper.isEnabled()) {
            return;
        }

        // Takes the first pane that is visible, checking group, then channel, then inbox. When
        // none is visible, for example while the empty-state block is shown, it falls back to
        // channelView, so additionalView is never null below.
        View additionalView = null;
        if (groupView.getVisibility() == View.VISIBLE) {
            additionalView = groupView;
        } else if (channelView.getVisibility() == View.VISIBLE) {
            additionalView = channelView;
        } else if (noticeView.getVisibility() == View.VISIBLE) {
            additionalView = noticeView;
        } else {
            additionalView = channelView;
        }

        // The plus button takes part in the order only when the channel pane was chosen. For the
        // other panes null is passed in its slot.
        AccessibilityHelper.setTraversalOrderForViews(getView().findViewById(ResourceIds.header_button),
                getView().findViewById(ResourceIds.header_text),
                additionalView.findViewById(ResourceIds.filter_search_trigger),
                (additionalView == channelView ? getView().findViewById(ResourceIds.channel_plus_button) : null),
                getView().findViewById(ResourceIds.channel_page_title),
                additionalView.findViewById(ResourceIds.feed_fragment_list_view));
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.COMMUNITY;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.f_main_community;
    }

    @Override
    public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
        return (SoftInputModes.SoftInputMode.OVERLAP_VIEW);
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.title_community;
    }

    @Override
    protected void getViewedNotification(List list) {
        // The same target id is paired with both social-group thread notification types added to
        // the list.
        Long notificationTargetId = Long.valueOf(-2L);
        list.add(new SimplePair(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD, notificationTargetId));
        list.add(new SimplePair(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE, notificationTargetId));
    }

    @Override
    public void initComponents(View view) {
        headerButton = (REIconButton) view.findViewById(ResourceIds.header_button);
        titleView = getTitleView();

        groupView = view.findViewById(ResourceIds.groups_fragment_container_view);
        channelView = view.findViewById(ResourceIds.channels_fragment_container_view);
        noticeView = view.findViewById(ResourceIds.inbox_fragment_container_view);

        // All three panes start hidden, and the first showItem call makes exactly one of them
        // visible.
        groupView.setVisibility(View.GONE);
        channelView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);

        groupSection = new GroupFeedView(controller, mainView, this, groupView);
        channelSection = new ChannelFeedView(controller, mainView, this, channelView);
        groupSection.setSearchLimit(0);
        channelSection.setSearchLimit(48);
        noticeSection = new InboxListController(mainView, this, noticeView, ResourceIds.inbox_fragment_list_view, ResourceIds.card_empty_page);

        blocksContainer = (UIBlocksContainer) view.findViewById(ResourceIds.uiblock_container);

        actionBar = new DrawerController(mainView, this, view, headerButton);

        // One pair of callbacks is shared by both feeds. Opening a search first closes the drawer
        // and then locks it, so it cannot stay open behind the search, and it hides the header
        // from accessibility. closedCallback unlocks the drawer and makes the header important
        // again.
        final Runnable openedCallback = new Runnable() {
            @Override
            public void run() {
                actionBar.closeDrawer();
                actionBar.setDrawerLocked(true);
                updateDescendantsVisibility(true);
            }
        };
        final Runnable closedCallback = new Runnable() {
            @Override
            public void run() {
                actionBar.setDrawerLocked(false);
                updateDescendantsVisibility(false);
            }
        };

        groupSection.setSearchOpenedCallback(openedCallback);
        groupSection.setSearchClosedCallback(closedCallback);
        channelSection.setSearchOpenedCallback(openedCallback);
        channelSection.setSearchClosedCallback(closedCallback);

        // Keeps the unread dot and the header button's spoken description current when favorites
        // change or a stop event arrives.
        addModelListener(new SocialEventAdapter() {

            @Override
            public void onFavoritesUpdated() {
                updateUnreadBadge();
            }

            @Override
            public void onStop() {
                updateUnreadBadge();
            }
        });

        // Sets the badge at once, without waiting for the first model event.
        updateUnreadBadge();

        // Runs last, after the sections and callbacks exist.
        actionBar.refreshSelection();
    }

    @Override
    public boolean interceptBackButtonAction() {
        // The back press is consumed if the drawer was open and got closed, or if either feed has
        // an active search. The drawer check comes first, so an open drawer is closed before any
        // search state is looked at.
        return (actionBar != null && actionBar.closeDrawerIfOpen()) || channelSection.isSearchActive() || groupSection.isSearchActive();
    }

    @Override
    public synchronized void kill() {
        super.kill();

        // Clears the channels provider on the shared UserContentState after the base teardown.
        // showEmptyChannels reads that same provider to choose its hint and button.
        controller.getAppState().getUserContentState().setChannelsProvider(null);
    }

    @Override
    public void refreshUI() {
        updateUnreadBadge();
        // Only the feed that is on screen reloads. For the inbox or the empty state, only the
        // badge is updated.
        if (currentItem instanceof Channel) {
            channelSection.refresh();
        } else if (currentItem instanceof SocialGroup) {
            groupSection.refresh();
        }
    }

    public Object getCurrentItem() {
        return currentItem;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Every time the view is added, the channel, group, inbox and unread-counter data are
        // reloaded.
        refreshSections();
    }

    /**
     * Channel example: the channel pane is shown, the info button becomes visible and the title
     * gets 48 dip of right padding. The string "messages" shows the inbox pane. Any other value
     * shows the empty-state block.
     */
    public void showItem(Object item) {
        currentItem = item;

        boolean isInfoVisible = false;

        boolean isGroupViewVisible = false;
        boolean isChannelViewVisible = false;
        boolean isNoticeViewVisible = false;
        boolean isBlocksContainerViewVisible = false;

        // Only the channel case sets 48, which is the same case that shows the info button. All
        // other cases keep 0.
        int minWidth = 0;

        if (currentItem instanceof SocialGroup) {
            showGroup((SocialGroup) currentItem);
            isGroupViewVisible = true;
            isBlocksContainerViewVisible = false;
            isInfoVisible = false;
        } else if (currentItem instanceof Channel) {
            showChannel((Channel) currentItem);
            isChannelViewVisible = true;
            isNoticeViewVisible = false;
            isBlocksContainerViewVisible = false;
            isInfoVisible = true;
            minWidth = 48;
        } else if (CommonUtils.areEqual(currentItem, "messages")) {
            showMessages();
            isNoticeViewVisible = true;
            isBlocksContainerViewVisible = false;
            isInfoVisible = false;
        } else {
            showEmptyChannels();
            isBlocksContainerViewVisible = true;
            isInfoVisible = false;
        }

        // Applied after the content is prepared, and exactly one of the four views ends up
        // visible.
        groupView.setVisibility(isGroupViewVisible ? View.VISIBLE : View.GONE);
        channelView.setVisibility(isChannelViewVisible ? View.VISIBLE : View.GONE);
        noticeView.setVisibility(isNoticeViewVisible ? View.VISIBLE : View.GONE);
        blocksContainer.setVisibility(isBlocksContainerViewVisible ? View.VISIBLE : View.GONE);

        setTitleViewPaddingRightDipRun(minWidth);
        setInfoButtonVisible(isInfoVisible);

        // Runs after the visibility changes, because applyAccTravOrderRun picks its pane by
        // reading the visibility just set.
        applyAccTravOrder();
        focusAccessibilityOnFirstView();
    }

    private void refreshSections() {
        controller.getLoginController().refreshChannels();
        controller.getLoginController().refreshSocialGroups();
        controller.getLoginController().refreshInbox();
        controller.getLoginController().refreshUnreadCounters();
    }

    private void showChannel(Channel channel) {
        // Channel titles are never clickable, so any listener left from a group is cleared.
        updateTitleClick(null);
        channelSection.setChannelId(channel.id);
        setTitleComponentText(channel.name);
    }

    private void showEmptyChannels() {
        updateTitleClick(null);
        setTitleComponentText(ResourceIds2.title_community);

        UIBEmptyStateListFooter.Params params = new UIBEmptyStateListFooter.Params(controller.getActivity())
                .setIconImageResId(DrawableIds.empty_state_channels);

        // With no channels provider, the button offers to find a channel. Otherwise it offers to
        // pick a host.
        if (controller.getAppState().getUserContentState().getChannelsProvider() == null) {
            params.setHintBodyText(ResourceIds2.channels_hint_body_alt1)
                    .setButtonText(ResourceIds2.action_show_channel)
                    .setOnButtonClickAction(new ClickListener(AnalyticsAction.FIND_A_CHANNEL_BUTTON) {
                        @Override
                        public void onClickImpl(final View clickedView, ActionCallback callback) {
                            mainView.openPage2(new FindChannelSubPage(mainView));
                            callback.execute();
                        }
                    });
        } else {
            params.setHintBodyText(ResourceIds2.channels_hint_body_alt2)
                    .setButtonText(ResourceIds2.action_select_host)
                    .setOnButtonClickAction(new ClickListener(AnalyticsAction.CHANGE_HOST_BUTTON) {
                        @Override
                        public void onClickImpl(final View clickedView, ActionCallback callback) {
                            mainView.openPage2(new StoreSelectionPage(mainView));
                            callback.execute();
                        }
                    });
        }

        // The container is cleared first, so repeated showItem calls replace the empty-state block
        // instead of stacking copies.
        blocksContainer.clearContent();
        blocksContainer.addUIBlockItem(controller.getActivity(), params);
    }

    private void showMessages() {
        updateTitleClick(null);
        setTitleComponentText(ResourceIds2.nav_item_inbox);
        noticeSection.refresh();
    }

    private void showGroup(SocialGroup group) {
        updateTitleClick(group);
        groupSection.setGroupId(group.id);
        setTitleComponentText(group.name);
    }

    /**
     * The dot shows when wall notifications plus inbox messages exceed zero. Inbox messages count
     * only when social features are on. Example: 0 wall and 3 inbox with social features off gives
     * 0 + 0, so the dot is hidden. With social features on it gives 3, so the dot is shown.
     */
    private void updateUnreadBadge() {
        UserContentState ucs = controller.getAppState().getUserContentState();

        // Set button content description containing unread count to be read by accessibility frameworks
        String contentDescriptionText = controller.getActivity().getString(ResourceIds2.header_messages_button_title) +
                DisplayUtils.getPluralSuffix(controller.getActivity(), ucs.getUnreadWallNotificationsCounter());

        AccessibilityHelper.setContentDescriptionText(headerButton, contentDescriptionText);

        int inboxNotificationsUnread = controller.getAppState().getUserSettings().isSocialFeaturesEnabled() ? ucs.getInboxCounter() : 0;

        boolean isDotVisible = (ucs.getUnreadWallNotificationsCounter() + inboxNotificationsUnread) > 0;
        setUnreadDotLeftVisible(isDotVisible);
    }

    /**
     * Only groups of the store-club or calendar type get a clickable title, which opens the store
     * or calendar page from related_obj_id. Every other case leaves the listener null. Returns
     * early when getTitleView supplied no title view.
     */
    private void updateTitleClick(final SocialGroup group) {
        if (titleView == null) {
            return;
        }

        ClickListener titleClickListener = null;

        final SocialGroup.SocialGroupType groupType = SocialGroup.SocialGroupType.getSocialGroupType(group);
        if (groupType != null) {
            if (groupType == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
                titleClickListener = new ClickListener(AnalyticsAction.COMMUNITY_TITLE_CLICK, group.id) {
                    @Override
                    public void onClickImpl(final View clickedView, ActionCallback callback) {
                        openPage(new StoreHomePage(mainView, group.related_obj_id));
                        callback.execute();
                    }
                };
            } else if (groupType == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
                titleClickListener = new ClickListener(AnalyticsAction.COMMUNITY_TITLE_CLICK, group.id) {
                    @Override
                    public void onClickImpl(final View clickedView, ActionCallback callback) {
                        openPage(new CalendarDetailsPage(mainView, group.related_obj_id));
                        callback.execute();
                    }
                };
            }
        }

        // A title that is not clickable loses its background. A clickable one gets raised touch
        // feedback.
        if (titleClickListener == null) {
            UiUtils.setBackground(titleView, null);
        } else {
            TouchFeedbackDrawable.createRaisedDefault(titleView);
        }
        titleView.setOnClickListener(titleClickListener);
    }

    /**
     * While the drawer is visible, the header button and title, with their descendants, are hidden
     * from accessibility services. Otherwise they are marked important again.
     */
    private void updateDescendantsVisibility(boolean drawerVisible) {
        AccessibilityHelper.setImportanceForViews(drawerVisible
                        ? AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS
                        : AccessibilityHelper.Importance.YES,
                headerButton, titleView);
    }

}
