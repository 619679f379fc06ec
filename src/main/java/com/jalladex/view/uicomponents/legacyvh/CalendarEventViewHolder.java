/*
 * Fills a calendar event row from an EventInfo. The color band, title and time are always set,
 * while the note, location, directions button and instructor rows are shown or hidden depending on
 * whether the event has that data. The constructor resolves every child view once from rootView.
 * The static getViewHolder overloads go through the inherited factory with this class and an
 * optional EventInfo, and getViewHolderRootView returns only the resulting root view.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsAction;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.schedule2.EventInfo;

import com.google.android.gms.maps.model.LatLng;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;

import app.json.CommonUtils;

/**
 * View holder for a generic calendar event<br/>
 * Layout: {@link LayoutIds#calendarEventItem}<br/>*/
@SuppressWarnings("deprecation")
public final class CalendarEventViewHolder extends AbstractREViewHolder<EventInfo> {

	public final View colorBandView;
	public final TextView titleTextView;

	public final View infoTextContainer;
	public final TextView infoTextTextView;

	public final TextView timeTextView;

	public final View locationContainer;
	public final TextView locationTextView;

	public final View instructorContainer;
	public final TextView instructorTextView;

	public final View directionsButton;

	public CalendarEventViewHolder(MainViewController mainView, ViewGroup parent) {
		super(mainView, parent);

		colorBandView = rootView.findViewById(ResourceIds.calendarEventColorBand);

		titleTextView = rootView.findViewById(ResourceIds.calendarEventTitle);

		infoTextContainer = rootView.findViewById(ResourceIds.calendarEventInfoTextContainer);
		infoTextTextView = rootView.findViewById(ResourceIds.calendarEventInfoText);

		timeTextView = rootView.findViewById(ResourceIds.calendarEventTime);

		locationContainer = rootView.findViewById(ResourceIds.calendarEventLocationContainer);
		locationTextView = rootView.findViewById(ResourceIds.calendarEventLocation);

		instructorContainer = rootView.findViewById(ResourceIds.calendarEventInstructorContainer);
		instructorTextView = rootView.findViewById(ResourceIds.calendarEventInstructor);

		directionsButton = rootView.findViewById(ResourceIds.directionsButton);
	}

	public static CalendarEventViewHolder getViewHolder(MainViewController mainView, ViewGroup parent, View previousItemView) {
		return getViewHolder(mainView, parent, previousItemView, null);
	}

	public static CalendarEventViewHolder getViewHolder(MainViewController mainView, ViewGroup parent, View previousItemView, @Nullable EventInfo data) {
		return getViewHolder(CalendarEventViewHolder.class, mainView, parent, previousItemView, data);
	}

	public static View getViewHolderRootView(MainViewController mainView, ViewGroup parent, View previousItemView, EventInfo data) {
		return CalendarEventViewHolder.getViewHolder(mainView, parent, previousItemView, data).rootView;
	}

	protected int getLayoutResId() {
		return LayoutIds.calendarEventItem;
	}

	public void setViewHolderContent(@Nullable EventInfo eventInfo) {
		// A null event returns before touching any view, so the row keeps whatever it showed
		// before.
		if (eventInfo == null) {
			return;
		}

		colorBandView.setBackgroundColor(eventInfo.getColor());
		titleTextView.setText(eventInfo.getTitle());

		String infoText = eventInfo.getNote();
		// Only null hides the note, so an empty string keeps the container visible with empty
		// text. Both branches set visibility so that a reused row does not keep the previous
		// event's state.
		if (infoText == null) {
			infoTextContainer.setVisibility(View.GONE);
		} else {
			infoTextContainer.setVisibility(View.VISIBLE);
			infoTextTextView.setText(infoText);
		}

		timeTextView.setText(eventInfo.getTimeText());
		timeTextView.setTextColor(eventInfo.getTimeTextColor());

		String locationName = eventInfo.getLocationName();
		if (locationName == null) {
			locationContainer.setVisibility(View.GONE);
		} else {
			locationContainer.setVisibility(View.VISIBLE);
			locationTextView.setText(locationName);
		}

        // The listener captures this event's destination. When there is no destination the button
        // is hidden, but any listener set earlier stays attached.
        final LatLng directionsDestination = eventInfo.getLatLng();
		if (directionsDestination == null) {
			directionsButton.setVisibility(View.GONE);
		}
		else {
			directionsButton.setVisibility(View.VISIBLE);
			directionsButton.setOnClickListener(new ClickListener(AnalyticsAction.GET_DIRECTIONS_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull final ActionCallback actionCallback) {
					// Opens the map at the destination first, then runs the action callback that
					// the ClickListener supplied.
					controller.openMap(directionsDestination.latitude, directionsDestination.longitude);
					actionCallback.execute();
				}
			});
		}

		String instructorDisplayName = eventInfo.getInstructorName();
		// Note and location hide only on null, but this row is hidden whenever CommonUtils.isEmpty
		// reports the name as empty.
		if (CommonUtils.isEmpty(instructorDisplayName)) {
			instructorContainer.setVisibility(View.GONE);
		} else {
			instructorContainer.setVisibility(View.VISIBLE);
			instructorTextView.setText(instructorDisplayName);
		}
	}
}
