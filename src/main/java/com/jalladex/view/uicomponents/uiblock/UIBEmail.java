/*
 * Email row on the neutral-colour left-icon base. Params.setEmail stores the address and also
 * makes it the row title. applyParams hides the row when the address is empty; otherwise it shows
 * the row and attaches a click that hands the address to the main activity controller's
 * sendEmailTo.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;

import app.json.CommonUtils;

import app.analytics.AnalyticsAction;

import app.content.MainActivityController;

import app.resources2.DrawableIds;

public class UIBEmail extends AbstractUIBLeftNeutralColorIconRowItem<UIBEmail.Params> {

    UIBEmail(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull UIBEmail.Params params) {
        // The base class runs first, so the title and icon are set before the visibility and the
        // click are decided.
        super.applyParams(params);

        final String emailAddress = params.email;
        if (CommonUtils.isEmpty(emailAddress)) {
            // An empty or null address hides the whole row.
            setVisible(false);
            return;
        }
        setVisible(true);
        setOnClickListener(new ClickListener(AnalyticsAction.PHONE_EMAIL_WWW_MAIL) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback callback) {
                // The context must be a MainActivity for this cast to succeed; the controller is
                // fetched from getScreen at click time.
                MainActivityController controller = ((MainActivity) UIBEmail.this.context).getScreen();
                if (controller == null || CommonUtils.isEmpty(emailAddress)) { return; }
                controller.sendEmailTo(emailAddress);
                // The callback runs only after the address has been handed off, and the early
                // return above skips it.
                callback.execute();
            }
        });
    }


    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBEmail> {

        private @Nullable String email;

        public Params(@NonNull Context context) {
            super(context);
        }

        @Override protected int getIconImageResId() { return DrawableIds.ic_email; }

        public Params setEmail(@Nullable String email) {
            this.email = email;
            // Setting the email also sets the title, so callers need no separate setTitle call.
            super.setTitle(email);
            return this;
        }

    }

}
