/*
 * Base page for a single on/off setting. The switch starts from isOptionOn, and each change is
 * reported to onOptionToggled. A dependent view and an options container, which subclasses can
 * fill, are shown only while the switch is on.
 */
package app.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.analytics.AnalyticsAction;
import app.format.FontUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public abstract class ToggleOptionPage extends SubPage {

	protected ToggleOptionPage(MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	public final int getLayoutID() {
		return LayoutIds.page_toggle_option;
	}
	
	private OnOffOptionView toggleView;
	private View dependentView;
	/**
	 * Protected so that subclasses can add their own rows. It is hidden together with the
	 * dependent view while the switch is off.
	 */
	protected LinearLayout optionsContainer;
	
	@Override
	protected void initComponents(View view) {
		toggleView = (OnOffOptionView) view.findViewById(ResourceIds.toggle_option_switch);
		toggleView.getTextView().setTypeface(FontUtils.getMediumTypeface(controller.getActivity()));
		toggleView.setChecked(isOptionOn());
		
		dependentView = view.findViewById(ResourceIds.toggle_option_dependent_view);
		optionsContainer = (LinearLayout) view.findViewById(ResourceIds.toggle_option_container);
		
		toggleView.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.TREE_GLOBAL_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback actionCallback) {
				// The subclass is told about the change before the dependent views are shown or
				// hidden.
				onOptionToggled(isChecked);
				updateVisibility();

				actionCallback.execute();
			}
		});
		// Matches the starting visibility to the initial switch state, since the listener fires
		// only on later changes.
		updateVisibility();
	}
	
	private void updateVisibility() {
		int visibility = toggleView.isChecked() ? View.VISIBLE : View.GONE;
		dependentView.setVisibility(visibility);
		optionsContainer.setVisibility(visibility);
	}
	
	protected abstract boolean isOptionOn();
	
	protected abstract void onOptionToggled(boolean enabled);
}
