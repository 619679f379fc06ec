/*
 * Represents a top-level post on a social group wall, built only from JSON. The message text and
 * image_list are wrapped in CommunityMessageData and rendered to ReadyRichText with the wall-post
 * styler, while the subject, HTML and counters are stored as received. It implements
 * FeedPostThread and the avatar interface. Its comment, like, dislike and user-like counters stay
 * mutable.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public final class SocialGroupThread extends AbstractResource implements FeedPostThread, EntityWithAvatarImage {

    public final long   id;
    public final long   user_id;
    public final long   group_id;
    public final long   school_id;
    public final String display_name;
    public final int    post_type;
    public final String subject;
    public final ReadyRichText message;
    public final String message_html;
    /**
     * Stored as int epoch seconds and widened to long by getAddedTimeEpochSeconds.
     */
    public final int    added_time;
    /**
     * These counters are non-final and can be changed after parsing without rebuilding the thread.
     */
    public       int    comment_count;
    public       int    likes;
    public       int    dislikes;
    public       int    user_like;
    @Deprecated
    public final String avatar_thumb;
    @Nullable
    public final CCAdminData related_cc_admin_data;

    public SocialGroupThread(String jsonString) {
        this(new JSONObject(jsonString));
    }

    public SocialGroupThread(JSONObject obj) {
        super(obj);
        // Every key read with getLong, getString or getInt is required; a missing one throws a
        // JSONException and the thread is not built.
        this.id                    = obj.getLong("id");
        this.user_id               = obj.getLong("user_id");
        this.group_id              = obj.getLong("group_id");
        this.school_id             = obj.getLong("school_id");
        this.display_name          = obj.getString("display_name");
        this.post_type             = obj.getInt("post_type");
        this.subject               = obj.getString("subject");
        CommunityMessageData msg   = new CommunityMessageData(
                obj.getString("message"),
                ResourceFactory.createResourcesListFromJSON(WallImage.class, obj, "image_list")
        );
        // this is passed with only id through subject assigned; message_html, the counters and
        // related_cc_admin_data are still unset at this point.
        this.message               = msg.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
        this.message_html          = obj.getString("message_html");
        this.added_time            = obj.getInt("added_time");
        this.comment_count         = obj.getInt("comment_count");
        this.likes                 = obj.getInt("likes");
        this.dislikes              = obj.getInt("dislikes");
        this.user_like             = obj.getInt("user_like");
        this.avatar_thumb          = obj.getString("avatar_thumb");
        this.related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, obj, "related_cc_admin_data");
    }

    /**
     * Returns true, while both comment classes return false.
     */
    @Override public boolean isTopLevelPost() {
        return true;
    }

    /* FeedPostThread */

    @Override public long    getId()                 { return id;                }
    /**
     * True only when admin data is present and show_badge is set.
     */
    @Override public boolean hasAuthorCCUserBadge()  { return related_cc_admin_data != null && related_cc_admin_data.show_badge; }
    @Override public String  getAuthorDisplayName()  { return display_name;      }
    @Override public long    getAddedTimeEpochSeconds()  { return added_time;            }

    /**
     * Both avatar getters return avatar_thumb.
     */
    @Override
    @Deprecated
    public @Nullable
    String getAvatarUrl() { return avatar_thumb; }

    @Override
    @Deprecated
    public @Nullable
    String getAvatarThumbUrl() { return avatar_thumb; }
}
