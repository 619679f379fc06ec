/*
 * Middle step of loading a form: it receives the form's block list, and on failure passes the
 * (code, body) pair to onError. On success it asks the server to create a form response for
 * form.id, and hands the block list to FormResponseIdCallBack, which later becomes
 * FormState.blocks.
 */
package app.forms;

import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import tuple.Pair;

class FormResponseListCallBack extends GetRequestCallBack<ResourcesListResource> {
    final FormLookupCallBack lookup;
    final Form form;

    FormResponseListCallBack(FormLookupCallBack lookup, Form form) {
        this.lookup = lookup;
        this.form = form;
    }

    protected void onResponseListLoaded(ResourcesListResource resource, int httpErrorCode, String responseBody) {
        if (resource == null) {
            lookup.onError.result(new Pair(httpErrorCode, responseBody));
        } else {
            lookup.flow.appServices.getServerRequests().postFormResponse(form.id, new FormResponseIdCallBack(this, resource));
        }
    }

    @Override
    protected void requestResult(ResourcesListResource result, int httpErrorCode, String responseBody) {
        onResponseListLoaded(result, httpErrorCode, responseBody);
    }
}
