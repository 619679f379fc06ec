package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.List;

import tuple.Pair;

import org.json.JSONObject;

/**
 * The campus tour content of a POI: its rank in the tour, a description, videos, images (url and
 * caption pairs) and text paragraphs.
 */
public final class DorriNixData extends AbstractResource.AbstractSubResource {

    public final int rank;
    public final String description;
    public final int vid_count;
    public final int img_count;
    @NonNull
    public final List<String> vid_data;
    @NonNull
    public final List<Pair<String, String>> img_data;
    @NonNull
    public final List<String> txt_data;

    public DorriNixData(JSONObject jsonObject) {
        super(jsonObject);
        rank = CommonUtils.getIntegerOrDefault(jsonObject, "rank", 0);
        description = CommonUtils.getStringOrDefault(jsonObject, "description", "");
        vid_data = CommonUtils.getStringList(jsonObject, "vid_data");
        img_data = CommonUtils.getStringPairs(jsonObject, "img_data");
        txt_data = CommonUtils.getStringList(jsonObject, "txt_data");
        // The counts default to the lengths of the lists they describe.
        vid_count = CommonUtils.getIntegerOrDefault(jsonObject, "vid_count", vid_data.size());
        img_count = CommonUtils.getIntegerOrDefault(jsonObject, "img_count", img_data.size());
    }
}
