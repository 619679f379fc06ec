/*
 * Represents one comment on a social group thread, either parsed from the server JSON or created
 * locally before it is posted. Both constructors wrap the raw comment text and its images in a
 * CommunityMessageData and render it to ReadyRichText with the wall-post styler. The class then
 * exposes the result through the WallComment getters. The sub-comment, like and user-like counters
 * stay mutable so they can be updated after construction.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public final class SocialGroupComment extends AbstractResource implements WallComment, EntityWithAvatarImage {

    public final long          id;
    public final long          user_id;
    public final long          group_thread_id;
    public final String        display_name;
    public final ReadyRichText comment;
    public final String        comment_html;
    public final long          added_time;
    /**
     * These counters are not final and can be adjusted in place, unlike the parsed identity and
     * text fields.
     */
    public       int           sub_comment_count;
    public       int           likes;
    public       int           user_like;
    @Deprecated
    public final String        avatar_thumb;
    @Nullable
    public final   CCAdminData   related_cc_admin_data;

    public SocialGroupComment(String jsonString) {
        this(new JSONObject(jsonString));
    }

    public SocialGroupComment(JSONObject obj) {
        super(obj);
        this.id                   = obj.getLong      ("id");
        this.user_id              = obj.getLong      ("user_id");
        this.group_thread_id      = obj.getLong      ("group_thread_id");
        this.display_name         = obj.getString    ("display_name");
        // The comment text and the image_list array are wrapped together before rendering, so
        // images are part of the message data.
        CommunityMessageData msg  = new CommunityMessageData(
                obj.getString             ("comment"),
                ResourceFactory.createResourcesListFromJSON(WallImage.class, obj, "image_list")
        );
        // Receives this part-way through construction: id, user_id, group_thread_id and
        // display_name are set, but comment_html and every later field still hold Java defaults.
        this.comment              = msg.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
        this.comment_html         = obj.getString    ("comment_html");
        // added_time is read with getInt and widened into the long field.
        this.added_time           = obj.getInt       ("added_time");
        this.sub_comment_count    = obj.getInt       ("sub_comment_count");
        this.likes                = obj.getInt       ("likes");
        this.user_like            = obj.getInt       ("user_like");
        this.avatar_thumb         = obj.getString    ("avatar_thumb");
        // The field may be null, as annotated; hasAuthorCCUserBadge then reports no badge.
        this.related_cc_admin_data= ResourceFactory.createResourceFromJSON(CCAdminData.class, obj, "related_cc_admin_data");
    }

    /**
     * Creates a new, not yet posted comment for a Social Group's post thread
     */
    public SocialGroupComment(long userId, long groupThreadId, @NonNull String authorsDisplayName, @NonNull String commentContents) {
        // id 0 marks a comment with no server id yet; no images are attached, and comment_html and
        // avatar_thumb are left empty.
        this.id                    = 0;
        this.user_id               = userId;
        this.group_thread_id       = groupThreadId;
        this.display_name          = authorsDisplayName;
        CommunityMessageData msg   = new CommunityMessageData(commentContents, new ArrayList<WallImage>());
        this.comment               = msg.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
        this.comment_html          = "";
        // Epoch seconds from the local clock, truncated by integer division: 5999 ms becomes 5.
        this.added_time            = System.currentTimeMillis() / 1000L;
        this.sub_comment_count     = 0;
        this.likes                 = 0;
        this.user_like             = 0;
        this.avatar_thumb          = "";
        this.related_cc_admin_data = null;
    }

    @Override public boolean isTopLevelPost() {
        return false;
    }

    /* WallComment */

    @Override public long          getId()                 { return id;                            }
    @Override public String        getAuthorDisplayName()  { return display_name;                  }
    @Override public ReadyRichText getCommentRawText()     { return comment;                       }
    @Override public String        getCommentHtmlText()    { return comment_html;                  }
    @Override public int           getSubCommentsCount()   { return sub_comment_count;             }
    @Override public long          getAddedTimeEpochSeconds()  { return added_time;                        }
    /**
     * True only when admin data is present and its show_badge flag is set.
     */
    @Override public boolean       hasAuthorCCUserBadge()  { return related_cc_admin_data != null && related_cc_admin_data.show_badge; }

    /**
     * Both avatar getters return the same deprecated avatar_thumb value, which is empty for
     * locally created comments.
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
