package com.jalladex.studentlifemobileapi.resource;

/**
 * A top-level post that opens a thread of comments.
 */
public interface FeedPostThread extends WallPost {
}
