/*
 * Reads a group of a client's schools from JSON: its id, whether it is a sandbox group, and its
 * schools, which the resource factory builds from the "schools" array.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * A group of schools of a client, for production or for the sandbox.
 */
public class SchoolGroup extends AbstractResource.AbstractSubResource {

    public final long id;
    public final boolean is_sandbox;
    public final List<SimpleSchool> schools;

    public SchoolGroup(JSONObject jsonObject) {
        super(jsonObject);
        // The id is required: org.json's getLong throws when "id" is missing or is not a number.
        id = jsonObject.getLong("id");
        is_sandbox = CommonUtils.getBooleanOrDefault(jsonObject, "is_sandbox", false);
        schools = ResourceFactory.createResourcesListFromJSON(SimpleSchool.class, jsonObject, "schools");
    }
}
