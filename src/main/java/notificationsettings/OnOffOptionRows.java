/*
 * Adds a titled on/off toggle row to a container, with 16dp left padding and full width, followed
 * by a 1dp separator inflated from a layout. It returns the toggle so the caller can wire up its
 * behaviour; the container is given LinearLayout parameters.
 */
package notificationsettings;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;

import app.content.MainActivityController;
import app.format.UiUtils;
import app.resources2.LayoutIds;

public abstract class OnOffOptionRows {

	public static OnOffOptionView createOnOffRow(MainActivityController controller, ViewGroup container, String title) {
		
		final OnOffOptionView toggle = new OnOffOptionView(controller.getActivity());
		toggle.setText(title);
		toggle.setPadding((int)UiUtils.dpToPx(controller.getActivity(), 16), 0, 0, 0);
		container.addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		container.addView(
				UiUtils.getLayoutInflater2(controller.getActivity()).inflate(LayoutIds.HORIZONTAL_SEPARATOR, container, false),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)UiUtils.dpToPx(controller.getActivity(), 1)));
		
		return toggle;
	}
}
