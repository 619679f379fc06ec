/*
 * Lets the user attach one photo to a form block and turns it into an uploaded image URL as the
 * block's answer. Tapping the button opens a chooser through the page image selector, with a
 * delete option once a photo exists. Every change of photo goes through updateSelectedBitmap,
 * which redraws the button, drops any earlier upload URL and reports the empty state. When asked
 * for an answer, the block returns an answer holding only the block id when there is no photo,
 * reuses the URL already uploaded for the current bitmap, or uploads it first and answers with the
 * new URL, or with null on failure.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.page.generic.SubPageLauncher;

import app.accessibility.AccessibilityHelper;
import app.accessibility.RunOnceAccessibilityDelegate;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class UIBFormBlockImageUpload extends AbstractUIBFormBlock<UIBFormBlockImageUpload.Params> {

    /**
     * The URL belongs to the bitmap that was current when its upload finished, and it is cleared
     * whenever the bitmap changes.
     */
    @Nullable private Bitmap currentlySelectedBitmap = null;
    @Nullable private String uploadedPictureUrl      = null;

    private View      takePhotoButtonRoot;
    private View      takePhotoButtonIcon;
    private ImageView takePhotoButtonImage;
    private TextView  takePhotoButtonText;
    /**
     * Tracks whether a bitmap is set; the click listener reads it to choose the analytics action.
     */
    private boolean pictureSelected;

    public UIBFormBlockImageUpload(@NonNull final Context context) {
        super(context);
    }

    /**
     * Does nothing without a controller or an image selector; the delete entry is built first, so
     * it is discarded when the selector is missing.
     */
    private void selectPicture() {
        final MainActivityController controller = MainActivityController.getController(context);
        if (controller == null) {
            return;
        }

        final UiUtils.MultiChoiceBuilder multiChoiceBuilder = new UiUtils.MultiChoiceBuilder(controller.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
        if (currentlySelectedBitmap != null) {
            // The delete entry is offered only while a photo is selected.
            multiChoiceBuilder
                    .addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
                    .setOrder(Integer.MAX_VALUE)
                    .setText(ResourceIds2.common_delete).setItemStyle(UiUtils.ItemStyle.LIGHT_RED_ROUNDED)
                    .setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateSelectedBitmap(null);

                            // After deleting, accessibility focus is sent back to the take-photo
                            // button through a one-shot delegate on the root view.
                            new RunOnceAccessibilityDelegate(takePhotoButtonRoot.getRootView()) {
                                @Override
                                public void run() {
                                    AccessibilityHelper.requestAccessibilityFocus(takePhotoButtonRoot);
                                }
                            };
                        }
                    });
        }

        if (params == null || params.pageImageSelector == null) {
            return;
        }

        // The chosen bitmap arrives through the callback and replaces the current one, which also
        // drops any cached upload URL.
        params.pageImageSelector.launch(multiChoiceBuilder, 5, false, new ResultCallback<Bitmap>() {
            @Override
            public void result(@NonNull final Bitmap bitmap) {
                updateSelectedBitmap(bitmap);
            }
        });
    }

    private void updateSelectedBitmap(@Nullable final Bitmap bitmap) {
        currentlySelectedBitmap = bitmap;
        // Cleared on every change, so the next answer uploads the new bitmap instead of reusing
        // the old URL.
        uploadedPictureUrl      = null;

        final boolean isUserInputEmpty;

        if (bitmap == null) {
            takePhotoButtonIcon.setVisibility(View.VISIBLE);
            takePhotoButtonImage.setImageBitmap(null);
            takePhotoButtonImage.setVisibility(View.GONE);
            takePhotoButtonText.setText(ResourceIds2.onboarding_form_block_take_photo_take_photo);
            isUserInputEmpty = true;
            pictureSelected = false;
        } else {
            takePhotoButtonIcon.setVisibility(View.GONE);
            ImageUtils.applyImage(context, takePhotoButtonImage, new ImageUtils.ImageResource(bitmap));
            takePhotoButtonImage.setVisibility(View.VISIBLE);
            takePhotoButtonText.setText(ResourceIds2.onboarding_form_block_take_photo_change_photo);
            isUserInputEmpty = false;
            pictureSelected = true;
            UiUtils.scrollToBottom(takePhotoButtonRoot);
        }

        fireUserInputState(isUserInputEmpty);
    }

    @Override
    protected int getSubLayoutResId() {
        return LayoutIds.uib_form_block_image_upload;
    }

    @Override
    protected void initSubView(final View vi) {
        takePhotoButtonRoot  = vi.findViewById(ResourceIds.uiblock_formblock_take_photo_button_root);
        takePhotoButtonRoot.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callBack) {
                selectPicture();
                // The analytics action is chosen after selectPicture returns, from whether a photo
                // was set at that moment.
                callBack.executeWith(pictureSelected ? AnalyticsAction.CHANGE_PICTURE : AnalyticsAction.ADD_PICTURE);
            }
        });

        takePhotoButtonIcon  = vi.findViewById(ResourceIds.uiblock_formblock_take_photo_button_icon);
        takePhotoButtonImage = vi.findViewById(ResourceIds.uiblock_formblock_take_photo_button_image);
        takePhotoButtonText  = vi.findViewById(ResourceIds.uiblock_formblock_take_photo_button_text);
        // Must follow the findViewById calls above because it touches those views; it shows the
        // empty look and reports empty input.
        updateSelectedBitmap(null);
    }

    @Override
    protected void applyFormBlockImpl(@NonNull final MainActivityController controller, @NonNull final FormBlock formBlock) {
    }

    @Override
    void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock, @NonNull final NullableResultCallback<FormBlockResponse> formBlockResponseDataResultCallback) {
        // Without a controller the answer is null, which the container treats as an error and uses
        // to clear loading.
        final MainActivityController controller = MainActivityController.getController(context);
        if (controller == null) {
            formBlockResponseDataResultCallback.result(null);
            return;
        }

        // Kept in a local so the upload callback can tell whether the photo was changed while the
        // upload ran.
        final Bitmap currentSelectedBitmapRef = currentlySelectedBitmap;
        if (currentSelectedBitmapRef == null) {
            final FormBlockResponse formBlockReponse = new FormBlockResponse(formBlock.id);
            formBlockResponseDataResultCallback.result(formBlockReponse);
            return;
        }

        // A URL already uploaded for this same bitmap is reused, so pressing the button again with
        // the same photo does not upload it twice.
        if (uploadedPictureUrl != null) {
            final FormBlockResponse formBlockReponse = new FormBlockResponse(formBlock, uploadedPictureUrl);
            formBlockResponseDataResultCallback.result(formBlockReponse);
            return;
        }

        //we need to upload the picture
        controller.getServerRequests().queueImageUpload(5, currentSelectedBitmapRef, 3, false, new PostRequestCallBack<UploadedImage>() {
            @Override
            protected void requestResult(@Nullable final UploadedImage image) {
                // A null image means the upload failed; the container then clears loading without
                // sending anything.
                if (image == null) {
                    formBlockResponseDataResultCallback.result(null);
                    return;
                }
                // Compared by reference: the URL is cached only if the same bitmap object is still
                // selected, but the answer uses the new URL either way.
                if (currentlySelectedBitmap == currentSelectedBitmapRef) {
                    uploadedPictureUrl = image.image_url;
                }
                final FormBlockResponse formBlockReponse = new FormBlockResponse(formBlock, image.image_url) ;
                formBlockResponseDataResultCallback.result(formBlockReponse);
            }
        });
    }

    /**
     * Carries the page image selector that selectPicture launches; the container fills it from its
     * own params.
     */
    public final static class Params extends AbstractUIBFormBlock.Params<UIBFormBlockImageUpload> {

        @Nullable private SubPageLauncher pageImageSelector;

        public Params(@NonNull final Context context) {
            super(context);
        }

        public Params setPageImageSelector(@Nullable SubPageLauncher pageImageSelector) {
            this.pageImageSelector = pageImageSelector;
            return this;
        }
    }
}
