/*
 * Builds the privacy settings list for the signed-in user: blocked users, friend-request and
 * profile-visibility toggles, password change, privacy policy and account closure. refreshUIRun
 * clears and rebuilds every row from the current user each time it runs, and it is triggered by
 * initComponents, by page stop and visibility changes, and by the model listener's pause event.
 * The toggles do not flip locally; they show the wait view and send a server request, and the page
 * shows the new state on its next rebuild.
 */
package app.settings;

import android.view.View;
import android.widget.ListView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator3dp;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithToggle;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import ui.listener.AbstractPageListener;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.events2.SocialEventAdapter;
import app.resources2.ColorIds;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class PrivacySettingsPage extends SubPage {
    private UIBlockArrayAdapter adapter;

    /**
     * Package-private, so this page can only be created within app.settings.
     */
    PrivacySettingsPage(MainViewController parent) {
        super(parent);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.PRIVACY_SETTINGS;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.privacySettingsPage;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.privacySettingsTitle;
    }

    @Override
    public void initComponents(View view) {
        ListView listView = (ListView) view.findViewById(ResourceIds.privacySettingsList);
        // The adapter accepts the four block types that refreshUIRun adds: section titles, empty
        // spacers, 3dp separators and plain rows.
        this.adapter = new UIBlockArrayAdapter(this.controller.getActivity(), UIBListSectionTitle.Params.class, UIBListEmptySection.Params.class, UIBHorizontalSeparator3dp.Params.class, UIBBaseRowItem.Params.class);
        listView.setAdapter(this.adapter);
        addSessionManagerListener(new AbstractPageListener() {
            @Override
            public void onStop() {
                PrivacySettingsPage.this.refreshUI();
            }

            @Override
            public void onVisibilityChanged(boolean currentlyVisible) {
                PrivacySettingsPage.this.refreshUI();
            }
        });
        addModelListener(new SocialEventAdapter() {
            @Override
            public void onPause() {
                PrivacySettingsPage.this.refreshUI();
            }
        });
        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        User authUser = this.controller.getAuthService().getCurrentUser();
        boolean authUserRequestPending = this.controller.getAuthService().isCurrentUserRequestPending();
        // Shows the wait view and leaves the list as it was until a user is loaded and no user
        // request is pending.
        if (authUser == null || authUserRequestPending) {
            setWaitViewVisible(true);
            return;
        }
        setWaitViewVisible(false);
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        this.adapter.clear();
        this.adapter.add(new UIBListSectionTitle.Params(this.controller.getActivity()).setTitleTextResId(ResourceIds2.privacySectionTitle));
        addRow(ResourceIds2.blockedUsers, new ClickListener(AnalyticsAction.BLOCKED_USERS_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                PrivacySettingsPage.this.openBlockedUsers();
                actionCallback.execute();
            }
        });
        // Both toggles appear only when the client data enables social features.
        if (this.controller.getAppState().getClientData().isSocialFeatureEnabled()) {
            // The current value is captured when the row is built; a tap sends its inverse, and
            // the toggle shows the change only after the list is rebuilt from the updated user.
            final boolean allowFriendRequests = authUser.allow_friend_requests;
            this.adapter.add(new UIBListItemWithToggle.Params(this.controller.getActivity()).setTitle(Integer.valueOf(ResourceIds2.allowFriendRequests)).setSelected(allowFriendRequests).setBackgroundColor(-1).setOnClickListener(new ClickListener(AnalyticsAction.TOGGLE_ALLOW_FRIEND_REQUESTS) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    boolean newAllowFriendsRequestsStatus = !allowFriendRequests;
                    // Analytics gets 1 when friend requests are being allowed and 0 when they are
                    // being turned off.
                    actionCallback.executeWithExtra(newAllowFriendsRequestsStatus ? 1L : 0L);
                    PrivacySettingsPage.this.setWaitViewVisible(true);
                    PrivacySettingsPage.this.controller.getServerRequests().putUserLogin(newAllowFriendsRequestsStatus);
                }
            }));
            final boolean hide_profile = authUser.hide_profile;
            // The toggle shows "show my profile", the inverse of hide_profile: hide_profile false
            // shows it on, and a tap sends putUserHideProfile(true) while logging 0.
            this.adapter.add(new UIBListItemWithToggle.Params(this.controller.getActivity()).setTitle(Integer.valueOf(ResourceIds2.showMyProfile)).setDescription(Integer.valueOf(ResourceIds2.showMyProfileDescription)).setSelected(!hide_profile).setBackgroundColor(-1).setOnClickListener(new ClickListener(AnalyticsAction.TOGGLE_SHOW_MY_PROFILE) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    boolean newHideProfileStatus = !hide_profile;
                    actionCallback.executeWithExtra(newHideProfileStatus ? 0L : 1L);
                    PrivacySettingsPage.this.setWaitViewVisible(true);
                    PrivacySettingsPage.this.controller.getServerRequests().putUserHideProfile(newHideProfileStatus);
                }
            }));
        }
        // The password row and its spacer are left out when the user's read_only_fields contains
        // "password".
        if (!authUser.read_only_fields.contains("password")) {
            this.adapter.add(new UIBListEmptySection.Params(this.controller.getActivity()));
            addRow(ResourceIds2.changePassword, new ClickListener(AnalyticsAction.CHANGE_PASSWORD_BUTTON) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    PrivacySettingsPage.this.mainView.openPage2(new ChangePasswordPage(PrivacySettingsPage.this.mainView));
                    actionCallback.execute();
                }
            });
        }
        this.adapter.add(new UIBListEmptySection.Params(this.controller.getActivity()));
        addRow(ResourceIds2.privacyPolicy, new ClickListener(AnalyticsAction.PRIVACY_POLICY_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                // Analytics is reported before opening the URL; with no client nothing opens, and
                // any exception while opening is printed and the page stays as it is.
                actionCallback.execute();
                try {
                    Client client = PrivacySettingsPage.this.controller.getAppState().getClientData().getClient();
                    if (client != null) {
                        PrivacySettingsPage.this.controller.openUrlExternal(client.privacy_policy_url);
                    }
                } catch (Throwable y) {
                    y.printStackTrace();
                }
            }
        });
        this.adapter.add(new UIBListEmptySection.Params(this.controller.getActivity()));
        // Account closure is the last row and its title is drawn in the destructive-action colour.
        addColoredRow(ResourceIds2.closeAccount, UiUtils.getColor(this.controller.getActivity(), ColorIds.destructiveAction), new ClickListener(AnalyticsAction.CLOSE_ACCOUNT_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                PrivacySettingsPage.this.openPage(new DeleteAccountPage(PrivacySettingsPage.this.mainView));
                actionCallback.execute();
            }
        });
    }

    private void openBlockedUsers() {
        this.parent.pushPage(new BlockedUsersPage(this.mainView));
    }

    private void addRow(int title, ClickListener onClick) {
        // Plain rows pass a null title colour to addColoredRow.
        addColoredRow(title, null, onClick);
    }

    private void addColoredRow(int title, Integer titleColor, ClickListener onClick) {
        this.adapter.add(new UIBBaseRowItem.Params(this.controller.getActivity()).setTitle(Integer.valueOf(title)).setTitleTextColor(titleColor).setOnClickListener(onClick));
    }
}
