/*
 * Overlay sub-page showing a QR scanning help image and a single button that only closes the
 * overlay. Taps on the button are recorded under the LETS_SCAN analytics action, and the page
 * reports itself as the QR scan help screen.
 */
package com.jalladex.view.page.attendance;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.OverlaySubPage;

public class QrScanHelpPage extends OverlaySubPage {

	public QrScanHelpPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	protected int getSubLayoutID() {
		return LayoutIds.subpage_qr_scan_help;
	}

	@Override
	protected void initSubComponents(View view) {
		WebImageView wiv = view.findViewById(ResourceIds.qr_scan_help_image);
		// The image comes from a bundled drawable rather than a web address.
		wiv.setImageResource(DrawableIds.img_qr_scan_help);
		final REButton triggerScan = view.findViewById(ResourceIds.qr_scan_help_button);
		triggerScan.setOnClickListener(new ClickListener(AnalyticsAction.LETS_SCAN) {
			@Override
			public void onClickImpl(View view, ActionCallback callback) {
				// Closes before running the callback, the same order SubPage uses for its back and
				// close buttons.
				closeSubPage();
				callback.execute();
			}
		});
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.QR_SCAN_HELP;
	}
}
