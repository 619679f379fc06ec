/*
 * Renders a store announcement as a card with the store logo, the store name, the relative sent
 * time, an optional subject and a message whose link clicks are tracked. When the announcement
 * carries a data_obj, the CTA button is shown and the whole block becomes clickable, opening that
 * link through the main activity's page navigator. Otherwise the CTA is hidden and the block's
 * click listener is cleared. initView binds the views once, and applyParams refills them on each
 * call.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.utils.RETimeFormatter;

import app.analytics.AnalyticsAction;
import app.analytics.AnalyticsActionParams;
import app.campus.links.CampusLinkListPage;
import app.content.MainActivityController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBStoreAnnouncement extends AbstractUIB<UIBStoreAnnouncement.Params> {

private AbstractWebImageView imageView;
private TextView             authorTextView;
private TextView             dateTextView;
private TextView             subjectTextView;
private RETextView           messageTextView;
private View                 ctaButton;

public UIBStoreAnnouncement(@NonNull Context context) { super(context); }

@Override
protected int getLayoutResId() { return LayoutIds.uib_store_announcement; }

@Override
protected void initView(View view) {
   imageView = (AbstractWebImageView) view.findViewById(ResourceIds.uib_store_announcement_image);
   authorTextView = (TextView) view.findViewById(ResourceIds.uib_store_announcement_author);
   dateTextView = (TextView) view.findViewById(ResourceIds.uib_store_announcement_date);
   subjectTextView = (TextView) view.findViewById(ResourceIds.uib_store_announcement_subject);
   messageTextView = (RETextView) view.findViewById(ResourceIds.uib_store_announcement_message);
   ctaButton = view.findViewById(ResourceIds.uib_store_announcement_cta_button);

   // The CTA is never enabled, so it takes no touches itself, and clicks arrive through the
   // block's listener set in applyParams.
   ctaButton.setEnabled(false);
}

@Override
protected void applyParams(@NonNull final Params params) {
   super.applyParams(params);

   final StoreAnnouncement storeAnnouncement = params.storeAnnouncement;
   // With no announcement the method returns after the base params and leaves the views showing
   // whatever they last showed.
   if (storeAnnouncement == null) return;

   imageView.setBitmapUrl(storeAnnouncement.store_logo_url);
   authorTextView.setText(storeAnnouncement.store_name);
   // sent_time is read as seconds since the epoch and formatted as a past message time.
   dateTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(storeAnnouncement.sent_time)));
   AbstractUIB.setTextViewTextWithVisibily(subjectTextView, storeAnnouncement.subject);
   messageTextView.setText(storeAnnouncement.message);
   // Link clicks in the message report the announcement id to analytics.
   messageTextView.setLinkClickAnalyticsActionParams(new AnalyticsActionParams(Long.valueOf(storeAnnouncement.id)));

   if (storeAnnouncement.data_obj == null) {
      ctaButton.setVisibility(View.GONE);
      setOnClickListener(null);
   } else {
      ctaButton.setVisibility(View.VISIBLE);
      setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {

         @Override
         public void onClickImpl(View view, @NonNull ActionCallback callback) {
            MainActivityController mainActivityController = MainActivityController.getController(context);
            // When the context has no main activity controller, navigation is skipped but
            // callback.execute is still called.
            if (mainActivityController != null)
               CampusLinkListPage.openLink(mainActivityController.getPageNavigator(), storeAnnouncement.data_obj);
            callback.execute();
         }
      });
   }
}

public static class Params extends AbstractUIBParams<UIBStoreAnnouncement> {

   @Nullable public StoreAnnouncement storeAnnouncement;

   public Params(@NonNull Context context) { super(context); }

   public Params setStoreAnnouncement(@Nullable StoreAnnouncement storeAnnouncement) {
      this.storeAnnouncement = storeAnnouncement;
      return this;
   }
}
}
