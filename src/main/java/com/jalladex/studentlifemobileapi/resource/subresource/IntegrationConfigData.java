package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The configuration of an integration: the middleware URL, the enrollment features (planner, swap,
 * shopping cart, search over the full time range), the search scope fields, the class fields shown
 * in lists (DefaultList) and in details (DetailsView), and the web requests that open the
 * integration (client_int).
 */
public class IntegrationConfigData extends AbstractResource.AbstractSubResource {

    @Nullable public final String url;
    public final boolean enablePlanner;
    public final boolean enableSwap;
    public final boolean shoppingCart;
    public final boolean enablefulltimerangesearch;
    public final List<ScopingFields> scopingFields;
    public final List<DynamicFields> DefaultList;
    public final List<DynamicFields> DetailsView;
    public final List<RequestCycleI> client_int;

    public IntegrationConfigData(JSONObject jsonObject) {
        super(jsonObject);
        url = CommonUtils.getString(jsonObject, "url");
        enablePlanner = CommonUtils.getBooleanOrDefault(jsonObject, "enablePlanner", false);
        enableSwap = CommonUtils.getBooleanOrDefault(jsonObject, "enableSwap", false);
        shoppingCart = CommonUtils.getBooleanOrDefault(jsonObject, "shoppingCart", false);
        enablefulltimerangesearch = CommonUtils.getBooleanOrDefault(jsonObject, "enablefulltimerangesearch", false);
        scopingFields = ResourceFactory.createResourcesListFromJSON(ScopingFields.class, jsonObject, "scopingFields");
        DefaultList = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, jsonObject, "DefaultList");
        DetailsView = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, jsonObject, "DetailsView");
        client_int = ResourceFactory.createResourcesListFromJSON(RequestCycleI.class, jsonObject, "client_int");
    }
}
