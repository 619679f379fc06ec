/*
 * Same link behaviour as UIBWebLink, but the row has the icon on the right and uses the branding
 * color by default. Link label, URL and external-browser flag are kept in an
 * AbstractUIBWebLinkBL.ParamsWrapper. AbstractUIBWebLinkBL.setParams applies them once the base
 * row has applied its own params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.DrawableIds;

public class UIBWebLinkPromoted extends AbstractUIBRightNeutralColorIconRowItem<UIBWebLinkPromoted.Params> {

    public UIBWebLinkPromoted(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull final Params params) {
        super.applyParams(params);
        // Link settings are applied last, on top of what the base row set.
        AbstractUIBWebLinkBL.setParams(this, params.paramsWrapper);
    }

    public static final class Params extends AbstractUIBRightNeutralColorIconRowItem.Params<UIBWebLinkPromoted> {

        @NonNull
        private final AbstractUIBWebLinkBL.ParamsWrapper paramsWrapper;

        public Params(@NonNull final Context context) {
            super(context);

            // Branding color is the default for this link type. A later setter call on the params
            // can still change it.
            setIconUseBrandingColor(true);
            // Created after super and after the branding flag is set, so the wrapper sees a fully
            // initialized base Params.
            paramsWrapper = new AbstractUIBWebLinkBL.ParamsWrapper(this);
        }

        @Override
        protected int getIconImageResId() {
            return DrawableIds.webLinkPromotedIcon;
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
