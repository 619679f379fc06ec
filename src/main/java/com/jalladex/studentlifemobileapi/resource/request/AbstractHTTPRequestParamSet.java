/*
 * Describes the parameters of an HTTP request whose result is the resource type T, and renders
 * them as URL pieces. Subclasses add their path and query parameters through the two fill methods,
 * which are called afresh each time getPathParams or getQueryStringParams builds its string. The
 * resource path comes from ResourceFactory for T, resolved from the runtime subclass. The
 * nsRequest flag switches the request to TOKEN authentication and rewrites that path with an
 * "/ns_" prefix. URL, API key and integration environment overrides are held here for the code
 * that performs the call.
 */
package com.jalladex.studentlifemobileapi.resource.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public abstract class AbstractHTTPRequestParamSet<T extends AbstractResource> {
    protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null means no integration_env_status parameter is sent; only setIntegrationDevEnv sets it.
     */
    @Nullable private Integer integrationEnvStatus = null;
    @Nullable private String wsURLOverride = null;
    @Nullable private String apiKeyOverride = null;

    protected boolean nsRequest = false;

    private List<AbstractHTTPRequestPathParam<?>> getPathParamsList() {
        List<AbstractHTTPRequestPathParam<?>> res = new ArrayList<>();

        fillListWithRequestPathParams(res);

        return res;
    }

    protected abstract void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> res);

    private List<AbstractHTTPRequestQueryStringParam<?>> getQueryStringParamsList() {
        List<AbstractHTTPRequestQueryStringParam<?>> res = new ArrayList<>();

        fillListWithRequestQueryStringParams(res);

        // Added after the subclass parameters, so it is always the last query parameter.
        if (integrationEnvStatus != null) {
            HTTPRequestQueryStringIntegerParam integrationEnvStatusParam = new HTTPRequestQueryStringIntegerParam("integration_env_status");
            integrationEnvStatusParam.setValue(integrationEnvStatus);
            res.add(integrationEnvStatusParam);
        }

        return res;
    }

    protected abstract void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> res);

    protected final void setIntegrationDevEnv(@NonNull Boolean isDevEnv) {
        // true stores 0 and false stores 1. A null argument, despite the annotation, also stores
        // 1.
        integrationEnvStatus = !Boolean.TRUE.equals(isDevEnv) ? 1 : 0;
    }

    @SuppressWarnings("unchecked")
    private Class<T> getResultingResourceClass() {
        // Unchecked cast of the type argument that CommonUtils.getFirstTypeArgument finds on the
        // concrete class; getResourcePath relies on it to pick the ResourceFactory path.
        return CommonUtils.getFirstTypeArgument(getClass());
    }

    private boolean isNSRequest() {
        return nsRequest;
    }

    public enum RequiredAuthenticationType {
        SESSION, TOKEN
    }

    public RequiredAuthenticationType getAuthenticationType() {
        if (isNSRequest()) {
            return RequiredAuthenticationType.TOKEN;
        }

        return RequiredAuthenticationType.SESSION;
    }

    /**
     * True only for SESSION, so a request whose getAuthenticationType gives TOKEN, by default an
     * nsRequest, reports that no authentication is needed.
     */
    public final boolean isAuthenticationNeeded() {
        return RequiredAuthenticationType.SESSION.equals(getAuthenticationType());
    }

    public abstract int getExpectedHttpResponseCodeForSuccess();

    public void setAPIKeyOverride(String apiKeyOverride) {
        this.apiKeyOverride = apiKeyOverride;
    }

    public void setWSURLOverride(String wsURLOverride) {
        this.wsURLOverride = wsURLOverride;
    }

    @Nullable
    public String getWSURLOverride() {
        return wsURLOverride;
    }

    /**
     * Null by default; a subclass that returns a URL here makes toString print only that URL.
     */
    @Nullable
    public String getFullHttpURLOverride() {
        return null;
    }

    @Nullable
    public String getAPIKeyOverride() {
        return apiKeyOverride;
    }

    public String getPathParams() {
        StringBuilder res = new StringBuilder();
        // Only the first parameter whose paramToString is non-null is used. The loop stops there
        // and ignores later ones; with none, the result is empty.
        for (AbstractHTTPRequestPathParam<?> abstractHTTPRequestParam : getPathParamsList()) {
            String param = abstractHTTPRequestParam.paramToString();
            if (param != null) {
                res.append(param);
                break;
            }
        }
        return res.toString();
    }

    public String getQueryStringParams() {
        StringBuilder res = new StringBuilder();
        // Unlike path params, every non-null rendered parameter is concatenated in list order,
        // with no separator added here.
        for (AbstractHTTPRequestQueryStringParam<?> abstractHTTPRequestParam : getQueryStringParamsList()) {
            String param = abstractHTTPRequestParam.paramToString();
            if (param != null) {
                res.append(param);
            }
        }
        return res.toString();
    }

    public final String getResourcePath() {
        String resourcePath = ResourceFactory.getResourcePath(getResultingResourceClass());
        if (resourcePath == null) {
            return "";
        }
        if (isNSRequest()) {
            // Drops the first character, assumed to be "/", and prefixes "/ns_", so "/items"
            // becomes "/ns_items". A null path gives an empty string for either kind of request.
            return "/ns_" + resourcePath.substring("/".length()); //replace leading "/" by "/ns_"
        }

        return resourcePath;
    }

    @Override
    public String toString() {
        final String fullURLOverride = getFullHttpURLOverride();
        if (fullURLOverride != null) {
            return "| request overriden path: " + fullURLOverride;
        }
        return "| request path params : " + getPathParams() + "\n| request query params : " + getQueryStringParams();
    }
}
