/*
 * Builds the settings screen as a single list whose rows depend on sign-in state, developer
 * access, white-label build, sandbox access and how many schools or personas exist. refreshUIRun
 * clears and refills the adapter each time it runs and also sets the sign-in button and the wait
 * view. It is triggered from initComponents, from session stops and visibility changes, and from
 * model error and sync events. Row handlers either replace the root page through
 * parent.setRootPage or stack a page with openPage. A session refresh with a session state of 2
 * closes the page.
 */
package app.settings;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.data.SchoolConfigState;
import app.events2.SocialEventAdapter;
import app.resources2.ColorIds;
import app.format.UiUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import campusguide.CampusGuidePage;
import app.registration.RegistrationPage;
import app.help.HelpPage;
import notificationsettings.NotificationSettingsPage;
import ui.listener.AbstractPageListener;
import welcome.WelcomePage;

import java.util.List;

public class SettingsPage extends SubPage {
    private BlockRecyclerAdapter settingsAdapter;
    /**
     * Shown only to signed-out users when sign-in is not disabled; refreshUIRun sets its
     * visibility.
     */
    private View signInButton;


    public SettingsPage(MainViewController controller) {
        super(controller);
    }

    /**
     * Asks for confirmation first; the activity's logout runs only from the dialog's positive
     * button.
     */
    private void logout() {
        Runnable logoutAction = new Runnable() {
            @Override
            public void run() {
                controller.getMainActivity().logout();
            }
        };


        UiUtils.showAlertDialog(
                new UiUtils.AlertBuilder(controller.getMainActivity())
                        .setTitle(ResourceIds2.logout_dialog_title)
                        .setPositiveText(ResourceIds2.logout_dialog_confirm)
                        .setCancelText(ResourceIds2.logout_dialog_cancel)
                        .setPositiveRunnable(logoutAction)
        );
    }

    /**
     * The notification, privacy and environment pages, like the profile and email rows, replace
     * the root page through the parent instead of being stacked with openPage.
     */
    private void openNotifications() {
        parent.setRootPage(new NotificationSettingsPage(mainView));
    }

    private void openPrivacySettings() {
        parent.setRootPage(new PrivacySettingsPage(mainView));
    }

    private void openSignIn() {
        RegistrationPage.startRegistrationFlow(mainView);
    }

    /**
     * The about page is stacked with openPage, as the help page is.
     */
    private void openVersionInfo() {
        openPage(new AboutAppPage(mainView));
    }

    /**
     * Does nothing when no school is configured. Otherwise it clears the stored school, personas
     * and index, then opens CampusGuidePage and WelcomePage in that order.
     */
    private void changeAccountType() {
        SchoolConfigState schoolConfig = controller.getModel().getSchoolConfigState();
        School school = schoolConfig.getSchool();
        if (school == null) {
            return;
        }

        schoolConfig.setSchoolAndPersonas(null, null);
        controller.getAppSettings().setStoredIndex(null);
        openPage(new CampusGuidePage(mainView));
        openPage(new WelcomePage(mainView));
    }

    private void openEnvironmentSettings() {
        parent.setRootPage(new AppEnvironmentPage(mainView));
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SETTINGS;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.page_settings;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.settings;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initComponents(View view) {
        RecyclerView schoolRecycler = (RecyclerView) view.findViewById(ResourceIds.settings_list);
        // Three row types are registered: the empty sections used as separators, icon rows, and
        // the plain row used for logout.
        settingsAdapter = new BlockRecyclerAdapter(controller.getMainActivity(), UIBListEmptySection.Params.class, UIBLeftIconRowItem.Params.class, UIBBaseRowItem.Params.class);
        schoolRecycler.setAdapter(settingsAdapter);

        signInButton = view.findViewById(ResourceIds.settings_sign_in_button);
        signInButton.setOnClickListener(new ClickListener(AnalyticsAction.SETTINGS_SIGNIN_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                openSignIn();
                callback.execute();
            }
        });

        // The vendor footer shows in school-branded builds, not in the generic white-label app. It is
        // fixed here and not recomputed on refresh.
        view.findViewById(ResourceIds.settings_footer).setVisibility(!WhiteLabelConfig.isWhiteLabelApp(controller.getActivity()) ? View.VISIBLE : View.GONE);

        // Session stops and visibility changes rebuild the list, while a session refresh can close
        // the page.
        addSessionManagerListener(new AbstractPageListener() {
            @Override
            public void onStop() {
                refreshUI();
            }

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                refreshUI();
            }

            @Override
            public void onRefresh() {
                // A session state of 2 closes the settings page instead of refreshing it.
                if (SettingsPage.this.controller.getSessionManager().getSessionState() == 2) {
                    closeSubPage();
                }
            }
        });
        // Model errors and syncs rebuild the list from the current user and school config.
        addModelListener(new SocialEventAdapter() {
            @Override
            public void onError() {
                refreshUI();
            }

            @Override
            public void onSync() {
                refreshUI();
            }
        });

        // Initial build, done once the adapter and the sign-in button exist, because refreshUIRun
        // uses both.
        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        super.refreshUIRun();
        // Everything below is read fresh on each call; nothing is kept between refreshes.
        User user = controller.getSessionManager().getCurrentUser();
        SchoolConfigState schoolConfig = controller.getModel().getSchoolConfigState();
        Client client = schoolConfig.getClient();
        List<SchoolPersona> personas = schoolConfig.getPersonas();

        // Signed in here means the session manager has a current user.
        boolean isUserLoggedIn = user != null;
        // The sandbox row shows if the stored setting is on, or if a user with an access_level of
        // at least 1 belongs to a client that has a sandbox school. Example: with access_level 0
        // and the setting off, it is hidden.
        boolean showSandbox = controller.getAppSettings().isSandboxEnabled()
                || (user != null && user.access_level >= 1 && client != null && client.getFirstSandboxSchool() != null);
        // True with more than one persona or more than one school; for example, one persona and
        // two schools still shows the row. A null persona list counts only through the school
        // check.
        boolean changeAccountTypeVisible = (personas != null && personas.size() > 1) || (controller.getSchools().size() > 1);
        // When set, the sign-in button stays hidden even for signed-out users.
        boolean isSignInDisabled = controller.getAppSettings().isSignInDisabled();

        // Rows are appended in display order below, so moving an add call moves its row.
        settingsAdapter.clearSections();

        // Dev console row for white-label-enabled builds or for users with is_dev; its title is a
        // literal string, not a resource.
        if (WhiteLabelConfig.whiteLabelEnabled || (user != null && user.is_dev)) {
            settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                    .setIconImageResId(DrawableIds.ic_dev_console)
                    .setTitle("Dev Console")
                    .setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
                        @Override
                        public void onClickImpl(View v, ActionCallback callback) {
                            controller.getDevConsole().init();
                            controller.getDevConsole().show();
                        }
                    })
            );

            // Separator that ends the developer group.
            settingsAdapter.addSectionItem(new UIBListEmptySection.Params(controller.getMainActivity()));
        }

        // Profile, email, notification and privacy rows exist only for a signed-in user and are
        // followed by a separator.
        if (isUserLoggedIn) {
            settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                            .setIconImageResId(DrawableIds.ic_edit_profile)
                            .setTitle(ResourceIds2.edit_profile)
                            .setOnClickListener(new ClickListener(AnalyticsAction.EDIT_PROFILE_BUTTON) {
                                @Override
                                public void onClickImpl(View v, ActionCallback callback) {
                                    parent.setRootPage(new EditProfilePage(mainView));
                                    callback.execute();
                                }
                            })
            );

            settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                            .setIconImageResId(DrawableIds.ic_mail_outline_24px)
                            .setTitle(ResourceIds2.manage_emails)
                            .setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_MANAGE_EMAILS) {
                                @Override
                                public void onClickImpl(View v, ActionCallback callback) {
                                    // The school is read at tap time. With no configured school
                                    // the tap does nothing, since the emails page is built with
                                    // that school.
                                    School school = controller.getModel().getSchoolConfigState().getSchool();
                                    if (school == null) {
                                        return;
                                    }

                                    parent.setRootPage(new AccountEmailsPage(mainView, school));
                                    callback.execute();
                                }
                            })
            );

            settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                            .setIconImageResId(DrawableIds.ic_notifications_none_24px)
                            .setTitle(ResourceIds2.notifications)
                            .setOnClickListener(new ClickListener(AnalyticsAction.NOTIFICATIONS_BUTTON) {
                                @Override
                                public void onClickImpl(View v, ActionCallback callback) {
                                    openNotifications();
                                    callback.execute();
                                }
                            })
            );

            settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                    .setIconImageResId(DrawableIds.ic_privacy)
                    .setTitle(ResourceIds2.privacy_settings)
                    .setOnClickListener(new ClickListener(AnalyticsAction.PRIVACY_SETTINGS_BUTTON) {
                        @Override
                        public void onClickImpl(View v, ActionCallback callback) {
                            openPrivacySettings();
                            callback.execute();
                        }
                    })
            );

            settingsAdapter.addSectionItem(new UIBListEmptySection.Params(controller.getMainActivity()));
        }

        // The help and about rows always appear, whether the user is signed in or not.
        settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                        .setIconImageResId(DrawableIds.ic_help)
                        .setTitle(ResourceIds2.help)
                        .setDescription(ResourceIds2.help_description)
                        .setOnClickListener(new ClickListener(AnalyticsAction.HELP) {
                            @Override
                            public void onClickImpl(View v, ActionCallback callback) {
                                openPage(new HelpPage(mainView));
                                callback.execute();
                            }
                        })
        );

        settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                        .setIconImageResId(DrawableIds.ph_android_logo)
                        .setTitle(ResourceIds2.about_app)
                        .setDescription(ResourceIds2.about_app_description)
                        .setOnClickListener(new ClickListener(AnalyticsAction.SETTINGS_VERSION_BUTTON) {
                            @Override
                            public void onClickImpl(View v, ActionCallback callback) {
                                // go to about page
                                openVersionInfo();
                                callback.execute();
                            }
                        })
        );

        // misc settings options

        signInButton.setVisibility(isUserLoggedIn || isSignInDisabled ? View.GONE : View.VISIBLE);

        // A single separator before the misc group, added only when at least one of the two rows
        // below will follow; its condition is the union of their conditions.
        if ((! isUserLoggedIn && changeAccountTypeVisible) || showSandbox) {
            settingsAdapter.addSectionItem(new UIBListEmptySection.Params(controller.getMainActivity()));
        }

        // Changing the account type is offered only while signed out.
        if (! isUserLoggedIn && changeAccountTypeVisible) {
            settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                            .setIconImageResId(DrawableIds.ic_account_type)
                            .setTitle(ResourceIds2.change_account_type)
                            .setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_ACCOUNT_TYPE) {
                                @Override
                                public void onClickImpl(View v, ActionCallback callback) {
                                    changeAccountType();
                                    callback.execute();
                                }
                            })
            );
        }

        // Opens the environment page as the new root.
        if (showSandbox) {
            settingsAdapter.addSectionItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
                    .setIconImageResId(DrawableIds.ic_app_environment)
                    .setTitle(ResourceIds2.app_environment)
                    .setOnClickListener(new ClickListener(AnalyticsAction.APP_ENVIRONMENT) {
                        @Override
                        public void onClickImpl(View v, ActionCallback callback) {
                            openEnvironmentSettings();
                            callback.execute();
                        }
                    }));
        }

        // Logout is last in the list and only for a signed-in user; it is separated from the rest
        // and centered in its own text color.
        if (isUserLoggedIn) {
            settingsAdapter.addSectionItem(new UIBListEmptySection.Params(controller.getMainActivity()));

            settingsAdapter.addSectionItem(new UIBBaseRowItem.Params(controller.getMainActivity())
                            .setTitle(ResourceIds2.logout)
                            .setTitleTextColor(UiUtils.getColor(controller.getMainActivity(), ColorIds.logout_text))
                            .setTitleTextGravity(Gravity.CENTER)
                            .setOnClickListener(new ClickListener(AnalyticsAction.LOGOUT_BUTTON) {
                                @Override
                                public void onClickImpl(View v, ActionCallback callback) {
                                    logout();
                                    callback.execute();
                                }
                            })
            );
        }

        // A single full notify after the rebuild; the adapter gets no per-row change events.
        settingsAdapter.notifyDataSetChanged();

        // The wait view follows whether the session manager reports itself busy, checked again on
        // each refresh.
        setWaitViewVisible(controller.getSessionManager().isBusy());
    }
}
