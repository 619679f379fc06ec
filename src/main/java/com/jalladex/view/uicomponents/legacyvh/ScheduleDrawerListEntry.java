/*
 * Holds the data for one drawer row that DrawerElementViewHolder reads: a title, an optional
 * description, and optional listeners for the checkbox, the item, the add button and the settings
 * button. The static factories are the only way to build an entry. The two short factories pass
 * null for every listener they don't take, so DrawerElementViewHolder hides the checkbox and
 * settings button for those entries.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;

public final class ScheduleDrawerListEntry {
	@NonNull
	public static ScheduleDrawerListEntry createCheckableEntry(String title, String description, @Nullable ItemClickListener onItemClickListener) {
		return createCheckableEntry(null, false, title, description, onItemClickListener, null, null);
	}

	@NonNull
	public static ScheduleDrawerListEntry createTitleListEntry(String title, @Nullable ClickListener addButtonOnClickListener) {
		return createCheckableEntry(null, false, title, null, null, addButtonOnClickListener, null);
	}

	@NonNull
	public static ScheduleDrawerListEntry createCheckableEntry(@Nullable CheckedChangeListener onCheckedChangeListener, boolean checkboxChecked, String title, String description,
															   @Nullable ItemClickListener onItemClickListener,
															   @Nullable ClickListener addButtonOnClickListener,
															   @Nullable ClickListener settingsButtonOnClickListener) {
		return new ScheduleDrawerListEntry(onCheckedChangeListener, checkboxChecked, title, description, onItemClickListener, addButtonOnClickListener, settingsButtonOnClickListener);
	}

	@Nullable
	final CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Not final because the wrapped checkbox listener updates it on every toggle.
	 * DrawerElementViewHolder sets the checkbox from it while the listener is detached, so a
	 * rebind shows the latest state instead of the initial one.
	 */
	boolean checkboxChecked;

	@NonNull
	public final String title;
	@Nullable
	final String description;

	@Nullable
	public final ItemClickListener onItemClickListener;
	@Nullable
	public final ClickListener addButtonOnClickListener;
	@Nullable
	final ClickListener settingsButtonOnClickListener;

	private ScheduleDrawerListEntry(@Nullable CheckedChangeListener onCheckedChangeListener, boolean checkboxChecked,
									@NonNull String title, @Nullable String description, @Nullable ItemClickListener onItemClickListener,
									@Nullable ClickListener addButtonOnClickListener,
									@Nullable ClickListener settingsButtonOnClickListener) {
		// A null listener stays null, which DrawerElementViewHolder reads as having no checkbox.
		// Otherwise the listener is wrapped so the new state is recorded before the caller's
		// listener runs.
		this.onCheckedChangeListener = onCheckedChangeListener == null ? null : new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//Keep track of state ourselves since we'll have to set it ourselves while the listener is disabled
				ScheduleDrawerListEntry.this.checkboxChecked = isChecked;
				onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
			}
		};
		this.checkboxChecked = checkboxChecked;
		this.title = title;
		this.description = description;
		this.onItemClickListener = onItemClickListener;
		this.addButtonOnClickListener = addButtonOnClickListener;
		this.settingsButtonOnClickListener = settingsButtonOnClickListener;
	}
}
