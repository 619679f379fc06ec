/*
 * Starts a page's form load by checking the fetched form and then requesting its blocks. It passes
 * itself on to FormResponseListCallBack, and the later steps read the flow, the requested block id
 * and both callbacks through it.
 */
package app.forms;

import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.json.ResultCallback;
import tuple.Pair;

import java.net.HttpURLConnection;

/**
 * First step of the load chain. It checks the fetched form before its blocks are requested. Every
 * refusal goes to onError as a code and body pair.
 */
class FormLookupCallBack extends GetRequestCallBack<Form> {
    /**
     * Later callbacks in the chain read these four fields through this object, so the same values
     * reach the final loadBlock call.
     */
    final FormBlockFlow flow;
    final ResultCallback onError;
    final Long blockId;
    final ResultCallback onSuccess;

    FormLookupCallBack(FormBlockFlow flow, ResultCallback onError, Long blockId, ResultCallback onSuccess) {
        this.flow = flow;
        this.onError = onError;
        this.blockId = blockId;
        this.onSuccess = onSuccess;
    }

    protected void onFormLoaded(Form form, int httpErrorCode, String responseBody) {
        if (form == null) {
            onError.result(new Pair(httpErrorCode, responseBody));
        } else if (form.ver_required > 3) {
            onError.result(new Pair(HttpURLConnection.HTTP_FORBIDDEN, "form_version_too_recent"));
        } else if (form.user_response_limit > 0 && form.user_response_count >= form.user_response_limit) {
            onError.result(new Pair(HttpURLConnection.HTTP_FORBIDDEN, "form_response_limit_exceeded"));
        } else {
            flow.appServices.getServerRequests().getFormBlocks(form.id, new FormResponseListCallBack(this, form));
        }
    }

    @Override
    protected void requestResult(Form result, int httpErrorCode, String responseBody) {
        onFormLoaded(result, httpErrorCode, responseBody);
    }
}
