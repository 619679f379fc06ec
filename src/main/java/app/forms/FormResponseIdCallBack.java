/*
 * Last step of loading a form: it receives the id of a newly created form response, builds the
 * flow's FormState from the form and block list carried by the list callback, then resolves the
 * requested block. On failure, the (code, body) pair goes to the lookup's error callback.
 */
package app.forms;

import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

import tuple.Pair;

class FormResponseIdCallBack extends PostRequestCallBack<FormResponseId> {
    final FormResponseListCallBack listCallback;
    final ResourcesListResource resource;

    FormResponseIdCallBack(FormResponseListCallBack listCallback, ResourcesListResource resource) {
        this.listCallback = listCallback;
        this.resource = resource;
    }

    protected void onFormResponseIdLoaded(FormResponseId response, int httpErrorCode, String responseBody) {
        if (response == null) {
            listCallback.lookup.onError.result(new Pair(httpErrorCode, responseBody));
        } else {
            // formState is assigned before loadBlock, so later requestBlock calls skip the server.
            listCallback.lookup.flow.formState = new FormBlockFlow.FormState(listCallback.form, resource.resourcesList, response.id);
            listCallback.lookup.flow.loadBlock(listCallback.lookup.flow.formState, listCallback.lookup.blockId, listCallback.lookup.onSuccess, listCallback.lookup.onError);
        }
    }

    @Override
    protected void requestResult(FormResponseId result, int httpErrorCode, String responseBody) {
        onFormResponseIdLoaded(result, httpErrorCode, responseBody);
    }
}
