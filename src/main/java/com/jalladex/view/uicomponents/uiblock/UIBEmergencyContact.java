/*
 * Shows one campus service as an emergency contact: an image row with the service logo, name and
 * description, and below it a call button that dials the service's phone number. applyParams
 * drives everything. A null service hides both parts. Otherwise the row is filled and shown, and
 * the call button is set up only when the phone is not blank. applyPhoneNumberToCallButton wires
 * the click to the MainActivityController and labels the button, then
 * setCallButtonAccessibilityText adds a spoken description. initView must find the views before
 * applyParams runs, because applyParams writes to them directly.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusService;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.ImageUtils;
import app.format.FontUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.analytics.AnalyticsActionParams;

public class UIBEmergencyContact extends AbstractUIB<UIBEmergencyContact.Params> {
    
    public UIBEmergencyContact(@NonNull Context context) {
        super(context);
    }
    
    /**
     * Filled from the service's logo, name and description, and hidden when no service is given.
     */
    private UIBVImageRowItem imageRowItem;
    
    /**
     * Wraps the call button. Its visibility, not the button's, decides whether calling is offered.
     */
    private View   callButtonContainer;
    private TextView callButton;
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_emergency_contact;
    }
    
    @Override
    protected void initView(View inflatedView) {
        imageRowItem = (UIBVImageRowItem)(inflatedView.findViewById(ResourceIds.uib_emergency_contact_image_row_item));
        
        callButtonContainer = inflatedView.findViewById(ResourceIds.uib_emergency_contact_call_button_container);
        callButton = (TextView)inflatedView.findViewById(ResourceIds.uib_emergency_contact_call_button);
    }
    
    @Override
    protected void applyParams(@NonNull UIBEmergencyContact.Params params) {
        super.applyParams(params);
        
        final CampusService campusService = params.campusService;
        // Without a service there is nothing to show, so both parts are hidden rather than left
        // holding data from an earlier apply.
        if (campusService == null) {
            imageRowItem.setVisibility(View.GONE);
            callButtonContainer.setVisibility(View.GONE);
            
        } else {

            // Max lines of Integer.MAX_VALUE mean title and description are never cut short.
            // Description links are clickable, and their clicks carry the service id in the
            // analytics params.
            imageRowItem.setParams(new UIBImageRowItem.Params(context)
                    .setImage(new ImageUtils.ImageResource(campusService.logo_url))
                    .setImageGravity(Gravity.TOP)
                    .setTargetImageDimensionDip(48)
                    .setImageMarginLeftDip(16)
                    .setImageMarginRightDip(16)
                    .setImageMarginTopDip(12)
                    .setImageMarginBottomDip(12)
                    .setTitle(campusService.name)
                    .setTitleTextSizeSP(16f)
                    .setTitleTextStyle(FontUtils.FontStyle.BOLD)
                    .setTitleMaxLines(Integer.MAX_VALUE)
                    .setDescription(campusService.description)
                    .setDescriptionTextSizeSP(14f)
                    .setDescriptionMaxLines(Integer.MAX_VALUE)
                    .setDescriptionTextLinksClickable(true)
                    .setDescriptionLinkClickActionParams(new AnalyticsActionParams(campusService.id)));
            imageRowItem.setVisibility(View.VISIBLE);
            
            // A blank phone hides only the button container, so a service without a number still
            // shows its row.
            if (CommonUtils.isBlank(campusService.phone)) {
                callButtonContainer.setVisibility(View.GONE);
            } else {
                applyPhoneNumberToCallButton(campusService.id, campusService.phone);
                callButtonContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyPhoneNumberToCallButton(final long campusServiceId, @NonNull final String phoneNumber) {
        // Without a controller nothing can place the call, so the method returns and the button is
        // left as it was.
        final MainActivityController controller = MainActivityController.getController(context);
        if (controller == null) {
            return;
        }

        // The listener captures the controller and number when it is bound. After dialing, it
        // hands the service id to the ActionCallback tied to the CALL_EMERGENCY_CONTACT_BUTTON
        // analytics action.
        callButton.setOnClickListener(new ClickListener(AnalyticsAction.CALL_EMERGENCY_CONTACT_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                controller.callPhone(phoneNumber);

                actionCallback.executeWithExtra(campusServiceId);
            }
        });
        // The label is the localized call text, a space, then the raw number. For example, phone
        // "1234" gives "<call text> 1234".
        callButton.setText(controller.getActivity().getString(ResourceIds2.uib_call) + " " +phoneNumber);

        //set content description to call button for accessibility
        setCallButtonAccessibilityText(controller.getActivity(), phoneNumber, callButton);
    }

    /**
     * A null view, or accessibility being disabled, leaves the content description untouched.
     */
    private static void setCallButtonAccessibilityText(@NonNull Context ctx, @NonNull String phone, @Nullable View view) {
        if (view == null) {
            return;
        }

        if (!AccessibilityHelper.isEnabled()) { return; }

        // Spacing out each character makes a screen reader read the number digit by digit. For
        // example, "1234" becomes "1 2 3 4 , ", which is passed as the argument of the formatted
        // call string.
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            strb.append(phone.substring(i, i + 1)).append(" ");
        }
        strb.append(", ");

        String text = ctx.getString(ResourceIds2.uib_call_emergency_contact_text, strb.toString());

        AccessibilityHelper.setContentDescriptionText(view, text);
    }

    public static final class Params extends AbstractUIBParams<UIBEmergencyContact> {
        
        /**
         * Null means the whole block is hidden.
         */
        @Nullable CampusService campusService;
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        public Params setCampusService(@Nullable CampusService campusService) {
            this.campusService = campusService;
            return this;
        }
        
    }
    
}
