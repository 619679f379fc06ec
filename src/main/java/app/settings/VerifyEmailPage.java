/*
 * Overlay prompt for email verification that shows a given message with resend and OK buttons.
 * Resend shows the wait view, asks the controller to resend, and closes the overlay only when the
 * result is Boolean TRUE; OK just closes it. Both buttons are disabled for as long as the wait
 * view is visible, through the setWaitViewVisible override.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.OverlaySubPage;

public class VerifyEmailPage extends OverlaySubPage {

    private final int messageResId;
    private View resendButton;
    private View okButton;

    public VerifyEmailPage(MainViewController controller, int messageResId) {
        super(controller);
        this.messageResId = messageResId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.VERIFY_EMAIL_PROMPT;
    }

    @Override
    protected int getSubLayoutID() {
        return LayoutIds.page_verify_email;
    }

    @Override
    protected void initSubComponents(View view) {
        ((TextView) view.findViewById(ResourceIds.verify_email_message)).setText(messageResId);

        resendButton = view.findViewById(ResourceIds.verify_email_resend_button);
        resendButton.setOnClickListener(new ClickListener(AnalyticsAction.EMAIL_VERIFY_RESEND_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                setWaitViewVisible(true);
                // A null or false result hides the wait view and keeps the prompt open for another
                // try.
                controller.resendVerificationEmail(new ResultCallback<Boolean>() {
                    @Override
                    public void result(Boolean success) {
                        setWaitViewVisible(false);
                        if (Boolean.TRUE.equals(success)) {
                            closeSubPage();
                        }
                    }
                });
                callback.execute();
            }
        });


        okButton = view.findViewById(ResourceIds.verify_email_ok_button);
        okButton.setOnClickListener(new ClickListener(AnalyticsAction.OK_YES_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback callback) {
                closeSubPage();
                callback.execute();
            }
        });

        // Must run after both buttons are assigned, because the override below uses both of them.
        setWaitViewVisible(false);
    }

    @Override
    public void setWaitViewVisible(final boolean visible) {
        super.setWaitViewVisible(visible);

        // Posted with runOnUiThread so the button change happens on the UI thread whichever thread
        // calls this, including the resend callback.
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resendButton.setEnabled(! visible);
                okButton.setEnabled(! visible);
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Hides any open soft keyboard once the overlay has been added.
        UiUtils.hideKeyboard(controller.getMainActivity(), getView());
    }
}
