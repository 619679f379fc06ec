/*
 * Base for channel posts built from a server JSON object; required keys are read with getters that
 * throw when a key is missing. The message becomes styled rich text, taken from message_json when
 * present or built from the plain message and image_list otherwise. Like state is not a field of
 * its own: it is derived from, and written into, the single reaction whose reaction_data equals a
 * fixed string. Serialization goes through AbstractResource, using the fields declared on this
 * class.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class AbstractChannelPost extends AbstractResource implements WallPost {

  public static final int POST_CHAR_COUNT_LIMIT = 750;

  public final long id;
  public final long channel_id;
  public final long parent_post_id;
  public final long member_id;
  public final int member_type;
  @NonNull public final ChannelMemberInfo member_info;
  /**
   * True when message_json was absent and the rich text was built here from the plain message and
   * images.
   */
  public final boolean hasInterpolatedRichText;
  @NonNull public final ReadyRichText message_json;

  public final int post_type;
  @NonNull public final List<ChannelPostReaction> reactions;

  public final int num_reports;
  public final boolean is_approved;
  public final boolean user_reported;
  public final int num_direct_child_posts;
  /**
   * Returned widened to long by getAddedTimeEpochSeconds.
   */
  public final int date_created;
  @Nullable public final ChannelPostAutoResponseData auto_response_data;

  public AbstractChannelPost(JSONObject json) {
    super(json);
    this.id = json.getLong("id");
    this.channel_id = json.getLong("channel_id");
    this.parent_post_id = json.getLong("parent_post_id");
    this.member_id = json.getLong("member_id");
    this.member_type = json.getInt("member_type");
    this.member_info = new ChannelMemberInfo(json.getJSONObject("member_info"));

    {
      final ReadyRichText message_json = ResourceFactory.createResourceFromJSON(ReadyRichText.class, json, "message_json");
      // The styler gets this post while the constructor is still running. If it reads the post,
      // only the fields assigned above are set; post_type, reactions and the later fields still
      // hold their defaults.
      final ReadyRichText.RichTextStyler richTextStyler = ReadyRichText.RichTextStyler.getRRTSForWallPost(this);

      if (message_json == null) {
        this.hasInterpolatedRichText = true;
        // A missing message becomes an empty string, so a post with neither message_json nor
        // message still gets rich text, built from "" and whatever image_list holds.
        final CommunityMessageData data = new CommunityMessageData(CommonUtils.getStringOrDefault(json, "message", ""),
                ResourceFactory.createResourcesListFromJSON(WallImage.class, json, "image_list"));
        this.message_json = data.toRichText(richTextStyler);
      }
      else {
        this.hasInterpolatedRichText = false;
        // The server rich text is copied with the post's style applied, not stored as is.
        this.message_json = ReadyRichText.copyWithStyle(message_json, richTextStyler);
      }
    }

    this.post_type = json.getInt("post_type");
    // The like setters below call add on this list when no like reaction exists, so the list must
    // accept additions.
    this.reactions = ResourceFactory.createResourcesListFromJSON(ChannelPostReaction.class, json, "reactions");
    this.num_reports = json.getInt("num_reports");
    this.is_approved = json.getBoolean("is_approved");
    this.user_reported = json.getBoolean("user_reported");
    this.num_direct_child_posts = json.getInt("num_direct_child_posts");
    this.date_created = json.getInt("date_created");
    this.auto_response_data = ResourceFactory.createResourceFromJSON(ChannelPostAutoResponseData.class, json, "auto_response_data");
  }

  @Override
  public long getAddedTimeEpochSeconds() {
    return this.date_created;
  }

  @Override
  public String getAuthorDisplayName() {
    return this.member_info.name;
  }

  @NonNull
  @Override
  protected Class<? extends AbstractResource> getClassForJSONSerialization() {
    // AbstractResource serializes only the fields declared on the returned class, so returning
    // this abstract class writes these fields and none declared in subclasses.
    return AbstractChannelPost.class;
  }

  @Override
  public long getId() {
    return this.id;
  }

  @Nullable
  private ChannelPostReaction getLikeReaction() {
    // The first reaction with the matching reaction_data wins; any later duplicates are ignored by
    // every like method.
    for (final ChannelPostReaction reaction : this.reactions) {
      if ("\uD83D\uDC4D".equals(reaction.reaction_data)) { //NON-NLS
        return reaction;
      }
    }
    return null;
  }

  public int getLikesCount() {
    final ChannelPostReaction likeReaction = getLikeReaction();
    // With no like reaction present the count is 0.
    return likeReaction == null ? 0 : likeReaction.num_reacted;
  }

  @Override
  public boolean hasAuthorCCUserBadge() {
    return this.member_info.related_cc_admin_data != null && this.member_info.related_cc_admin_data.show_badge;
  }

  public boolean hasCurrentUserFlagged() {
    return this.user_reported;
  }

  public boolean hasCurrentUserLiked() {
    final ChannelPostReaction likeReaction = getLikeReaction();
    return likeReaction != null && likeReaction.user_reacted;
  }

  @Override
  public boolean isTopLevelPost() {
    // A parent id of 0 marks a post with no parent.
    return parent_post_id == 0;
  }

  public void setHasCurrentUserLiked(final boolean hasCurrentUserLiked) {
    final ChannelPostReaction likeReaction = getLikeReaction();
    // When there is no like reaction, only a true value adds one; setting false adds nothing,
    // since a missing reaction already reads as not liked.
    if (likeReaction == null) {
      if (hasCurrentUserLiked) {
        // The new reaction starts with a count of 0; the count changes only through setLikesCount.
        reactions.add(new ChannelPostReaction("\uD83D\uDC4D", 0, hasCurrentUserLiked)); //NON-NLS
      }
    }
    else {
      // Only the user's flag changes here; num_reacted is left for setLikesCount.
      likeReaction.user_reacted = hasCurrentUserLiked;
    }
  }

  public void setLikesCount(final int likesCount) {
    final ChannelPostReaction likeReaction = getLikeReaction();
    if (likeReaction == null) {
      // A like reaction is added even for a count of 0, with the user's flag false.
      reactions.add(new ChannelPostReaction("\uD83D\uDC4D", likesCount, false)); //NON-NLS
    }
    else {
      likeReaction.num_reacted = likesCount;
    }
  }
}
