/*
 * Reads the three lists of a curriculum from JSON (departments, majors and minors). The resource
 * factory builds each one as SubCurriculum entries from the array under the key of the same name.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONObject;

/**
 * The departments, majors and minors of a curriculum.
 */
public class UserCurriculumExtraInfo extends AbstractResource.AbstractSubResource {

    public final List<SubCurriculum> departments;
    public final List<SubCurriculum> majors;
    public final List<SubCurriculum> minors;

    public UserCurriculumExtraInfo(JSONObject jsonObject) {
        super(jsonObject);
        // The lists differ only in the key they are read from.
        departments = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, jsonObject, "departments");
        majors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, jsonObject, "majors");
        minors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, jsonObject, "minors");
    }
}
