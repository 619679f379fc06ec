/*
 * Builds the query string for a course-sync status lookup on one academic account. The constructor
 * fixes both values, and the two overrides hand the base class the query parameters to send and an
 * empty set of path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class SchoolCourseSyncGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseSync> {
	private final HTTPRequestQueryStringIntegerParam check_course_sync_status;
	private final HTTPRequestQueryStringLongParam academic_account_id;
	
	public SchoolCourseSyncGetRequestParamSet(boolean integrationDevEnv, long academicAccountId) {
		setIntegrationDevEnv(integrationDevEnv);
		
		check_course_sync_status = new HTTPRequestQueryStringIntegerParam("check_course_sync_status");
		// The status-check flag is always set to 1 here, and no setter exposes it, so every
		// request built from this class carries it.
		check_course_sync_status.setValue(1);
		
		academic_account_id = new HTTPRequestQueryStringLongParam("academic_account_id");
		academic_account_id.setValue(academicAccountId);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(check_course_sync_status);
		list.add(academic_account_id);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}
