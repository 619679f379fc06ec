/*
 * Records attendance on the server for events, user events and campus service providers, either
 * from a resource type plus id with the deep-link method or from scanned text with the QR method.
 * Every path sends a PUT through the server requests object and passes the response to showResult,
 * which opens a result page or, for a parsed campus link, opens the link directly. Progress goes
 * back through a ResultCallback as CheckInResult values: first that a result is shown, then, for
 * result pages, an acknowledgement when the user closes the page. runCheckIn wraps the typed path
 * in a progress task that waits for the first report.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface.AttendanceMethod;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.AttendanceResultPage;
import com.jalladex.view.page.attendance.AttendanceStatus;

import app.analytics.AnalyticsAction;
import app.analytics.PageView;
import app.analytics.Screen;
import app.campus.links.CampusLinkListPage;
import app.data.StateManager;
import app.json.CommonUtils;
import app.json.ResultCallback;
import app.resources2.DrawableIds;
import app.action.ActionContext;

import java.util.regex.Pattern;

public class AttendanceCheckIn extends ComponentBase {
	
	AttendanceCheckIn(MainActivityController controller, StateManager env) {
		super(controller, env);
	}
	
	/**
	 * Picks which PUT request checkInByType sends; anything other than the service-provider and
	 * user-event constants, null included, goes to event attendance.
	 */
	public enum ResourceType {
		CAMPUS_EVENT, USER_EVENT, CAMPUS_SERVICE_PROVIDER
	};
	
	
	/** The signed-in session (isReady() etc.). */
	public com.jalladex.controller.service.SessionController getSession() {
		return app.getAuthService();
	}

	/**
	 * The progress task waits only for the first callback report, so it ends once the result page
	 * is shown, not when the user closes it.
	 */
	public void runCheckIn(final ResourceType type, final String input) {
		app.showTask(new MainActivityController.ProgressTaskBuilder().setTask(new Runnable() {
			public void run() {
				final Object lock = new Object();
				// One-element array so the anonymous callback can set a flag captured from this
				// scope.
				final boolean[] done = { false };
				checkInByType(type, input, new ResultCallback<CheckInResult>() {
					@Override 
					public void result(CheckInResult result) {
						// Setting the flag under the same lock the waiter holds means a result
						// that arrives before the wait starts is still seen, and notifyAll wakes
						// the waiter.
						synchronized(lock) {
							done[0] = true;
							lock.notifyAll();
						}
					}});
				synchronized(lock) {
					// The flag is rechecked after every wake, so the task only continues once done
					// is true.
					while (!done[0])
						CommonUtils.waitOn(lock);
		}}}));
	}
	
	/**
	 * @input  Event, UserEvent, or CampusServiceProvider resource id
	 */
	private void checkInByType(ResourceType type, String input, final ResultCallback callback) {
		// The typed path always reports the deep-link method, whatever type is given.
		final AttendanceMethod method = AttendanceMethod.DEEP_LINK;
		// A null id becomes the empty string, so the request is still sent.
		if (input == null)
			input = "";
		
		if (type == ResourceType.CAMPUS_SERVICE_PROVIDER) {
			app.getServerRequests().putCampusServiceProviderAttendance(method, input, new PutRequestCallBack<CampusServiceProviderScan>() {
				@Override protected void requestResult(CampusServiceProviderScan resource, int responseCode, String responseMessage) {
					showResult(resource, method, responseCode, responseMessage, callback);
				}});
		} else if (type == ResourceType.USER_EVENT) {
			app.getServerRequests().putUserEventAttendance(method, input, new PutRequestCallBack<UserEvent>() {
				@Override protected void requestResult(UserEvent resource, int responseCode, String responseMessage) {
					showResult(resource, method, responseCode, responseMessage, callback);
				}});
		} else  {
			app.getServerRequests().putEventAttendance(method, input, new PutRequestCallBack<Event>() {
				@Override protected void requestResult(Event resource, int responseCode, String responseMessage) {
					showResult(resource, method, responseCode, responseMessage, callback);
				}});
		}
	}

	/**
	 * Example: text that parses as a campus link skips the server entirely; "oe$42" sends
	 * user-event id "42"; "ea$5" sends event id "5"; plain "77" is sent as event id "77".
	 */
	private void checkInByQrCode(String normalized, ResultCallback callback) {
        final ResultCallback localCallback = callback;

        // Parsing comes first, so a campus link wins over any of the markers below.
        CampusLink link = CampusLink.parseCampusLink(normalized);
        AttendanceMethod method = AttendanceMethod.QR_USER;

        if (link != null) {
            // Code 200 and the scanned text stand in for a server response; showResult reports
            // success for links.
            showResult(link, method, 200, normalized, callback);
            return;
        }

        String input = normalized;
        // Markers are checked in order, so text holding both "sp$" and "oe$" is treated as a
        // service provider. The split keeps trailing empty pieces, and the last piece is used:
        // "sp$3sp$9" gives "9".
        if (normalized.contains("sp$")) {
            // Example: "a/sp$7" gives "7". Nothing after "sp$" gives an empty id.
            String[] parts = normalized.split(Pattern.quote("sp$"), -1);
            input = parts.length < 1 ? null : parts[parts.length-1];
            if (input != null)
                app.getServerRequests().putCampusServiceProviderAttendance(AttendanceMethod.QR_USER, input, new PutRequestCallBack<CampusServiceProviderScan>() {
                    @Override protected void requestResult(CampusServiceProviderScan resource, int responseCode, String responseMessage) {
                        showResult(resource, method, responseCode, responseMessage, localCallback);
                    }});
        } else if (normalized.contains("oe$")) {
            // Example: "oe$42" splits into "" and "42", giving "42".
            String[] parts = normalized.split(Pattern.quote("oe$"), -1);
            input = parts.length < 1 ? null : parts[parts.length-1];
            if (input != null)
                app.getServerRequests().putUserEventAttendance(AttendanceMethod.QR_USER, input, new PutRequestCallBack<UserEvent>() {
                    @Override protected void requestResult(UserEvent resource, int responseCode, String responseMessage) {
                        showResult(resource, method, responseCode, responseMessage, localCallback);
                    }});
        } else {
            // Without "ea$" the whole normalized text is sent as the event id.
            if (normalized.contains("ea$")) {
                String[] parts = normalized.split(Pattern.quote("ea$"), -1);
                input = parts.length < 1 ? null : parts[parts.length-1];
            }
            if (input != null)
                app.getServerRequests().putEventAttendance(AttendanceMethod.QR_USER, input, new PutRequestCallBack<Event>() {
                    @Override protected void requestResult(Event resource, int responseCode, String responseMessage) {
                        showResult(resource, method, responseCode, responseMessage, localCallback);
                    }});
        }
	}
	
	
	/**
	 * Three outcomes: a campus link reports success at once and opens the link; an unformatted
	 * status shows a failure page; otherwise a coloured result page with the status action is
	 * shown. Result pages report RESULT_PROMPT_DISPLAYED first and an acknowledgement when closed,
	 * so the callback receives two reports in that order.
	 */
	private void showResult(AbstractResource res, AttendanceMethod method, int response, String msg, final ResultCallback callback) {
		final MainViewController app2 = app.getPageNavigator();
		final ActionContext context = app.getDefaultAnalyticsContext();
		
		if (res instanceof CampusLink) {
		    final CampusLink link = (CampusLink) res;
		    callback.result(CheckInResult.ACKNOWNLEDGED_SUCCESS);
	
			CampusLinkListPage.openLink(app2, link);
			ActionContext context2 = app.getDefaultAnalyticsContext();
			// Logs an automatic page open with the default analytics context as both contexts.
			app.trackEvent(app.getActivity(), context, AnalyticsAction.AUTOMATIC_PAGE_OPEN, context2, null);
			return;
		}
		
		final AttendanceStatus status = new AttendanceStatus(app2, method, res, response, msg);
		
		// An unformatted status gets the fixed failure image and no extra action, and its close
		// reports failure.
		if (!status.isFormatted) {
		    callback.result(CheckInResult.RESULT_PROMPT_DISPLAYED);
		    
	        AttendanceResultPage displayOnly = new AttendanceResultPage(app2, DrawableIds.attendance_failure, status.message, null) {
	        	// The acknowledgement is sent after the page's own close logic has run.
	        	@Override public void closeSubPage() { super.closeSubPage();
	        		callback.result(CheckInResult.ACKNOWNLEDGED_FAILURE);
	        }};
	        app2.openPage2(displayOnly);
	        return;
		}
		
		// Reported before the page opens; this is the report that ends runCheckIn's wait.
		callback.result(CheckInResult.RESULT_PROMPT_DISPLAYED);
		
        AttendanceResultPage displayOnly = new AttendanceResultPage(app2, status.colorResId, status.message, status.healthPassAction) {
        	@Override public void closeSubPage() { 
        		super.closeSubPage();
        		callback.result(CheckInResult.ACKNOWNLEDGED_SUCCESS);
			}};
        app2.openPage2(displayOnly);
        // A page view is posted only on the formatted path, tagged with the status source and
        // kind.
        app.getNotificationPrefs().postEvent(new PageView(context, status.source, Screen.ATTENDANCE_RESULT, status.kind));
	}
	
    public void checkInByScan(String normalized, ResultCallback callback) {
        // Scanned text goes through the help controller's resolve before QR parsing.
        checkInByQrCode(app.getHelpController().resolve(normalized), callback);
    }

    // The two check-ins under the name their callers use.

    public void checkIn(ResourceType type, String input) {
        runCheckIn(type, input);
    }

    public void checkIn(String scanned, ResultCallback callback) {
        checkInByScan(scanned, callback);
    }
	
	
	/**
	 * Reported in the order displayed first, then one of the two acknowledgements; campus links
	 * report success only.
	 */
	public enum CheckInResult {
		RESULT_PROMPT_DISPLAYED, ACKNOWNLEDGED_FAILURE, ACKNOWNLEDGED_SUCCESS
	}
}
