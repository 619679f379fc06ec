package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * One content of a form block: a choice (by id) or a text, with a hint, ordered by rank.
 */
public class FormBlockContent extends AbstractResource.AbstractSubResource {

    /**
     * Contents by rank, lowest first.
     */
    public static final Comparator<FormBlockContent> RANK_COMPARATOR = new Comparator<FormBlockContent>() {
        @Override
        public int compare(FormBlockContent content1, FormBlockContent content2) {
            return Integer.compare(content1.rank, content2.rank);
        }
    };

    public final long id;
    public final String text;
    public final String hint_text;
    public final int rank;

    public FormBlockContent(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        text = CommonUtils.getStringOrDefault(jsonObject, "text", "");
        hint_text = CommonUtils.getStringOrDefault(jsonObject, "hint_text", "");
        rank = CommonUtils.getIntegerOrDefault(jsonObject, "rank", 0);
    }
}
