/*
 * Sends a friend request to one user or to several. Each constructor fills one of the two
 * recipient params and leaves the other unset. message and the lang query parameter are public and
 * are set by the caller afterwards. All three body params are listed in both cases, and lang is
 * the only query-string parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FriendRequestPostRequestParamSet extends AbstractPostRequestParamSet<FriendRequest> {

    public final HTTPRequestQueryStringStringParam lang = new HTTPRequestQueryStringStringParam("lang");

    public final HTTPRequestEditLongParam recipient_user_id = new HTTPRequestEditLongParam("recipient_user_id");
    public final HTTPRequestEditArrayParam recipient_user_id_list;
    public final HTTPRequestEditStringParam message;

    /**
     * Single-recipient form: recipient_user_id gets the id, while recipient_user_id_list is
     * created with no value.
     */
    public FriendRequestPostRequestParamSet(long recipient_user_id_) {
        this.recipient_user_id.setValue(recipient_user_id_);

        recipient_user_id_list = new HTTPRequestEditArrayParam("recipient_user_id_list");

        message = new HTTPRequestEditStringParam("message");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(recipient_user_id);
        list.add(recipient_user_id_list);
        list.add(message);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(lang);
    }

    /**
     * Multi-recipient form: copies each id, in list order, into a PrimitiveObjectsArray and leaves
     * recipient_user_id without a value. An empty list gives an empty array, and duplicate ids are
     * kept.
     */
    public FriendRequestPostRequestParamSet(List<Long> recipient_user_id_list_) {

        recipient_user_id_list = new HTTPRequestEditArrayParam("recipient_user_id_list");
        PrimitiveObjectsArray systemList = new PrimitiveObjectsArray();
        for (Long cur : recipient_user_id_list_) {
            systemList.addLong(cur);
        }
        recipient_user_id_list.setValue(systemList);

        message = new HTTPRequestEditStringParam("message");
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}
