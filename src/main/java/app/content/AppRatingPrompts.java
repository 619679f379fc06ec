/*
 * Runs a three-dialog app rating flow: the first question leads to a rate prompt on yes or to a
 * feedback prompt on no, and each final button updates the rating-prompt object held in the app
 * state. The constructor registers a login listener that calls onAppStart on that object whenever
 * the user becomes logged in, and setActive removes the listener. Every dialog is built
 * non-cancelable, so the user must press a button, and each button is paired with an analytics
 * action passed to the builder.
 */
package app.content;

import app.account.AccountListenerAdapter;
import app.analytics.AnalyticsAction;
import app.data.StateManager;
import app.format.UiUtils;
import app.resources2.R;
import app.resources2.WhiteLabelConfig;

public class AppRatingPrompts extends ComponentBase {

    /**
     * Kept as a field so that setActive can remove the same instance; logouts are ignored.
     */
    private final AccountListenerAdapter listener = new AccountListenerAdapter() {
        public void onLoginChanged(boolean loggedIn) {
            if (loggedIn)
                app.getAppState().getRatingPrompt().onAppStart();
        }
    };

    AppRatingPrompts(MainActivityController controller, StateManager env) {
        super(controller, env);

        controller.getActivity().addAccountListener(listener);
    }

    @Override
    void setActive(boolean active) {
        super.setActive(active);
        // The listener is removed whichever value is passed, so setActive(true) also stops login
        // notifications.
        app.getActivity().removeAccountListener(listener);
    }

    /**
     * Public entry to the flow; the title is formatted with the white-label app name, so it
     * depends on the activity's configuration.
     */
    public void showInitialPrompt() {

        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(app.getActivity())
                .setCancelable(false)
                .setTitle(app.getActivity().getString(R.string.app_rating_initial_prompt_title, WhiteLabelConfig.getAppLabel(app.getActivity())))
                .setMessage(R.string.app_rating_initial_prompt_text)
                .setNeutralAction(AnalyticsAction.APP_RATING_INITIAL_PROMPT_NO)
                .setNeutralText(R.string.common_dialog_no)
                .setNeutralRunnable(new Runnable() {
                    @Override public void run() {
                        // A no here does not end the flow or touch the prompt state; it moves on
                        // to the feedback question.
                        showFeedbackPrompt();
                    }
                })
                .setPositiveAction(AnalyticsAction.APP_RATING_INITIAL_PROMPT_YES)
                .setPositiveText(R.string.common_dialog_yes)
                .setPositiveRunnable(new Runnable() {
                    @Override public void run() {
                        showRatePrompt();
                    }
                }));
    }

    private void showRatePrompt() {

        // Adds a star display and a third button; of the final choices in the flow, only "maybe
        // later" calls resetPrompt instead of dismissPrompt.
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(app.getActivity())
                .setCancelable(false)
                .setTitle(app.getActivity().getString(R.string.app_rating_rate_prompt_title, WhiteLabelConfig.getAppLabel(app.getActivity())))
                .setMessage(R.string.app_rating_rate_prompt_text)
                .setShowStars(true)
                .setCancelAction(AnalyticsAction.APP_RATING_RATE_PROMPT_NO)
                .setCancelText(R.string.common_dialog_never)
                .setCancelRunnable(new Runnable(){
                    @Override public void run() {
                        app.getAppState().getRatingPrompt().dismissPrompt();
                    }
                })
                .setNeutralAction(AnalyticsAction.APP_RATING_RATE_PROMPT_MAYBE)
                .setNeutralText(R.string.common_dialog_maybe_later)
                .setNeutralRunnable(new Runnable() {
                    @Override public void run() {
                        app.getAppState().getRatingPrompt().resetPrompt();
                    }
                })
                .setPositiveAction(AnalyticsAction.APP_RATING_RATE_PROMPT_YES)
                .setPositiveText(R.string.common_dialog_sure)
                .setPositiveRunnable(new Runnable() {
                    @Override public void run() {
                        // The prompt is dismissed before rateApp runs, so the state is updated
                        // even if leaving for the rating page interrupts the app.
                        app.getAppState().getRatingPrompt().dismissPrompt();
                        app.rateApp();
                    }
                }));
    }

    private void showFeedbackPrompt() {

        // Unlike the other two dialogs, the title is a plain resource with no app name.
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(app.getActivity())
                .setCancelable(false)
                .setTitle(R.string.app_rating_feedback_prompt_title)
                .setMessage(R.string.app_rating_feedback_prompt_text)
                .setNeutralAction(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_NO)
                .setNeutralText(R.string.common_dialog_no)
                .setNeutralRunnable(new Runnable() {
                    @Override public void run() {
                        app.getAppState().getRatingPrompt().dismissPrompt();
                    }
                })
                .setPositiveAction(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_YES)
                .setPositiveText(R.string.common_dialog_yes)
                .setPositiveRunnable(new Runnable() {
                    @Override public void run() {
                        // Both answers dismiss the prompt; yes also opens a support email from the
                        // activity.
                        app.getAppState().getRatingPrompt().dismissPrompt();
                        MainActivityController.sendSupportEmail(app.getActivity());
                    }
                }));
    }
}
