/*
 * Collects a school email address and submits it to the server. The allowed domains are shown as a
 * list that highlights the domain the typed address ends with. Every text change copies the text
 * into inputText and posts updateValidation to the UI thread, which shows or hides the submit
 * button and redraws the list. submitEmail sends the request. The reply either closes the page,
 * shows an error, or leaves the page open for another try.
 */
package app.settings;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.legacyvh.SchoolEmailViewHolder;

import java.util.List;

/**
 * Lets the user add a school email whose domain matches one of the given school email domains.
 */
public class AddSchoolEmailPage extends SubPage {
	
	/**
	 * A raw list of domain strings without the leading "@"; the adapter adds the "@" when listing
	 * them.
	 */
	private final List domains;
	
	private StyledArrayAdapter adapter;
	
	private View submitButton;
	
	/**
	 * Mirrors the input text for the row views, so highlighting does not need to read the
	 * EditText.
	 */
	private String inputText = "";
	private EditText emailInput;

	public AddSchoolEmailPage(MainViewController controller
							  ,List schoolEmailDomains
	) {
		super(controller);
		this.domains = schoolEmailDomains;
	}
	
	/**
	 * A suffix check against "@" or "." plus the domain. An empty domain list never matches, so the
	 * submit button then stays hidden.
	 */
	private boolean isAllowedDomain(String value) {
		for (String domain : (List<String>) domains) {
			if (value.endsWith("@" + domain) || value.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}
	
	private void refreshOnUiThread() {
		// Server callbacks arrive off the UI thread, so view updates are posted through the
		// activity.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateValidation();
			}
		});
	}
	
	private void updateValidation() {
		final String text = emailInput.getText().toString();
		if (!CommonUtils.isEmpty(text) 
		&& CommonUtils.isValidEmail(text)
		&& isAllowedDomain(text)
		) {
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
		} 
		// Redraws the rows so the highlight follows the latest inputText. Hiding the wait view
		// here also ends the spinner shown by submitEmail.
		adapter.notifyDataSetChanged();
		setWaitViewVisible(false);
	}
	
	private void submitEmail() {
		final String email = emailInput.getText().toString();
		setWaitViewVisible(true);
		controller.getServerRequests().putSecondaryEmailAdd(email, new PutRequestCallBack() {

			@Override
			protected void requestResult(Object result, int statusCode, String errorMessage) {
				// Ignores replies that arrive after the page has been killed.
				if (killed) {
					return;
				}
				refreshOnUiThread();
				User user = (User) result;
				// A null user with status -1 or 409 shows no dialog and keeps the page open. Any
				// other null result shows the error message, and a returned user closes the page.
				if (user == null && statusCode != -1 && statusCode != 409) {
					UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
							.setMessage(ResourceIds2.resourceId2131821117)
							);
				} else {
					if (user != null) {
						closeSubPage();
					}
				}
			} 
		});
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ADD_SCHOOL_EMAIL;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.addSchoolEmailPage;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131820634;
	}

	@Override
	protected void initComponents(View root) {
		emailInput = (EditText)root.findViewById(ResourceIds.schoolEmailInput);
		final ListView listView = (ListView)root.findViewById(ResourceIds.schoolEmailDomainList);
		listView.setDividerHeight(0);
		submitButton = root.findViewById(ResourceIds.schoolEmailSubmitButton);
		
		emailInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				inputText = emailInput.getText().toString();
				refreshOnUiThread();
			}
		});
		
		adapter = new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public View createView(int position, View convertView,
					ViewGroup parent) {
				String domain = (String)getItem(position);
				// The highlight matches only "@" plus the domain, so a subdomain address that
				// passes isAllowedDomain highlights no row.
				return SchoolEmailViewHolder.getViewHolderRootView(mainView
								,parent
								,convertView
								,domain
								,inputText.endsWith(domain)
								);
			}
			@Override
			protected boolean isSelectable(int position) {
				return false;
			}
		};
		for (String domain : (List<String>) domains) {
			adapter.add("@"+domain);
		}
		listView.setAdapter(adapter);
		submitButton.setOnClickListener(new ClickListener(AnalyticsAction.SAVE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				submitEmail();
				callback.execute();
			}
        });
		// Sets the initial submit button visibility. It must run after adapter is assigned,
		// because updateValidation notifies the adapter.
		refreshOnUiThread();
	}

}
