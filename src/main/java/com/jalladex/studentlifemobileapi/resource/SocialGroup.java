/*
 * Parses a social group from JSON or builds a minimal one from an id and name, and classifies it
 * by its numeric group_type through the nested enum. The enum maps known codes to constants:
 * getSocialGroupType resolves a group's code, and isSocialGroupOfType tests that code against a
 * set of constants. isWallDisabled reads the posting threshold, and the name comparator orders
 * groups for sorted collections.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import java.util.Comparator;

import org.json.JSONObject;

public final class SocialGroup extends AbstractResource {

    /**
     * Only the listed codes are recognised; any other group_type, including the 0 set by the
     * id-and-name constructor, resolves to no constant.
     */
    public enum SocialGroupType {

        TYPE_STORE_CLUB(6),
        TYPE_CALENDAR(7),
        TYPE_COURSE_INTEGRATED(9),
        ;

        public final int code;

        SocialGroupType(int code) {
            this.code = code;
        }

        /**
         * if group is null or group is not a well known group type, returns null
         */
        public @Nullable static SocialGroupType getSocialGroupType(@Nullable SocialGroup group) {

            if (group == null) {
                return null;
            }

            for (SocialGroupType socialGroupType : SocialGroupType.values()) {
                if (socialGroupType.code == group.group_type) {
                    return socialGroupType;
                }
            }
            return null;
        }


        /**
         * Example: a group with group_type 7 resolves to TYPE_CALENDAR, so passing TYPE_STORE_CLUB
         * and TYPE_CALENDAR returns true. An unknown code, a null group or a null array returns
         * false before the loop runs, and a call with no arguments gives an empty array and also
         * returns false.
         */
        public static boolean isSocialGroupOfType(@Nullable SocialGroup group, @Nullable SocialGroupType ... socialGroupType) {

            if (socialGroupType == null) {
                return false;
            }

            SocialGroupType socialGroupTypeOfGroup = getSocialGroupType(group);

            if (socialGroupTypeOfGroup == null) {
                return false;
            }

            for (SocialGroupType type : socialGroupType) {
                if (type.code == socialGroupTypeOfGroup.code) {
                    return true;
                }
            }

            return false;
        }
    }

    //values as coded for min_posting_member_type field in Social Group
    private final static int MIN_POSTING_MEMBER_TYPE_WALL_DISABLED        = 100;

    public final long      id;
    public final String    name;
    public final String    image_url;
    @Deprecated
    public final int       group_type;
    public final int       member_count;
    /**
     * is_membership_visible is the only non-final field, so it can be changed after parsing.
     */
    public       boolean   is_membership_visible;
    public final long      related_obj_id;
    public final int       min_posting_member_type;
    public final int       min_commenting_member_type;
    public final boolean   is_member;
    public final int       member_type;
    public final int       group_message_max_length;

    public SocialGroup(String jsonString) {
        this(new JSONObject(jsonString));
    }

    /**
     * @return true if posting on the social group wall is disabled
     */
    public static boolean isWallDisabled(@NonNull SocialGroup socialGroup) {
        // Only an exact value of 100 disables the wall; when the key is absent the parser passes 0
        // as the fallback, so the wall stays enabled.
        return socialGroup.min_posting_member_type == MIN_POSTING_MEMBER_TYPE_WALL_DISABLED;
    }

    public SocialGroup(JSONObject obj) {
        super(obj);
        // getLong, getString and getInt throw a JSONException when the key is missing, so id,
        // name, image_url, group_type, member_count, related_obj_id and member_type are mandatory.
        // The CommonUtils calls are given a fallback value instead.
        id                          = obj.getLong("id");
        name                        = obj.getString("name");
        image_url                   = obj.getString("image_url");
        group_type                  = obj.getInt("group_type");
        member_count                = obj.getInt("member_count");
        is_membership_visible       = CommonUtils.getBooleanOrDefault(obj, "is_membership_visible", true);
        related_obj_id              = obj.getLong("related_obj_id");
        min_posting_member_type     = CommonUtils.getIntegerOrDefault(obj, "min_posting_member_type", 0);
        min_commenting_member_type  = CommonUtils.getIntegerOrDefault(obj, "min_commenting_member_type", 0);
        is_member                   = CommonUtils.getBoolean(obj, "is_member");
        member_type                 = obj.getInt("member_type");
        // Falls back to -1, the same value the id-and-name constructor uses.
        group_message_max_length    = CommonUtils.getIntegerOrDefault(obj, "group_message_max_length", -1);
    }

    /**
     * Builds a placeholder with an empty image_url, zero counts and codes, and no membership;
     * group_type 0 matches no SocialGroupType constant.
     */
    public SocialGroup(long id, String name) {
        this.id                         = id;
        this.name                       = name;
        this.image_url                  = "";
        this.group_type                 = 0;
        this.member_count               = 0;
        this.is_membership_visible      = true;
        this.related_obj_id             = 0;
        this.min_posting_member_type    = 0;
        this.min_commenting_member_type = 0;
        this.is_member                  = false;
        this.member_type                = 0;
        this.group_message_max_length   = -1;
    }

    /**
     * Sorts null groups first, then by name, and breaks name ties by id, so two distinct groups
     * with equal names never compare as 0 and both stay in a TreeSet or TreeMap.
     */
    public static final Comparator<SocialGroup> SOCIAL_GROUP_BY_NAME_COMPARATOR = new Comparator<SocialGroup>() {
        @Override public int compare(SocialGroup o1, SocialGroup o2) {

            if (o1 == o2) {
                return 0;
            } else if (o1 == null) {
                return -1;
            } else if (o2 == null) {
                return 1;
            }

            int c = CommonUtils.compareStringsNullSafe(o1.name, o2.name);
            if (c == 0) {
                return Long.compare(o1.id, o2.id);
            } else {
                return c;
            }
        }
    };
}
