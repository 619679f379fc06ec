/*
 * Listener that the upload task hands to the bridge next to the caller's own callback. When
 * progress tracking is on, it forwards each percent to the page item's progress display and
 * removes that item once any result arrives.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

class ImageUploadCallback extends PostRequestCallBack {
	final ImageUploadTask task;
	
	ImageUploadCallback(ImageUploadTask task) {
		this.task = task;
	}

	/**
	 * A null result also removes the item, so the progress display never outlives a failed upload.
	 * The image itself reaches the caller only through the caller's callback.
	 */
	public void onResult(UploadedImage result, int responseCode, String responseMessage) {
		if (task.waitForFinish)
			task.remoteApi.app.removePageItem(task.pageItemId);
	}
	
	@Override
	public void requestProgress(int percent) {
		if (task.waitForFinish)
			task.remoteApi.app.updatePageScroll(task.pageItemId, percent);
	}

	@Override
	public void requestResult(Object result, int responseCode, String responseMessage) {
		onResult((UploadedImage) result, responseCode, responseMessage);
	}
}
