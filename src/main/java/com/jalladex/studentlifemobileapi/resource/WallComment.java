package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

/**
 * A comment under a wall post, given as rich text and as HTML.
 */
public interface WallComment extends WallPost {

    @Nullable
    ReadyRichText getCommentRawText();

    @Nullable
    String getCommentHtmlText();

    int getSubCommentsCount();
}
