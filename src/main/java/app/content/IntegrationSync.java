/*
 * Starts a server-side course sync for the signed-in user, once at construction and again on every
 * login. The user's integrations are fetched and the first one with course data is chosen. Its
 * academic account is then loaded, and the sync is posted for that account with a credential
 * picked by the integration's auth method. stop() detaches the login listener.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.Iterator;

import app.account.AccountListenerAdapter;
import integration.Credentials;

class IntegrationSync {
    private final MainActivityController app;
    private final AccountListenerAdapter resumeListener;

    IntegrationSync(MainActivityController appMain) {
        this.app = appMain;
        this.resumeListener = new AccountListenerAdapter() {
            @Override
            public void onLoginChanged(boolean z) {
                // Logouts (false) are ignored.
                if (z) {
                    syncCourseData();
                }
            }
        };
        appMain.getActivity().addListener(this.resumeListener);
        syncCourseData();
    }

    private void syncCourseData() {
        Long currentUserId = this.app.getCurrentUserId();
        // Both a user id and a loaded current user are needed; otherwise nothing is requested.
        if (currentUserId != null && this.app.getAuthService().getCurrentUser() != null) {
            this.app.getServerRequests().getBridge().getAllIntegrationData(currentUserId, new GetRequestCallBack() {
                protected void onIntegrationsLoaded(ResourcesListResource<IntegrationData> resourcesListResource) {
                    if (resourcesListResource != null) {
                        // The first integration that carries course data is synced.
                        IntegrationData next = null;
                        Iterator it = resourcesListResource.getList().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            IntegrationData integrationData = (IntegrationData) it.next();
                            if (integrationData.has_course_data) {
                                next = integrationData;
                                break;
                            }
                        }
                        if (next != null) {
                            // A final copy, so the nested callback can pass it to
                            // postCourseSync().
                            final IntegrationData courseData = next;
                            IntegrationSync.this.app.getServerRequests().getBridge().getAcademicAccount(next.id, new GetRequestCallBack() {
                                protected void onAccountLoaded(AcademicAccount academicAccount) {
                                    // A null account ends the flow without a sync.
                                    if (academicAccount != null) {
                                        IntegrationSync.this.postCourseSync(courseData, academicAccount.id);
                                    }
                                }

                                @Override
                                protected void requestResult(Object obj) {
                                    onAccountLoaded((AcademicAccount) obj);
                                }
                            });
                        }
                    }
                }

                @Override
                protected void requestResult(Object obj) {
                    onIntegrationsLoaded((ResourcesListResource) obj);
                }
            });
        }
    }

    /**
     * Chooses the credential sent with the sync. Auth method 1 sends a fixed marker string, method
     * 2 sends the password from the social state's credentials (null when none are stored), and
     * any other method sends an empty string. The auth method itself is also passed along, with
     * false as the last argument.
     */
    private void postCourseSync(IntegrationData integrationData, long j) {
        String str;
        int i = integrationData.auth_method;
        if (i == 1) {
            str = "PASSWORD";
        } else if (i != 2) {
            str = "";
        } else {
            Credentials socialCredentials = this.app.getAppState().getSocialState().getCredentials();
            str = socialCredentials == null ? null : socialCredentials.password;
        }
        this.app.getServerRequests().getBridge().postSchoolCourseSync(j, str, integrationData.auth_method, false);
    }

    /**
     * Only the login listener is removed; callbacks of requests already sent still run.
     */
    public void stop() {
        this.app.getActivity().removeListener(this.resumeListener);
    }
}
