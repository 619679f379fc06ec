/*
 * Holds the single path id for reading a course quiz and hands it to the base class through the
 * path list hook.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Reads one course quiz by id.
 */
public class CourseQuizGetRequestParamSet extends AbstractGetRequestParamSet<CourseQuiz> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             course_quiz_id             = new HTTPRequestPathLongParam();
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // No constructor is declared, so nsRequest and the dev environment flag keep the base
        // class values.
        list.add(course_quiz_id);
    }
}
