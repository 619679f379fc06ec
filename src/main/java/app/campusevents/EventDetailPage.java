/*
 * Shows one campus event as a column of UI blocks that are created once in initComponents and
 * refilled on every render. refreshUIImpl fetches the Event by id from the web service and closes
 * the page when none comes back. loadUserEvent then looks up the linked UserEvent through the
 * clock scheduler, and renderCurrentEvent posts renderEvent to the UI thread to bind each block.
 * The event and userEvent fields are the shared state: the attendance controller can replace the
 * event and re-render, and whether a userEvent exists decides between the add-to-timetable button
 * and the more button. Timetable and reminder changes go through the network scheduler, and a
 * timetable change ends by reloading the user event.
 */
package app.campusevents;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import deals.StoreHomePage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.json.NullableResultCallback;
import app.planner.model.SimpleEventParams;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.format.ImageUtils;

import app.analytics.AnalyticsActionParams;

import tuple.SimplePair;

import java.util.Collections;
import java.util.List;

public class EventDetailPage extends SubPage {

	/**
	 * Fixed at construction and used for the fetch, the page-view extra id and the viewed
	 * notification pair.
	 */
	private final long eventId;

	private UIBImageBanner bannerBlock;
	private UIBImageRowItem hostRowBlock;
	private UIBLinkPreviewsGroup virtualLocationBlock;
	private UIBTimeTwoLines timeBlock;
	private UIBLocation locationBlock;
	private UIBReminder reminderBlock;
	private UIBLinkPreviewsGroup linkPreviewsBlock;
	private UIBDescription descriptionBlock;
	private UIBAttendanceTimeSpent timeSpentBlock;
	private UIBAttendanceFeedback feedbackBlock;
	private UIBButton addToTimetableButton;

	/**
	 * Null until the first successful fetch; renderCurrentEvent and actionContextButton do nothing
	 * while it is null.
	 */
	private Event event = null;
	/**
	 * Null when the event has no linked user event; the reminder is then hidden and the
	 * add-to-timetable button is shown.
	 */
	private UserEvent userEvent = null;

	public EventDetailPage(final MainViewController mainView, final long eventId) {
		super(mainView);
		this.eventId = eventId;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_EVENT_DETAILS;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.subpage_event_details;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.campus_event_activity_title;
	}

	@Override
	protected Long getLogEventPageViewedExtraId() {
		return eventId;
	}

	@Override
	protected void getViewedNotification(final List list) {
		list.add(new SimplePair(NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT, Long.valueOf(eventId)));
	}
	
	@Override
	public void initComponents(final View rootView) {
		// The wait view stays up and the more button stays hidden until renderEvent has bound the
		// first result.
		setWaitViewVisible(true);
		setMoreButtonVisible(false);

		// Shared by the blocks that should be followed by a separator; blocks added without it get
		// none.
		final UIBlocksContainer.UIBAddParams addParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

		final UIBlocksContainer blocksContainer = rootView.findViewById(ResourceIds.event_details_container);

		bannerBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);

		timeSpentBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceTimeSpent.class, addParams);
		feedbackBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceFeedback.class, addParams);

		hostRowBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, addParams);
		virtualLocationBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBLinkPreviewsGroup.class);
		timeBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeTwoLines.class, addParams);
		locationBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		reminderBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBReminder.class);
		reminderBlock.setOnReminderValueChangedRunnable(new Runnable() {

			@Override
			public void run() {
				// Reads the field when the value changes, so it acts on the latest loaded user
				// event; with none there is nothing to save.
				final UserEvent userEvent = EventDetailPage.this.userEvent;

				if (userEvent == null) {
					return;
				}

				// The selected value is saved as the duration, the same millisecond values that
				// bindReminder selects by.
				controller.getSyncService().getNetworkScheduler().saveUserEvent((SimpleEventParams) new SimpleEventParams(userEvent.id).setDurationMillis(reminderBlock.getSelectedValue()));
			}

		});
		linkPreviewsBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBLinkPreviewsGroup.class, addParams);
		descriptionBlock = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, addParams);

		// The add button is docked at the bottom rather than placed in the separated stack.
		addToTimetableButton = blocksContainer.addUIBlockItem(controller.getMainActivity(), UIBButton.class, new UIBlocksContainer.UIBAddParams().setBottomDocked(true));

		final RERippleTouchFeedbackView.Attrs ripple = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), null, 0);
		addToTimetableButton.setParams(new UIBButton.Params(controller.getMainActivity())
				.setText(ResourceIds2.add_to_timetable)
				.setREStyle(ripple)
				.setButtonMarginDIP(16));

		refreshUI();
	}

	@Override
	public synchronized void kill() {
		super.kill();
		// The location block is released separately, after the page itself is killed.
		UIBLocation.kill(locationBlock);
	}

	@Override
	protected void refreshUIImpl(final Runnable onComplete) {
		setWaitViewVisible(true);
		setMoreButtonVisible(false);

		controller.getWebService().getEvent(eventId, new GetRequestCallBack() {

			@Override
			protected void requestResult(final Object result, final int httpStatusCode, final String serverErrorMessage) {
				onEventResult((Event) result, httpStatusCode, serverErrorMessage);
			}

			protected void onEventResult(final Event event, final int httpStatusCode, @SuppressWarnings("unused") final String serverErrorMessage) {
				if (event == null) {
					// With no event there is nothing to show, so the page closes using the HTTP
					// status instead of rendering.
					closeSubPageWithHttpErrorCode(httpStatusCode);
					return;
				}

				EventDetailPage.this.event = event;
				// onComplete is passed along so it runs after userEvent is stored and before the
				// render.
				loadUserEvent(event, onComplete);
			}

		});

	}

	/**
	 * Any number of runnables may follow; they run in order, with nulls skipped, once userEvent is
	 * stored, and then the page renders. setEventInTimetable passes none.
	 */
	private void loadUserEvent(final Event event, final Runnable... andRunnable) {
		setWaitViewVisible(true);
		setMoreButtonVisible(false);

		controller.getSyncService().getClockScheduler().getUserEventForCampusEvent(event.id, new NullableResultCallback() {

			public void handleUserEvent(final UserEvent userEvent) {
				EventDetailPage.this.userEvent = userEvent;

				for (final Runnable runBefore : andRunnable) {
					if (runBefore != null) {
						runBefore.run();
					}
				}

				renderCurrentEvent();
			}

			@Override
			public void result(final Object result) {
				handleUserEvent((UserEvent) result);
			}

		});
	}

	private void renderCurrentEvent() {
		if (event == null) {
			return;
		}

		controller.getMainActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The fields are read when the runnable runs, so the latest event and userEvent
				// are drawn even if they changed after posting.
				renderEvent(event, userEvent);
			}

		});
	}

	private void renderEvent(final Event event, final UserEvent userEvent) {
		final String bannerUrl = event.getImageUrl();

		bannerBlock.setParams(new UIBImageBanner.Params(controller.getMainActivity()).setTitleText(event.title).setImageUrl(bannerUrl));

		bindHostInfo(event);

		bindVirtualLocation(event);
		bindTimes(event);
		bindLocation(event);
		bindReminder(userEvent);
		bindLinks(event);
		bindDescription(event);
		bindTimetableButton(event, userEvent);

		// Rebuilt on every render around the current event; when it reports a non-null event, that
		// event replaces the field and the page renders again.
		final AbstractUIBAttendance.EventAttendanceController timeSpentController = new AbstractUIBAttendance.EventAttendanceController(controller, event, new NullableResultCallback() {

			public void handleAttendanceEvent(final Event attendanceEvent) {
				if (attendanceEvent == null) {
					return;
				}

				EventDetailPage.this.event = attendanceEvent;
				renderCurrentEvent();
			}

			@Override
			public void result(final Object result) {
				handleAttendanceEvent((Event) result);
			}

		});

		// Time spent and feedback
		timeSpentBlock.locallySetAttendanceDataRun(timeSpentController);
		feedbackBlock.locallySetAttendanceDataRun(timeSpentController);

		// Hidden only after every block has been bound.
		setWaitViewVisible(false);
	}

	private void bindHostInfo(final Event event) {
		hostRowBlock.setParams(new UIBImageRowItem.Params(controller.getMainActivity())
				.applyFaintTitleStyle()
				.setImage(new ImageUtils.ImageResource(event.getHostThumbImageUrl()))
				.setTitle(Integer.valueOf(ResourceIds2.host))
				.setDescription(event.store_name)
				.setOnClickListener(new ClickListener(AnalyticsAction.STORE_ORG_LOGO_BUTTON) {

					@Override
					public void onClickImpl(final View view, final ActionCallback actionCallback) {
						// If the page under this one is already a store home page, the page just
						// closes back to it instead of stacking a second copy; otherwise the
						// host's store page opens by store_id.
						if (mainView.getPagesContainer().getSecondTopPage() instanceof StoreHomePage) {
							closeSubPage();
							actionCallback.execute();
						}
						else {
							final long storeId = event.store_id;
							mainView.openPage2(new StoreHomePage(mainView, storeId));
							actionCallback.executeWithExtra(storeId);
						}
					}

				}));
	}

	private void bindVirtualLocation(final Event event) {
		// end is in seconds, and the block is hidden once the event has ended: an end of 100
		// becomes 100000 ms and hides the block when the current time is 100000 ms or later.
		final long endDateTime = event.end * 1000L;

		if (endDateTime <= System.currentTimeMillis()) {
			virtualLocationBlock.setVisible(false);
			return;
		}

		virtualLocationBlock.setVisible(true);
		// A missing virtual location gives a null list rather than a list holding null.
		virtualLocationBlock.setParams(new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
				.setLinksMetadataList(
						event.virtual_location_metadata == null ? null : Collections.singletonList(event.virtual_location_metadata))
				.setLinkClickAnalyticsActionParams(new AnalyticsActionParams(Long.valueOf(event.id))));
	}

	private void bindTimes(final Event event) {
		timeBlock.setParams(new UIBTimeTwoLines.Params(controller.getMainActivity())
				.setStartTime(RETimeFormatter.Timestamp.fromEpochSeconds(event.start))
				.setEndTime(RETimeFormatter.Timestamp.fromEpochSeconds(event.end))
				.setAllDay(event.is_all_day));
	}

	private void bindLocation(final Event event) {
		locationBlock.setLocationInfo(controller, AbstractResourceWithLocation.getLocationString(event), event.latitude, event.longitude);
	}

	private void bindReminder(final UserEvent userEvent) {
		if (userEvent == null || userEvent.start * 1000L < System.currentTimeMillis()) { // not available if no UserEvent or already started
			reminderBlock.setVisible(false);
		}
		else {
			reminderBlock.setVisible(true);

			// alert_time is in seconds except -1, which is passed unchanged; 900 becomes 900000
			// before the block picks the matching index.
			long reminderValue = userEvent.alert_time;
			if (reminderValue != -1) {
				reminderValue = reminderValue * 1000L; // seconds to ms
			}

			reminderBlock.reminderInfo.selectIndexForValue((int) reminderValue);
		}
	}

	private void bindLinks(final Event event) {
		linkPreviewsBlock.setParams(new UIBLinkPreviewsGroup.Params(controller.getMainActivity()).setLinksMetadataList(event.metadata)
				.setLinkClickAnalyticsActionParams(createEventAnalyticsParams(event)));
	}

	private void bindDescription(final Event event) {
		descriptionBlock.setText(event.description);
		descriptionBlock.setLinkClickAnalyticsActionParams(createEventAnalyticsParams(event));
	}

	private void bindTimetableButton(final Event event, final UserEvent userEvent) {
		// Exactly one control shows: with a linked user event, the more button, whose action
		// offers removal; without one, the add button.
		setMoreButtonVisible(userEvent != null);
		addToTimetableButton.setVisible(userEvent == null);

		addToTimetableButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {

			@Override
			public void onClickImpl(final View view, final ActionCallback actionCallback) {
				setEventInTimetable(event, true);
				actionCallback.execute();
			}

		});
	}

	@Override
	protected void actionContextButton(final ActionCallback actionCallback) {
		// Taken once so the dialog's runnable removes the event shown when the dialog opened, even
		// if a later render replaces the field.
		final Event currentEvent = event;
		if (currentEvent == null) {
			return;
		}

		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
				.setTitle(ResourceIds2.action_remove_from_timetable)
				.setMessage(ResourceIds2.remove_from_timetable_message)
				.setPositiveText(ResourceIds2.button_remove)
				.setPositiveRunnable(new Runnable() {

					@Override
					public void run() {
						setEventInTimetable(currentEvent, false);
					}

				}));

		// Runs when the dialog is shown, whatever the user then picks; the removal itself happens
		// only in the positive runnable.
		actionCallback.execute();
	}

	private void setEventInTimetable(final Event event, final boolean inTimetable) {
		// When checkAndPromptLogin returns true, nothing is saved and both controls keep their
		// state.
		if (controller.checkAndPromptLogin()) {
			return;
		}

		// Both controls are hidden while the save is in flight; the render that follows the reload
		// shows the right one again.
		setMoreButtonVisible(false);
		addToTimetableButton.setVisible(false);

		controller.getSyncService().getNetworkScheduler().saveEvent(event, inTimetable, new NullableResultCallback() {

			public void handleUserEvent(@SuppressWarnings("unused") final UserEvent userEvent) {
				// The save result is not used; the linked user event is looked up again, and that
				// lookup re-renders the page.
				loadUserEvent(event);
			}

			@Override
			public void result(final Object result) {
				handleUserEvent((UserEvent) result);
			}

		});
	}

	private AnalyticsActionParams createEventAnalyticsParams(final Event event) {
		// Shared by the links and description blocks so their clicks are logged with the event id.
		return new AnalyticsActionParams(Long.valueOf(event.id));
	}
}
