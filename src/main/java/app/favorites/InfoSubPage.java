/*
 * Abstract overlay page that fills the shared info layout from the values its subclasses pass to
 * the constructor, then wires the close button. The icon sits on a circle tinted with the color
 * resolved from linkId, and the subtitle and description views are hidden when their values are
 * null.
 */
package app.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.drawable.CircleDrawable;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.OverlaySubPage;

public abstract class InfoSubPage extends OverlaySubPage {
    
    private final int      linkId;
    private final int      iconId;
    /**
     * Boxed so that null can mean no subtitle; the subtitle view is then set to GONE.
     */
    private final Integer  subtitleId;
    private final int      titleId;
    private final String  description;
    
    /**
     * Package-private, so only code in this package can supply these values.
     */
    InfoSubPage(MainViewController controller, int linkId, int iconId, Integer subtitleId, int titleId, String description) {
        super(controller);
        this.linkId = linkId;
        this.iconId = iconId;
        this.subtitleId = subtitleId;
        this.titleId = titleId;
        this.description = description;
    }
    
    @Override
    protected boolean canClickOutSideToClose() {
        // Returning false means a tap outside the overlay does not close it.
        return false;
    }
    
    @Override
    protected int getSubLayoutID() {
        return LayoutIds.subpage_info;
    }
    
    @Override
    protected void initSubComponents(View rootView) {
        // The color is looked up from linkId through the activity and used to fill the circle
        // drawn behind the icon.
        UiUtils.setBackground(rootView.findViewById(ResourceIds.subpage_info_icon_background), new CircleDrawable(UiUtils.getColor(controller.getActivity(), linkId)));
        
        final ImageView image = (ImageView) rootView.findViewById(ResourceIds.subpage_info_icon);
        ImageUtils.setImage(controller.getActivity(), image, iconId);
    
        final TextView subtitle = (TextView) rootView.findViewById(ResourceIds.subpage_info_subtitle);
        // Both branches set visibility, so the result does not depend on the layout's default.
        if(subtitleId == null) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(subtitleId.intValue());
        }
        
        final TextView title = (TextView) rootView.findViewById(ResourceIds.subpage_info_title);
        title.setText(titleId);
        
        final TextView text = (TextView) rootView.findViewById(ResourceIds.subpage_info_text);
        if(description == null) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(description);
        }
        
        rootView.findViewById(ResourceIds.subpage_info_close_button).setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View v, ActionCallback next) {
                // closeSubPage is called before next.execute, so whatever next runs comes after
                // the close request.
                InfoSubPage.this.closeSubPage();
                next.execute();
            }
        });
    }
}
