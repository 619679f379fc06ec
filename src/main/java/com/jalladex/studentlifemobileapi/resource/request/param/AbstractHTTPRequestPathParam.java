package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * A param written right after the resource path, e.g. "/user_event/" + "12". It has no name.
 */
public abstract class AbstractHTTPRequestPathParam<T> extends AbstractHTTPRequestParam<T> {
}
