/*
 * Builds a PUT whose body is a JSON array of favorite ids in the order of the given list. It
 * overrides getRequestBody instead of using edit params, so the edit-param hook adds nothing.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.util.List;

import org.json.JSONArray;

import okhttp3.RequestBody;

/**
 * This one does not rely on parameters but directly creates a json body content from a list of long values.
 */
public class UserFavoritePutRequestParamSet extends AbstractPutRequestParamSet<UserFavorite> {

    //<editor-fold desc="Param holder">

    public final @NonNull List<Long> orderedIdsList;

    //</editor-fold>


    @SuppressWarnings("UnnecessaryLocalVariable")
    public UserFavoritePutRequestParamSet(@NonNull List<Long> orderedIdsList) {
        // The local holds the same reference as the parameter, so the field shares the caller's
        // list; changes made to it before getRequestBody runs appear in the body.
        final List<Long> snapshotOrderedIdsList = orderedIdsList;

        this.orderedIdsList = snapshotOrderedIdsList;
    }

    private @NonNull String createFavoritesReorderRequestBody() {
        final JSONArray array = new JSONArray();
        // Ids keep list order, so a list of 7, 3 and 12 gives the body [7,3,12]; an empty list
        // gives [].
        for (Long orderedId : orderedIdsList) {
            array.put(orderedId);
        }

        return array.toString();
    }

    @Override
    public RequestBody getRequestBody() {
        // A new body is built from the current list on each call, sent with the JSON media type.
        return RequestBody.create(MEDIA_TYPE_JSON, createFavoritesReorderRequestBody());
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {}

}
