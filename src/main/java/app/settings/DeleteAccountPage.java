/*
 * Deletes the signed-in user's account from a text input page that adds a "delete all data"
 * checkbox. startSubmitRequest takes the typed text and the checkbox state. Users for whom
 * hasCCAdminId() is true must first confirm a dialog. The request then runs inside a progress task
 * that waits for it to finish. The result goes back through the ResultCallback, and onSubmitResult
 * reloads the content and shows a confirmation only when deletion succeeded.
 */
package app.settings;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.resources2.ColorIds;
import app.format.UiUtils;
import app.json.ResultCallback;
import app.resources2.ResourceIds2;
import ui.theme.ViewPadding;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.view.page.generic.TextInputSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBSelectableButton;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.jalladex.view.MainViewController;

import java.net.HttpURLConnection;

/**
 * Builds on the generic text input page, supplying its title, hint, colour, button text and submit
 * hooks.
 */
public class DeleteAccountPage extends TextInputSubPage {

    /**
     * Starts unchecked; it is toggled by the checkbox and sent with the delete request.
     */
    private boolean deleteAllData = false;
    private UIBSelectableButton deleteButton;

    public DeleteAccountPage(MainViewController controller) {
        super(controller);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DELETE_USER_ACCOUNT;
    }


    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.resourceId2131820594;
    }

    @Override
    protected int getHintResId() {
        return ResourceIds2.resourceId2131821775;
    }

    @Override
    protected Integer getCustomColor() {
        return UiUtils.getColor(controller.getActivity(), ColorIds.deleteAccountColor);
    }

    @Override
    protected int getButtonTextResId() {
        return ResourceIds2.resourceId2131820843;
    }

    @Override
    protected void addExtraBlocks(final UIBlocksContainer container) {
        // The returned block is kept so its params can be replaced when the checkbox toggles.
        deleteButton = container.addUIBlockItem(controller.getActivity(), createDeleteToggleParams(deleteAllData));
    }

    @Override
    protected void onSubmitResult(final TextInputSubPage.SubmitResult result) {
        // Only a value of Boolean.TRUE counts as success. A failed or cancelled result, whose
        // value is FALSE, ends here with nothing shown.
        if (!Boolean.TRUE.equals(result.value)) {
            return;
        }

        // The activity content is reloaded before the confirmation dialog is shown.
        controller.getActivity().reloadContent();
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
                .setTitle(ResourceIds2.resourceId2131822051)
                .setMessage(ResourceIds2.resourceId2131820597)
        );
    }

    @Override
    protected boolean startSubmitRequest(final ResultCallback resultCallback) {
        final User user = controller.getAuthService().getCurrentUser();
        // Returns false without starting anything when nobody is signed in.
        if (user == null) {
            return false;
        }

        // currentText is inherited from the base page.
        confirmAndDeleteAccount(user, currentText, deleteAllData, resultCallback);
        return true;
    }

    private void confirmAndDeleteAccount(final User user, final String text, final boolean deleteAll,
                                         final ResultCallback resultCallback) {
        // When hasCCAdminId() is false, the request is sent at once with autoConfirmPrompt false.
        // Otherwise a dialog asks first and sends it with true.
        if (!user.hasCCAdminId()) {
            deleteAccount(text, deleteAll, false, resultCallback);
            return;
        }

        final UiUtils.AlertBuilder builder = new UiUtils.AlertBuilder(controller.getActivity());
        builder.setTitle(ResourceIds2.resourceId2131820843);
        builder.setMessage(ResourceIds2.resourceId2131820595);

        builder.setPositiveText(ResourceIds2.resourceId2131822166);
        builder.setCancelText(ResourceIds2.resourceId2131821538);

        builder.setPositiveRunnable(new Runnable() {
            @Override
            public void run() {
                deleteAccount(text, deleteAll, true, resultCallback);
            }
        });
        builder.setCancelRunnable(new Runnable() {
            @Override
            public void run() {
                // Cancelling still reports a result, a failure with no status code, so the submit
                // flow gets an answer either way.
                resultCallback.result(createFailureResult());
            }
        });
        UiUtils.showAlertDialog(builder);
    }

    private void deleteAccount(final String text, final boolean deleteAll, final boolean autoConfirmPrompt,
                               final ResultCallback resultCallback) {
        final DeleteRequestCallBack deleteCallback = new DeleteRequestCallBack() {
            @Override
            protected void requestResult(final SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
                // Only HTTP 204 No Content counts as success. Example: a 403 reply gives
                // SubmitResult(FALSE, false, 403), while 204 gives (TRUE, true, null).
                final boolean success = result.rawHttpResponse.responseCode == HttpURLConnection.HTTP_NO_CONTENT;
                resultCallback.result(new SubmitResult(Boolean.valueOf(success), success, success ? null
                        : Integer.valueOf(result.rawHttpResponse.responseCode)));
            }
        };
        controller.showTask(new MainActivityController.ProgressTaskBuilder()
                .setMessageResId(ResourceIds2.resourceId2131821687)
                .setTitleResId(ResourceIds2.resourceId2131820846)
                .setTask(new Runnable() {
                    @Override
                    public void run() {
                        controller.getServerRequests().deleteCurrentUser(text, deleteAll, autoConfirmPrompt, deleteCallback);
                        // Blocks the task's runnable until the reply is handled, so the progress
                        // task covers the whole request.
                        deleteCallback.waitForRequestCompletion();
                    }
                }));
    }


    private UIBSelectableButton.Params createDeleteToggleParams(final boolean defaultSelected) {
        // Rebuilt on each toggle with the new selected state, because the block's look is set
        // through its params.
        return (UIBSelectableButton.Params) new UIBSelectableButton.Params(controller.getActivity())
                .setPaddingValues(new ViewPadding(16, 0, 16, 0))
                .setSelectableButtonStyle(UIBSelectableButton.UIBSelectableButtonStyle.CHECKBOX_NO_BACKGROUND)
                .setText(ResourceIds2.resourceId2131821643)
                .setSelected(defaultSelected)
                .setOnClickListener(new ClickListener(AnalyticsAction.DELETE_ALL_MY_DATA_TOGGLE) {
                    @Override
                    public void onClickImpl(final View view, final ActionCallback callback) {
                        setDeleteAllData(!deleteAllData);
                        // Reads the field after the toggle, so the analytics extra is the new
                        // state: 1 for checked, 0 for unchecked.
                        callback.executeWithExtra(deleteAllData ? 1L : 0L);
                    }
                });
    }

    private SubmitResult createFailureResult() {
        // A failure with no status code, used when the user cancels the confirmation dialog.
        return new SubmitResult(Boolean.FALSE, false, null);
    }

    private void setDeleteAllData(final boolean deleteAllData) {
        this.deleteAllData = deleteAllData;
        deleteButton.setParams(createDeleteToggleParams(deleteAllData));
    }

}
