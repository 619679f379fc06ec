/*
 * Background job that encodes a bitmap into a temporary PNG file and posts that file through the
 * bridge with the requested compression level. Progress goes to an ImageUploadCallback built from
 * this task, and the upload result goes to the caller's callback. Any failure, including a bitmap
 * that will not encode, removes the progress item when tracking is on. It then completes the
 * caller's callback with a result built from -1.
 */
package app.content;

import android.graphics.Bitmap;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageUploadTask implements Runnable {
	final RemoteApiController remoteApi;
	final Bitmap bitmap;
	final int compression;
	final boolean waitForFinish;
	final int pageItemId;
	final PostRequestCallBack callback;
	
	ImageUploadTask(RemoteApiController remoteApi, Bitmap bitmap, int compression, boolean waitForFinish, int pageItemId, PostRequestCallBack callback) {
		this.remoteApi = remoteApi;
		this.bitmap = bitmap;
		this.compression = compression;
		this.waitForFinish = waitForFinish;
		this.pageItemId = pageItemId;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			File tmpFile = File.createTempFile("img", ".png");
			// The temporary file is only marked for removal when the VM exits. It stays on disk
			// after the upload finishes.
			tmpFile.deleteOnExit();
			
			FileOutputStream fos = new FileOutputStream(tmpFile);
			// PNG is lossless, so the quality of 100 has no effect on size. The compression field
			// is passed on unchanged to postImage.
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			if (compressed)
				remoteApi.bridge.postImage(tmpFile, compression, new ImageUploadCallback(this), callback);
			else
				throw new IOException("The image could not be encoded");
			
		} catch (Throwable e) {
			// Errors are printed; the progress item is removed and callback gets a failed result.
			e.printStackTrace();
			if (waitForFinish)
				remoteApi.app.removePageItem(pageItemId);
			callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(-1));
		}
	}
}
