/*
 * Shows one course announcement fetched by id. initComponents finds the three text views, shows
 * the wait view and requests the announcement, and show then fills the views on the UI thread.
 * Pages are made only through open, which hands a new page to the main view. A null result shows
 * an error dialog and closes the page, and the announcement is marked read in the social state
 * only after it has arrived.
 */
package app.announcements;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.text.DateFormat;
import java.util.Date;

import app.analytics.Screen;
import app.json.CommonUtils;
import app.resources2.R;

/**
 * One course announcement: its subject, when it was published and its message. Opening it marks
 * the announcement read.
 */
public class AnnouncementPage extends SubPage {

	/**
	 * May be null; CoursesAnnouncementsPage passes null.
	 */
	private final String courseCode;
	private final long announcementId;

	private TextView subjectView;
	private TextView dateView;
	private TextView messageView;

	private AnnouncementPage(MainViewController mainView, String courseCode, long announcementId) {
		super(mainView);
		this.courseCode = courseCode;
		this.announcementId = announcementId;
	}

	/**
	 * The course code, when known, is the page title.
	 */
	public static void open(MainViewController mainView, String courseCode, long announcementId) {
		mainView.openPage2(new AnnouncementPage(mainView, courseCode, announcementId));
	}

	@Override
	protected int getLayoutID() {
		return R.layout.core_announcement_page;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.core_announcement_title;
	}

	@Override
	protected String getTitleString() {
		// A null or empty code falls back to the title string resource.
		return CommonUtils.isEmpty(courseCode) ? super.getTitleString() : courseCode;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SCHOOL_COURSE_ANNOUNCEMENT_DETAILS;
	}

	@Override
	protected Long getLogEventPageViewedExtraId() {
		// The page-view event carries the announcement id.
		return announcementId;
	}

	@Override
	protected void initComponents(View view) {
		subjectView = view.findViewById(R.id.core_announcement_subject);
		dateView = view.findViewById(R.id.core_announcement_date);
		messageView = view.findViewById(R.id.core_announcement_message);

		// Hidden again in show, including when the page was killed meanwhile.
		setWaitViewVisible(true);
		controller.getServerRequests().getSchoolCourseAnnouncement(announcementId, new GetRequestCallBack() {
			@Override
			protected void requestResult(Object resource) {
				show((SchoolCourseAnnouncement) resource);
			}
		});
	}

	private void show(final SchoolCourseAnnouncement announcement) {
		// The views may only be touched on the UI thread, so the result is posted there.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setWaitViewVisible(false);
				// A page closed while loading keeps its views untouched.
				if (killed) {
					return;
				}
				if (announcement == null) {
					controller.showErrorDialog(null);
					closeSubPage();
					return;
				}
				// Marked before the views are filled, and only for a result that arrived.
				controller.getAppState().getSocialState().markCourseAnnouncementRead(announcement.id);
				subjectView.setText(announcement.subject);
				// publish_time is in epoch seconds.
				dateView.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(announcement.publish_time * 1000L)));
				// The HTML message wins when it is non-empty; otherwise the plain message is
				// shown.
				messageView.setText(CommonUtils.isEmpty(announcement.message_html)
						? announcement.message
						: Html.fromHtml(announcement.message_html));
			}
		});
	}
}
