/*
 * Marks several objects as favorites in one bulk POST. The constructor turns each (type, id) pair
 * into a child set with obj_type and obj_id body fields. It hands each child to the bulk printer
 * through addParamSet, in list order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

import tuple.SimplePair;

public class UserFavoriteBulkPostRequestParamSet extends AbstractBulkPostRequestParamSet<UserFavorite> {

    public UserFavoriteBulkPostRequestParamSet(@NonNull List<SimplePair<Integer, Long>> typeIdPairList){
        // An empty list adds no children, and duplicate pairs are each added. getFirst becomes
        // obj_type and getSecond becomes obj_id; a null in either throws NullPointerException when
        // it is unboxed into the constructor's primitive parameters.
        for (SimplePair<Integer, Long> cur : typeIdPairList) {
            addParamSet(new UserFavoritePostRequestParamSet(cur.getFirst(), cur.getSecond()));
        }
    }

    private final static class UserFavoritePostRequestParamSet extends AbstractPostRequestParamSet<UserFavorite> {

        final HTTPRequestEditIntegerParam obj_type = new HTTPRequestEditIntegerParam("obj_type");
        final HTTPRequestEditLongParam obj_id;
        public UserFavoritePostRequestParamSet(int items_type, long id) {

            obj_type.setValue(items_type);
            obj_id = new HTTPRequestEditLongParam("obj_id");
            obj_id.setValue(id);
        }

        @Override
        protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
            // The parent hook adds nothing, so each child lists just obj_type and then obj_id.
            super.fillListWithRequestEditParams(list);
            list.add(obj_type);
            list.add(obj_id);
        }
    }
}
