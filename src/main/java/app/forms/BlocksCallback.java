/*
 * Handles the second stage of loading a response summary, after ResponseCallback has fetched the
 * response itself. It receives the form's blocks, indexes them by id, and queues
 * ShowSummaryRunnable on the UI thread to render them with the stored response, then runs the
 * initial-load-done runnable. A null result closes the page with the stored status code.
 */
package app.forms;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.Map;

class BlocksCallback extends GetRequestCallBack {
	final ResponseCallback responseCallback;
	/**
	 * Status code of the earlier response request; the close on a null blocks result uses this
	 * value, not statusCode2.
	 */
	final int statusCode;
	final FormResponse response;

	BlocksCallback(ResponseCallback responseCallback, int statusCode, FormResponse response) {
		this.responseCallback = responseCallback;
		this.statusCode = statusCode;
		this.response = response;
	}

	@Override
	protected void requestResult(Object res, int statusCode2, String errorName) {
		handleBlocksLoaded((ResourcesListResource) res, statusCode2, errorName);
	}

	protected void handleBlocksLoaded(ResourcesListResource res, int statusCode2, String errorName) {
		if (res == null) {
			responseCallback.page.closeSubPageWithHttpErrorCode(statusCode);
			return;
		}

		Map blocks = FormResponseSummaryPage.indexBlocksById(res.resourcesList);
		responseCallback.page.controller.getActivity().runOnUiThread(new ShowSummaryRunnable(this, blocks));

		// Runs right after the summary is queued, so it can finish before showResponseSummary has
		// actually executed.
		responseCallback.runnable.run();
	}
}
