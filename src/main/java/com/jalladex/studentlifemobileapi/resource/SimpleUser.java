/*
 * Represents a community member who is a user, built either from JSON or from plain values, and
 * answers the CommunityMemberInterface queries from its fields. The JSON constructor fills both
 * avatar fields from the same thumbnail key. It reads optional admin data through ResourceFactory,
 * and hasCCUserBadge combines that data with its show_badge flag.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;

import org.json.JSONObject;

public class SimpleUser extends AbstractResource implements CommunityMemberInterface {
    
    public final long id;
    public final String username;
    
    public final String avatar_url;
    public final String avatar_thumb_url;
    
	@Nullable public final CCAdminData related_cc_admin_data;
    
	public SimpleUser(JSONObject jsonObject) {
		id        			= jsonObject.getLong("id");
		username  			= jsonObject.getString("username");
		avatar_url  		= jsonObject.getString("avatar_thumb_url"); // this is not a mistake
		avatar_thumb_url  	= jsonObject.getString("avatar_thumb_url");

        // The result is annotated nullable; a null value means this user carries no admin data.
        related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, jsonObject, "related_cc_admin_data");
	}

    public SimpleUser(long id, String username, String avatarUrl, String avatarThumbUrl, @Nullable CCAdminData relatedCcAdminData) {
        this.id = id;
        this.username = username;
        this.avatar_url = avatarUrl;
        this.avatar_thumb_url = avatarThumbUrl;

        this.related_cc_admin_data = relatedCcAdminData;
    }




    // Interface methods:

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getUserName() {
        return username;
    }

    @Deprecated
    @Override
    public String getAvatarUrl() {
        return avatar_url;
    }

    @Deprecated
    @Override
    public String getAvatarThumbUrl() {
        return avatar_thumb_url;
    }

    @Override
    @NonNull
    public CommunityMemberType getMemberType() {
        // Always USER for this class.
        return CommunityMemberType.USER;
    }

    @Override
    public boolean hasCCUserBadge() {
        // True only when admin data exists and its show_badge flag is set. The null check comes
        // first, so a user without admin data returns false instead of throwing.
        return related_cc_admin_data != null && related_cc_admin_data.show_badge;
    }
}
