/*
 * Hosts a UIBYoutubePlayer and passes the system back press on to it, so the player leaves full
 * screen.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVYoutubePlayer extends AbstractUIBView<UIBYoutubePlayer.Params, UIBYoutubePlayer> {

    public UIBVYoutubePlayer(final Context context) {
        super(context);
    }

    public void onSystemBackButtonClicked() {
        // uiBlock can be null before a block is bound, and then the back press is ignored.
        if (uiBlock == null) return;
        uiBlock.performFullScreenExit();
    }

    public UIBVYoutubePlayer(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
