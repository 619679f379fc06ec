/*
 * Keeps the school, client, app configuration and security-service state in the shared school
 * config in step with the signed-in account and the selected persona. register() attaches
 * listeners to the auth service, the activity, the app state and the settings service, and then
 * calls startSync(). startSync() issues the client, school and configuration requests, and a
 * loaded configuration leads on to the security-service request. Each request kind has its own
 * RunCoalescer: a fetch is sent only when tryAcquire() succeeds, and when drain() returns true in
 * the callback, the result is dropped and the fetch is sent again. The client result can raise a
 * one-time update dialog, and one client callback path always ends in a forced-exit dialog.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;

import java.util.List;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.data.StateManager;
import app.events2.SocialEventAdapter;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import lifecycle.NoOpLifecycle;
import app.resources2.ResourceIds2;
import app.threading.RunCoalescer;
import tuple.SimplePair;
import ui.listener.AbstractPageListener;

class ConfigSyncController extends ComponentBase {
    /**
     * The four listeners are created in register() and removed together in setActive(), so each
     * field keeps the exact instance that was added.
     */
    private AbstractPageListener configListener;
    private AccountListener activityListener;
    private SocialEventAdapter schoolListener;
    private NoOpLifecycle personaListener;
    /**
     * Set by startSync(); while it is false, onAccountChanged() always restarts the sync.
     */
    private boolean started = false;
    /**
     * Guards register() against adding listeners twice; only setActive() sets it.
     */
    private boolean listenersRegistered = false;
    /**
     * Limits the optional-update dialog to a single showing per controller.
     */
    private boolean updatePromptShown = false;
    /**
     * There is one coalescer per request kind, so a pending client retry never holds back or
     * drains a school, configuration or security-service fetch.
     */
    private final RunCoalescer clientRetry = new RunCoalescer();
    private final RunCoalescer schoolRetry = new RunCoalescer();
    private final RunCoalescer configRetry = new RunCoalescer();
    private final RunCoalescer serviceRetry = new RunCoalescer();
    /**
     * Set once forceExit() has shown its dialog, so later calls add no second dialog.
     */
    private boolean exiting = false;
    /**
     * Set by either update branch of showUpdatePrompt(); once it is set, no further update dialog
     * of either kind appears.
     */
    private boolean updateDialogShown = false;

    ConfigSyncController(MainActivityController appMain, StateManager environment) {
        super(appMain, environment);
    }

    /**
     * Uses the server-supplied prompt message for this client, or the string resource i when that
     * message is empty.
     */
    private String messageOf(Client client, int i) {
        String promptMessage = ClientUpdatePromptData.getPromptMessage(client);
        return CommonUtils.isEmpty(promptMessage) ? app.getActivity().getString(i) : promptMessage;
    }

    /**
     * Same fallback as messageOf(), applied to the prompt title.
     */
    private String titleOf(Client client, int i) {
        String promptTitle = ClientUpdatePromptData.getPromptTitle(client);
        return CommonUtils.isEmpty(promptTitle) ? app.getActivity().getString(i) : promptTitle;
    }

    /**
     * The three requests do not depend on each other; only the configuration callback goes on to
     * fetchSecurityServices().
     */
    private void startSync() {
        started = true;
        fetchUserAndSchool();
        fetchSchool();
        fetchConfiguration();
    }

    /**
     * Requests the configuration for the persona id held by the settings service. A null
     * configuration is ignored, which leaves the stored configuration and security services as
     * they were. A non-null one is stored before fetchSecurityServices() reads it back from the
     * school config.
     */
    private void fetchConfiguration() {
        if (configRetry.tryAcquire()) {
            MainActivityController controller = app;
            controller.serverRequests.getAppConfigurationChecked(controller.getSettingsService().getPersonaId(), new GetRequestCallBack() {
                public void onConfigurationLoaded(AppConfiguration appConfiguration) {
                    // When drain() reports true, this result is dropped and the request is sent
                    // again with the current persona id.
                    if (configRetry.drain()) {
                        fetchConfiguration();
                        return;
                    }
                    if (appConfiguration != null) {
                        app.getAppStateImpl().schoolConfig.setAppConfiguration(appConfiguration);
                        fetchSecurityServices();
                    }
                }

                @Override
                public void requestResult(Object obj) {
                    onConfigurationLoaded((AppConfiguration) obj);
                }
            });
        }
    }

    /**
     * Reads the security-service link from the stored configuration and loads the campus services
     * named in its id list. Each missing step (no configuration, no link, no id list) clears the
     * stored security services to null, then lets drain() decide whether to start over.
     */
    private void fetchSecurityServices() {
        if (serviceRetry.tryAcquire()) {
            AppConfiguration appConfiguration = app.getAppStateImpl().schoolConfig.getAppConfiguration();
            if (appConfiguration == null) {
                app.getAppStateImpl().schoolConfig.setSecurityServices(null);
                if (serviceRetry.drain()) {
                    fetchSecurityServices();
                }
                return;
            }
            CampusLink securityServiceLink = appConfiguration.getSecurityServiceLink();
            if (securityServiceLink == null) {
                app.getAppStateImpl().schoolConfig.setSecurityServices(null);
                if (serviceRetry.drain()) {
                    fetchSecurityServices();
                    return;
                }
                return;
            }
            List<Long> serviceIdsFromLinkParams = securityServiceLink.getServiceIdsFromLinkParams();
            if (serviceIdsFromLinkParams == null) {
                app.getAppStateImpl().schoolConfig.setSecurityServices(null);
                if (serviceRetry.drain()) {
                    fetchSecurityServices();
                }
                return;
            }
            app.getServerRequests().getCampusServicesByIds(serviceIdsFromLinkParams, new GetRequestCallBack() {
                protected void onSecurityServicesLoaded(ResourcesListResource resourcesListResource, int i, String str) {
                    if (serviceRetry.drain()) {
                        fetchSecurityServices();
                    } else if (i != -1) {
                        app.getAppStateImpl().schoolConfig.setSecurityServices(resourcesListResource == null ? null : resourcesListResource.resourcesList);
                    }
                }

                @Override
                protected void requestResult(Object obj, int i, String str) {
                    onSecurityServicesLoaded((ResourcesListResource) obj, i, str);
                }
            });
        }
    }

    /**
     * Nothing is requested when neither a user id nor a school id is known, or when clientRetry
     * refuses the request.
     */
    private void fetchUserAndSchool() {
        Long userId = app.getAuthService().getUserId();
        Long schoolId = app.getAuthService().getSchoolId();
        if ((userId != null || schoolId != null) && clientRetry.tryAcquire()) {
            // The first callback always ends in the exit dialog. The second stores the client and
            // integrations and may show the update prompt. A signed-in user's client is loaded by
            // its id.
            app.serverRequests.loadClientForSchool(userId == null ? null : app.getAuthService().getClientId(), schoolId, new NullableResultCallback() {
                public void onSyncFinished(Void done) {
                    forceExit();
                }

                @Override
                public void result(Object obj) {
                    onSyncFinished((Void) obj);
                }
            }, new NullableResultCallback() {
                public void onPairLoaded(SimplePair simplePair) {
                    // As in the other fetches, a true drain discards this pair and repeats the
                    // load with the current ids.
                    if (clientRetry.drain()) {
                        fetchUserAndSchool();
                    } else if (simplePair != null) {
                        // The pair's first element is the client and its second the integration
                        // list; the same client is then checked for an update prompt.
                        app.getAppStateImpl().schoolConfig.setClientAndIntegrations((Client) simplePair.getFirst(), (List) simplePair.getSecond());
                        showUpdatePrompt((Client) simplePair.getFirst());
                    }
                }

                @Override
                public void result(Object obj) {
                    onPairLoaded((SimplePair) obj);
                }
            });
        }
    }

    /**
     * Loads the selected school with its personas, and requests nothing without a school id. A
     * null pair leaves the stored school unchanged.
     */
    private void fetchSchool() {
        Long schoolId = app.getAuthService().getSchoolId();
        if (schoolId != null && schoolRetry.tryAcquire()) {
            app.serverRequests.getSchoolWithPersonas(schoolId, new NullableResultCallback() {
                public void onSchoolPairLoaded(SimplePair simplePair) {
                    if (schoolRetry.drain()) {
                        fetchSchool();
                    } else if (simplePair != null) {
                        app.getAppStateImpl().schoolConfig.setSchoolAndPersonas((School) simplePair.getFirst(), (List) simplePair.getSecond());
                    }
                }

                @Override
                public void result(Object obj) {
                    onSchoolPairLoaded((SimplePair) obj);
                }
            });
        }
    }

    /**
     * The dialog's confirm button and its dismissal both run the same Runnable, so either one ends
     * the process with System.exit(0).
     */
    private void forceExit() {
        if (!exiting) {
            exiting = true;
            final Runnable exitApp = new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            };
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(app.getActivity()).setMessage(ResourceIds2.exitMessage).setPositiveText(ResourceIds2.exitConfirm).setPositiveRunnable(exitApp).setDismissRunnable(exitApp));
        }
    }

    /**
     * A mandatory update takes precedence over an optional one. The mandatory dialog cannot be
     * cancelled: confirming calls rateApp() and then finishes the activity, and any dismissal also
     * finishes it. The optional dialog offers update or later, and confirming only calls
     * rateApp().
     */
    private void showUpdatePrompt(Client client) {
        if (client != null && !updateDialogShown) {
            if (client.is_update_mandatory) {
                updateDialogShown = true;
                UiUtils.showAlertDialog(new UiUtils.AlertBuilder(app.getActivity()).setTitle(titleOf(client, ResourceIds2.mandatoryUpdateTitle)).setMessage(messageOf(client, ResourceIds2.mandatoryUpdateMessage)).setPositiveText(ResourceIds2.updateConfirm).setCancelable(false).setPositiveRunnable(new Runnable() {
                    @Override
                    public void run() {
                        app.rateApp();
                        app.getActivity().finish();
                    }
                }).setDismissRunnable(new Runnable() {
                    @Override
                    public void run() {
                        app.getActivity().finish();
                    }
                }));
            } else if (client.has_update) {
                updateDialogShown = true;
                if (!updatePromptShown) {
                    updatePromptShown = true;
                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(app.getActivity()).setTitle(titleOf(client, ResourceIds2.optionalUpdateTitle)).setMessage(messageOf(client, ResourceIds2.optionalUpdateMessage)).setPositiveStyle(UiUtils.ButtonStyle.FULL).setPositiveText(ResourceIds2.updateConfirm).setCancelText(ResourceIds2.updateLater).setCancelable(false).setPositiveRunnable(new Runnable() {
                        @Override
                        public void run() {
                            app.rateApp();
                        }
                    }));
                }
            }
        }
    }

    // Restarts the sync unless the loaded school still matches the signed-in user and the selected school.
    private void onAccountChanged() {
        User currentUser = app.getAuthService().getCurrentUser();
        Long schoolId = app.getAuthService().getSchoolId();
        School school = environment.getSchoolConfig().getSchool();
        // Example: the sync is started, the loaded school id is 7, the user's school_id is 7 and
        // the selected school id is 9, so the last test fails and the sync restarts; with a
        // selected id of 7, or none, nothing happens.
        if (!started || school == null || currentUser == null || school.id != currentUser.school_id || (schoolId != null && school.id != schoolId.longValue())) {
            startSync();
        }
    }

    @Override
    void setActive(boolean z) {
        // The argument z is ignored: every call removes all four listeners and sets
        // listenersRegistered, after which register() does nothing.
        listenersRegistered = true;
        app.getAuthService().removeListener(configListener);
        app.getActivity().removeListener(activityListener);
        app.getAppState().removeListener(schoolListener);
        app.getSettingsService().removeListener(personaListener);
    }

    /**
     * Creates and attaches the four listeners, shows any update prompt for a client already in the
     * school config, then starts the sync.
     */
    public void register() {
        if (!listenersRegistered) {
            configListener = new AbstractPageListener() {
                @Override
                public void onStop() {
                    onAccountChanged();
                }

                @Override
                public void onRefresh() {
                    onAccountChanged();
                }
            };
            app.getAuthService().addListener(configListener);
            activityListener = new AccountListenerAdapter() {
                @Override
                public void onLoginChanged(boolean z) {
                    // Only a login (true) starts a sync; a logout leaves the stored state as it
                    // is.
                    if (z) {
                        startSync();
                    }
                }
            };
            app.getActivity().addListener(activityListener);
            schoolListener = new SocialEventAdapter() {
                @Override
                public void onEmpty() {
                    // Re-selects the persona by id from the freshly loaded school config. The id
                    // comes from the signed-in user, or when signed out from the persona already
                    // selected; with neither, there is nothing to re-select.
                    User currentUser = app.getAuthService().getCurrentUser();
                    long personaId = currentUser == null ? -1 : currentUser.school_persona_id;
                    if (currentUser == null) {
                        SchoolPersona selectedPersona = app.getSettingsService().getSelectedPersona();
                        if (selectedPersona == null) {
                            return;
                        }
                        personaId = selectedPersona.id;
                    }
                    app.getSettingsService().setSelectedPersona(app.getAppState().getSchoolConfig().getPersonaById(personaId));
                }

                @Override
                public void onError() {
                    // An app-state error retries only the school load.
                    fetchSchool();
                }
            };
            app.getAppState().addListener(schoolListener);
            personaListener = new NoOpLifecycle() {
                @Override
                public void onResume() {
                    // The personalized guide is dropped first, and the configuration is requested
                    // again only when a persona is selected.
                    app.getAppStateImpl().schoolConfig.removePersonalizedGuide();
                    if (app.getSettingsService().getSelectedPersona() != null) {
                        fetchConfiguration();
                    }
                }
            };
            app.getSettingsService().addListener(personaListener);
            showUpdatePrompt(app.getAppState().getSchoolConfig().getClient());
            startSync();
        }
    }
}
