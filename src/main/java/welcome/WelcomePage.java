package welcome;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.data.SchoolConfigState;
import app.json.NullableResultCallback;
import app.registration.RegistrationPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.settings.SchoolPersonaPage;
import app.settings.SchoolSearchPage;
import ui.listener.AbstractPageListener;

import java.util.List;

/**
 * First page a signed-out user sees while no school is confirmed. Its school flow searches the
 * school, picks a persona, loads the app configuration, then stores them as the current school and
 * hands over to sign-in when the persona needs it.
 */
public class WelcomePage extends SubPage {

    /**
     * Pages opened by the running school flow, closed together with this page at its end.
     */
    private BasePage schoolSearchPage;
    private BasePage personaPage;

    public WelcomePage(MainViewController mainView) {
        super(mainView);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.WELCOME_HOME;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.page_welcome;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.welcome_title;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initComponents(View view) {
        setWaitViewVisible(false);

        view.findViewById(ResourceIds.welcome_start_button).setOnClickListener(new ClickListener(AnalyticsAction.WELCOME_SETUP_NEXT) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                startSchoolFlow(null);
                callback.execute();
            }
        });

        // A returning user signs in without picking a school first, unless the client hides the
        // button; a client not loaded yet keeps the default of showing it.
        View signInButton = view.findViewById(ResourceIds.welcome_sign_in_button);
        Client client = controller.getAppState().getSchoolConfig().getClient();
        signInButton.setVisibility(client == null || client.has_login_button_on_welcome_page ? View.VISIBLE : View.GONE);
        signInButton.setOnClickListener(new ClickListener(AnalyticsAction.SIGN_IN_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                RegistrationPage.startRegistrationFlow(mainView);
                callback.execute();
            }
        });

        // Once signed in, the welcome flow is over: its pages close so the pages opened after
        // sign-in (terms prompt, onboarding) are not hidden under it.
        addSessionManagerListener(new AbstractPageListener() {
            @Override
            public void onRefresh() {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (controller.getAuthService().getLoginState() == 2) {
                            closeFlowPages();
                        }
                    }
                });
            }
        });
    }

    /**
     * A null school starts with the school search; a given school goes straight to its personas.
     */
    public void startSchoolFlow(School school) {
        personaPage = null;
        if (school != null) {
            schoolSearchPage = null;
            loadPersonas(this, school);
            return;
        }

        schoolSearchPage = new SchoolSearchPage(mainView) {
            @Override
            public Screen getAnalyticsCurrentContext() {
                return Screen.WELCOME_SCHOOL_SELECTION;
            }

            @Override
            protected void onSchoolSelected(Client client, School curSchool, List integrations) {
                controller.getAppState().getSchoolConfig().setClientAndIntegrations(client, integrations);
                loadPersonas(this, curSchool);
            }
        };
        openPage(schoolSearchPage);
    }

    /**
     * The given page shows the wait view until the personas arrive. A failed load hides it and
     * shows the error, so the user can pick again.
     */
    private void loadPersonas(final BasePage page, final School school) {
        page.setWaitViewVisible(true);
        controller.getServerRequests().getSchoolPersonas(school.id, new GetRequestCallBack() {
            @Override
            protected void requestResult(Object result, int httpResponseCode, String httpResponseBody) {
                final ResourcesListResource personasResource = (ResourcesListResource) result;
                if (personasResource == null) {
                    page.setWaitViewVisible(false);
                    controller.showErrorDialog(httpResponseCode);
                    return;
                }

                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        choosePersona(page, school, (List<SchoolPersona>) personasResource.resourcesList);
                    }
                });
            }
        });
    }

    /**
     * Exactly one persona that allows sign-in is taken without asking. Otherwise the persona page
     * lists the ones that allow it, and its Done loads the configuration.
     */
    private void choosePersona(BasePage page, final School school, final List<SchoolPersona> personas) {
        List<SchoolPersona> loginablePersonas = SchoolPersona.filterListWithLoginableOnly(personas);
        if (loginablePersonas.size() == 1) {
            loadConfiguration(page, school, personas, loginablePersonas.get(0).id, null);
            return;
        }

        page.setWaitViewVisible(false);
        personaPage = new SchoolPersonaPage(mainView, null, personas) {
            @Override
            public Screen getAnalyticsCurrentContext() {
                return Screen.WELCOME_SCHOOL_PERSONA_SELECTION;
            }

            @Override
            protected void saveSelectedPersona(long selectedPersonaId, NullableResultCallback callback) {
                loadConfiguration(this, school, personas, selectedPersonaId, callback);
            }
        };
        openPage(personaPage);
    }

    /**
     * On failure the page's wait view is hidden, the persona page's callback gets null and the
     * error is shown. On success the school is stored and the flow ends.
     */
    private void loadConfiguration(final BasePage page, final School school, final List<SchoolPersona> personas,
                                   final long personaId, final NullableResultCallback failureCallback) {
        page.setWaitViewVisible(true);
        controller.getServerRequests().getAppConfiguration(school.id, personaId, new GetRequestCallBack() {
            @Override
            protected void requestResult(Object result, int httpResponseCode, String httpResponseBody) {
                final AppConfiguration configuration = (AppConfiguration) result;
                if (configuration == null) {
                    page.setWaitViewVisible(false);
                    NullableResultCallback.result(failureCallback, null);
                    controller.showErrorDialog(httpResponseCode);
                    return;
                }

                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applySchool(school, personas, findPersona(personas, personaId), configuration);
                    }
                });
            }
        });
    }

    private static SchoolPersona findPersona(List<SchoolPersona> personas, long personaId) {
        for (SchoolPersona persona : personas) {
            if (persona.id == personaId) {
                return persona;
            }
        }
        return null;
    }

    /**
     * The school and persona are stored before the pages close, so the page below already shows
     * the new school. Sign-in opens only when the persona does not forbid it.
     */
    private void applySchool(School school, List<SchoolPersona> personas, SchoolPersona persona, AppConfiguration configuration) {
        SchoolConfigState schoolConfig = controller.getAppState().getSchoolConfig();
        schoolConfig.setSchoolAndPersonas(school, personas);
        schoolConfig.setAppConfiguration(configuration);
        controller.getSettingsService().setSelectedSchoolPersona(persona);
        controller.getSettingsService().setSchoolConfirmed(true);

        closeFlowPages();

        if (!controller.getSettingsService().isLoginNotRequired()) {
            RegistrationPage.startRegistrationFlow(mainView);
        }
    }

    private void closeFlowPages() {
        if (personaPage != null) {
            personaPage.closeSubPageWithoutAnimation();
            personaPage = null;
        }
        if (schoolSearchPage != null) {
            schoolSearchPage.closeSubPageWithoutAnimation();
            schoolSearchPage = null;
        }
        closeSubPage();
    }
}
