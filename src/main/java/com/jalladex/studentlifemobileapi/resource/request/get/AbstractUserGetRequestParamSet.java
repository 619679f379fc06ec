/*
 * Gathers the request parameters for user lookups into two lists, one of path values and one of
 * query string values, by handing its public fields to the base class's list-filling hooks.
 * Callers set values on the public fields. The lists hold the field objects themselves, so values
 * set before or after the lists are filled show through them. The type parameter is left open so
 * that each concrete user param set picks the resource class it reads. The constructor passes the
 * dev environment flag on to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Params shared by the user lookups (full users and simple users): one user by id (path), or lists
 * of friends, of group members, of users by name, or of users who liked an object.
 */
public abstract class AbstractUserGetRequestParamSet<T extends AbstractResource> extends AbstractGetRequestParamSet<T> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             user_id                    = new HTTPRequestPathLongParam();
    /**
     * Path params take no name, unlike the query string params below. start_end holds one integer
     * range rather than two separate values.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringStringParam    name                       = new HTTPRequestQueryStringStringParam("name");
    /**
     * Each query string param is built with the key it goes under, which matches the field name.
     * The string sets the key, not the field name, so renaming a field keeps its key unchanged.
     */
    public final HTTPRequestQueryStringLongParam      group_id                   = new HTTPRequestQueryStringLongParam("group_id");
    public final HTTPRequestQueryStringIntegerParam   friends_only               = new HTTPRequestQueryStringIntegerParam("friends_only");
    public final HTTPRequestQueryStringIntegerParam   with_friends               = new HTTPRequestQueryStringIntegerParam("with_friends");
    public final HTTPRequestQueryStringIntegerParam   start                      = new HTTPRequestQueryStringIntegerParam("start");
    public final HTTPRequestQueryStringIntegerParam   end                        = new HTTPRequestQueryStringIntegerParam("end");
    public final HTTPRequestQueryStringIntegerParam   liked_content_obj_type     = new HTTPRequestQueryStringIntegerParam("liked_content_obj_type");
    public final HTTPRequestQueryStringLongParam      liked_content_obj_id       = new HTTPRequestQueryStringLongParam("liked_content_obj_id");
    //***

    public AbstractUserGetRequestParamSet(boolean integrationDevEnv) {
        // The flag goes straight to the base class setter; nothing else in this class reads it.
        setIntegrationDevEnv(integrationDevEnv);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Every path field is added here. A new path field left out of this method is not part of
        // the list.
        list.add(user_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The query string fields are added in their declared order. Any new query field needs its
        // own add here, or it stays out of the list.
        list.add(name);
        list.add(group_id);
        list.add(friends_only);
        list.add(with_friends);
        list.add(start);
        list.add(end);
        list.add(liked_content_obj_type);
        list.add(liked_content_obj_id);
    }
}
