/*
 * Full-screen prompt that asks the signed-in user to accept the client's current terms of use.
 * showIfNeeded decides whether to open it. Once open, viewAdded triggers refreshUI, whose
 * refreshUIImpl reloads the client from the server and redraws the HTML terms from it. Accepting
 * sends the terms' last-edit epoch and, on success, closes the prompt and moves to the next
 * onboarding page; declining asks for confirmation and then logs out. The client field feeds both
 * the text and the accept request, and it is replaced whenever a fresh client loads.
 */
package app.settings;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.onboarding.OnboardingStepPage;
import app.registration.RegistrationPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import campusguide.EmergencyNotificationPage;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.SubPage;
import welcome.WelcomePage;

public class TermsAcceptancePage extends SubPage {
	
	/**
	 * Opens only when all of these hold: no emergency notification is pending, a user is signed in
	 * who has not accepted the latest terms, the client is known, its tos_last_edit_epoch is not
	 * -1, no welcome or registration page is open, and this prompt is not already open.
	 */
	public static void showIfNeeded(MainViewController mainView) {
		if (EmergencyNotificationPage.hasEmergencyNotification(mainView)) return;
		
		MainActivityController controller = mainView.getController();
		
		User user = controller.getAuthService().getCurrentUser();
		if (user == null || user.has_accepted_latest_tos) return;
		
		Client client = controller.getAppState().getSchoolInfo().getClient();
		if (client == null) return;
		if (client.tos_last_edit_epoch == -1) return;
		
		MainViewPagesContainer pagesContainer = mainView.getPagesContainer();
		
		if (pagesContainer.findPageByClass(WelcomePage.class) != null) return;
		if (pagesContainer.findPageByClass(RegistrationPage.class) != null) return;
		
		// Keeps repeated calls from stacking a second prompt, also over pages opened above the first.
		// Checked on the UI thread as the prompt opens: callers on other threads could otherwise both
		// find none open yet.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pagesContainer.findPageByClass(TermsAcceptancePage.class) == null)
					pagesContainer.openPage(new TermsAcceptancePage(mainView, client));
			}
		});
	}
	
	/**
	 * Not final: it starts as the client passed to showIfNeeded and is swapped for each client
	 * reloaded from the server.
	 */
	private Client client;
	
	private TextView tosTextView;
	private REButton acceptButton;
	private REButton declineButton;
	private View waitView;
	
	private TermsAcceptancePage(MainViewController mainView, Client client) {
		super(mainView);
		
		this.client = client;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.TERMS_OF_USE_ACCEPTANCE_PROMPT;
	}
	
	@Override
	public int getInAnimation() {
		return 4;
	}
	
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.page_terms_acceptance;
	}
	
	@Override
	protected int getAccFirstViewId() {
		return ResourceIds.terms_acceptance_first_focus;
	}
	
	@Override
	protected void initComponents(View view) {
		tosTextView = (TextView) view.findViewById(ResourceIds.terms_acceptance_text);
		tosTextView.setAutoLinkMask(0); //we create the links in HTML
		// Lets the links in the rendered HTML respond to taps.
		tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		acceptButton = (REButton) view.findViewById(ResourceIds.terms_acceptance_accept_button);
		waitView =  view.findViewById(ResourceIds.terms_acceptance_wait_view);
		declineButton = (REButton) view.findViewById(ResourceIds.terms_acceptance_decline_button);
		
		acceptButton.setOnClickListener(new ClickListener(AnalyticsAction.ACCEPT) {
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback) {
				acceptTerms();
				actionCallback.execute();
			}
		});
		declineButton.setOnClickListener(new ClickListener(AnalyticsAction.DECLINE) {
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback) {
				confirmDecline();
				actionCallback.execute();
			}
		});
		
		// Draws the terms from the client passed in straight away, before the server reload that
		// viewAdded starts.
		refreshUIRun();
	}
	
	private void acceptTerms() {
		// While the request runs, accept is disabled, decline is hidden and the wait view is
		// shown. These are restored only on failure.
		acceptButton.setEnabled(false);
		declineButton.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		
		controller.getServerRequests().putUserTouAccepted(client.tos_last_edit_epoch, new PutRequestCallBack() {
			@Override
			protected void requestResult(Object res, int statusCode, String errorMessage) {
				handleAcceptTermsResult((User) res, statusCode, errorMessage);
			}
			
			protected void handleAcceptTermsResult(User user, int statusCode, String errorMessage) {
				// Only a null user together with status -1 counts as failure. Any other outcome,
				// including a null user with another status, closes the prompt.
				if (user == null && statusCode == -1) { //error
					acceptButton.setEnabled(true);
					declineButton.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.INVISIBLE);
				} else {
					closeSubPage();
					OnboardingStepPage.showNextPage(mainView, true);
				}
			}
		});
	}
	
	private void confirmDecline() {
		UiUtils.AlertBuilder builder = new UiUtils.AlertBuilder(controller.getActivity())
				.setTitle(ResourceIds2.decline_terms_title)
				.setMessage(ResourceIds2.decline_terms_message)
				.setCancelText(ResourceIds2.decline_terms_cancel)
				.setPositiveText(ResourceIds2.decline_terms_confirm)
				.setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						// Confirming the decline ends the session rather than only closing the
						// prompt.
						controller.getActivity().logout();
					}
				});
		UiUtils.showAlertDialog(builder);
	}
	
	@Override
	protected void refreshUIImpl(final Runnable callback) {
		// The wait view stays visible until the client request returns.
		setWaitViewVisible(true);
		
		controller.getServerRequests().getClient(client.id, new GetRequestCallBack() {
			@Override
			protected void requestResult(Object res) {
				onClientLoaded((Client) res);
			}
			
			protected void onClientLoaded(Client client) {
				// The refresh callback runs first and in both outcomes, before any UI update is
				// posted.
				callback.run();

				// On failure the previous client, and so the text already shown, are kept.
				if (client == null) {
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setWaitViewVisible(false);
						}
					});
					return;
				}
				
				// Stored before the UI update is posted, so refreshUIRun reads the new client.
				TermsAcceptancePage.this.client = client;
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();				 //this one refresh the TOS text and should be run on the UI thread
						setWaitViewVisible(false);
					}
				});
			}
		});
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		// Rendered from the client's HTML terms, so it reflects whatever client the field holds at
		// that moment.
		tosTextView.setText(UiUtils.fromHtml(client.getTosHTMLText()));
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Every time the page is added, the client is reloaded from the server.
		refreshUI();
	}
}
