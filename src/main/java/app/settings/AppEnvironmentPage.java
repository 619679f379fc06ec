/*
 * Lets the user choose between the live and the sandbox environment and apply the choice. The
 * setting read at construction is kept as the baseline. The radio listeners change only the
 * pending choice. refreshUIRun keeps the two radios exclusive and enables the update button only
 * when the choice differs from the baseline. The update click applies the choice after its checks
 * pass.
 */
package app.settings;

import android.view.View;
import android.widget.CompoundButton;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

/**
 * Page displaying the available app environments (live / test environment) and allowing selecting 
 * one (if email is validated).
 */
class AppEnvironmentPage extends SubPage {

	/**
	 * A snapshot of the sandbox setting taken when the page was built; it never changes while the
	 * page lives.
	 */
	private final boolean initialTestEnvironment;
	private boolean testEnvironmentSelected;
	
	private RERadioButton productionRadio;
	private RERadioButton testRadio;
	
	private View updateButton;
	
	AppEnvironmentPage(MainViewController controller) {
		super(controller);
		
		testEnvironmentSelected = this.controller.getSettingsService().isSandboxModeEnabled();
		initialTestEnvironment = testEnvironmentSelected;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.APP_ENVIRONMENT;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.appEnvironmentPage;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131820681;
	}

	@Override
	protected void initComponents(View view) {
		productionRadio = (RERadioButton) view.findViewById(ResourceIds.appEnvironmentProductionRadio);
		testRadio = (RERadioButton) view.findViewById(ResourceIds.appEnvironmentTestRadio);
		updateButton = view.findViewById(ResourceIds.appEnvironmentUpdateButton);
		
		productionRadio.setChecked(!testEnvironmentSelected);
		testRadio.setChecked(testEnvironmentSelected);
		
		productionRadio.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.APP_ENVIRONMENT_CB_PRODUCTION) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				// Only the checked event records a choice; the unchecked event from the other
				// radio just refreshes.
				if (isChecked) {
					testEnvironmentSelected = false;
				}
				refreshUI();
				
				callback.execute();
			}
		});
		testRadio.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.APP_ENVIRONMENT_CB_TEST) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				if (isChecked) {
					testEnvironmentSelected = true;
				}
				refreshUI();
				
				callback.execute();
			}
		});
		updateButton.setOnClickListener(new ClickListener(AnalyticsAction.APP_ENVIRONMENT_UPDATE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// An unchanged choice does nothing, and the analytics callback is not run.
				if (initialTestEnvironment != testEnvironmentSelected) {
					// Leaving sandbox needs no check. Only switching into it requires a signed-in
					// user with a verified primary email.
					if (!initialTestEnvironment) {
						// Switching to sandbox mode, ensure the user is authenticated and has a verified email
						
						final User user = controller.getAuthService().getCurrentUser();
						if (user == null) {
							// With no user, the click is dropped silently and the page stays open.
							return;
						}
						if (!user.primary_email_verified) {
							controller.requestEmailVerification();
							return;
						}
					}
					// The page is closed before the mode is switched on the controller.
					closeSubPage();
					controller.setSandboxMode(testEnvironmentSelected);
					
					callback.execute();
				}
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		// Make sure the selected radio button matches the currently selected item
		if (testEnvironmentSelected) {
			if (productionRadio.isChecked()) {
				productionRadio.setChecked(false);
			}
		} else {
			if (testRadio.isChecked()) {
				testRadio.setChecked(false);
			}
		}
		updateButton.setEnabled(testEnvironmentSelected != initialTestEnvironment);
	}
}
