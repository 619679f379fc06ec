/*
 * Row that shows a phone number next to a phone icon and starts a call when tapped.
 * Params.setPhoneNumber stores the number and also uses it as the row title. applyParams hides the
 * row when the number is empty. Otherwise it attaches a click listener that asks the main
 * activity's screen controller to call the number.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.resources2.DrawableIds;
import app.json.CommonUtils;

public class UIBPhone extends AbstractUIBLeftNeutralColorIconRowItem<UIBPhone.Params> {

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPhone> {

        @Nullable
        private String phoneNumber;

        public Params(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getIconImageResId() {
            return DrawableIds.ic_phone_small_green;
        }

        public Params setPhoneNumber(@Nullable String phoneNumber) {
            this.phoneNumber = phoneNumber;
            // The number doubles as the visible title, so callers need not set a title separately.
            setTitle(phoneNumber);
            return this;
        }
    }

    /**
     * Takes a MainActivity rather than any Context, because the click handler casts the block's
     * context to MainActivity.
     */
    UIBPhone(@NonNull MainActivity activity) {
        super(activity);
    }

    @Override
    protected void applyParams(@NonNull final Params params) {
        super.applyParams(params);
        final String phoneNumber = params.phoneNumber;
        // An empty number hides the row, and no click listener is installed in that case.
        if (CommonUtils.isEmpty(phoneNumber)) {
            setVisible(false);
        } else {
            setVisible(true);
            setOnClickListener(new ClickListener(AnalyticsAction.PHONE_EMAIL_WWW_CALL) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    MainActivityController screen = ((MainActivity) UIBPhone.this.context).getScreen();
                    // Without a screen controller the tap does nothing, and the analytics callback
                    // is not run.
                    if (screen == null) {
                        return;
                    }
                    if (!CommonUtils.isEmpty(phoneNumber)) {
                        screen.callPhone(phoneNumber);
                        // The callback runs only after the call has been requested.
                        actionCallback.execute();
                    }
                }
            });
        }
    }
}
