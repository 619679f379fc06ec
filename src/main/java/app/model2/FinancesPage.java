/*
 * Shows the user's finances. refreshUIImpl requests the finance record; then, on the UI thread,
 * showFinances fills the balance, secondary balance and hold views, or replaces the container's
 * contents with a no-finances message. viewAdded starts a refresh each time the page's view is
 * added.
 */
package app.model2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.Screen;
import app.format.UiUtils;
import app.listing.PagingListAdapter;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.uicomponents.REListSectionHeader;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public class FinancesPage extends SubPage {

    private LinearLayout financeContainer;
    private TextView balanceView;
    private TextView holdView;
    private TextView secondaryBalanceView;
    private REListSectionHeader secondaryNameHeader;

    public FinancesPage(MainViewController mainViewController) {
        super(mainViewController);
    }
    
    @Override
    protected int getLayoutID() {
        return LayoutIds.page_my_finances;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.my_finances_title;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_FINANCES;
    }

    @Override
    protected void initComponents(View view) {
    	// Bound once here; showFinances uses these fields when a result arrives.
    	financeContainer = (LinearLayout) findViewById(ResourceIds.finances_container);
        balanceView = (TextView) findViewById(ResourceIds.finances_balance);
        secondaryNameHeader = (REListSectionHeader) findViewById(ResourceIds.finances_secondary_balance_header);
        secondaryBalanceView = (TextView) findViewById(ResourceIds.finances_secondary_balance);
        holdView = (TextView) findViewById(ResourceIds.finances_hold);
    }

    private void showFinances(UserFinance userFinance){
        if (userFinance == null){
        	// Clears the container, including the views bound above, and puts a full-width message
        	// view with no background in their place.
        	financeContainer.removeAllViews();
        	View itemView = PagingListAdapter.createMessageView(controller.getActivity(), 
					DrawableIds.no_finances_icon, 
					controller.getActivity().getString(ResourceIds2.no_finances_message), 
					null, null);
			UiUtils.setBackground(itemView, null);
			financeContainer.addView(itemView, 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // Currency and amount are joined by a space, e.g. "USD 12.50".
            balanceView.setText(userFinance.balance_currency + " " + userFinance.balance);

            secondaryNameHeader.setText(userFinance.secondary_balance_name);
            secondaryBalanceView.setText(userFinance.secondary_balance_currency + " " + userFinance.secondary_balance);

            // The hold flag picks one of two string resources.
            holdView.setText(userFinance.hold ? ResourceIds2.hold_yes : ResourceIds2.hold_no);
        }

        // Runs in both branches, so the wait view is hidden whether data or the empty message was
        // shown.
        setWaitViewVisible(false);
    }

    @Override
    protected void refreshUIImpl(final Runnable callback) {
        controller.getServerRequests().getUserFinance(new GetRequestCallBack<UserFinance>() {
            @Override
            protected void requestResult(UserFinance result, int statusCode, String errorMessage) {
                UserFinance userFinance = result;
                // A null result with status 404 keeps the page open and shows the empty message.
                // Any other null result closes the page, yet the UI update and callback below
                // still run.
                if ((userFinance == null) && (statusCode != 404)){
                    closeSubPage();
                }
                
                final UserFinance userFinanceRef = userFinance;
                // Views are touched only inside runOnUiThread, and the refresh callback runs after
                // they have been updated.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFinances(userFinanceRef);
                        callback.run();
                    }
                });
            }
        });
    }
    
    @Override
    public void viewAdded(){
    	super.viewAdded();
    	refreshUI();
    }

}
