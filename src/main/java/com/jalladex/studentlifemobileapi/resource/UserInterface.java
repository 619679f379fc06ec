package com.jalladex.studentlifemobileapi.resource;

/**
 * What the app shows of any user, full or short form.
 */
public interface UserInterface extends EntityWithAvatarImage {

    long getId();

    String getUserName();

    boolean hasCCUserBadge();
}
