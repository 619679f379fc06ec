/*
 * Holds the app-wide configuration parsed from JSON, with character limits, feature info, service
 * status and an optional personalized guide of categories holding tiles. The categories are sorted
 * by rank once, at construction. The query methods walk categories and then tiles in that order:
 * to find the campus security-service link, to list featured tiles without it, or to flatten every
 * tile.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.ServiceStatus;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class AppConfiguration extends AbstractResource {
  @NonNull
  public final FeatureInfo feature_info;
  public final String xmpp_host;
  public final int post_char_limit;
  public final int chat_char_limit;
  public final int max_num_user_favorites;
  public final boolean is_home_default_tab;
  @Nullable
  public final List<CalveVexCategory> personalized_guide;
  public final ServiceStatus service_status;
  @NonNull public final String school_name_logo_url;

  public AppConfiguration(final String jsonString) {
    this(new JSONObject(jsonString));
  }

  public AppConfiguration(final JSONObject json) {
    super(json);
    this.feature_info = new FeatureInfo(json.getJSONObject("feature_info"));
    this.xmpp_host = json.getString("xmpp_host");
    this.post_char_limit = json.getInt("post_char_limit");
    this.chat_char_limit = json.getInt("chat_char_limit");
    // Defaults to 12 when the key is absent.
    this.max_num_user_favorites = CommonUtils.getIntegerOrDefault(json, "max_num_user_favorites", 12);

    this.is_home_default_tab = CommonUtils.getBooleanOrDefault(json, "is_home_default_tab", Boolean.FALSE);

    // Null marks an absent guide, unlike an empty list; every method below checks for it.
    if (json.has("personalized_guide")) {
      this.personalized_guide = ResourceFactory.createResourcesListFromJSON(CalveVexCategory.class, json.getJSONArray("personalized_guide"));

      // Sorted once here, so every walk over categories follows rank order; the list must be
      // sortable in place.
      Collections.sort(this.personalized_guide, CalveVexCategory.BY_RANK_COMPARATOR);
    } else {
      this.personalized_guide = null;
    }

    // createResourceFromJSON can return null, as other callers check, so this field may be null
    // although it is not annotated.
    this.service_status = ResourceFactory.createResourceFromJSON(ServiceStatus.class, json, "service_status");

    school_name_logo_url = CommonUtils.getStringOrDefault(json, "school_name_logo_url", "");
  }

  @Nullable
  public CampusLink getSecurityServiceLink() {
    if (this.personalized_guide == null) {
      return null;
    }

    // Returns the first match in category rank order, then tile order within the category.
    for (final CalveVexCategory calveVexCategory : this.personalized_guide) {
      for (final CalveVexTile calveVexTile : calveVexCategory.tiles) {
        final CampusLink campusLink = getSecurityServiceLink(calveVexTile);
        if (campusLink != null) {
          return campusLink;
        }
      }
    }
    return null;
  }

  /**
   * @param calveVexTile the tile to inspect
   * @return the tile's single {@link CampusLink} if it is of type {@link CampusLink.CampusLinkType#TYPE_APP_INTERNAL} and matches {@link CampusLink.CampusLinkAppInternalURLS#CAMPUS_SECURITY_SERVICE}, or null otherwise
   */
  public static CampusLink getSecurityServiceLink(final CalveVexTile calveVexTile) {
    final CampusLink singleCampusLinkFromExtraInfo = calveVexTile.getSingleCampusLinkFromExtraInfo();
    // All three must hold: a single link from the tile's extra info, of the app-internal type,
    // matching the security-service URL.
    if (singleCampusLinkFromExtraInfo != null &&
            CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(singleCampusLinkFromExtraInfo.link_type) &&
            CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.matches(singleCampusLinkFromExtraInfo)) {
       return singleCampusLinkFromExtraInfo;
    }
    return null;
  }

  @NonNull
  public List<CalveVexTile> getFeaturedTiles() {
    final List<CalveVexTile> result = new ArrayList<>();
    if (personalized_guide != null) {
      for (final CalveVexCategory calveVexCategory : this.personalized_guide) {
        for (final CalveVexTile tile : calveVexCategory.tiles) {
          // A rank of -1 means not featured; a security-service tile is left out even when
          // featured, e.g. ranks 2, -1 and 1 give the ranks 2 and 1 tiles, unless one is the
          // security tile.
          if (tile.featured_rank != -1 && getSecurityServiceLink(tile) == null) {
            result.add(tile);
          }
        }
      }
    }
    // The featured tiles from all categories are sorted together by featured rank, not kept
    // grouped by category.
    Collections.sort(result, CalveVexTile.BY_FEATURED_RANK_COMPARATOR);
    return result;
  }

  @NonNull
  public List<CalveVexTile> getTilesList() {
    final List<CalveVexTile> result = new ArrayList<>();
    if (personalized_guide != null) {
      for (final CalveVexCategory calveVexCategory : this.personalized_guide) {
        // Nothing is filtered here, so the security-service tile and unfeatured tiles are
        // included.
        result.addAll(calveVexCategory.tiles);
      }
    }
    return result;
  }
}
