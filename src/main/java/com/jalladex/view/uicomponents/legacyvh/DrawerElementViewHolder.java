package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.view.MainViewController;

/**
 * View holder for a checkbox with texts and a settings button<br/>
 * Layout: {@link LayoutIds#drawerElement}</p>
 * Checkbox visibility automatically set depending on whether an onCheckedChangeListener is present (but its value can be provided separately)
 * Settings button visibility automatically set depending on whether a settingsButtonOnClickListener is present
 * Description text can be null, which makes the description TextView disappear
 */
@SuppressWarnings("deprecation")
public final class DrawerElementViewHolder extends AbstractREViewHolder<ScheduleDrawerListEntry> {
	private final View checkboxContainer;
	private final CheckBox checkbox;
	private final TextView titleTextView;
	private final TextView descriptionTextView;
	private final View settingsButton;

	DrawerElementViewHolder(@NonNull MainViewController mainView, ViewGroup parent) {
		super(mainView, parent);

		checkboxContainer = rootView.findViewById(ResourceIds.drawerElementCheckboxContainer);
		checkbox = rootView.findViewById(ResourceIds.drawerElementCheckbox);
		titleTextView = rootView.findViewById(ResourceIds.drawerElementTitle);
		descriptionTextView = rootView.findViewById(ResourceIds.drawerElementDescription);
		settingsButton = rootView.findViewById(ResourceIds.drawerElementSettingsButton);
	}

	public static View getViewHolder(MainViewController mainView, ViewGroup parent, View previousItemView, @Nullable ScheduleDrawerListEntry data) {
		return getViewHolderRootView(DrawerElementViewHolder.class, mainView, parent, previousItemView, data);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.drawerElement;
	}

	@Override
	protected void setViewHolderContent(ScheduleDrawerListEntry data) {
		// Views are recycled, so the listener is cleared even when the checkbox is hidden.
		// Otherwise a reused view would keep calling the previous row's entry.
		if (data.onCheckedChangeListener == null) {
			checkboxContainer.setVisibility(View.GONE);
			checkbox.setOnCheckedChangeListener(null);
		}
		else {
			checkboxContainer.setVisibility(View.VISIBLE);
			//Workaround: clear listener to avoid triggering it while setting checkbox state
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(data.checkboxChecked);
			// Attached only after setChecked, so the state shown from data does not count as a
			// user change.
			checkbox.setOnCheckedChangeListener(data.onCheckedChangeListener);
		}

		titleTextView.setText(data.title);

		// Only null hides the description. An empty string keeps an empty TextView visible.
		if (data.description == null) {
			descriptionTextView.setVisibility(View.GONE);
		}
		else {
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(data.description);
		}

		// data must not be null. Every field is read without a check.
		if (data.settingsButtonOnClickListener == null) {
			settingsButton.setVisibility(View.GONE);
		}
		else {
			settingsButton.setVisibility(View.VISIBLE);
			settingsButton.setOnClickListener(data.settingsButtonOnClickListener);
		}
	}
}
