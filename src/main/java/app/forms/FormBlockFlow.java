/*
 * Drives one form through its blocks: it holds the form, its block list and the server form
 * response id in a FormState, moves from block to block as the user presses next, and keeps each
 * passed block's response in memory. When the user reaches a terminal block, it posts all stored
 * responses inside a progress task and then shows that terminal block. formState stays null until
 * the lookup chain run by requestBlock assigns it, and onNextButton does nothing before then.
 * currentFormBlock is set only once a terminal block is shown after submitting, and from then on
 * next and back close the form pages. The submitting flag stops back presses from changing the
 * stored responses while a post is under way.
 */
package app.forms;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.ResultCallback;
import app.resources2.ResourceIds2;
import logging.Log2;
import tuple.Pair;
import tuple.SimplePair;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/** Block navigation and response submission for form block pages. */
class FormBlockFlow {

    /**
     * Holds the loaded form, the list searched by findFormBlock and the server form response id
     * that both the post and the re-fetch use.
     */
    static final class FormState {
        private final Form form;
        private final List blocks;
        private final long formResponseId;

        FormState(Form form, List blocks, long formResponseId) {
            this.form = form;
            this.blocks = blocks;
            this.formResponseId = formResponseId;
        }
    }

    /**
     * Has one entry per non-terminal block the user has moved past. popResponse trims it on back,
     * and a terminal submit sends a copy of it.
     */
    private final List pendingResponses = new ArrayList<>();
    /**
     * Package-visible because FormResponseIdCallBack assigns it. Once set, requestBlock resolves
     * blocks locally without calling the server.
     */
    FormState formState = null;
    /**
     * Non-null only after a terminal block has been reached, either through a successful post or
     * through the already-completed recovery path.
     */
    private FormBlock currentFormBlock = null;
    /**
     * True from the moment a terminal submit is queued until postResponses returns inside the
     * task. While it is set, popResponse ignores back.
     */
    private boolean submitting = false;

    final MainViewController controller;
    final MainActivityController appServices;
    final String pageKey;

    FormBlockFlow(MainViewController controller, String pageKey) {
        this.controller = controller;
        this.appServices = controller.getController();
        this.pageKey = pageKey;
    }

    /**
     * Drops the call if the page is no longer on top, for example when a confirmation click
     * arrives after navigation. Example for blocks A, B and terminal T: pressing next on B leaves
     * pendingResponses holding only A's response, and the post sends A's response, B's response
     * and an empty response for T.
     */
    private synchronized void submitBlock(final FormBlockPage page, final FormState state, final int fbIndex, FormBlockResponse formBlockResponse, final FormBlock nextFB) {
        if (controller.getPagesContainer().getTopPage() != page) {
            return;
        }
        if (!nextFB.is_terminal) {
            pendingResponses.add(formBlockResponse);
            logResponses("Added RAM Form Block Response Data", pendingResponses);
            showBlock(fbIndex, nextFB);
        } else {
            // Set before the task is queued, so a back press that comes before the post starts is
            // already ignored.
            submitting = true;
            // Works on a copy, so pendingResponses keeps its entries whatever the post returns.
            final List allResponses = new ArrayList<>(pendingResponses);
            allResponses.add(formBlockResponse);
            allResponses.add(new FormBlockResponse(nextFB.id));
            logResponses("Submitting RAM Form Block Response Data", allResponses);
            appServices.showTask(new MainActivityController.ProgressTaskBuilder()
                    .setTask(new Runnable() {
                        @Override
                        public void run() {
                            postResponses(page, state, fbIndex, allResponses, nextFB);
                            // Cleared only after postResponses has finished, including its error
                            // dialogs and the re-fetch.
                            submitting = false;
                        }
                    })
            );
        }
    }

    /**
     * A null blockId means the form's initial block. The scan returns the first block with a
     * matching id, or null if no block matches.
     */
    private FormBlock findFormBlock(FormState state, Long blockId) {
        long targetId = blockId == null ? state.form.init_form_block_id : blockId.longValue();
        for (FormBlock formBlock : (List<FormBlock>) state.blocks) {
            if (formBlock.id == targetId) {
                return formBlock;
            }
        }
        return null;
    }

    /**
     * Answers synchronously through the callbacks. An unknown id gives onError a pair of 404 and a
     * null body; otherwise onSuccess receives the pair (form, block).
     */
    final void loadBlock(FormState state, Long blockId, ResultCallback onSuccess, ResultCallback onError) {
        FormBlock formBlock = findFormBlock(state, blockId);
        if (formBlock == null) {
            onError.result(new Pair(HttpURLConnection.HTTP_NOT_FOUND, null));
            return;
        }
        onSuccess.result(new SimplePair(state.form, formBlock));
    }

    /**
     * Re-reads the form response to learn which terminal block it ended on, and waits for the
     * result. It returns null if there is no result, no resource, an empty response list, or a
     * terminal id that is not among the blocks.
     */
    private FormBlock fetchTerminalBlock(FormState state) {
        GetRequestCallBack<FormResponse> resp = new GetRequestCallBack<>();
        appServices.getServerRequests().getFormResponse(state.formResponseId, resp);
        SLMAPIWebServiceCaller.SLMAPIRequestResult<FormResponse> result = resp.waitAndGetResult();
        if (result == null) {
            return null;
        }
        FormResponse response = result.resource;
        if (response == null || response.form_block_response_list.isEmpty()) {
            return null;
        }
        return findFormBlock(state, response.terminal_form_block_id);
    }

    /**
     * Queues the page push through the pages container's post. The new page's index is one past
     * the caller's, so a page at index 2 pushes index 3.
     */
    private void showBlock(final int fbIndex, final FormBlock next) {
        controller.getPagesContainer().post(new Runnable() {
            @Override
            public void run() {
                long nextFBID = next.id;
                FormBlockPage nextFBView = new FormBlockPage(FormBlockFlow.this, fbIndex + 1, nextFBID);
                controller.pushPageWithTiming(nextFBView, nextFBID);
            }
        });
    }

    private static void logResponses(String message, final List fbResponseData) {
        // Returning early also skips turning the response list into JSON.
        if (Log2.minLevel == 0) {
            return;
        }
        Log2.log(Log2.LogCategory.MISC, message);
        Log2.log(Log2.LogCategory.MISC, AbstractResource.resourceListToJSONArray(fbResponseData).toString());
    }

    /**
     * Waits for the post, then branches. A parsed resource counts as success and shows the next
     * block. Otherwise the page gets the first chance to handle the (code, body) pair. After that,
     * an already-completed form response is recovered by fetching its terminal block, and any
     * other failure shows a dialog with the HTTP code.
     */
    private void postResponses(FormBlockPage page, FormState state, final int fbIndex, List fbResponseData, final FormBlock next) {
        PostRequestCallBack<PlainTextResource> resp = new PostRequestCallBack<>();
        appServices.getServerRequests().postFormBlockResponses(state.formResponseId, fbResponseData, resp);
        SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource> result = resp.waitAndGetResult();

        if (result == null) {
            // With no result there is no HTTP code, so the dialog receives null.
            appServices.showErrorDialog(null);
            return;
        }

        PlainTextResource response = result.resource;
        SLMAPIHTTPRequestResponse rawResponse = result.rawHttpResponse;
        int httpErrorCode = rawResponse.responseCode;
        String responseBody = rawResponse.responseBody;
        // Success is judged only by the parsed resource; the raw response code is not checked on
        // this branch.
        if (response != null) {
            currentFormBlock = next;
            showBlock(fbIndex, next);
        } else if (!page.handleSubmitError(new Pair(httpErrorCode, responseBody))) {
            if (SLMAPIHTTPRequestResponse.isFormResponseAlreadyCompletedError(httpErrorCode, responseBody)) {
                final FormBlock fetchedBlock = fetchTerminalBlock(state);
                if (fetchedBlock == null) {
                    appServices.showErrorDialog(httpErrorCode);
                    return;
                }

                // The same runnable is used for confirm and cancel, so any way of closing the
                // alert shows the fetched block. currentFormBlock changes only at that moment.
                Runnable showFetchedBlock = new Runnable() {
                    @Override
                    public void run() {
                        currentFormBlock = fetchedBlock;
                        showBlock(fbIndex, fetchedBlock);
                    }
                };
                UiUtils.showAlertDialog(
                        new UiUtils.AlertBuilder(appServices.getActivity())
                                .setMessage(ResourceIds2.resourceId2131821123)
                                .setPositiveRunnable(showFetchedBlock)
                                .setCancelRunnable(showFetchedBlock)
                );
            } else {
                appServices.showErrorDialog(httpErrorCode);
            }
        }
    }

    /**
     * With formState cached, the result is delivered at once. Otherwise the server lookup for
     * pageKey starts, and the callbacks fire after the chain of FormResponseListCallBack and
     * FormResponseIdCallBack finishes.
     */
    void requestBlock(final Long blockId, final ResultCallback onSuccess, final ResultCallback onError) {
        if (formState != null) {
            loadBlock(formState, blockId, onSuccess, onError);
        } else {
            appServices.getServerRequests().getForm(pageKey, new FormLookupCallBack(this, onError, blockId, onSuccess));
        }
    }

    FormBlock getCurrentFormBlock() {
        return currentFormBlock;
    }

    synchronized void popResponse(FormBlockPage page) {
        if (submitting) {//if we are currently submitting a form block, do nothing.
            return;
        }
        FormBlock fb = getCurrentFormBlock();
        // When the form is finished, back closes every form page and passes the block's custom
        // action.
        if (fb != null) {
            page.closeFormPages(true, fb.custom_action);
        } else {
            // The check avoids removing from an empty list when backing out of the first block.
            // Otherwise one response is dropped for each page closed, keeping the list in step
            // with the page stack.
            if (!pendingResponses.isEmpty()) {
                pendingResponses.remove(pendingResponses.size() - 1);//remove the last element from the list.
                logResponses("Removed RAM Form Block Response Data", pendingResponses);
            }
            page.closeSubPage();
        }
    }

    /**
     * Ignored unless this page is on top and the form state has loaded.
     */
    synchronized void onNextButton(final FormBlockPage page, final int fbIndex, final UIBFormBlockContainer.NextButtonActionResult result) {
        if (controller.getPagesContainer().getTopPage() != page) {
            return;
        }

        if (formState == null) {
            return;
        }

        FormBlock fb = getCurrentFormBlock();
        if (fb != null) {
            page.closeFormPages(true, fb.custom_action);
        } else if (result.formBlockId != null && result.userResponse != null) {
            final FormBlock next = findFormBlock(formState, result.formBlockId);
            // A next id that is not in the form's blocks is silently ignored.
            if (next == null) {
                return;
            }
            // Confirmation is asked only when moving into a terminal block of a form that requires
            // it. Confirming calls submitBlock, which checks again that the page is on top, and
            // cancelling leaves every field unchanged.
            if (next.is_terminal && formState.form.is_confirmation_required) {
                UiUtils.MultiChoiceBuilder builder = new UiUtils.MultiChoiceBuilder(appServices.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM)
                        .setTitle(ResourceIds2.resourceId2131821176)
                        .setMessage(ResourceIds2.resourceId2131821175);
                builder.addItem(AnalyticsAction.OK_YES_BUTTON)
                        .setText(ResourceIds2.resourceId2131821965)
                        .setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                submitBlock(page, formState, fbIndex, result.userResponse, next);
                            }
                        });
                builder.addItem(AnalyticsAction.CANCEL_BUTTON)
                        .setText(ResourceIds2.resourceId2131820788)
                        .setItemStyle(UiUtils.ItemStyle.LIGHT_ROUNDED)
                        .setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // nothing to do
                            }
                        });
                UiUtils.showMultiChoiceDialog(builder);
            } else {
                submitBlock(page, formState, fbIndex, result.userResponse, next);
            }
        } else {
            // The page may handle the error itself; if it does not, the generic dialog is shown
            // with the result's HTTP code.
            if (!page.handleSubmitError(new Pair(result.httpErrorCode, result.responseBody))) {
                appServices.showErrorDialog(result.httpErrorCode);
            }
        }
    }
}
