package app.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsAction;
import app.channel.ChannelInvitationsSubPage;
import app.channel.FindChannelSubPage;
import app.community.CommunityDetailPage;
import app.content.MainActivityController;
import app.data.UserContentState;
import app.events2.SocialEventAdapter;
import app.resources2.ResourceIds2;
import app.selection.StoreSelectionPage;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBCategoryDrawerEntry;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityDrawerHeader;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import notificationsettings.NotificationSettingsPage;

/**
 * The community page's side drawer: a panel that slides over the page from the start edge and lists
 * what the page can show (the inbox "messages" when chat is on, then the user's channels, then the
 * user's social groups). The page's header button opens and closes it; picking an entry shows it on
 * the page and closes the drawer. While locked (a search is open) the drawer can't be opened.
 *
 * The drawer is built over the page's root view, which must be a FrameLayout, and is rebuilt
 * whenever channels, groups or unread counts change.
 */
public final class DrawerController {

    /** The item that stands for the inbox, as CommunityDetailPage.showItem expects it. */
    public static final String MESSAGES_ITEM = "messages";

    private static final int PANEL_WIDTH_DIP = 300;
    private static final int SCRIM_COLOR = Color.argb(0x66, 0, 0, 0);
    private static final long ANIMATION_MS = 200;

    private final MainViewController mainView;
    private final MainActivityController controller;
    private final CommunityDetailPage page;
    private final REIconButton headerButton;

    private final FrameLayout overlay;
    private final View panel;
    private final UIBlocksContainer entries;

    private boolean open;
    private boolean locked;

    public DrawerController(@NonNull MainViewController mainView, @NonNull CommunityDetailPage page, @NonNull View pageView, @Nullable REIconButton headerButton) {
        this.mainView = mainView;
        this.controller = mainView.getController();
        this.page = page;
        this.headerButton = headerButton;

        Context context = pageView.getContext();
        int panelWidth = Math.round(PANEL_WIDTH_DIP * context.getResources().getDisplayMetrics().density);

        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(SCRIM_COLOR);
        overlay.setVisibility(View.GONE);
        overlay.setClickable(true);
        // A tap on the scrim (outside the panel) closes the drawer.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });

        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.setClickable(true);
        scroll.setFillViewport(true);
        entries = new UIBlocksContainer(context);
        entries.setOrientation(UIBlocksContainer.VERTICAL);
        scroll.addView(entries, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel = scroll;
        overlay.addView(panel, new FrameLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        if (pageView instanceof FrameLayout) {
            ((FrameLayout) pageView).addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (pageView instanceof ViewGroup) {
            ((ViewGroup) pageView).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (headerButton != null) {
            if (headerButton.getIconImageView().getDrawable() == null) {
                headerButton.getIconImageView().setImageResource(android.R.drawable.ic_menu_sort_by_size);
            }
            headerButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
                @Override
                public void onClickImpl(View v, ActionCallback callback) {
                    toggleDrawer();
                    callback.execute();
                }
            });
        }

        // Rebuilds the entries when what they list changes (see the SocialEventListener mapping in
        // UserContentState: onNotificationsUpdated = channels, onPause = groups, onStop/onFavoritesUpdated
        // = unread counters, onLoadFinished = channel invitations). The model reports on its loading
        // threads, so the views are touched on the UI thread.
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                refreshSelection();
            }
        };
        final Runnable rebuild = new Runnable() {
            @Override
            public void run() {
                rebuildEntries();
            }
        };
        page.addModelListener(new SocialEventAdapter() {
            @Override
            public void onNotificationsUpdated() {
                controller.getActivity().runOnUiThread(refresh);
            }

            @Override
            public void onPause() {
                controller.getActivity().runOnUiThread(refresh);
            }

            @Override
            public void onStop() {
                controller.getActivity().runOnUiThread(rebuild);
            }

            @Override
            public void onFavoritesUpdated() {
                controller.getActivity().runOnUiThread(rebuild);
            }

            @Override
            public void onLoadFinished() {
                controller.getActivity().runOnUiThread(rebuild);
            }
        });
    }

    /** What the drawer lists, in order. */
    @NonNull
    public List<Object> getItems() {
        List<Object> items = new ArrayList<>();
        if (controller.getAppState().getSchoolConfig().isChatEnabled()) {
            items.add(MESSAGES_ITEM);
        }
        UserContentState ucs = controller.getAppState().getUserContentState();
        for (Object channel : ucs.getChannels()) {
            if (channel instanceof Channel) {
                items.add(channel);
            }
        }
        for (Object group : ucs.getSocialGroups()) {
            if (group instanceof SocialGroup) {
                items.add(group);
            }
        }
        return items;
    }

    /**
     * Keeps the page's current item if the drawer still lists it (matched by id for channels and
     * groups, whose objects are replaced on reload), else shows the first listed item, or the empty
     * state when there is none. Then rebuilds the entries so the selection mark follows.
     */
    public void refreshSelection() {
        List<Object> items = getItems();
        Object current = page.getCurrentItem();
        Object match = findMatch(items, current);
        if (match == null && !items.isEmpty()) {
            match = items.get(0);
        }
        if (match != current || current == null) {
            page.showItem(match);
        }
        rebuildEntries();
    }

    @Nullable
    private static Object findMatch(@NonNull List<Object> items, @Nullable Object item) {
        if (item == null) {
            return null;
        }
        for (Object candidate : items) {
            if (isSameItem(candidate, item)) {
                return candidate;
            }
        }
        return null;
    }

    static boolean isSameItem(@Nullable Object a, @Nullable Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Channel && b instanceof Channel) {
            return ((Channel) a).id == ((Channel) b).id;
        }
        if (a instanceof SocialGroup && b instanceof SocialGroup) {
            return ((SocialGroup) a).id == ((SocialGroup) b).id;
        }
        return a.equals(b);
    }

    private void rebuildEntries() {
        MainActivity activity = controller.getActivity();
        if (activity == null) {
            return;
        }
        entries.clearContent();

        UIBCommunityDrawerHeader.Params header = new UIBCommunityDrawerHeader.Params(activity)
                .setUseAsSelectionButtonAction(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
                    @Override
                    public void onClickImpl(View v, ActionCallback callback) {
                        closeDrawer();
                        mainView.openPage(new StoreSelectionPage(mainView));
                        callback.execute();
                    }
                })
                .setNotificationSettingsButtonAction(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
                    @Override
                    public void onClickImpl(View v, ActionCallback callback) {
                        closeDrawer();
                        mainView.openPage(new NotificationSettingsPage(mainView));
                        callback.execute();
                    }
                });
        entries.addUIBlockItem(activity, header);

        UserContentState ucs = controller.getAppState().getUserContentState();
        Object current = page.getCurrentItem();
        for (final Object item : getItems()) {
            UIBCategoryDrawerEntry.Params params = new UIBCategoryDrawerEntry.Params(activity);
            if (item instanceof Channel) {
                params.setCategoryName(((Channel) item).name);
            } else if (item instanceof SocialGroup) {
                params.setCategoryName(((SocialGroup) item).name);
            } else {
                params.setCategoryName(activity.getString(ResourceIds2.header_messages_button_title));
                int unread = ucs.getInboxCounter();
                params.setUnreadCount(unread > 0 ? Integer.valueOf(unread) : null);
            }
            params.setSelected(isSameItem(item, current));
            params.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
                @Override
                public void onClickImpl(View v, ActionCallback callback) {
                    closeDrawer();
                    page.showItem(item);
                    rebuildEntries();
                    callback.execute();
                }
            });
            entries.addUIBlockItem(activity, params);
        }

        // Then the channel pages: the user's invitations while there are any, and the channel
        // search (as on the page's empty state, only when not acting for another member).
        int invites = ucs.getChannelInvites().size();
        if (invites > 0) {
            entries.addUIBlockItem(activity, new UIBCategoryDrawerEntry.Params(activity)
                    .setCategoryName(activity.getString(ResourceIds2.channel_invitations))
                    .setUnreadCount(invites)
                    .setOnClickListener(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
                        @Override
                        public void onClickImpl(View v, ActionCallback callback) {
                            closeDrawer();
                            mainView.openPage(new ChannelInvitationsSubPage(mainView));
                            callback.execute();
                        }
                    }));
        }
        if (ucs.getChannelsProvider() == null) {
            entries.addUIBlockItem(activity, new UIBCategoryDrawerEntry.Params(activity)
                    .setCategoryName(activity.getString(ResourceIds2.find_a_channel))
                    .setOnClickListener(new ClickListener(AnalyticsAction.FIND_A_CHANNEL_BUTTON) {
                        @Override
                        public void onClickImpl(View v, ActionCallback callback) {
                            closeDrawer();
                            mainView.openPage(new FindChannelSubPage(mainView));
                            callback.execute();
                        }
                    }));
        }
    }

    public boolean isDrawerOpen() {
        return open;
    }

    public boolean isDrawerLocked() {
        return locked;
    }

    public void toggleDrawer() {
        if (open) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    /** Does nothing while locked. */
    public void openDrawer() {
        if (open || locked) {
            return;
        }
        open = true;
        rebuildEntries();
        overlay.setVisibility(View.VISIBLE);
        overlay.bringToFront();
        panel.setTranslationX(-panel.getLayoutParams().width);
        panel.animate().translationX(0).setDuration(ANIMATION_MS).start();
    }

    public void closeDrawer() {
        if (!open) {
            return;
        }
        open = false;
        panel.animate().cancel();
        panel.setTranslationX(0);
        overlay.setVisibility(View.GONE);
    }

    /** @return true if the drawer was open (and is now closed): the back press is consumed. */
    public boolean closeDrawerIfOpen() {
        if (open) {
            closeDrawer();
            return true;
        }
        return false;
    }

    /** A locked drawer is closed by the caller first; locking keeps it from opening. */
    public void setDrawerLocked(boolean locked) {
        this.locked = locked;
        if (headerButton != null) {
            headerButton.setEnabled(!locked);
        }
    }
}
