/*
 * An overlay sub-page that shows an attendance result as an image, a title, an optional action
 * button and a close button. Subclasses pass the image resource, title and button to the
 * constructor, and initSubComponents binds them into the page_attendance_result layout. The close
 * button closes the sub-page and then runs its analytics callback.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.OverlaySubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.ImageUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public abstract class AttendanceResultPage extends OverlaySubPage {
	private final int imageResId;
	private final String title;
	private final ResultButton button;

	public AttendanceResultPage(final MainViewController controller, final int imageResId, final String title, final ResultButton button) {
		super(controller);
		this.imageResId = imageResId;
		this.title = title;
		this.button = button;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ATTENDANCE_RESULT;
	}

	@Override
	protected int getSubLayoutID() {
		return LayoutIds.page_attendance_result;
	}

	@Override
	protected void initSubComponents(final View componentView) {
		// ImageUtils.setImage loads the drawable through the activity, so the page must already be
		// attached to a controller with an activity.
		final ImageView iconView = (ImageView) componentView.findViewById(ResourceIds.attendance_result_image);
		ImageUtils.setImage(controller.getActivity(), iconView, imageResId);

		((TextView) componentView.findViewById(ResourceIds.attendance_result_title)).setText(title);

		final TextView buttonTextView = (TextView) componentView.findViewById(ResourceIds.attendance_result_button);
		// With a null button, the button view is never made visible and gets no text or listener,
		// so it keeps whatever visibility the layout gives it.
		if (button != null) {
			buttonTextView.setVisibility(View.VISIBLE);
			buttonTextView.setText(button.textResId);
			buttonTextView.setOnClickListener(button.clickListener);
		}

		((TextView) componentView.findViewById(ResourceIds.attendance_result_close_button)).setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {

			@Override
			public void onClickImpl(final View clickedView, final ActionCallback callback) {
				// The page closes first, and the click callback is executed only afterwards.
				closeSubPage();
				callback.execute();
			}
		});
	}

	//========= inner classes ===========================================================================================

	public static final class ResultButton {

		private final int textResId;
		private final ClickListener clickListener;

		/**
		 * The constructor is package-private, so only classes in this package can build a button
		 * for a result page.
		 */
		ResultButton(final int textResId, final ClickListener clickListener) {
			this.textResId = textResId;
			this.clickListener = clickListener;
		}
	}

}
