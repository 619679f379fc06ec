/*
 * Shows a single notification as an optional title, body text and link previews. Types 301 and 302
 * get the announcement analytics screen and title. The page reports this notification as viewed,
 * and its content is built in refreshUIRun, which viewAdded triggers.
 */
package app.notifications;

import android.view.View;
import android.widget.TextView;

import app.analytics.Screen;
import app.json.CommonUtils;
import app.notification.NotificationItem;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.analytics.AnalyticsActionParams;

import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;
import com.jalladex.view.uicomponents.uiblock.UIBVLinkPreviewsGroup;

import tuple.SimplePair;

import java.util.List;

public class NotificationDetailPage extends SubPage {
    private final UserNotification notification;
    private TextView titleText;
    private RETextView bodyText;
    private UIBVLinkPreviewsGroup linkPreviews;
    
    NotificationDetailPage(MainViewController mainView, UserNotification notification) {
        super(mainView);
        this.notification = notification;
    }
    
    @Override public Screen getAnalyticsCurrentContext() {
        // Types 301 and 302 count as campus announcements; every other type uses the generic
        // details screen.
        switch (notification.notification_type) {
            case 301:
            case 302:
                return Screen.CAMPUS_ANNOUNCEMENT_DETAILS;
            default:
                return Screen.NOTIFICATION_DETAILS;
        }
    }
    
    @Override protected int getLayoutID() {return LayoutIds.notification_detail_page;}
    
    @Override protected int getTitleStringResId() {
        // Same type split as the analytics screen: 301 and 302 get the announcement title.
        switch (notification.notification_type) {
            case 301:
            case 302:
                return ResourceIds2.campus_announcement_title;
            default:
                return ResourceIds2.notification_details_title;
        }
    }
    
    /**
     * Adds this notification's type and id after whatever the parent adds.
     */
    @Override protected void getViewedNotification(List typesAndIds) {
        super.getViewedNotification(typesAndIds);
        typesAndIds.add(new SimplePair(NotificationItem.typeFromCode(notification.notification_type), Long.valueOf(notification.id)));
    }
    
    @Override protected void initComponents(View view) {
        titleText = (TextView)view.findViewById(ResourceIds.notification_title_text);
        bodyText = (RETextView)view.findViewById(ResourceIds.notification_body_text);
        linkPreviews = (UIBVLinkPreviewsGroup)view.findViewById(ResourceIds.notification_link_previews);
    }
    
    /**
     * Both texts start empty, so any path that sets nothing shows a hidden title and an empty
     * body.
     */
    @Override protected void refreshUIRun() {
        super.refreshUIRun();
        
        CharSequence bodyText = "";
        String titleText = "";
        // Example: "Exam\nRoom 4" gives title "Exam" and body "Room 4". Text with no newline makes
        // substring throw; the catch leaves the whole text as the title and an empty body. When
        // display_text_data has entries, the formatted body is used and the title stays empty, so
        // it is hidden.
        if (notification.display_text_data.isEmpty()) {
            // first line is the title, the rest is the body
            try {
                final String[] parts = notification.display_text.split("\n");
                titleText = parts[0];
                bodyText = notification.display_text.substring(titleText.length() + 1);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        } else {
            bodyText = UIBUserNotification.getUserNotificationText(controller.getActivity(), notification);
        }
        
        // An empty title hides the title view instead of leaving a blank line.
        if (CommonUtils.isEmpty(titleText)) {
            this.titleText.setVisibility(View.GONE);
        } else {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(titleText);
        }
        
        // Body links and previews share the same analytics params built from the notification id.
        final AnalyticsActionParams analyticsParams = new AnalyticsActionParams(notification.id);
        this.bodyText.setText(bodyText);
        this.bodyText.setLinkClickAnalyticsActionParams(analyticsParams);
        
        this.linkPreviews.setParams(new UIBLinkPreviewsGroup.Params(controller.getActivity())
                .setLinksMetadataList(notification.metadata)
                .setLinkClickAnalyticsActionParams(analyticsParams)
        );
    }
    
    @Override public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }
}
