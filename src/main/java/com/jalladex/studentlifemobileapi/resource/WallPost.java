package com.jalladex.studentlifemobileapi.resource;

/**
 * A post on a wall (channel or group): a top-level post or one of its comments.
 */
public interface WallPost {

    long getId();

    boolean isTopLevelPost();

    String getAuthorDisplayName();

    long getAddedTimeEpochSeconds();

    boolean hasAuthorCCUserBadge();
}
