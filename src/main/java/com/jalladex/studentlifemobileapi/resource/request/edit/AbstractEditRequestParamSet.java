/*
 * Turns a request's edit parameters into a JSON request body through a printer object. Each param
 * set gets its printer from the createBodyContentPrinter factory during construction, and
 * getRequestBody sends the toString text of the printer's printable object.
 * SimpleBodyContentPrinter builds one JSON object from the edit params a subclass lists.
 * BulkBodyContentPrinter builds a JSON array from other param sets' printable objects, so one body
 * can hold several param sets.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public abstract class AbstractEditRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

    @NonNull
    protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> bodyContentPrinter;

    public AbstractEditRequestParamSet() {
        // The factory runs from this constructor before any subclass field initializers, so a
        // printer must read subclass fields only when asked for the body, not when it is created.
        bodyContentPrinter = createBodyContentPrinter();
    }

    @NonNull
    protected abstract AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter();
    
    private String getQueryBodyString() {
        return toPrintableObject().toString();
    }

    public RequestBody getRequestBody() {
        return getRequestBody(getQueryBodyString());
    }

    @NonNull
    protected Object toPrintableObject() {
        return bodyContentPrinter.getBodyPrintableObject();
    }

    @Override
    public String toString() {
        String body = "";
        try {
            // Any Throwable is caught, so a body that cannot be rendered still leaves the
            // inherited description, followed by an empty body section.
            body = getQueryBodyString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return super.toString() + "\n| body content :\n" + body;
    }

    public static RequestBody getRequestBody(@Nullable String queryBodyString) {
        // Null text gives a null body rather than an empty JSON one.
        if (queryBodyString == null)
            return null;

        return RequestBody.create(MEDIA_TYPE_JSON, queryBodyString);
    }

    public static abstract class AbstractBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> {
        
        @NonNull
        public abstract Object getBodyPrintableObject();
        
    }
    
    public static final class BulkBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P> {

        private final List<P> editParamSetList;
        
        public BulkBodyContentPrinter() {
            editParamSetList = new ArrayList<>();
        }
        
        public void addParamSet(@NonNull P editParamSet) {
            editParamSetList.add(editParamSet);
        }

        @Override
        @NonNull
        public Object getBodyPrintableObject() {
            JSONArray jsonArray = new JSONArray();
            
            // Order follows the addParamSet calls; with none added the body is an empty array, [].
            for (P editParamSet : editParamSetList)
                jsonArray.put(editParamSet.toPrintableObject());

            return jsonArray;
        }
        
    }

    public static abstract class SimpleBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P> {

        private List<AbstractHTTPRequestEditParam<?>> getPutParamsList() {
            // A fresh list is filled on every call, so changes made to the params after
            // construction appear in the next body.
            List<AbstractHTTPRequestEditParam<?>> editParams = new ArrayList<>();

            fillListWithRequestEditParams(editParams);

            return editParams;
        }
        
        @Override
        @NonNull
        public final Object getBodyPrintableObject() {

            List<AbstractHTTPRequestEditParam<?>> editParams = getPutParamsList();

            JSONObject json = new JSONObject();

            for (AbstractHTTPRequestEditParam<?> editParam : editParams) {
                // Params whose text is null are left out of the object: with param a set to 5 and
                // param b null, the body is {"a":5}.
                if (editParam.paramToString() != null) {
                    try {
                        PrimitiveObject primitiveObjectValueForJSON = editParam.getPrimitiveObjectValueForJSON();
                        // put replaces an existing key, so of two params with the same name the
                        // later one in the list wins; a JSONException skips only that param.
                        json.put(editParam.getParamName(), primitiveObjectValueForJSON.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return json;
        }
        
        protected abstract void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> editParams);
        
    }

}
