/*
 * Describes a PUT request that edits a user record. The record's id is a path parameter, and about
 * forty optional edit parameters are each bound to the wire name the server expects. The
 * constructor sets the optional id and the integration flag, then builds every edit parameter. The
 * two fill methods then hand the id and the edit parameters to the parent class as separate lists.
 * A new parameter needs its field, its constructor line and its list entry added together, or it
 * never reaches the list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Typed on User through the parent class, so the edit request is linked to the User resource type.
 */
public class UserPutRequestParamSet extends AbstractPutRequestParamSet<User> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam id = new HTTPRequestPathLongParam();
    //***

    //*** Request Edit Parameters
    public final HTTPRequestEditArrayParam        fb_uids;
    /**
     * Each edit field is final with no initializer, so the two-argument constructor must assign
     * every one of them or the class will not compile.
     */
    public final HTTPRequestEditStringParam       firstname;
    public final HTTPRequestEditStringParam       lastname;
    public final HTTPRequestEditStringParam       secondary_email;
    /**
     * Yes/no flags such as this one use integer parameters, while the notification switches below
     * use boolean parameters, so a caller must set a value of the matching type.
     */
    public final HTTPRequestEditIntegerParam      is_remove_secondary_email;
    public final HTTPRequestEditLongParam         school_id;
    public final HTTPRequestEditLongParam         school_persona_id;
    public final HTTPRequestEditStringParam       avatar_url;
    public final HTTPRequestEditStringParam       avatar_thumb_url;
    public final HTTPRequestEditStringParam       cover_photo_url;
    public final HTTPRequestEditStringParam       looking_for;
    public final HTTPRequestEditIntegerParam      relationship_status;
    public final HTTPRequestEditStringParam       birthdate;
    public final HTTPRequestEditStringParam       academic_status;
    public final HTTPRequestEditIntegerParam      year_of_graduation;
    /**
     * Another flag carried as an integer param rather than a boolean one.
     */
    public final HTTPRequestEditIntegerParam      is_freshman;
    public final HTTPRequestEditStringParam       programs_of_study;
    /**
     * The notification settings are the boolean edit parameters, one per channel.
     */
    public final HTTPRequestEditBooleanParam      global_notify;
    public final HTTPRequestEditBooleanParam      campus_wall_notify;
    public final HTTPRequestEditBooleanParam      group_wall_notify;
    public final HTTPRequestEditBooleanParam      announcement_notify;
    public final HTTPRequestEditBooleanParam      chat_notify;
    /**
     * Both password params are plain string edit params; nothing in this class links them, so
     * sending one without the other is left to the caller and server.
     */
    public final HTTPRequestEditStringParam       new_password;
    public final HTTPRequestEditStringParam       current_password;
    /**
     * Long ids for external accounts use long params, unlike the handle fields below, which are
     * strings.
     */
    public final HTTPRequestEditLongParam         facebook_uid;
    /**
     * Latitude and longitude are separate double params, so each can be set or left unset on its
     * own.
     */
    public final HTTPRequestEditDoubleParam       latitude;
    public final HTTPRequestEditDoubleParam       longitude;
    public final HTTPRequestEditIntegerParam      nearby_online;
    /**
     * Block and unfriend are integer edit params on the user's own PUT, not separate requests.
     */
    public final HTTPRequestEditIntegerParam      block;
    public final HTTPRequestEditIntegerParam      unfriend;
    public final HTTPRequestEditStringParam       twitter_handler;
    public final HTTPRequestEditStringParam       instagram_handler;
    public final HTTPRequestEditLongParam         instagram_uid;
    public final HTTPRequestEditIntegerParam      receive_app_social_emails;
    public final HTTPRequestEditBooleanParam      allow_friend_requests;
    public final HTTPRequestEditBooleanParam      hide_profile;

    /**
     * The terms-of-service pair is declared last but built and listed before allow_friend_requests
     * and hide_profile.
     */
    public final HTTPRequestEditBooleanParam      has_accepted_latest_tos;
    public final HTTPRequestEditLongParam         tos_last_edit_epoch;
    //***


    public UserPutRequestParamSet(boolean integrationDevEnv) {
        // Delegates with a null id, so the id path param is never given a value and keeps whatever
        // default its class has.
        this(integrationDevEnv, null);
    }

    /**
     * This is the only constructor that assigns the final edit fields; the other one goes through
     * here.
     */
    public UserPutRequestParamSet(boolean integrationDevEnv, Long userId) {
        // A null id skips setValue, so the id param is left untouched rather than set to null. For
        // example, new UserPutRequestParamSet(false, 42L) sets id to 42.
        if (userId != null) {
            id.setValue(userId);
        }
        // Stores the environment flag on the parent class before the edit params are built.
        setIntegrationDevEnv(integrationDevEnv);

        //*** Request Edit Parameters
        fb_uids = new HTTPRequestEditArrayParam("fb_uids");
        // Each name string is the key sent to the server and matches the Java field name; renaming
        // a field does not change its key.
        firstname = new HTTPRequestEditStringParam("firstname");
        lastname = new HTTPRequestEditStringParam("lastname");
        secondary_email = new HTTPRequestEditStringParam("secondary_email");
        is_remove_secondary_email = new HTTPRequestEditIntegerParam("is_remove_secondary_email");
        school_id = new HTTPRequestEditLongParam("school_id");
        school_persona_id = new HTTPRequestEditLongParam("school_persona_id");
        avatar_url = new HTTPRequestEditStringParam("avatar_url");
        avatar_thumb_url = new HTTPRequestEditStringParam("avatar_thumb_url");
        cover_photo_url = new HTTPRequestEditStringParam("cover_photo_url");
        looking_for = new HTTPRequestEditStringParam("looking_for");
        relationship_status = new HTTPRequestEditIntegerParam("relationship_status");
        birthdate = new HTTPRequestEditStringParam("birthdate");
        academic_status = new HTTPRequestEditStringParam("academic_status");
        year_of_graduation = new HTTPRequestEditIntegerParam("year_of_graduation");
        is_freshman = new HTTPRequestEditIntegerParam("is_freshman");
        programs_of_study = new HTTPRequestEditStringParam("programs_of_study");
        global_notify = new HTTPRequestEditBooleanParam("global_notify");
        campus_wall_notify = new HTTPRequestEditBooleanParam("campus_wall_notify");
        group_wall_notify = new HTTPRequestEditBooleanParam("group_wall_notify");
        announcement_notify = new HTTPRequestEditBooleanParam("announcement_notify");
        chat_notify = new HTTPRequestEditBooleanParam("chat_notify");
        new_password = new HTTPRequestEditStringParam("new_password");
        current_password = new HTTPRequestEditStringParam("current_password");
        facebook_uid = new HTTPRequestEditLongParam("facebook_uid");
        latitude = new HTTPRequestEditDoubleParam("latitude");
        longitude = new HTTPRequestEditDoubleParam("longitude");
        nearby_online = new HTTPRequestEditIntegerParam("nearby_online");
        block = new HTTPRequestEditIntegerParam("block");
        unfriend = new HTTPRequestEditIntegerParam("unfriend");
        twitter_handler = new HTTPRequestEditStringParam("twitter_handler");
        instagram_handler = new HTTPRequestEditStringParam("instagram_handler");
        instagram_uid = new HTTPRequestEditLongParam("instagram_uid");
        receive_app_social_emails = new HTTPRequestEditIntegerParam("receive_app_social_emails");
        // From here the order differs from the declarations: both terms-of-service params come
        // before the friend-request and hide-profile params, and the list below follows this
        // order.
        has_accepted_latest_tos = new HTTPRequestEditBooleanParam("has_accepted_latest_tos");
        tos_last_edit_epoch = new HTTPRequestEditLongParam("tos_last_edit_epoch");
        allow_friend_requests = new HTTPRequestEditBooleanParam("allow_friend_requests");
        hide_profile = new HTTPRequestEditBooleanParam("hide_profile");
        //***
    }

    /**
     * Adds each edit param once, in constructor order, giving 38 entries that match the 38 edit
     * fields declared above.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(fb_uids);
        list.add(firstname);
        list.add(lastname);
        list.add(secondary_email);
        list.add(is_remove_secondary_email);
        list.add(school_id);
        list.add(school_persona_id);
        list.add(avatar_url);
        list.add(avatar_thumb_url);
        list.add(cover_photo_url);
        list.add(looking_for);
        list.add(relationship_status);
        list.add(birthdate);
        list.add(academic_status);
        list.add(year_of_graduation);
        list.add(is_freshman);
        list.add(programs_of_study);
        list.add(global_notify);
        list.add(campus_wall_notify);
        list.add(group_wall_notify);
        list.add(announcement_notify);
        list.add(chat_notify);
        list.add(new_password);
        list.add(current_password);
        list.add(facebook_uid);
        list.add(latitude);
        list.add(longitude);
        list.add(nearby_online);
        list.add(block);
        list.add(unfriend);
        list.add(twitter_handler);
        list.add(instagram_handler);
        list.add(instagram_uid);
        list.add(receive_app_social_emails);
        // Listed in the same place as in the constructor, before allow_friend_requests.
        list.add(has_accepted_latest_tos);
        list.add(tos_last_edit_epoch);
        list.add(allow_friend_requests);
        list.add(hide_profile);
    }

    /**
     * The id is the only path parameter this request contributes.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(id);
    }
}
