/*
 * Changes the signed-in user's password. Once the page is added, the keyboard opens on the current
 * password field. Pressing the validate button checks the three fields locally, then sends the new
 * and current passwords to the server. The reply is handled on the UI thread with a message, and
 * on success the page closes. A separate button opens the shared forgot-password dialog for the
 * user's email.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import login.LoginPage;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

/**
 * Page that enables the user to modify his password. 
 */
public class ChangePasswordPage extends SubPage {

    private TextView currentPasswordField;
    private TextView newPasswordField;
    private TextView confirmPasswordField;

    public ChangePasswordPage(MainViewController controller) {
        super(controller);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CHANGE_PASSWORD;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.changePasswordPage;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.resourceId2131820804;
    }

    @Override
    public void initComponents(View view) {
        currentPasswordField = (TextView) view.findViewById(ResourceIds.currentPasswordInput);
        newPasswordField = (TextView) view.findViewById(ResourceIds.newPasswordInput);
        confirmPasswordField = (TextView) view.findViewById(ResourceIds.confirmPasswordInput);

        view.findViewById(ResourceIds.forgotPasswordButton).setOnClickListener(new ClickListener(AnalyticsAction.FORGOT_PASSWORD_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                // Reuses the login page's dialog, prefilled with the user's email.
                LoginPage.showForgotPasswordDialog(controller, null, controller.getUserEmail());

                callback.execute();
            }
        });

        setWaitViewVisible(false);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Runs in viewAdded so the field is on screen when the keyboard is requested for it.
        UiUtils.showKeyboard(controller.getActivity(), currentPasswordField);
    }

    @Override
    protected void actionValidateButton(final ActionCallback callback) {
        // The checks run in this order and stop at the first failure: confirmation mismatch, new
        // equal to current, then length. On any failure no request is sent and the callback is not
        // run.
        if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131821652));
            return;
        }
        if (newPasswordField.getText().toString().equals(currentPasswordField.getText().toString())) {
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131821653));
            return;
        }
        // Example: "abc12" has 5 characters and is rejected; "abc123" passes.
        if (newPasswordField.getText().toString().length() < 6) {
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131821651));
            return;
        }

        UiUtils.hideKeyboard(controller.getActivity(), view);

        setWaitViewVisible(true);

        // A non-null user in the reply means the change succeeded; null means it failed.
        final PutRequestCallBack passwordCallback = new PutRequestCallBack() {
            @Override
            protected void requestResult(Object result, int statusCode, String errorMessage) {
                // Casts the raw result and forwards it to the typed overload below.
                requestResult((User) result, statusCode, errorMessage);
            }

            public void requestResult(final User userIfPasswordChangedSuccessfully, final int statusCode, final String errorMessage) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (userIfPasswordChangedSuccessfully == null) {
                            // A null user with status -1 shows no message; any other null result
                            // shows the error message.
                            if (statusCode != -1) {
                                UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131821259));
                            }
                        } else {
                            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131821649));

                            closeSubPage();
                        }

                        // The analytics callback runs only here, after the server has answered.
                        callback.execute();
                    }
                });

                setWaitViewVisible(false);
            }
        };

        // The new password is passed first, then the current one.
        controller.getServerRequests().putUserPassword(newPasswordField.getText().toString(), currentPasswordField.getText().toString(),
                passwordCallback);
    }
}
