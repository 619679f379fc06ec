/*
 * Parses one job listing from a JSON object into final fields. Required text and number fields use
 * org.json getters and fail the whole constructor with JSONException when absent. Tags,
 * year-of-study codes, the seven job-type flags and the optional contact strings go through
 * CommonUtils helpers instead. The nested YearOfStudyCode enum lists code strings for years of
 * study; parsing keeps the raw strings and never converts them to the enum.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class JobListing extends AbstractResource {

    public final long id;
    public final String title;
    public final String description;
    public final String how_to_apply;
    public final String store_name;
    public final String store_logo_url;
    public final String store_email; // we currently assume a job can be posted only by a store with a specified email!
    /**
     * Both values are read with getInt and stored as plain ints, with no conversion or range
     * check.
     */
    public final int application_deadline;
    public final int contract_start;

    public final List<String> tags;
    @NonNull
    public final List<String> year_of_study;

    public final boolean is_full_time;
    public final boolean is_part_time;
    public final boolean is_summer;
    public final boolean is_internship;
    public final boolean is_credited;
    public final boolean is_volunteer;
    public final boolean is_oncampus;

    @Nullable
    public final String email;
    @Nullable
    public final String phone;
    @Nullable
    public final String location;

    /**
     * To match a stored year_of_study entry, compare it against codeString, for example "U2" for
     * UNDERGRADUATE_SECOND_YEAR; the constructor compares nothing against the enum constants.
     */
    public enum YearOfStudyCode {
        UNDERGRADUATE_FIRST_YEAR("U1"),
        UNDERGRADUATE_SECOND_YEAR("U2"),
        UNDERGRADUATE_THIRD_YEAR("U3"),
        UNDERGRADUATE_FOURTH_YEAR("U4"),
        MASTER_GRADUATE_ANY_YEAR("MS"),
        POST_GRADUATE_PHD_ANY_YEAR("PHD");

        public final String codeString;

        YearOfStudyCode(String codeString) {
            this.codeString = codeString;
        }
    }

    public JobListing(JSONObject jsonObject) {
        super(jsonObject);

        id                      = jsonObject.getLong("id");
        title                   = jsonObject.getString("title");
        description             = jsonObject.getString("description");
        how_to_apply            = jsonObject.getString("how_to_apply");
        store_name              = jsonObject.getString("store_name");
        store_logo_url          = jsonObject.getString("store_logo_url");
        store_email             = jsonObject.getString("store_email");
        application_deadline    = jsonObject.getInt("application_deadline");
        contract_start          = jsonObject.getInt("contract_start");

        tags                    = CommonUtils.getStringList(jsonObject, "tags");
        year_of_study           = CommonUtils.getStringList(jsonObject, "year_of_study");

        // The seven job-type flags are independent booleans, so a listing can be both full time
        // and an internship; nothing here enforces exclusivity.
        is_full_time            = CommonUtils.getBoolean(jsonObject, "is_full_time");
        is_part_time            = CommonUtils.getBoolean(jsonObject, "is_part_time");
        is_summer               = CommonUtils.getBoolean(jsonObject, "is_summer");
        is_internship           = CommonUtils.getBoolean(jsonObject, "is_internship");
        is_credited             = CommonUtils.getBoolean(jsonObject, "is_credited");
        is_volunteer            = CommonUtils.getBoolean(jsonObject, "is_volunteer");
        is_oncampus             = CommonUtils.getBoolean(jsonObject, "is_oncampus");

        // Unlike store_email above, these contact fields come through CommonUtils.getString and
        // are annotated nullable.
        email                   = CommonUtils.getString(jsonObject, "email");
        phone                   = CommonUtils.getString(jsonObject, "phone");
        location                = CommonUtils.getString(jsonObject, "location");
    }
}
