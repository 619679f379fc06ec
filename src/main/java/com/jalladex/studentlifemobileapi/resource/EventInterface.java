package com.jalladex.studentlifemobileapi.resource;

/**
 * What event lists show of any kind of event.
 */
public interface EventInterface {

    long getId();

    String getTitle();

    String getDescription();

    /**
     * Start time in epoch seconds.
     */
    long getStart();

    boolean isAllDay();

    String getThumbImageUrl();
}
