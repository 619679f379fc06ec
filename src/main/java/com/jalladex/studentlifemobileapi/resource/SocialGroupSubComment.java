/*
 * Represents a reply to a social group comment, either parsed from JSON or created locally before
 * posting. Its text is rendered to ReadyRichText with the wall-post styler, always with an empty
 * image list, and exposed through WallComment. Unlike comments, it stores no counters or admin
 * data, so the related getters return fixed values.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public final class SocialGroupSubComment extends AbstractResource implements WallComment {

    public final long          id;
    public final long          comment_id;
    public final String        display_name;
    public final ReadyRichText comment;
    public final String        comment_html;
    public final long          added_time;

    public SocialGroupSubComment(JSONObject obj) {
        super(obj);
        this.id               = obj.getLong      ("id");
        this.comment_id       = obj.getLong      ("comment_id");
        this.display_name     = obj.getString    ("display_name");
        CommunityMessageData msg = new CommunityMessageData(
                obj.getString ("comment"),
                new ArrayList<WallImage>() //no images in sub-comments
        );
        // The styler gets this with only id, comment_id and display_name set.
        this.comment          = msg.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
        this.comment_html     = obj.getString    ("comment_html");
        // added_time is read as a long, so values wider than an int are kept.
        this.added_time       = obj.getLong      ("added_time");
    }

    /**
     * Creates a new, not yet posted sub-comment for a Social Group comment
     */
    public SocialGroupSubComment(long parentCommentId, @NonNull String authorsDisplayName, @NonNull String commentContents) {
        // id 0 marks an unposted reply; comment_id holds the parent comment's id, and added_time
        // is the current epoch second.
        this.id               = 0;
        this.comment_id       = parentCommentId;
        this.display_name     = authorsDisplayName;
        CommunityMessageData msg   = new CommunityMessageData(commentContents, new ArrayList<WallImage>());
        this.comment          = msg.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
        this.comment_html     = "";
        this.added_time       = System.currentTimeMillis() / 1000L;
    }

    @Override public boolean isTopLevelPost() {
        return false;
    }

    /* WallComment */

    @Override public long          getId()                 { return id;                            }
    @Override public String        getAuthorDisplayName()  { return display_name;                  }
    @Override public ReadyRichText getCommentRawText()     { return comment;                       }
    @Override public String        getCommentHtmlText()    { return comment_html;                  }
    /**
     * Always -1, because a reply stores no sub-comment count.
     */
    @Override public int           getSubCommentsCount()   { return -1;                            }
    @Override public long          getAddedTimeEpochSeconds()  { return added_time;                        }
    /**
     * Always false, because a reply has no CC admin data to check.
     */
    @Override public boolean       hasAuthorCCUserBadge()  { return false;            }
}
