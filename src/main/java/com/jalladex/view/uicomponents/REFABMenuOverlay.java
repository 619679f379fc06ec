/*
 * Supplies this app's resources to AbstractFABMenuOverlay: screen-reader texts for the open and
 * close descriptions and the open-button drawable. It also gives three analytics actions the base
 * class asks for, one each for the open button, a click outside and the close button.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.AbstractFABMenuOverlay;

import app.analytics.AnalyticsAction;
import action.Action;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public class REFABMenuOverlay extends AbstractFABMenuOverlay {

    public REFABMenuOverlay(final Context context) {
        super(context);
    }

    public REFABMenuOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public REFABMenuOverlay(final Context context, final AttributeSet attrs,
        final int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    @Override
    protected int getContentDescriptionOpenTextResId() {
        return ResourceIds2.screen_reader_fab_menu_open;
    }

    @Override
    protected int getContentDescriptionCloseTextResId() {
        return ResourceIds2.screen_reader_fab_menu_close;
    }

    @Override
    protected int getOpenButtonDrawableResId() {
        return DrawableIds.fab_menu_open;
    }

    @Override
    protected Action getAnalyticsAppActionOpenButton() {
        // The same constants are returned on every call; when each one is used is up to the base
        // class.
        return AnalyticsAction.ADD_BUTTON;
    }

    @Override
    protected Action getAnalyticsAppActionCloseClickOutside() {
        return AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE;
    }

    @Override
    protected Action getAnalyticsAppActionCloseButton() {
        return AnalyticsAction.BACK_CLOSE_BUTTON;
    }
}
