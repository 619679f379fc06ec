package app.notifications;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.content.MainActivityController;
import app.json.CommonUtils;
import app.resources2.R;
import app.theme.ThemeColors;

/**
 * The row of notification categories above the notification list: "All" and one chip per
 * category. Picking a category shows only the notifications of its types; back clears it.
 */
class NotificationFilterBar {

	private final MainActivityController controller;
	private final NotificationCenterPage page;
	private final LinearLayout chips;

	/** The categories the chips were built from. */
	private final List<UserNotificationCategory> shown = new ArrayList<>();

	/** Null while no filter is active. */
	private volatile UserNotificationCategory selected;

	NotificationFilterBar(MainActivityController controller, NotificationCenterPage page, View view) {
		this.controller = controller;
		this.page = page;
		this.chips = view.findViewById(R.id.notification_filter_chips);
		rebuildChips();
	}

	boolean isFiltered() {
		return selected != null;
	}

	/**
	 * Clears an active filter; false when there was none.
	 */
	boolean handleBackPress() {
		if (selected == null) {
			return false;
		}
		select(null);
		return true;
	}

	/**
	 * Removes from the list the notifications that the selected category does not hold. Also
	 * rebuilds the chips when the categories changed.
	 */
	void applyFilter(List notifications) {
		if (chips != null) chips.post(new Runnable() {
			@Override
			public void run() {
				rebuildChips();
			}
		});
		final UserNotificationCategory category = selected;
		if (category == null || category.notification_types == null) {
			return;
		}
		for (Iterator it = notifications.iterator(); it.hasNext(); ) {
			final Object item = it.next();
			if (!(item instanceof UserNotification) || !category.notification_types.contains(((UserNotification) item).notification_type)) {
				it.remove();
			}
		}
	}

	private void select(UserNotificationCategory category) {
		selected = category;
		updateChips();
		page.clearAndRefresh();
	}

	private void rebuildChips() {
		if (chips == null) {
			return;
		}
		final List<UserNotificationCategory> categories = new ArrayList<>(controller.getAppState().getNotificationState().getCategories());
		if (CommonUtils.areCollectionsEqual(categories, shown) && chips.getChildCount() > 0) {
			return;
		}
		shown.clear();
		shown.addAll(categories);
		if (selected != null && !categories.contains(selected)) {
			selected = null;
		}
		chips.removeAllViews();
		addChip(chips.getContext().getString(R.string.notification_filter_all), null);
		for (UserNotificationCategory category : categories) {
			addChip(category.name, category);
		}
		// A school without categories has nothing to filter by.
		chips.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
		updateChips();
	}

	private void addChip(String label, final UserNotificationCategory category) {
		final TextView chip = new TextView(chips.getContext());
		chip.setText(label);
		final int padding = chips.getResources().getDimensionPixelSize(R.dimen.notification_filter_chip_padding);
		chip.setPadding(padding, padding / 2, padding, padding / 2);
		chip.setTag(category);
		chip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(category);
			}
		});
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMarginEnd(padding / 2);
		chips.addView(chip, params);
	}

	/** The selected chip is drawn in the theme's colour, the others in grey. */
	private void updateChips() {
		for (int i = 0; i < chips.getChildCount(); i++) {
			final TextView chip = (TextView) chips.getChildAt(i);
			final boolean isSelected = chip.getTag() == selected;
			chip.setSelected(isSelected);
			chip.setTextColor(isSelected ? ThemeColors.getPrimaryColor(chip.getContext()) : ContextCompat.getColor(chip.getContext(), R.color.core_tab_unselected));
		}
	}
}
