/*
 * Lets a UI block show, and act on, a user's attendance and rating for an event.
 * EventAttendanceController copies the attendance fields from either an Event or a UserEvent into
 * final fields, so blocks can use one shape for both. It also prepares a runnable that opens the
 * rating page for that event. When that page is killed, its updated content is cast back to the
 * source type and passed to the callback given at construction.
 */
package com.jalladex.view.uicomponents.uiblock;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.RatingPage;

import app.content.MainActivityController;

import app.json.NullableResultCallback;

import java.util.List;

import rating.EventRatingRequest;
import rating.UserEventRatingRequest;

public interface AbstractUIBAttendance {

	/**
	 * Receives the attendance snapshot to show; annotated for the UI thread.
	 */
	@UiThread
	void locallySetAttendanceDataRun(@NonNull EventAttendanceController controller);	
	
	/* 
	 * Static data holder able to handle check and rate from Event or UserEvent
	 */
	public final static class EventAttendanceController {
		final MainActivityController controller;
		final long eventId;
		final List<Integer> attend_verification_methods; 
		final long check_in_time_epoch; 
		final long check_out_time_epoch; 
		final String user_feedback_text;
		/**
		 * Event end converted from epoch seconds to milliseconds: an end of 3600 becomes 3600000.
		 */
		final long eventEndTimeMillis;
		final int rating_scale_maximum; 
		final int user_rating_percent; 
		/**
		 * True whenever a check-in time is present; -1 in check_in_time_epoch marks no check-in.
		 */
		final boolean user_attend_verified;
		/**
		 * Reads the snapshot fields rather than the source event, so a rating opened later still
		 * starts from the values copied at construction.
		 */
		@NonNull
		final Runnable editMyRatingActionRunnable;

		public EventAttendanceController(@NonNull MainActivityController controller, @NonNull Event event, 
				@NonNull NullableResultCallback _onRatingPageClosedCallback) {
			this.controller = controller;
			this.eventId = event.id;
			this.attend_verification_methods = event.attend_verification_methods; 
			this.eventEndTimeMillis = event.end * 1000L;
			this.rating_scale_maximum = event.rating_scale_maximum; 
			this.user_rating_percent = event.user_rating_percent;
			this.check_in_time_epoch = event.check_in_time_epoch; 
			this.user_attend_verified = event.check_in_time_epoch != -1;
			this.check_out_time_epoch = event.check_out_time_epoch; 
			this.user_feedback_text = event.user_feedback_text;

			this.editMyRatingActionRunnable = new Runnable() {
				@Override
				public void run() {
					MainViewController mainView = EventAttendanceController.this.controller.getPageNavigator();
					// A rating of -1 means none was given yet, so the request is marked as an
					// update only when a previous rating exists.
					final boolean preUpdate = user_rating_percent != -1;
					mainView.pushPage(new RatingPage(mainView, new EventRatingRequest(EventAttendanceController.this.controller, eventId, user_rating_percent, preUpdate)) {
						@Override
						public synchronized void kill() {
							// The callback fires each time the page is killed, after the page's
							// own cleanup; a null updated content passes the cast and reaches the
							// callback as null.
							super.kill();
							_onRatingPageClosedCallback.result((Event) getUpdatedContent());
						}
					});
				}
			};
		}
		
		public EventAttendanceController(@NonNull MainActivityController controller, @NonNull UserEvent userEvent, 
				@NonNull NullableResultCallback _onRatingPageClosedCallback) {
			this.controller = controller;
			this.eventId = userEvent.id;
			this.attend_verification_methods = userEvent.attend_verification_methods; 
			this.eventEndTimeMillis = userEvent.end * 1000L;
			this.rating_scale_maximum = userEvent.rating_scale_maximum; 
			this.user_feedback_text = userEvent.user_feedback_text;
			this.user_rating_percent = userEvent.user_rating_percent;
			this.check_in_time_epoch = userEvent.check_in_time_epoch;
			this.user_attend_verified = userEvent.check_in_time_epoch != -1;
			this.check_out_time_epoch = userEvent.check_out_time_epoch; 
			
			this.editMyRatingActionRunnable = new Runnable() {
				@Override
				public void run() {
					MainViewController mainView = EventAttendanceController.this.controller.getPageNavigator();
					final boolean preUpdate = user_rating_percent != -1;
					mainView.pushPage(new RatingPage(mainView, new UserEventRatingRequest(EventAttendanceController.this.controller, eventId, user_rating_percent, preUpdate)) {
						@Override
						public synchronized void kill() {
							super.kill();
							_onRatingPageClosedCallback.result((UserEvent) getUpdatedContent());
						}
					});
				}
			};
		}
	}
}
