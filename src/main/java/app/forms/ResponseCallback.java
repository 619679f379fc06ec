/*
 * Handles the first stage of loading a response summary. A null response closes the page with the
 * request's status code. Otherwise it requests the blocks of the response's form, passing itself,
 * that status code and the response to a BlocksCallback.
 */
package app.forms;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class ResponseCallback extends GetRequestCallBack {
	final FormResponseSummaryPage page;
	final Runnable runnable;

	ResponseCallback(FormResponseSummaryPage page, Runnable runnable) {
		this.page = page;
		this.runnable = runnable;
	}

	@Override
	protected void requestResult(Object res, int statusCode, String errorName) {
		handleResponse((FormResponse) res, statusCode, errorName);
	}

	protected void handleResponse(FormResponse response, int statusCode, String errorName) {
		if (response == null) {
			page.closeSubPageWithHttpErrorCode(statusCode);
			return;
		}

		page.controller.getServerRequests().getFormBlocks(response.form_id, new BlocksCallback(this, statusCode, response));
	}
}
