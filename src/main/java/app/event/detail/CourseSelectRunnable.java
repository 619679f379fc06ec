/*
 * Runs on the UI thread and shows the event with the course code, or with the fallback label when
 * no course came back.
 */
package app.event.detail;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;

class CourseSelectRunnable implements Runnable{
	final CourseSelectCallback cb;
	final SchoolCourse course;
	CourseSelectRunnable(CourseSelectCallback cb, SchoolCourse course){
		this.cb = cb;
		this.course = course;
	}
	
	@Override
	public void run(){
		String courseLabel = course != null ? course.course_code : cb.defaultLabel;
		cb.page.showEvent(cb.event, courseLabel);
	}
}
