/*
 * Builds the help overlay. getSubLayoutID names its layout, and initSubComponents fills the help
 * text with the app label and makes the contact button email the support address. For analytics
 * the page reports itself as the help screen.
 */
package app.help;

import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.OverlaySubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.R;
import app.resources2.WhiteLabelConfig;

/**
 * The help overlay: how to get help with the app, and a button writing to the school's support.
 */
public class HelpPage extends OverlaySubPage {

	public HelpPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	protected int getSubLayoutID() {
		return R.layout.core_help_page;
	}

	@Override
	protected void initSubComponents(View view) {
		final TextView text = view.findViewById(R.id.core_help_text);
		// The help string takes the app label as its format argument, so each white-label build
		// gets the same text under its own name.
		text.setText(controller.getActivity().getString(R.string.core_help_text, WhiteLabelConfig.getAppLabel(controller.getActivity())));
		view.findViewById(R.id.core_help_contact_button).setOnClickListener(new ClickListener(AnalyticsAction.HELP) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				controller.sendEmailTo(WhiteLabelConfig.getSupportEmail(controller.getActivity()));
				callback.execute();
			}
		});
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.HELP_FAQ;
	}
}
