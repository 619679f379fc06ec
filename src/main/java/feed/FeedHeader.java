/*
 * Manages the feed's footer row, inflated from the footer layout, with an icon and a title.
 * updateView either shows the icon and title at wrap-content height, or hides the row, clears the
 * icon bitmap and shrinks it to 1 pixel. The base feed calls it with isOn false before adding the
 * row as the list footer.
 */
package feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.format.ImageUtils;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class FeedHeader {

	private final View rootView;
	private final ImageView iconView;
	private final TextView titleView;
	
	public FeedHeader(Context context, ViewGroup parent) {
		
		rootView = UiUtils.getLayoutInflater2(context)
									.inflate(LayoutIds.feedFooter, parent, false);
		
		iconView = (ImageView)rootView.findViewById(ResourceIds.feedFooterIcon);
		titleView = (TextView)rootView.findViewById(ResourceIds.feedFooterText);
		
	}
	
	public View getRootView() { return rootView; }
	
	public void updateView(final Context context, final boolean isOn, final int headerIconResourceId, final int headerTitleResourceId) {
		
		// Inflating with a parent and attachToRoot false gives the root layout params, so they can
		// be changed here.
		ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
		
		if (isOn) {
			rootView.setVisibility(View.VISIBLE);
			
			ImageUtils.setImage(context, iconView, headerIconResourceId);
			// The title is set from a string resource id, not literal text.
			titleView.setText(headerTitleResourceId);
			
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			rootView.setVisibility(View.GONE);
			
			// The bitmap is released while hidden, so the next show must set the icon again.
			iconView.setImageBitmap(null);
			
			layoutParams.height = 1;
		}
		
		rootView.setLayoutParams(layoutParams);
	}

}
