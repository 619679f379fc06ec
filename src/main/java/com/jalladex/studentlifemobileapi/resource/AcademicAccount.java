/*
 * Holds an academic account parsed from JSON: id, username and last_successful_sync_time are
 * required and throw when absent, password_ciphertext may be null, and app_account_email and
 * temp_password fall back to empty strings.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public class AcademicAccount extends AbstractResource{

  public final long id;
  public final String username;
  @Nullable public final String password_ciphertext;
  public final long last_successful_sync_time;
  public final String app_account_email;
  public final String temp_password;

  public AcademicAccount(final JSONObject json) {
    super(json);
    this.id = json.getLong("id");
    this.username = json.getString("username");
    // Unlike the other strings, a missing value here stays null rather than empty.
    this.password_ciphertext = CommonUtils.getString(json, "password_ciphertext");
    this.last_successful_sync_time = json.getLong("last_successful_sync_time");
    this.app_account_email = CommonUtils.getStringOrDefault(json, "app_account_email", "");
    this.temp_password = CommonUtils.getStringOrDefault(json, "temp_password", "");
  }
}
