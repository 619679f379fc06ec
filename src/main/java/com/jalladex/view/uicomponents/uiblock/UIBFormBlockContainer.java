/*
 * Shows one form block inside a scrolling container with a bottom Next or Done button, and drives
 * moving past that block. applyParams clears the container, picks a block component from the
 * block's numeric type, adds it and wires the button. A click hides the keyboard, sets the loading
 * flag and asks the block for a validated answer. It then either reports a terminal result
 * directly, or asks the server for the next block by content ids or by answer text, and passes the
 * outcome to the caller's callback. The loading flag and the latest empty-input state are shared
 * by every step and are redrawn through updateUIState.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.generic.SubPageLauncher;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.List;

public class UIBFormBlockContainer extends AbstractUIB<UIBFormBlockContainer.Params> {

    /**
     * The four views below are looked up in initView, and updateUIStateRun, updateWithFormBlock
     * and applyParams all dereference them, so initView must have run first.
     */
    private UIBlocksContainer mainContainer;
    private View              mainContainerLoadingMaskView;
    private REButton          bottomButton;
    private View              bottomButtonProgressBar;

    /**
     * True from a button click until the block or the server answers; while true the mask is shown
     * and the button stays disabled.
     */
    private boolean loadingInProgress    = false;
    /**
     * Starts true, so a required, non-terminal block with a non-zero type opens with its button
     * disabled until the block reports non-empty input.
     */
    private boolean currentUserInputEmpty = true;

    public UIBFormBlockContainer(@NonNull final Context context) {
        super(context);
    }

    /**
     * Maps block_type to the params of the component that renders it: 0 to NoQuestion, 1 and 2 to
     * MultiChoice, 3, 4 and 6 to Text, 5 to ImageUpload and 7 to Date. Any other value gives null,
     * which updateWithFormBlock treats as nothing to show.
     */
    @Nullable
    @SuppressWarnings("rawtypes")
    private AbstractUIBFormBlock.Params buildFormBlockUIBParams(@NonNull final MainActivityController controller, @NonNull final FormBlock formBlock) {
        if (formBlock.block_type == 0) {
            return new UIBFormBlockNoQuestion.Params(controller.getActivity()).setFormBlock(formBlock);
        } else if (formBlock.block_type == 3 || formBlock.block_type == 6 || formBlock.block_type == 4) {
            return new UIBFormBlockText.Params(controller.getActivity()).setFormBlock(formBlock);
        } else if (formBlock.block_type == 1 || formBlock.block_type == 2) {
            return new UIBFormBlockMultiChoice.Params(controller.getActivity()).setFormBlock(formBlock);
        } else if (formBlock.block_type == 5) {
            // Only the image block gets the page image selector; it comes from this container's
            // params and is null when those are not set.
            return new UIBFormBlockImageUpload.Params(controller.getActivity()).setPageImageSelector(params == null ? null : params.pageImageSelector).setFormBlock(formBlock);
        } else if (formBlock.block_type == 7) {
            return new UIBFormBlockDate.Params(controller.getActivity()).setFormBlock(formBlock);
        } else {
            return null;
        }
    }

    /**
     * Marks loading before asking the block for its answer, so the button is disabled while
     * validation or an image upload runs; the answer may arrive later through the callback.
     */
    private void handleBottomActionButtonClick(@NonNull final MainActivityController controller, @NonNull final Form form, @NonNull final FormBlock formBlock, @NonNull final AbstractUIBFormBlock formBlockUIB) {
        UiUtils.hideKeyboard(context, getInflatedView());

        loadingInProgress = true;
        updateUIState(controller, formBlock);

        formBlockUIB.getValidatedUserFormBlockResponseData(formBlock, new NullableResultCallback<FormBlockResponse>() {
            @Override
            public void result(@Nullable final FormBlockResponse formBlockResponseData) {
                handleValidatedUserFormBlockResponseData(controller, form, formBlock, formBlockResponseData);
            }
        });
    }

    /**
     * Decides the next step from the block's answer; each early return clears loading so the
     * button is usable again, and those paths send nothing to the caller's callback.
     */
    private void handleValidatedUserFormBlockResponseData(@NonNull final MainActivityController controller, @NonNull final Form form, @NonNull final FormBlock formBlock, @Nullable final FormBlockResponse formBlockResponseData) {

        // A null answer means the block could not produce one, for example when the image block's
        // upload fails.
        if (formBlockResponseData == null) {
            loadingInProgress = false;
            updateUIState(controller, formBlock);
            return; //error => stop here
        }

        final List<Long> userFormBlockResponseIds = formBlockResponseData.response_form_block_content_ids;
        final String     userFormBlockResponseData = formBlockResponseData.response_data;

        // Rejects a missing answer by the same rule updateUIStateRun uses to enable the button.
        // For example a required type 1 block answered with neither ids nor text stops here, while
        // the same answer on a block with is_required false goes on to the server.
        if (userFormBlockResponseIds == null && userFormBlockResponseData == null && formBlock.block_type != 0 && !formBlock.is_terminal && formBlock.is_required) {
            loadingInProgress = false;
            updateUIState(controller, formBlock);
            return; //invalid user response data => stop here
        }

        final ResultCallback<NextButtonActionResult> nextButtonActionResultCallback = params == null ? null : params.nextButtonActionResultCallback;

        if (formBlock.is_terminal) {
            //Terminal block: report the result without sending the FormBlockResponse
            loadingInProgress = false;
            updateUIState(controller, formBlock);

            if (nextButtonActionResultCallback != null) {
                // Reports the current block id with code 200 and an empty body, in the same shape
                // a server reply is reported, and includes the answer without sending it.
                nextButtonActionResultCallback.result(new NextButtonActionResult(formBlock.id, 200, "", formBlockResponseData));
            }
            return;
        }

        // Reports before clearing loading; a null FormBlockId becomes a null formBlockId in the
        // result, and the result code and raw JSON pass through unchanged.
        final GetRequestCallBack<FormBlockId> formBlockResponseCallback = new GetRequestCallBack<FormBlockId>() {
            @Override
            protected void requestResult(@Nullable final FormBlockId formBlockId, final int concernedResultCode, @NonNull final String concernedJson) {

                if (nextButtonActionResultCallback != null) {
                    final Long formBlockIdVal = formBlockId == null ? null : formBlockId.id;
                    nextButtonActionResultCallback.result(new NextButtonActionResult(formBlockIdVal, concernedResultCode, concernedJson, formBlockResponseData));
                }

                loadingInProgress = false;
                updateUIState(controller, formBlock);
            }
        };

        // An answer with text is sent as text; otherwise the chosen content ids are sent, which
        // can be null for an optional block left empty.
        if (userFormBlockResponseData == null) {
            controller.getServerRequests().getNextFormBlockByContentIds(form.id, formBlock.id, userFormBlockResponseIds, formBlockResponseCallback);
        } else {
            controller.getServerRequests().getNextFormBlock(form.id, formBlock.id, userFormBlockResponseData, formBlockResponseCallback);
        }
    }

    /**
     * runOnUiThread runs the update at once when already on the UI thread and posts it otherwise,
     * so request callbacks can call this from any thread.
     */
    private void updateUIState(@NonNull final MainActivityController controller, @NonNull final FormBlock formBlock) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUIStateRun(formBlock);
            }
        });
    }

    @UiThread
    private void updateUIStateRun(@NonNull final FormBlock formBlock) {
        // Valid unless a block with a non-zero type is non-terminal, required and has empty input.
        // For example a required type 7 block with no day picked gives false, which disables the
        // button; once the block reports non-empty input, the button enables unless loading.
        final boolean isFormBlockValid = !(formBlock.block_type != 0 && !formBlock.is_terminal && formBlock.is_required && currentUserInputEmpty);
        UiUtils.setVisibilityFaded(mainContainerLoadingMaskView, loadingInProgress ? View.VISIBLE : View.GONE);
        bottomButtonProgressBar.setVisibility(loadingInProgress ? View.VISIBLE : View.GONE);
        bottomButton.setEnabled(!loadingInProgress && isFormBlockValid);
    }

    /**
     * Runs once per applyParams, after the container has been cleared; the button label and the
     * analytics action both follow is_terminal.
     */
    private void updateWithFormBlock(@NonNull final MainActivityController controller, @NonNull final Form form, @NonNull final FormBlock formBlock) {
        bottomButton.setText(formBlock.is_terminal ? ResourceIds2.common_done : ResourceIds2.common_next);

        @SuppressWarnings("rawtypes") final AbstractUIBFormBlock.Params formBlockUIBParams = buildFormBlockUIBParams(controller, formBlock);
        // For an unknown block type nothing is added and the click listener is removed, so the
        // button does nothing.
        if (formBlockUIBParams == null) {
            bottomButton.setOnClickListener(null);
            return;
        }
        // Set on the params before addUIBlockItem builds the block from them; each change in the
        // block's empty state updates currentUserInputEmpty and redraws the button.
        formBlockUIBParams.setFormBlockEmptyChangedCallback(new ResultCallback<Boolean>() {
            @Override
            public void result(@NonNull final Boolean userInputEmpty) {
                currentUserInputEmpty = userInputEmpty;
                updateUIState(controller, formBlock);
            }
        });
        // The cast relies on every params built by buildFormBlockUIBParams being an
        // AbstractUIBFormBlock.Params.
        final AbstractUIBFormBlock formBlockUIB = (AbstractUIBFormBlock) mainContainer.addUIBlockItem(controller.getActivity(), formBlockUIBParams);

        bottomButton.setOnClickListener(new ClickListener(formBlock.is_terminal ? AnalyticsAction.FORM_BLOCK_DONE_BUTTON : AnalyticsAction.FORM_BLOCK_NEXT_BUTTON) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callBack) {
                // Each click validates the answer of the block component captured here.
                handleBottomActionButtonClick(controller, form, formBlock, formBlockUIB);
                callBack.execute();
            }
        });

        // Draws the starting state: not loading, and the button enabled only if the validity rule
        // passes with the current empty flag.
        updateUIState(controller, formBlock);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_form_block_container;
    }

    @Override
    protected void initView(final View vi) {
        mainContainer = vi.findViewById(ResourceIds.uiblock_formblock_main_container);

        mainContainerLoadingMaskView = vi.findViewById(ResourceIds.uiblock_formblock_loading_mask);
        UiUtils.makeClickable(mainContainerLoadingMaskView);

        bottomButton            = vi.findViewById(ResourceIds.uiblock_formblock_bottom_button);
        bottomButtonProgressBar = vi.findViewById(ResourceIds.uiblock_formblock_bottom_button_progress_bar);
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected void applyParams(@NonNull final UIBFormBlockContainer.Params params) {
        super.applyParams(params);

        // Without a controller nothing is done, not even clearing the old content.
        final MainActivityController controller = MainActivityController.getController(context);
        if (controller == null) {
            return;
        }

        // Cleared before the null checks, so params with no form or no block leave the container
        // empty.
        mainContainer.clearContent();

        final Form      form      = params.form;
        final FormBlock formBlock = params.formBlock;
        if (form == null || formBlock == null) {
            return;
        }

        updateWithFormBlock(controller, form, formBlock);

        //insert an empty section to leave some place between the last item of the list and the bottom container
        mainContainer.addUIBlockItem(controller.getActivity(), new UIBListEmptySection.Params(controller.getActivity()).setSectionHeightDip(80));
    }

    /**
     * Inputs of the container, set through chained setters; form and formBlock must both be set
     * for any block to be shown.
     */
    public final static class Params extends AbstractUIBParams<UIBFormBlockContainer> {

        @Nullable private Form          form;
        @Nullable private FormBlock     formBlock;
        @Nullable private ResultCallback<NextButtonActionResult> nextButtonActionResultCallback;
        @Nullable private SubPageLauncher pageImageSelector;

        public Params(@NonNull final Context context) {
            super(context);
        }

        public Params setForm(@Nullable final Form form) {
            this.form = form;
            return this;
        }

        public Params setFormBlock(@Nullable final FormBlock formBlock) {
            this.formBlock = formBlock;
            return this;
        }

        public Params setNextButtonActionResultCallback(@Nullable final ResultCallback<NextButtonActionResult> nextButtonActionResultCallback) {
            this.nextButtonActionResultCallback = nextButtonActionResultCallback;
            return this;
        }

        public Params setPageImageSelector(@Nullable SubPageLauncher pageImageSelector) {
            this.pageImageSelector = pageImageSelector;
            return this;
        }
    }

    /**
     * Outcome handed to nextButtonActionResultCallback: the next block id from the server, or the
     * current id for a terminal block; the request result code, or 200; the response JSON, or an
     * empty string; and the answer that was sent or, for a terminal block, only reported.
     */
    public final static class NextButtonActionResult {

        @Nullable public final Long           formBlockId;
        public final int                      httpErrorCode;
        @Nullable public final String         responseBody;
        @Nullable public final FormBlockResponse userResponse;

        NextButtonActionResult(@Nullable final Long formBlockId, final int httpErrorCode, @Nullable final String responseBody, @Nullable final FormBlockResponse userResponse) {
            this.formBlockId   = formBlockId;
            this.httpErrorCode = httpErrorCode;
            this.responseBody  = responseBody;
            this.userResponse  = userResponse;
        }
    }
}
