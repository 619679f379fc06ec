/*
 * Drives a text box and picture slots for writing a message. The constructor wires both views,
 * applies the length limit and reports content state through onValidationChanged on each text or
 * picture change. submit checks content, length, uploads and an in-flight flag, then runs
 * createRequest inside a progress task and handles the HTTP code on the UI thread. On success it
 * clears the inputs and calls onSubmitSuccess. Subclasses supply the limit, the request and the
 * reactions.
 */
package wall.edit;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.List;

public abstract class PostComposer {

    private final MainActivityController controller;
    private final BasePage page;
    final EditText editText;
    private final PicturesUploadsView picturesView;

    /**
     * Zero or less means unlimited; it also stays 0 when the constructor closes the page early.
     */
    private int maxLength = 0;

    /**
     * Set by the owner for content outside the text and pictures, such as cards; it counts as
     * content in both validation and submit.
     */
    private boolean hasExtraContent = false;

    /**
     * Blocks a second submit while a request is in flight; handleResponse resets it.
     */
    private boolean isSubmitting = false;

    // region Constructor

    protected PostComposer(final MainActivityController controller, final BasePage page, View view, ComposerConfig config) {
        this.controller = controller;
        this.page = page;
        this.picturesView = view.findViewById(config.pictureViewId);

        this.picturesView.attach(controller, page, config.pictureConfig);

        this.editText = view.findViewById(config.editTextId);

        Integer maxLength = getMaxLength();
        // A null limit closes the page and returns before any listener is added, so validation is
        // never reported in that case.
        if (maxLength == null) {
            page.closeSubPage();
            return;
        }

        this.maxLength = maxLength;

        if (maxLength > 0) {
            // For a limit of 750, the filter keeps the text to at most 750 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        picturesView.setOnStateChangedRunnable(new Runnable() {
            @Override
            public void run() {
                updateValidateState();
            }
        });

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateValidateState();
            }
        });

        // Reports the starting state once, so the button matches the composer's contents from the
        // start.
        updateValidateState();
    }

    // endregion

    // region State Handling

    private void handleResponse(final int httpResponseCode, final String httpResponseBody) {
        if (httpResponseCode == 200 || httpResponseCode == 201) {
            editText.setText("");
            picturesView.resetSlots();

            onSubmitSuccess();
        } else if (httpResponseCode == 403) {
            // A 403 whose body is one of these two markers gets no toast here; any other 403 shows
            // the forbidden message.
            if (!"user_verify".equals(httpResponseBody) && !"user_restricted".equals(httpResponseBody)) {
                UiUtils.toastOnUiThread(controller.getActivity(), ResourceIds2.error_forbidden);
            }
        } else if (httpResponseCode != -1) {
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
                    .setTitle(ResourceIds2.request_failed_title)
                    .setMessage(ResourceIds2.request_failed_message));
        }

        // Reached for every handled code, so a failed attempt can be submitted again.
        isSubmitting = false;
    }

    private void updateValidateState() {
        onValidationChanged(
                picturesView.hasAvailableSlot(),
                editText.getText().length() > 0 || !picturesView.getImages().isEmpty() || hasExtraContent
        );
    }

    // endregion

    // region Public API

    public final void submit(ActionCallback runOnSuccess_or_null) {
        String text = getText();

        // The checks run in this order and stop at the first failure with a toast, except the
        // in-flight check, which returns silently.
        if (CommonUtils.isBlank(text) && picturesView.getImages().isEmpty() && !hasExtraContent) {
            UiUtils.toastOnUiThread(controller.getActivity(), ResourceIds2.error_empty_message);
            return;
        }
        if (maxLength > 0 && text.length() > maxLength) {
            UiUtils.toastOnUiThread(controller.getActivity(), ResourceIds2.error_message_too_long);
            return;
        }
        if (picturesView.isUploading()) {
            UiUtils.toastOnUiThread(controller.getActivity(), ResourceIds2.error_upload_in_progress);
            return;
        }

        if (isSubmitting) {
            return;
        }
        
        isSubmitting = true;

        if (runOnSuccess_or_null != null) {
            // Runs as soon as all checks pass, before the request is even created.
            runOnSuccess_or_null.execute();
        }

        controller.showTask(new MainActivityController.ProgressTaskBuilder()
                .setMessageResId(ResourceIds2.progress_message)
                .setTitleResId(ResourceIds2.progress_title)
                .setTask(new Runnable() {
                    @Override
                    public void run() {
                        // The request is created inside the task, so the concrete page reads the
                        // composer's text and images at submit time.
                        final SLMAPIWebServiceCaller.SLMAPIRequestResult result = createRequest().waitAndGetResult();
                        final Integer httpResponseCode = SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(result);

                        // Without an HTTP code nothing is shown and handleResponse is not called.
                        if (httpResponseCode == null) {
                            return;
                        }

                        // handleResponse touches views, so it runs through runOnUiThread.
                        controller.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleResponse(httpResponseCode, SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseBody(result));
                            }
                        });
                    }
                }));
    }

    public void openImagePicker() {
        picturesView.selectImage(controller.getActivity());
    }

    protected List<WallImage> getImages() {
        return picturesView.getImages();
    }

    protected List<String> getImageUrls() {
        // Builds a new list on each call, in the order the pictures view returns its images.
        List<String> urls = new ArrayList<>();
        for (WallImage image : picturesView.getImages()) {
            urls.add(image.url);
        }
        return urls;
    }

    protected String getText() {
        return editText.getText().toString();
    }

    public final void hideKeyboard() {
        UiUtils.hideKeyboard(controller.getActivity(), editText);
    }

    public void setHasExtraContent(boolean hasExtraContent) {
        this.hasExtraContent = hasExtraContent;

        updateValidateState();
    }

    public void setImages(List<WallImage> wallImages_or_null) {
        picturesView.setMessageImages(controller, wallImages_or_null);
    }

    public void showKeyboard() {
        UiUtils.showKeyboard(controller.getActivity(), editText);
    }

    void hideViewKeyboard() {
        // Hides the keyboard using the page's root view rather than the edit text.
        UiUtils.hideKeyboard(controller.getActivity(), page.getView());
    }

    // endregion

    // region ComposerConfig

    public static final class ComposerConfig {

        final int pictureViewId;
        final int editTextId;
        final PicturesUploadsView.ImageSlotStyle pictureConfig;

        public ComposerConfig(int pictureViewId, int editTextId, PicturesUploadsView.ImageSlotStyle pictureConfig) {
            this.pictureViewId = pictureViewId;
            this.editTextId = editTextId;

            this.pictureConfig = pictureConfig;
        }
    }

    // endregion

    // region Callback Methods

    /**
     * Will be called every time the state of the <strong>content</strong> changes
     *
     * @param hasAvailableSlot state reported by the pictures view
     * @param hasContent       <tt>true</tt> if there is text, an image or extra content
     */
    protected abstract void onValidationChanged(boolean hasAvailableSlot, boolean hasContent);

    /**
     * The maximum allowed length of the text; a value <= 0 means there is no limit and
     * <tt>null</tt> closes the page.
     */
    protected abstract Integer getMaxLength();

    protected abstract void onSubmitSuccess();

    protected abstract AbstractRequestCallBack createRequest();

    // endregion
}
