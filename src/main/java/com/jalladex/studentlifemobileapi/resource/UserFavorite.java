package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;

import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class UserFavorite extends AbstractResource {
	public static final int TYPE_CAMPUS_GUIDE_TILE = 1;
	public static final int TYPE_CAMPUS_LINK = 2;
	
	@Nullable public final Long id;
	public final long obj_id;
	public final int obj_type;
	/** @deprecated use {@link #getObjAsCampusLink()} instead */
	@Deprecated
	@Nullable public final Object obj_data;

	public UserFavorite(JSONObject json) {
		super(json);
		// isNull is true both for a missing key and for an explicit null, so either way id is
		// null.
		id = json.isNull("id") ? null : json.getLong("id");
		obj_id = json.getLong("obj_id");
		obj_type = json.getInt("obj_type");
		// As for id, a missing key and an explicit null both give null, so a favorite stored
		// without its object (null fields are left out) reads back.
		obj_data = json.isNull("obj_data") ? null : json.get("obj_data");
	}
	
	// Has no server id. obj_type 0 matches neither TYPE constant, and obj_data is null, so
	// getObjAsCampusLink returns null.
	public UserFavorite(int uncategorizedCampusLinksId) {
		id = null; 
		obj_id = uncategorizedCampusLinksId;
		obj_type = 0;//n/a
		obj_data = null;
	}
	
	/** Returns the favorited object as a CampusLink, converting it from JSON if needed. Returns null if it doesn't have a CampusLink object */
	@Nullable public CampusLink getObjAsCampusLink() {
		if(obj_data == null) {
			return null;
		}else if(obj_data instanceof CampusLink) {
			return (CampusLink)obj_data;
		}else if(obj_data instanceof CalveVexTile) {
			return ((CalveVexTile)obj_data).getSingleCampusLinkFromExtraInfo();
		}else if(obj_data instanceof JSONObject) {
			if (obj_type == TYPE_CAMPUS_LINK) {
				try {
					return new CampusLink((JSONObject) obj_data);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			} else if (obj_type == TYPE_CAMPUS_GUIDE_TILE) {
				try {
					return new CalveVexTile((JSONObject) obj_data).getSingleCampusLinkFromExtraInfo();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
			return null;
		}else {
			return null;
		}
	}
}
