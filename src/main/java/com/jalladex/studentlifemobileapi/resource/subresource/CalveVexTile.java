package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * A tile of the campus guide: what it shows, its rank in its category and in the featured row (-1
 * when not ranked there), and the campus links it opens (extra_info).
 */
public class CalveVexTile extends AbstractResource.AbstractSubResource {

    /**
     * Featured tiles first by featured_rank, lowest first.
     */
    public static final Comparator<CalveVexTile> BY_FEATURED_RANK_COMPARATOR = new Comparator<CalveVexTile>() {
        @Override
        public int compare(CalveVexTile tile1, CalveVexTile tile2) {
            return Integer.compare(tile1.featured_rank, tile2.featured_rank);
        }
    };

    public final long id;
    public final String name;
    public final String description;
    public final String color;
    public final String img_url;
    public final int rank;
    public final int featured_rank;
    public final List<CampusLink> extra_info;

    public CalveVexTile(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        name = CommonUtils.getStringOrDefault(jsonObject, "name", "");
        description = CommonUtils.getStringOrDefault(jsonObject, "description", "");
        color = CommonUtils.getStringOrDefault(jsonObject, "color", "");
        img_url = CommonUtils.getStringOrDefault(jsonObject, "img_url", "");
        rank = CommonUtils.getIntegerOrDefault(jsonObject, "rank", -1);
        featured_rank = CommonUtils.getIntegerOrDefault(jsonObject, "featured_rank", -1);
        extra_info = ResourceFactory.createResourcesListFromJSON(CampusLink.class, jsonObject, "extra_info");
    }

    /**
     * The tile's campus link when it holds exactly one, else null.
     */
    @Nullable
    public CampusLink getSingleCampusLinkFromExtraInfo() {
        return extra_info.size() == 1 ? extra_info.get(0) : null;
    }
}
