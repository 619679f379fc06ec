/*
 * Overlay page that asks the user to rate an item described by a RatingRequest: an event, a user
 * event or a service-provider check-in. Init disables the rating bar and the submit button.
 * refreshUIImpl then fetches the item, closing the page on null, and otherwise calls populateUI on
 * the UI thread to fill the views, wire the listeners and enable the bar. Submit sends the rating
 * through the request; on success it stores the updated item, shows a toast, closes the page and
 * looks for the next pending rating. promptForForcedRatingIfNeeded checks attended events, then
 * user events, then service-provider check-ins, and pushes a page for the first ratable one.
 */
package com.jalladex.view.page.attendance;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.RatingBarListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.OverlaySubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.content.RemoteApiController;
import app.events2.SocialEventAdapter;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.notification.NotificationItem;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import campusguide.EmergencyNotificationPage;
import rating.EventRatingRequest;
import rating.RatingItem;
import rating.RatingRequest;
import rating.ServiceProviderRatingRequest;
import rating.UserEventRatingRequest;

import java.util.List;

/**
 * Asks the user to rate an item (event, user event or service provider check-in)
 */
public class RatingPage extends OverlaySubPage {

	/**
	 * 3600 seconds; passed to isNowRatable for each unrated service-provider check-in that is
	 * considered.
	 */
	public static long CHECKIN_TIME_TO_RATE_SECONDS = 60l * 60l; // 1 hour in seconds
	@NonNull
	private final RatingRequest ratableItemInterface;

	private ScrollView rootScrollView;
	private AbstractWebImageView imageView;
	private TextView titleTextView;
	private TextView subTitleTextView;
	private RETintableRatingBar ratingBar;
	private TextView ratingQuestionTextView;
	private EditText commentEditText;
	private TextView submitButton;
	@Nullable
	private Object updatedItem = null;

	protected RatingPage(final MainViewController controller, final RatingRequest ratableItemInterface) {
		super(controller);
		this.ratableItemInterface = ratableItemInterface;
	}

	@Override
	public boolean canBeClosedWithBackButton() {
		return ratableItemInterface.isRequired();
	}

	@Override
	protected boolean canClickOutSideToClose() {
		return ratableItemInterface.isRequired();
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return ratableItemInterface.getRatingType();
	}

	@Override
	@NonNull
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected int getSubLayoutID() {
		return LayoutIds.page_rating;
	}

	@Nullable
	protected Object getUpdatedContent() {
		return updatedItem;
	}

	private int getSelectedRatingPercent() {
		return ratingBar.getRatingPercent();
	}

	@Override
	protected void initSubComponents(@NonNull final View componentView) {
		rootScrollView = (ScrollView) componentView.findViewById(ResourceIds.rating_root_scroll_view);
		imageView = (AbstractWebImageView) componentView.findViewById(ResourceIds.rating_image);
		titleTextView = (TextView) componentView.findViewById(ResourceIds.rating_title);
		subTitleTextView = (TextView) componentView.findViewById(ResourceIds.rating_subtitle);
		ratingBar = (RETintableRatingBar) componentView.findViewById(ResourceIds.rating_bar);
		// The bar and the submit button stay disabled until populateUI has filled the views.
		ratingBar.setEnabled(false);
		ratingQuestionTextView = (TextView) componentView.findViewById(ResourceIds.rating_question);
		commentEditText = (EditText) componentView.findViewById(ResourceIds.rating_comment);
		submitButton = (TextView) componentView.findViewById(ResourceIds.rating_submit_button);
		submitButton.setEnabled(false);

		// Notifications that match the request's error are consumed; all others go to the
		// adapter's default handling.
		addModelListener(new SocialEventAdapter() {

			@Override
			public boolean onEventConsumed(final NotificationItem consumedItem) {
				return ratableItemInterface.matchesError(consumedItem) || super.onEventConsumed(consumedItem);
			}

		});

		refreshUI();
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable postLockRunnable) {
		// retrieve information from server
		ratableItemInterface.fetchItem(new NullableResultCallback<RatingItem>() {

			@Override
			public void result(final RatingItem item) {
				if (item == null) {
					closeSubPage();
				} else {
					controller.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							populateUI(item);
						}
					});
				}
			}
		});

	}

	/**
	 * Populate the user interface with remote data and add a submit listener
	 */
	private void populateUI(final RatingItem item) {

		// populateUI runs on the UI thread, so the controls are re-enabled right away;
		// updateSubmitEnabled at the end then corrects the submit button.
		setWaitViewVisible(false);

		// populate UI
		imageView.setBitmapUrl(item.getImageUrl());
		titleTextView.setText(item.getTitle());

		final String subTitle = item.getSubtitle();
		if (CommonUtils.isEmpty(subTitle)) {
			subTitleTextView.setVisibility(View.GONE);
		} else {
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(subTitle);
		}
		final String questionText = item.getFeedbackLabel();

		if (CommonUtils.isEmpty(questionText)) {
			ratingQuestionTextView.setVisibility(View.GONE);
		} else {
			ratingQuestionTextView.setVisibility(View.VISIBLE);
			ratingQuestionTextView.setText(questionText);
		}

		// Programmatic setRatingPercent calls still fire the listener. While the bar is disabled,
		// the listeners skip the analytics callback but still update the submit button.
		ratingBar.setEnabled(false); // first, disable rating to prevent user from interacting while
										// filling
		if (item.getRatingPercent() == null || item.getRatingPercent().intValue() == -1) {
			//no rating yet
			ratingBar.setOnRatingBarChangeListener(new RatingBarListener(AnalyticsAction.RATING_CHANGED) {

				@Override
				protected void onRatingChangedImpl(final RETintableRatingBar bar, final int ratingPercent, final ActionCallback callback) {
					// Each rating change scrolls the submit button into view.
					rootScrollView.smoothScrollTo(0, submitButton.getTop());
					if (ratingBar.isEnabled()) {
						// not disable rating because of populateUI() call
						callback.execute();
					}
					updateSubmitEnabled();
				}
			});

			commentEditText.setText("");
			// A comment edit re-runs the submit check, but that check uses only the rating
			// percent.
			commentEditText.addTextChangedListener(new SimpleTextWatcher() {

				@Override
				public void afterTextChanged(final Editable s) {
					updateSubmitEnabled();
				}
			});
			submitButton.setText(ResourceIds2.rating_submit);

		} else {
			// rating is present
			ratingBar.setOnRatingBarChangeListener(new RatingBarListener(AnalyticsAction.RATING_CHANGED) {

				@Override
				protected void onRatingChangedImpl(final RETintableRatingBar bar, final int ratingPercent, final ActionCallback callback) {
					if (ratingBar.isEnabled()) {
						// not disable rating because of populateUI() call
						callback.execute();
					}
					updateSubmitEnabled();
				}
			});

			ratingBar.setRatingPercent(item.getRatingPercent());
			final String comment = item.getFeedbackText();
			// A missing or empty feedback text clears the field; otherwise the existing comment is
			// shown for editing.
			final boolean hasComment = CommonUtils.isEmpty(comment);
			if (hasComment) {
				commentEditText.setText("");
			} else {
				commentEditText.setText(comment);
			}

			if (item.hasFeedbackLabel()) {
				commentEditText.setHint(ResourceIds2.rating_comment_hint);
			} else {
				commentEditText.setHint("");
			}

			submitButton.setText(ResourceIds2.rating_update);
		}

		// add submit click listener
		submitButton.setOnClickListener(new ClickListener(AnalyticsAction.ATTENDANCE_FEEDBACK) {

			@Override
			public void onClickImpl(final View clickedView, final ActionCallback callback) {
				// The wait view override also disables the bar, the comment and the submit button,
				// which blocks a second submit while this one is in flight.
				setWaitViewVisible(true);
				final int selectedPercent = getSelectedRatingPercent();
				final String comment = commentEditText.getText().toString();

				ratableItemInterface.submitRating(selectedPercent, comment, new NullableResultCallback<RatingItem>() {

					@Override
					public void result(final RatingItem result) {
						// On a null result the controls are re-enabled and the page stays open, so
						// the user can retry.
						if (result == null) {
							setWaitViewVisible(false);
							return;
						}
						// The updated item is stored before the killed check, so even a page
						// killed meanwhile records it.
						updatedItem = result.getUpdatedItem();

						if (killed) {
							return;
						}
						UiUtils.toastOnUiThreadById(controller.getActivity(), ResourceIds2.rating_submitted);
						closeSubPage();

						//check if another rating needs to be displayed
						checkForPendingRating(mainView, true);
					}
				});

				// The analytics callback runs right after submitRating is called, not from its
				// result, and carries the request's type id.
				callback.executeWithExtra(ratableItemInterface.getTypeId());
			}
		});

		// indicate the previous rating value, whatever the value
		if (ratableItemInterface.getRating() != null) {
			ratingBar.setRatingPercent(ratableItemInterface.getRating());
		}

		// The bar is enabled only now, so rating changes from here on are counted as user actions.
		ratingBar.setEnabled(true);
		updateSubmitEnabled();
	}

	private void updateSubmitEnabled() {
		// Guards calls made before initSubComponents has bound the views.
		if (submitButton == null || ratingBar == null || commentEditText == null) {
			return;
		}

		// Submit is enabled exactly when the request judges the current percent positive.
		submitButton.setEnabled(ratableItemInterface.isPositive(getSelectedRatingPercent()));
	}

	public static void promptForForcedRatingIfNeeded(@NonNull final MainViewController mainActivity) {
		checkForPendingRating(mainActivity, false);
	}

	// looks for the first item waiting for a rating: attended events, then user events,
	// then service provider check-ins, and opens a rating page for it
	private static void checkForPendingRating(final MainViewController mainActivity, final boolean isCalledAfterFeedbackHasBeenGiven) {
		final MainActivityController controller = mainActivity.getController();

		// Nothing is looked up without an authenticated session.
		if (controller.getAuthService().getSession() == null) {
			return;
		}

		// When called from the initial prompt, no page is stacked on top of an existing
		// RatingPage.
		if (!isCalledAfterFeedbackHasBeenGiven) {
			if (mainActivity.getPagesContainer().getTopPage() instanceof RatingPage) {
				// don't open another
				return;
			}
		}
		final RemoteApiController remoteApi = controller.getServerRequests();

		// Each stage runs only when the previous one opened no page. An emergency notification
		// makes the first stage return true, so the search ends there.
		remoteApi.getVerifiedAttendedEvents(new NullableResultCallback<List<Event>>() {

			@Override
			public void result(final List<Event> attendedEvents) {
				//first past event with a rating_scale_maximum != -1 will be used
				if (showRatingForEvent(mainActivity, attendedEvents)) {
					return;
				}

				// else, look at user events
				remoteApi.getUserVerifiedAttendedEvents(new NullableResultCallback<List<UserEvent>>() {

					@Override
					public void result(final List<UserEvent> userEvents) {
						if (showRatingForUserEvent(mainActivity, userEvents)) {
							return;
						}
						// else, look at service provider check-ins
						remoteApi.getServiceProviderFeedbackNotRated(new NullableResultCallback<List<CampusServiceProvider>>() {

							@Override
							public void result(final List<CampusServiceProvider> providers) {
								showRatingForCheckin(mainActivity, providers);
							}

						});
					}
				});
			}

		});

	}

	private static void showRatingForCheckin(final MainViewController mainActivity, final List<CampusServiceProvider> providers) {
		// With an emergency notification or a null list, no check-in rating is shown.
		if (EmergencyNotificationPage.hasEmergencyNotification(mainActivity) || providers == null) {
			return;
		}
		for (final CampusServiceProvider provider : providers) {
			// Only each provider's oldest unrated check-in is considered. The first provider whose
			// check-in is ratable gets a page, and the loop stops there.
			final UserVerifiedCheckin oldestUnratedUserVerifiedCheckin = provider.getOldestUnratedUserVerifiedCheckin();
			if (oldestUnratedUserVerifiedCheckin == null) {
				continue;
			}

			if (!oldestUnratedUserVerifiedCheckin.isNowRatable(provider, CHECKIN_TIME_TO_RATE_SECONDS)) {
				// not yet ratable
				continue;
			}

			mainActivity.pushPage(
					new RatingPage(mainActivity,
							new ServiceProviderRatingRequest(mainActivity.getController(), provider, oldestUnratedUserVerifiedCheckin)));
			return;

		}
	}

	//show feedback for the first past attended event with a rating scale
	private static boolean showRatingForEvent(final MainViewController mainActivity, final List<Event> attendedEvents) {

		// Returning true on an emergency stops the caller's whole chain without showing a rating.
		if (EmergencyNotificationPage.hasEmergencyNotification(mainActivity)) {
			return true;
		}
		if (attendedEvents == null) {
			return false;
		}

		for (final Event event : attendedEvents) {
			// end is in epoch seconds, so it is scaled to milliseconds before comparing with the
			// clock; an end of 100 becomes 100000 ms.
			if (event.end * 1000l < System.currentTimeMillis()) {
				// already past
				if (event.rating_scale_maximum == -1) {
					// no rating scale
					continue;
				}

				// A user_rating_percent of -1 means not yet rated. The percent is passed along
				// with this flag, so an earlier rating can be shown.
				final boolean hasRating = event.user_rating_percent != -1;
				mainActivity.pushPage(
						new RatingPage(mainActivity,
								new EventRatingRequest(mainActivity.getController(), event.id, event.user_rating_percent, hasRating)));
				return true;
			}
		}
		return false;
	}

	//show feedback for the first past user event with a rating scale
	private static boolean showRatingForUserEvent(final MainViewController mainActivity, final List<UserEvent> userEvents) {
		if (EmergencyNotificationPage.hasEmergencyNotification(mainActivity)) {
			return true;
		}
		if (userEvents == null) {
			return false;
		}

		for (final UserEvent userEvent : userEvents) {
			// The same rule as for events: past user events with a rating scale qualify, and the
			// first one found wins.
			if (userEvent.end * 1000l < System.currentTimeMillis()) {
				// already past
				if (userEvent.rating_scale_maximum == -1) {
					// no rating scale
					continue;
				}

				// A percent of -1 means the user event has not been rated yet.
				final boolean hasRating = userEvent.user_rating_percent != -1;
				mainActivity.pushPage(
						new RatingPage(mainActivity,
								new UserEventRatingRequest(mainActivity.getController(), userEvent.id, userEvent.user_rating_percent,
										hasRating)));
				return true;
			}
		}
		return false;
	}

	@Override
	public void setWaitViewVisible(final boolean visible) {
		// Beyond the base wait view, this override also disables the bar, the comment and submit
		// while waiting. When the wait view is hidden, all three are enabled again, submit
		// included, whatever updateSubmitEnabled would decide.
		super.setWaitViewVisible(visible);
		controller.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ratingBar.setEnabled(!visible);
				commentEditText.setEnabled(!visible);
				submitButton.setEnabled(!visible);
			}
		});
	}

}
