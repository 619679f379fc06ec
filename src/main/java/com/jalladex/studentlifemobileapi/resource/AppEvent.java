/*
 * Holds an immutable event record built either from a JSON string or directly from values, with
 * nullable client and school ids; its public fields are serialized by AbstractResource without
 * needing forced access.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public final class AppEvent extends AbstractResource {

  @Nullable public final Long client_id;
  @Nullable public final Long school_id;
  public final long user_id;
  public final long time;
  public final int current_context_id;
  public final int action_id;
  public final int next_context_id;
  public final long extra_int;

  /**
   * A missing client_id or school_id stays null, and a missing user_id becomes 0. Every other key
   * is required and throws when absent. time is read as a long.
   */
  public AppEvent(final String jsonString) {
    // The base JSON constructor is not called; the implicit no-argument constructor runs instead,
    // which reads nothing either way.
    final JSONObject json = new JSONObject(jsonString);

    this.client_id = CommonUtils.getLong(json, "client_id");
    this.school_id = CommonUtils.getLong(json, "school_id");
    this.user_id = CommonUtils.getLongOrDefault(json, "user_id", 0L);
    this.time = json.getLong("time");
    this.current_context_id = json.getInt("current_context_id");
    this.action_id = json.getInt("action_id");
    this.next_context_id = json.getInt("next_context_id");
    this.extra_int = json.getLong("extra_int");
  }

  /**
   * Values are stored as given; a null client_id or school_id stays null and is left out when
   * serialized.
   */
  public AppEvent(
          @Nullable final Long client_id, @Nullable final Long school_id, final long user_id,
          final long time, final int current_context_id, final int action_id, final int next_context_id,
          final long extra_int) {
    this.client_id = client_id;
    this.school_id = school_id;
    this.user_id = user_id;

    this.time = time;
    this.current_context_id = current_context_id;
    this.action_id = action_id;
    this.next_context_id = next_context_id;

    this.extra_int = extra_int;
  }
}
