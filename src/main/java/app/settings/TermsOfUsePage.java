/*
 * Read-only page that shows the current client's terms of use as HTML with tappable links, read
 * from app state once when the view is built.
 */
package app.settings;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.view.MainViewController;

public class TermsOfUsePage extends com.jalladex.view.page.SubPage {
	
	TermsOfUsePage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.TERMS_OF_USE;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.page_terms_of_use;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.terms_of_use_title;
	}
	
	@Override
	protected void initComponents(View view) {
		TextView tosTextView = (TextView) view.findViewById(ResourceIds.terms_of_use_text);
		Client client = controller.getAppState().getSchoolInfo().getClient(); 
		
		// With no client in app state, the text view is left as the layout defines it.
		if (client != null) {
			tosTextView.setAutoLinkMask(0); //we create the links in HTML
			tosTextView.setText(UiUtils.fromHtml(client.getTosHTMLText()));
			// Makes the links in the rendered HTML respond to taps.
			tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
