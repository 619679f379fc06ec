/*
 * Shows the signed-in user's primary and secondary email addresses, each marked as verified or not
 * and as matching the school's official suffixes or not. The page also lets the user add a school
 * email or remove a secondary one. initComponents wires the add button and the list adapter, then
 * registers a page listener so that refreshUI runs again when the page stops and when its
 * visibility changes. refreshUIRun rebuilds the whole list from the auth service's current user on
 * every run. viewAdded asks the server for the current user again, and the static findValidEmail
 * applies the same suffix test for callers outside the page.
 */
package app.settings;

import android.view.View;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserAccountEmail;
import ui.listener.AbstractPageListener;

import java.util.List;

public class AccountEmailsPage extends SubPage {
	private UIBlockArrayAdapter emailAdapter;
	
	/**
	 * School given by the caller. It is used only for the official-suffix marker on each row,
	 * while the add button reads the school from app state instead.
	 */
	private final School school;
	
	public AccountEmailsPage(MainViewController parent, School school) {
		super(parent);
		
		this.school = school;
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.USER_ACCOUNT_EMAILS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.account_emails_title;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.page_account_emails;
	}
	
	@Override
	protected void initComponents(View view) {
		ListView emailList = (ListView) view.findViewById(ResourceIds.account_emails_list);
		
		// Read from app state, not from the constructor's school, and declared final so the click
		// listener below can capture it.
		final School currentSchool =  controller.getAppState().getSchoolInfo().getSchool();
				
		REButton addButton = (REButton) view.findViewById(ResourceIds.account_emails_add_button);
		// The add button is kept only when the app-state school has at least one official suffix,
		// because AddSchoolEmailPage is handed that suffix list. Otherwise the button is hidden.
		if (currentSchool != null && !currentSchool.official_email_suffixes.isEmpty()) {
			addButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_EMAIL) {
				@Override
				public void onClickImpl(View v, ActionCallback actionCallback) {
					openAddEmailPage(currentSchool.official_email_suffixes);
					actionCallback.execute();
				}
			});
		} else {
			addButton.setVisibility(View.GONE);
		}
		
		// The adapter holds two row kinds, section titles and email rows. isSelectable returns
		// false for every position, so only the per-row click listeners set below react to taps.
		emailList.setAdapter(emailAdapter = new UIBlockArrayAdapter(controller.getActivity(), UIBListSectionTitle.Params.class, UIBUserAccountEmail.Params.class) {
			@Override
			protected boolean isSelectable(int position) {
				return false;
			}
		});
		
		// Rebuilds the list after the page stops and on any visibility change, so the rows follow
		// the auth service's current user after these events.
		addSessionManagerListener(new AbstractPageListener() {
			@Override
			public void onStop() {
				refreshUI();
			}
			
			@Override
			public void onVisibilityChanged(boolean visible) {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		// The wait view follows the auth service's loading flag, independently of whether a user
		// is present.
		setWaitViewVisible(controller.getAuthService().isLoading());
		
		User user = controller.getAuthService().getCurrentUser();
		
		// Each run starts from an empty adapter. With no signed-in user the list is left empty.
		emailAdapter.clear();
		if (user == null) {
			emailAdapter.notifyDataSetChanged();
			return;
		}
		
		emailAdapter.notifyDataSetChanged();
		
		// Rows are added in a fixed order: primary title, primary row, then the secondary title
		// and rows only if any exist. For example, a user with two secondary emails gets 5
		// entries.
		emailAdapter.add(new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(ResourceIds2.primary_email_section_title));
		
		emailAdapter.add(new UIBUserAccountEmail.Params(controller.getActivity())
				.setEmail(user.email)
				.setVerifiedEmail(user.primary_email_verified)
				.setSchoolOfficialEmail(isSchoolEmail(school, user.email))
		);
		
		if (!user.secondary_emails.isEmpty()) {
			emailAdapter.add(new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(ResourceIds2.secondary_emails_section_title));
			
			for (final UserSecondaryEmail secondaryEmail : user.secondary_emails) {
				// Here status 1 is what marks a secondary email as verified, the same test
				// findValidEmail uses.
				emailAdapter.add(new UIBUserAccountEmail.Params(controller.getActivity())
					.setEmail(secondaryEmail.secondary_email)
					.setVerifiedEmail(secondaryEmail.status == 1)
					.setSchoolOfficialEmail(isSchoolEmail(school, secondaryEmail.secondary_email))
					.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, ActionCallback actionCallback) {
							UiUtils.AlertBuilder builder = new UiUtils.AlertBuilder(controller.getActivity())
									.setMessage(ResourceIds2.delete_email_message)
									.setPositiveText(ResourceIds2.delete_email_confirm)
									.setCancelText(ResourceIds2.delete_email_cancel)
									.setPositiveRunnable(new Runnable() {
										@Override
										public void run() {
											// The removal is keyed by the address string and sent
											// with no result callback.
											controller.getServerRequests().putSecondaryEmailRemove(secondaryEmail.secondary_email);
										}
									});
							UiUtils.showAlertDialog(builder);
							
							actionCallback.execute();
						}
					}));
			}
		}
		
		emailAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Reloads the current user by id each time the view is added, with no callback of its own.
		controller.getServerRequests().getUserFromId(controller.getAuthService().getCurrentUserId(), null);
	}
	
	private void openAddEmailPage(List<String> emailSuffixes) {
		// Guards against an empty suffix list, since AddSchoolEmailPage would have nothing to
		// offer.
		if (emailSuffixes.isEmpty()) return;
		
		openPage(new AddSchoolEmailPage(mainView, emailSuffixes));
	}
	
	//returns the user's verified official school email, or null if there is none
	public static String findValidEmail(MainActivityController controller) {
		// Checks the primary email first, then the secondaries in list order, and returns the
		// first that both matches a suffix and is verified. A missing school or user returns null
		// here, even though isSchoolEmail alone would accept any address for a null school.
		School curSchool =  controller.getAppState().getSchoolInfo().getSchool();
		User user = controller.getAuthService().getCurrentUser();
		if (curSchool == null || user == null) return null;
				
		if (isSchoolEmail(curSchool, user.email) && user.primary_email_verified) return user.email;
		
		for (UserSecondaryEmail email : user.secondary_emails) {
			if (isSchoolEmail(curSchool, email.secondary_email) && email.status == 1) return email.secondary_email; 	
		}
		
		return null;
	}
	
	/**
	 * With no school or no suffixes, every address counts as official, so the suffix marker shows
	 * on every row. Otherwise the email must end with one of the suffixes.
	 */
	private static boolean isSchoolEmail(School school, String email) {
		if (school == null) return true;
		if (school.official_email_suffixes.isEmpty()) return true; //no email suffixes defined
		// A null or empty address can't match once suffixes exist.
		if (CommonUtils.isEmpty(email)) return false;
		
		for (String suffix : school.official_email_suffixes) {
			if (CommonUtils.toLowerLocale(email).endsWith(CommonUtils.toLowerLocale(suffix))) return true;
		}
		
		return false;
	}
}
