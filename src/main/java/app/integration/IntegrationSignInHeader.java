/*
 * Binds sign-in header views already present in a page layout. With no integration data, the
 * header is hidden and nothing else is set. Otherwise it shows the credential prompt text if any,
 * applies the integration image as the background, and lets the subclass supply the action label's
 * text and click handling.
 */
package app.integration;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithScaledBackground;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.ImageUtils;
import app.json.CommonUtils;
import app.resources2.ResourceIds;

abstract class IntegrationSignInHeader {

    public final View rootView;

    IntegrationSignInHeader(Context context, View parent, IntegrationData integrationData) {
        rootView = parent.findViewById(ResourceIds.sign_in_header);

        ViewWithScaledBackground topLayer = (ViewWithScaledBackground) parent.findViewById(ResourceIds.sign_in_header_background);
        TextView promptLabel = (TextView) parent.findViewById(ResourceIds.sign_in_header_prompt);
        TextView actionMessage = (TextView) parent.findViewById(ResourceIds.sign_in_header_action);

        // The views are looked up first, but with null data the action label gets neither text nor
        // a click listener.
        if (integrationData == null) {
            rootView.setVisibility(View.GONE);
            return;
        }

        String description = integrationData.app_credential_prompt_text;
        // An empty prompt hides its label rather than showing blank text.
        if (CommonUtils.isEmpty(description)) {
            promptLabel.setVisibility(View.GONE);
        } else {
            promptLabel.setText(description);
        }

        ImageUtils.applyImage(context, topLayer, MainActivityController.imageFromIntegrationData(integrationData));

        // Called from this constructor, before any subclass fields are set, so overrides must only
        // read state that already exists, such as the enclosing page's.
        actionMessage.setText(getDescription());
        actionMessage.setOnClickListener(new ClickListener(AnalyticsAction.INTEGRATION_SIGN_IN) {
            @Override
            public void onClickImpl(View view, ActionCallback actionCallback) {
                onSignInClicked(actionCallback);
            }
        });
    }

    protected abstract String getDescription();

    protected abstract void onSignInClicked(ActionCallback actionCallback);
}
