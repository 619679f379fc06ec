/*
 * Shows a read-only details screen for one linked academic account: a header naming the
 * integration, a list of label/value rows, and a footer that can unlink the account.
 * initComponents builds the rows from the account's username and, when a user is signed in, from
 * that user's secondary emails, ID, year and addresses. It then hands the rows to an adapter that
 * gives each row a wrapping height. Unlinking goes through a confirmation dialog whose positive
 * action calls the AcademicIntegration passed in at construction and then closes this sub-page.
 */
package app.integration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UserRowFactory;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import integration.AcademicIntegration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcademicAccountDetailsPage extends SubPage {
	
	/**
	 * Builds one list row with the label in the description slot and the value in the extra slot;
	 * the adapter below renders each of these as one row.
	 */
	private static RowOptions createRow(final String title, final String value) {
		return new RowOptions().setDescription(title).setExtra(value);
	}
	
	private final IntegrationData integration;
	private final AcademicAccount account;
	/**
	 * Receives deleteAccount() when the user confirms unlinking; this page only triggers the call
	 * and does not change the account data itself.
	 */
	private final AcademicIntegration unbindCallback;
	
	AcademicAccountDetailsPage(final MainViewController controller, final AcademicIntegration unbindCallback, final IntegrationData integration, final AcademicAccount account) {
		super(controller);
		this.unbindCallback = unbindCallback;
		this.integration = integration;
		this.account = account;
	}
	
	/**
	 * The unlink runs only after the positive button is pressed, and cancel leaves everything
	 * unchanged. deleteAccount() runs before closeSubPage(), so the page is dismissed only after
	 * removal has been requested.
	 */
	private void showUnbindConfirmation() {
		UiUtils.showAlertDialog((new UiUtils.AlertBuilder(controller.getMainActivity())).setTitle(ResourceIds2.sso_integration_unbindAccount_title).setMessage(ResourceIds2.sso_integration_unbindAccount_desc).setPositiveText(ResourceIds2.sso_integration_unbindAccount_unbind).setCancelText(ResourceIds2.global_cancel).setPositiveRunnable(new Runnable() {
			@Override
			public void run() {
				unbindCallback.deleteAccount();
				closeSubPage();
			}
		}));
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ACADEMIC_ACCOUNT_DETAILS;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.subpage_sso_integration_details;
	}
	
	@Override
	protected void initComponents(final View rootView) {
		final ListView componentsList = (ListView) rootView.findViewById(ResourceIds.subpage_sso_integration_details_componentsList);
		componentsList.setFooterDividersEnabled(false);
		
		// The header text is a format string filled with the integration's short name.
		View headerView = controller.getMainActivity().getLayoutInflater().inflate(LayoutIds.subpage_user_details_list_header, componentsList, false);
		((TextView) headerView.findViewById(ResourceIds.subpage_user_details_list_header_textview)).setText(controller.getMainActivity().getString(ResourceIds2.sso_integration_userInfoFrom, new Object[] { this.integration.integration_short_name }));
		
		View footerView = controller.getMainActivity().getLayoutInflater().inflate(LayoutIds.subpage_sso_integration_details_list_footer, componentsList, false);
		componentsList.addHeaderView(headerView);
		componentsList.addFooterView(footerView);
		
		View unlinkSection = footerView.findViewById(ResourceIds.subpage_sso_integration_details_list_unlinkCont);
		// Integrations with allow_app_auth set hide the unlink section entirely, so no click
		// handler is attached in that case.
		if (this.integration.allow_app_auth) {
			unlinkSection.setVisibility(View.GONE);
		} else {
			unlinkSection.setOnClickListener(new ClickListener(AnalyticsAction.UNBIND_INTEGRATION) {
				@Override
				public void onClickImpl(View v, ActionCallback actionCallback) {
					showUnbindConfirmation();
					// Runs right after the dialog is shown, so it fires whether or not the user
					// goes on to confirm the unlink.
					actionCallback.execute();
				}
			});
		}
		
		// The username row from the linked account always comes first, and every other row depends
		// on a signed-in user. With no current user the list holds only this one row.
		List rowsList = new ArrayList();
		rowsList.add(createRow(controller.getMainActivity().getString(ResourceIds2.global_username), this.account.username));
		
		User user = controller.getAuthService().getCurrentUser();
		if (user != null) {
			// All secondary emails collapse into a single row with one address per line, so two
			// emails give one row with a two-line value. The row is left out when the list is
			// empty.
			if (!user.secondary_emails.isEmpty()) {
				List secondaryEmailsList = new ArrayList();
				Iterator iterator = user.secondary_emails.iterator();
				
				while (iterator.hasNext()) {
					UserSecondaryEmail secondary_email = (UserSecondaryEmail) iterator.next();
					secondaryEmailsList.add(secondary_email.secondary_email);
				}
				
				rowsList.add(createRow(controller.getMainActivity().getString(ResourceIds2.global_secondary_email), CommonUtils.joinWithSeparator(secondaryEmailsList, "\n")));
			}

			// The ID row shows the signed-in user's username field.
			rowsList.add(createRow(controller.getMainActivity().getString(ResourceIds2.global_id), user.username));

			// The year row is added only when academic_year is non-empty.
			if (!CommonUtils.isEmpty(user.academic_year)) {
				rowsList.add(createRow(controller.getMainActivity().getString(ResourceIds2.global_year), user.academic_year));
			}

			if (!user.addresses.isEmpty()) {
				Iterator iterator = user.addresses.iterator();
				
				while (iterator.hasNext()) {
					UserPersonalAddress address = (UserPersonalAddress) iterator.next();
					// address_type 1 is labelled physical and 0 is labelled mailing, and any other
					// type produces no row. For example, addresses of types 1, 0 and 2 yield two
					// rows in that order.
					if (address.address_type == 1) {
						rowsList.add(createRow(controller.getMainActivity().getString(ResourceIds2.userinfo_physical_address), User.getAddressToString(address)));
					} else if (address.address_type == 0) {
						rowsList.add(createRow(controller.getMainActivity().getString(ResourceIds2.global_mailing_address), User.getAddressToString(address)));
					}
				}
			}
		}

		componentsList.setAdapter(new StyledArrayAdapter(controller.getMainActivity(), android.R.layout.simple_list_item_1, rowsList) {
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				// UserRowFactory supplies the holder and may reuse convertView. The tweaks below
				// are reapplied on every call, so recycled rows keep the same layout.
				ListRowFactory.DetailRowHolder holder = UserRowFactory.inflateRowHolder(controller, convertView, parent, (RowOptions) getItem(position));

				// -2 is WRAP_CONTENT, which lets a row grow for multi-line values such as the
				// joined secondary emails or an address.
				holder.rootView.getLayoutParams().height = -2;

				// Adds 8dp of vertical spacing above the subtitle and below the footer label,
				// converted to pixels for the device density.
				int vMargin = (int) UiUtils.dpToPx(controller.getMainActivity(), 8.0F);
				ViewGroup.MarginLayoutParams subtitleParams = (ViewGroup.MarginLayoutParams) holder.subtitle.getLayoutParams();
				ViewGroup.MarginLayoutParams footerParams = (ViewGroup.MarginLayoutParams) holder.footerLabel.getLayoutParams();
				subtitleParams.topMargin = vMargin;
				footerParams.bottomMargin = vMargin;
				// Lets the footer label show values of up to ten lines, such as several joined
				// secondary emails.
				holder.footerLabel.setMaxLines(10);
				return holder.rootView;
			}

			// Rows are informational only; returning false for every position keeps them from
			// being selected.
			@Override
			protected boolean isSelectable(int i) {
				return false;
			}
		});
	}
	
	/**
	 * The page title reuses the username label string.
	 */
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.global_username;
	}
}
