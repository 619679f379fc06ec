package com.jalladex.studentlifemobileapi.resource;

/**
 * A response whose body is not read: success is told by the HTTP code alone.
 */
public class PlainTextResource extends AbstractResource {

    public PlainTextResource() {
    }
}
