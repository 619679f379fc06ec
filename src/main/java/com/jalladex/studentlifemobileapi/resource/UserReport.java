package com.jalladex.studentlifemobileapi.resource;

/**
 * The answer to a user report; its body is not read.
 */
public class UserReport extends AbstractResource {

    public UserReport() {
    }
}
