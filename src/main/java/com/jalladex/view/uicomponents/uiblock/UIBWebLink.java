/*
 * A row with a fixed web-link icon on the left. The link label, URL and external-browser flag go
 * into an AbstractUIBWebLinkBL.ParamsWrapper. AbstractUIBWebLinkBL.setParams applies them after
 * the base row has applied its own params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.DrawableIds;

public class UIBWebLink extends AbstractUIBLeftNeutralColorIconRowItem<UIBWebLink.Params> {

    UIBWebLink(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull final Params params) {
        super.applyParams(params);
        // Runs after super.applyParams, so the link settings are applied on top of the base row's
        // icon and title settings.
        AbstractUIBWebLinkBL.setParams(this, params.paramsWrapper);
    }

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBWebLink> {

        /**
         * The field initializer runs after super(context) returns and passes this Params to the
         * wrapper before the constructor body runs.
         */
        @NonNull
        private final AbstractUIBWebLinkBL.ParamsWrapper paramsWrapper = new AbstractUIBWebLinkBL.ParamsWrapper(this);

        public Params(@NonNull final Context context) {
            super(context);
        }

        @Override
        protected int getIconImageResId() {
            // Fixed for this block type, so callers choose the label and URL but not the icon.
            return DrawableIds.webLinkIcon;
        }

        public Params setLinkLabel(@Nullable final String linkLabel) {
            paramsWrapper.setLinkLabel(linkLabel);
            return this;
        }

        public Params setLinkUrl(@Nullable final String linkUrl) {
            paramsWrapper.setLinkUrl(linkUrl);
            return this;
        }

        public Params setOpenInExternalBrowser(final boolean openInExternalBrowser) {
            paramsWrapper.setOpenInExternalBrowser(openInExternalBrowser);
            return this;
        }
    }
}
