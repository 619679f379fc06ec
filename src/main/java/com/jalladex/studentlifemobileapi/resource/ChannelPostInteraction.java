package com.jalladex.studentlifemobileapi.resource;

/**
 * The answer to a channel post interaction (like, flag, auto response click); its body is not read.
 */
public class ChannelPostInteraction extends AbstractResource {

    public ChannelPostInteraction() {
    }
}
