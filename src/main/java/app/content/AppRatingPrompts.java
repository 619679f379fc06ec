package app.content;

import app.account.AccountListenerAdapter;
import app.analytics.AnalyticsAction;
import app.data.StateManager;
import app.format.UiUtils;
import app.resources2.R;
import app.resources2.WhiteLabelConfig;

/**
 * Three linked dialogs, none cancelable, so the user must pick a button; every final answer calls
 * dismiss on the app state's rating prompts.
 */
public class AppRatingPrompts extends ComponentBase {

    /**
     * After a login, the feedback prompt is shown through the app state's rating prompts object,
     * not through this instance.
     */
    private final AccountListenerAdapter listener = new AccountListenerAdapter() {
        public void onLoginChanged(boolean loggedIn) {
            if (loggedIn)
                app.getAppState().getRatingPrompts().showFeedbackPrompt();
        }
    };

    AppRatingPrompts(MainActivityController controller, StateManager env) {
        super(controller, env);

        controller.getActivity().addAccountListener(listener);
    }

    @Override
    void setActive(boolean active) {
        super.setActive(active);
        // Unregisters the login listener whatever the flag is; nothing registers it again.
        app.getActivity().removeAccountListener(listener);
    }

    /**
     * Yes leads to the rate prompt, No leads to the feedback prompt.
     */
    public void showInitialPrompt() {

        UiUtils.showAlert(new UiUtils.AlertBuilder(app.getActivity())
                .setCancelable(false)
                .setTitle(app.getActivity().getString(R.string.app_rating_initial_prompt_title, WhiteLabelConfig.getAppLabel(app.getActivity())))
                .setMessageResId(R.string.app_rating_initial_prompt_text)
                .setNeutralAnalytics(AnalyticsAction.APP_RATING_INITIAL_PROMPT_NO)
                .setNeutralTextResId(R.string.common_dialog_no)
                .setNeutralAction(new Runnable() {
                    @Override public void run() {
                        showFeedbackPrompt();
                    }
                })
                .setPositiveAnalytics(AnalyticsAction.APP_RATING_INITIAL_PROMPT_YES)
                .setPositiveTextResId(R.string.common_dialog_yes)
                .setPositiveAction(new Runnable() {
                    @Override public void run() {
                        showRatePrompt();
                    }
                }));
    }

    /**
     * Never and Sure both dismiss; Sure dismisses before opening the rating.
     */
    private void showRatePrompt() {

        UiUtils.showAlert(new UiUtils.AlertBuilder(app.getActivity())
                .setCancelable(false)
                .setTitle(app.getActivity().getString(R.string.app_rating_rate_prompt_title, WhiteLabelConfig.getAppLabel(app.getActivity())))
                .setMessageResId(R.string.app_rating_rate_prompt_text)
                .setShowStars(true)
                .setNegativeAnalytics(AnalyticsAction.APP_RATING_RATE_PROMPT_NO)
                .setNegativeTextResId(R.string.common_dialog_never)
                .setNegativeAction(new Runnable(){
                    @Override public void run() {
                        app.getAppState().getRatingPrompts().dismiss();
                    }
                })
                .setNeutralAnalytics(AnalyticsAction.APP_RATING_RATE_PROMPT_MAYBE)
                .setNeutralTextResId(R.string.common_dialog_maybe_later)
                .setNeutralAction(new Runnable() {
                    @Override public void run() {
                        // Maybe later reopens the initial prompt, so the flow can loop until a
                        // final answer.
                        app.getAppState().getRatingPrompts().showInitialPrompt();
                    }
                })
                .setPositiveAnalytics(AnalyticsAction.APP_RATING_RATE_PROMPT_YES)
                .setPositiveTextResId(R.string.common_dialog_sure)
                .setPositiveAction(new Runnable() {
                    @Override public void run() {
                        app.getAppState().getRatingPrompts().dismiss();
                        app.rateApp();
                    }
                }));
    }

    /**
     * Both answers dismiss; Yes also opens a support email.
     */
    private void showFeedbackPrompt() {

        UiUtils.showAlert(new UiUtils.AlertBuilder(app.getActivity())
                .setCancelable(false)
                .setTitleResId(R.string.app_rating_feedback_prompt_title)
                .setMessageResId(R.string.app_rating_feedback_prompt_text)
                .setNeutralAnalytics(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_NO)
                .setNeutralTextResId(R.string.common_dialog_no)
                .setNeutralAction(new Runnable() {
                    @Override public void run() {
                        app.getAppState().getRatingPrompts().dismiss();
                    }
                })
                .setPositiveAnalytics(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_YES)
                .setPositiveTextResId(R.string.common_dialog_yes)
                .setPositiveAction(new Runnable() {
                    @Override public void run() {
                        app.getAppState().getRatingPrompts().dismiss();
                        MainActivityController.sendSupportEmail(app.getActivity());
                    }
                }));
    }
}
