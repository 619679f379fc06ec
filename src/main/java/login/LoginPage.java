/*
 * A full-screen sign-in page. initComponents wires up the forgot-password and sign-in buttons,
 * restores the saved email, and enables sign-in only while both fields hold text. Every edit saves
 * the email, never the password, to the UI-state preferences under "loginSubpage". Page setup,
 * model resume and session refresh all go through scheduleRefresh, which reads the auth service's
 * login state on the UI thread and then shows the wait view or closes the page. The password-reset
 * flow is static: dialog, progress task, blocking PUT, then a result alert.
 */
package login;

import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.favorites.HomePage;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.help.HelpPage;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import ui.listener.AbstractPageListener;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;
import tuple.SimplePair;

public class LoginPage extends SubPage {

    private EditText emailField;
    private EditText passwordField;

    public LoginPage(MainViewController mainView) {
        super(mainView);
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.login_title;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.login_page;
    }

    @Override
    public void initComponents(final View pageView) {

        pageView.findViewById(ResourceIds.forgot_password_button).setOnClickListener(new ClickListener(AnalyticsAction.FORGOT_PASSWORD_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                onForgotPasswordClick();
                // The click callback runs as soon as the dialog opens, not after the user answers
                // it.
                callback.execute();
            }
        });

        final View signInButton = pageView.findViewById(ResourceIds.sign_in_button);
        // Starts disabled; only the text watcher below enables it, once both fields are non-empty.
        signInButton.setEnabled(false);
        signInButton.setOnClickListener(new ClickListener(AnalyticsAction.SIGN_IN_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                onSignInClick(callback);
            }
        });
        if (WhiteLabelConfig.whiteLabelEnabled) {
            signInButton.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showEmailSuggestions();
                    // Returning true consumes the long press, so a sign-in click does not also
                    // fire.
                    return true;
                }
            });
        }

        emailField = (EditText) pageView.findViewById(ResourceIds.email_edit_text);
        passwordField = (EditText) pageView.findViewById(ResourceIds.password_edit_text);
        // Restoring runs before the watcher is attached, so the restored email is not saved again
        // and does not re-evaluate the button, which stays disabled because the password is empty.
        restoreLoginState();

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                signInButton.setEnabled(emailField.getText().length() > 0 && passwordField.getText().length() > 0);
                // Runs on every keystroke in either field, but serializeLoginState writes only the
                // email.
                saveLoginState();
            }
        };
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        addModelListener(new SocialEventAdapter() {
            @Override
            public void onResume() {
                scheduleRefresh();
            }
        });
        addSessionManagerListener(new AbstractPageListener() {
            @Override
            public void onRefresh() {
                scheduleRefresh();
            }
        });
        // Evaluates the current login state once at setup, so a page opened during or after
        // sign-in reacts without waiting for an event.
        scheduleRefresh();
    }

    private void saveLoginState() {
        SharedPreferences.Editor editor = controller.getUiStatePrefs().edit();
        editor.putString("loginSubpage", serializeLoginState());
        // commit() writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    @Override
    public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
        return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
    }

    /**
     * Shows one row per WhiteLabelConfig.credentials pair, labelled with its first element.
     * Picking a row fills email and password, which fires the text watcher: sign-in is enabled and
     * the email is saved.
     */
    private void showEmailSuggestions() {

        UiUtils.MultiChoiceBuilder choices = new UiUtils.MultiChoiceBuilder(controller.getActivity(),
                UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

        for (final SimplePair<String, String> credential : WhiteLabelConfig.credentials) {

            choices.addItem(AnalyticsAction.ROW_SELECTION).setText(credential.getFirst()).setClickRunnable(new Runnable() {

                @Override
                public void run() {
                    emailField.setText(credential.getFirst());
                    passwordField.setText(credential.getSecond());
                }
            });
        }

        UiUtils.showMultiChoiceDialog(choices);
    }

    @Override
    protected void actionHelpButton(ActionCallback callback) {
        UiUtils.hideKeyboard(controller.getActivity(), view);
        openPage(new HelpPage(mainView));
        callback.execute();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        UiUtils.showKeyboard(controller.getActivity(), emailField);
    }

    @Override
    public void viewAnimationRemovalOver() {
        // Clearing fires the watcher, which disables sign-in and saves an empty email. The stored
        // "" then makes parseLoginState fall back to controller.getUserEmail() next time.
        emailField.setText("");
        passwordField.setText("");
        saveLoginState();
    }

    @Override
    public boolean isApplyClosingToSubPages() {
        return false;
    }

    private void scheduleRefresh() {
        // updateLoginStatus touches views. runOnUiThread runs it at once when already on the UI
        // thread and posts it otherwise.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLoginStatus();
            }
        });
    }

    private void updateLoginStatus() {
        // State 2 closes the page once configuration is loaded; state 1 shows the wait view; any
        // other value hides it.
        if (controller.getAuthService().getLoginState() == 2) {

            AppConfiguration config = controller.getAppState().getConfigurationManager().getAppConfiguration();

            // A null configuration leaves the page open until a later refresh finds it loaded.
            // When loaded, Home becomes root only if is_home_default_tab is set, but the page
            // closes either way.
            if (config != null) {
                if (config.is_home_default_tab) {
                    mainView.setRootPage(new HomePage(mainView));
                }
                closeSubPageAsAutomaticAction();
            }
        } else if (controller.getAuthService().getLoginState() == 1)
        {
            setWaitViewVisible(true);
        } else {
            setWaitViewVisible(false);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.LOGIN_PAGE;
    }

    private void onForgotPasswordClick() {
        // Pre-fills the dialog with the typed email and passes the field, so a submitted address
        // is copied back into it.
        showForgotPasswordDialog(controller, emailField, emailField.getText().toString());
    }

    /**
     * inputView may be null. Empty input is ignored; otherwise the address goes into inputView
     * before the reset request starts, and for the login email field that write also saves it
     * through the watcher.
     */
    public static void showForgotPasswordDialog(final MainActivityController controller, final TextView inputView,
            String prefilledEmail) {
        UiUtils.AlertBuilder alertBuilder = new UiUtils.AlertBuilder(controller.getActivity())
                .setTitle(ResourceIds2.forgot_password_title).setInputHint(ResourceIds2.forgot_password_hint)
                .setPositiveText(ResourceIds2.forgot_password_confirm)
                .setInputText(prefilledEmail).setCancelText(ResourceIds2.forgot_password_cancel).setInputCallback(new NullableResultCallback() {

                    public void onInput(String input) {
                        if (CommonUtils.isEmpty(input))
                            return;
                        if (inputView != null)
                            inputView.setText(input);
                        requestPasswordReset(controller, input);
                    }

                    @Override
                    public void result(Object result) {
                        onInput((String) result);
                    }

                });
        UiUtils.showAlertDialog(alertBuilder);
    }

    /**
     * Wraps sendPasswordReset in a progress task carrying the reset title and message.
     */
    public static void requestPasswordReset(final MainActivityController controller, final String email) {
        controller.showTask(new MainActivityController.ProgressTaskBuilder().setMessageResId(ResourceIds2.password_reset_progress_message)
                .setTitleResId(ResourceIds2.password_reset_progress_title).setTask(new Runnable() {
                    @Override
                    public void run() {
                        sendPasswordReset(controller, email);
                    }
                }));
    }

    private static void showResetFailure(MainActivityController controller) {
        UiUtils.AlertBuilder alertBuilder = new UiUtils.AlertBuilder(controller.getActivity())
                .setTitle(ResourceIds2.password_reset_failed_title)
                .setMessage(ResourceIds2.password_reset_failed_message);
        UiUtils.showAlertDialog(alertBuilder);
    }

    private static void sendPasswordReset(final MainActivityController controller, final String email) {

        PutRequestCallBack<PlainTextResource> callback = new PutRequestCallBack<PlainTextResource>() {
            @Override
            public void requestResult(PlainTextResource resource, int rcode, String postJSon) {
                // A null resource with rcode -1 shows nothing, and any other code shows the
                // failure alert. Any non-null resource shows the sent message without reading it.
                if (resource == null) {
                    if (rcode != -1)
                        showResetFailure(controller);
                    return;
                }
                UiUtils.AlertBuilder alertBuilder = new UiUtils.AlertBuilder(controller.getActivity())
                        .setMessage(ResourceIds2.password_reset_sent_message);
                UiUtils.showAlertDialog(alertBuilder);
            }
        };

        controller.getServerRequests().putResetPassword(email, callback);
        // Holds the task's Runnable until the request completes, so the task spans the whole
        // request.
        callback.waitForRequestCompletion();
    }

    private void onSignInClick(ActionCallback callback) {
        String email = emailField.getText().toString();

        // Only an address that passes isValidEmail is sent with the password; otherwise an alert
        // is shown and nothing is sent.
        if (CommonUtils.isValidEmail(email))
            controller.getServerRequests().connectWithCurrentSchool(email, passwordField.getText().toString());
        else {
            UiUtils.AlertBuilder alertBuilder = new UiUtils.AlertBuilder(controller.getActivity())
                    .setTitle(ResourceIds2.invalid_email_title).setMessage(ResourceIds2.invalid_email_message);
            UiUtils.showAlertDialog(alertBuilder);
        }
        // Executed on both branches.
        callback.execute();
    }

    private String serializeLoginState() {

        LoginStateStore loginState = new LoginStateStore();
        // With a null emailField the result is an empty store; the password is never stored.
        if (emailField != null)
            loginState.setValue("emailText", emailField.getText().toString());

        return loginState.toString();
    }

    private void restoreLoginState() {
        String loginStateString = controller.getUiStatePrefs().getString("loginSubpage",
                null);
        parseLoginState(loginStateString);
    }

    private void parseLoginState(String loginStateString) {

        // No stored string leaves the email field untouched. A stored string with a missing or
        // empty emailText falls back to controller.getUserEmail().
        if (loginStateString != null) {
            LoginStateStore loginState = new LoginStateStore(loginStateString);

            if (emailField != null) {
                String savedEmailText = loginState.getValue("emailText");
                if (savedEmailText != null && !savedEmailText.isEmpty())
                    emailField.setText(savedEmailText);
                else
                    emailField.setText(controller.getUserEmail());
            }
        }
    }

}
