/*
 * Runs a single image attachment slot for a page. It lets the user pick a photo, shows a local
 * preview while the photo uploads, then keeps the server's UploadedImage with optional alt text. A
 * state field decides which buttons and views updateViews shows. The add and edit buttons and the
 * page's activity-result listener move that state between the empty, pending, uploading and
 * with-image values, and each change is reported to an optional listener with a reset flag.
 */
package app.pagehelpers;

import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class ImageUploadPicker {
	
	public static enum UploadState {
		DISABLED_EMPTY,
		ENABLED_EMPTY,
		PENDING_IMAGE_SELECTION,
		PENDING_IMAGE_RE_SELECTION,
		UPLOADING,
		WITH_IMAGE
	}	

	/**
	 * Receives a Boolean from notifyChanged: false when an upload starts, true for every other
	 * change.
	 */
	private NullableResultCallback changeListener = null;
	
	private final MainActivityController host;
	private final View pageView;
	private final View addButton;
	private final View editButton;
	private final WebImageView imageView;
	private final View captionView;

	private UploadState state;
	
	private final PicturesUploadsView.ImageSlotStyle uploadsOptions;
	
	private UploadedImage uploadedImage = null;
	
	public ImageUploadPicker(final MainActivityController host, final BasePage page, final View container, final PicturesUploadsView.ImageSlotStyle uploadsOptions) {
		this.host = host;
		
		this.pageView = container;
		this.uploadsOptions = uploadsOptions;
		
		// The attachment content's margins come from the slot style: top padding on top, and side
		// padding on the other three edges.
		View attachmentContent = container.findViewById(ResourceIds.attachment_content);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)attachmentContent.getLayoutParams();
		params.topMargin = uploadsOptions.getTopPadding();
		params.leftMargin = uploadsOptions.getSidePadding();
		params.rightMargin = uploadsOptions.getSidePadding();
		params.bottomMargin = uploadsOptions.getSidePadding();
		
		attachmentContent.setLayoutParams(params);
		
		addButton = container.findViewById(ResourceIds.attachment_add_button);
		imageView = (WebImageView)container.findViewById(ResourceIds.attachment_image);
		captionView = container.findViewById(ResourceIds.attachment_caption);
		editButton = container.findViewById(ResourceIds.attachment_edit_button);
		
		addButton.setOnClickListener(new ClickListener(AnalyticsAction.NEW_FEED_MESSAGE_ADD_PHOTO_BUTTON) {
			@Override
			public void onClickImpl(View paramView, ActionCallback callback) {
				startImageSelection();
				callback.execute();
			}
		});

		// Alt text editing is offered only for locked slots, while delete is always offered. The
		// state becomes re-selection before the dialog opens, so a later activity result is
		// accepted.
		editButton.setOnClickListener(new ClickListener(AnalyticsAction.NEW_FEED_MESSAGE_EDIT_PHOTO_BUTTON) {
			@Override
			public void onClickImpl(View paramView, ActionCallback callback) {
				UiUtils.MultiChoiceBuilder b = new UiUtils.MultiChoiceBuilder(host.getActivity(),UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
				if (uploadsOptions.isLocked()) {
					b.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setText(ResourceIds2.ALT_label).setItemStyle(UiUtils.ItemStyle.LIGHT_ROUNDED).setClickRunnable(new Runnable(){

						@Override
						public void run() {
							editAltText();
						}});
				}
				b.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setText(ResourceIds2.delete).setItemStyle(UiUtils.ItemStyle.LIGHT_RED_ROUNDED).setClickRunnable(new Runnable() {
					@Override
					public void run() {
						setBitmap(null);
					}
				});
				notifyChanged(true);

				state = UploadState.PENDING_IMAGE_RE_SELECTION;
				
				host.showPhotoDialogWithOptions(b, 0, false);
				callback.execute();
			}
		});
		
		state = UploadState.DISABLED_EMPTY;
		
		refreshView();
		
		// Results are handled only while a selection is pending and the owning page is on top. A
		// re-selection that comes back with no data restores WITH_IMAGE, and a non-zero result
		// code is ignored. Otherwise the data goes to setBitmap, so a first selection with no data
		// and result code 0 clears the slot to DISABLED_EMPTY.
		page.addActivityListener(new AccountListenerAdapter() {
			@Override
			public void onActivityResult(AccountListener.ActivityResult p) {
				if (state != UploadState.PENDING_IMAGE_SELECTION && state != UploadState.PENDING_IMAGE_RE_SELECTION) return;
				if (host.getPageNavigator().getPagesContainer().getTopPage() != page) return;
				
				if (p.data == null) {
					if (state == UploadState.PENDING_IMAGE_RE_SELECTION) {
						state = UploadState.WITH_IMAGE;
						refreshView();
						return;
					}
				}
				
				if (p.resultCode != 0) {
					return;
				}
				
				setBitmap(p.data);
			}
		});
	}
	
	private void notifyChanged(boolean shouldReset) {
		NullableResultCallback.result(changeListener, shouldReset);
	}
	
	/**
	 * Captures the image when the dialog opens and later replaces it with a new UploadedImage
	 * rather than changing it. A null reply keeps the old alt text, an empty reply removes it, and
	 * any other text becomes the new alt text.
	 */
	private void editAltText() {
		final UploadedImage current = uploadedImage;
		if (current == null) {
			return;
		}
		
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(host.getActivity())
				.setTitle(ResourceIds2.ALT_label)
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.setInputHint(ResourceIds2.ALT_hint)
				.setInputText(current.alt_text)
				.setInputCallback(new NullableResultCallback(){

					public void onAltTextChanged(String alt_text){
						if (alt_text == null) {
							alt_text = current.alt_text;
						} else {
							if (CommonUtils.isEmpty(alt_text)) {
								alt_text = null;
							}
						}
						
						uploadedImage = new UploadedImage(current.image_url, current.image_thumb_url, alt_text);
						notifyChanged(true);
					}

					@Override
					public void result(Object arg0) {
						onAltTextChanged((String)arg0);
					}})
				.setCancelText(ResourceIds2.cancel));
	}	
	
	/**
	 * Posts updateViews to the UI thread; runOnUiThread runs it at once when the caller is already
	 * on that thread.
	 */
	private void refreshView(){
		host.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateViews();
			}
		});
	}

	/**
	 * The two pending states have no branch, so the views keep whatever they last showed. When the
	 * slot style is not visible, the container is hidden while empty and shown again once
	 * uploading or holding an image. DISABLED_EMPTY differs from ENABLED_EMPTY only in a disabled
	 * add button and 0.4 alpha.
	 */
	private void updateViews(){
		if(state == UploadState.DISABLED_EMPTY){
			if (!uploadsOptions.isVisible()) {
				pageView.setVisibility(View.GONE);
			}
			addButton.setVisibility(View.VISIBLE);
			addButton.setEnabled(false);
			UiUtils.setAlphaSafe(pageView, 0.4F);
			imageView.setVisibility(View.GONE);
			captionView.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			editButton.setEnabled(false);
		}else if(state == UploadState.ENABLED_EMPTY){
			if (!uploadsOptions.isVisible()) {
				pageView.setVisibility(View.GONE);
			}
			addButton.setVisibility(View.VISIBLE);
			addButton.setEnabled(true);
			UiUtils.setAlphaSafe(pageView, 1F);
			imageView.setVisibility(View.GONE);
			captionView.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			editButton.setEnabled(false);
		}else if(state == UploadState.UPLOADING){
			if (!uploadsOptions.isVisible()) {
				pageView.setVisibility(View.VISIBLE);
			}
			addButton.setVisibility(View.GONE);
			addButton.setEnabled(false);
			UiUtils.setAlphaSafe(pageView, 1F);
			imageView.setVisibility(View.VISIBLE);
			captionView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			editButton.setEnabled(false);
		}else if(state == UploadState.WITH_IMAGE){
			if (!uploadsOptions.isVisible()) {
				pageView.setVisibility(View.VISIBLE);
			}
			addButton.setVisibility(View.GONE);
			addButton.setEnabled(false);
			UiUtils.setAlphaSafe(pageView, 1F);
			imageView.setVisibility(View.VISIBLE);
			captionView.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			editButton.setEnabled(true);
		}
	}

	public UploadState getState() {
		return state;
	}

	public UploadedImage getUploadedImage() {
		return uploadedImage;
	}
	
	/**
	 * Marks the selection as pending before the photo dialog opens, so the result listener accepts
	 * the outcome.
	 */
	public void startImageSelection() {
		notifyChanged(true);
		state = UploadState.PENDING_IMAGE_SELECTION;
		host.showPhotoDialog(0);
	}

	public void setState(UploadState state) {
		this.state = state;
		refreshView();
	}

	/**
	 * Null clears the preview and the stored upload and returns the slot to DISABLED_EMPTY. A
	 * bitmap is previewed locally in UPLOADING and queued for upload. On the UI thread, a null
	 * upload result clears the slot through this method, while any other result is stored and
	 * moves the slot to WITH_IMAGE.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			uploadedImage = null;
			imageView.setImage(null);
			state = UploadState.DISABLED_EMPTY;
			refreshView();
			
			notifyChanged(true);
		} else {
			
			imageView.setImage(new ImageUtils.ImageResource(bitmap));

			state = UploadState.UPLOADING;
			refreshView();

			notifyChanged(false);
			
			host.getServerRequests().queueImageUpload(1, bitmap, 0, false, new PostRequestCallBack() {
				@Override
				public void requestResult(Object result, int resultCode, String errorCode) {
					onUploadResult((UploadedImage)result, resultCode, errorCode);
				}

				public void onUploadResult(final UploadedImage uploaded, int resultCode, String errorCode) {
					host.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (uploaded == null) {
								ImageUploadPicker.this.setBitmap(null);
								return;
							}
							
							uploadedImage = uploaded;

							state = UploadState.WITH_IMAGE;
							refreshView();
							
							notifyChanged(true);
						}
					});
				}
			});
		}
	}

	public void setChangeListener(NullableResultCallback changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Shows an existing wall image by its thumbnail and copies its url, thumbnail url and alt text
	 * into uploadedImage. State and views are left unchanged.
	 */
	public void setWallImage(WallImage wallImage) {
		imageView.setImage(new ImageUtils.ImageResource(wallImage.thumb_url));
		uploadedImage = new UploadedImage(wallImage.url, wallImage.thumb_url, wallImage.alt_text);
	}


}
