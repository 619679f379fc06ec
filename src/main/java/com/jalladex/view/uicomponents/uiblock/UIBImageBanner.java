/*
 * Shows a full-width web image with an optional title bar and opens the image in a full-screen
 * page when tapped. initView adds a layout listener that keeps the image height tied to its
 * measured width at a 1.8 to 1 ratio. applyParams hides the whole block when there is no image
 * URL. Otherwise it shows or hides the title, loads the image and installs the click handler.
 * Params holds only the URL and the title, and both start null.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.ImageFullScreenPage;

import app.analytics.AnalyticsAction;
import app.json.CommonUtils;
import app.content.MainActivityController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.ImageUtils;

public class UIBImageBanner extends AbstractUIB<UIBImageBanner.Params> {
    
    /**
     * Width used for the last height update. Starting at 0 also skips the work while the view is
     * still unmeasured.
     */
    private int            lastMeasuredWidth = 0;
    private WebImageView webImageView;
    private View           titleContainer;
    private TextView       titleTextView;
    
    UIBImageBanner(@NonNull final Context _context) {
        super(_context);
    }
    
    private void recomputeImageHeight() {
        final int measuredWidth = webImageView.getMeasuredWidth();
        // Setting new layout params triggers another layout pass, and so another call here;
        // returning on an unchanged width ends that cycle.
        if (lastMeasuredWidth == measuredWidth) return;
        
        final ViewGroup.LayoutParams layoutParams = webImageView.getLayoutParams();
        if (layoutParams == null) return;
        
        // Stored only after the null check, so a call made before layout params exist can try
        // again next time.
        lastMeasuredWidth = measuredWidth;
        // The height is the width divided by 1.8, rounded up: 1080 px wide gives 600, and 1000
        // gives 556 (from 555.6).
        layoutParams.height = (int)Math.ceil(measuredWidth / 1.8f);
        webImageView.setLayoutParams(layoutParams);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_image_banner;
    }
    
    @Override
    protected void initView(final View _inflatedView) {
        webImageView   = (WebImageView) _inflatedView.findViewById(ResourceIds.uib_image_banner_image);
        titleContainer = _inflatedView.findViewById(ResourceIds.uib_image_banner_title_container);
        titleTextView  = (TextView) _inflatedView.findViewById(ResourceIds.uib_image_banner_title);
        
        webImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                recomputeImageHeight();
            }
        });
    }
    
    @Override
    protected void applyParams(@NonNull final Params _params) {
        final View inflatedView = getInflatedView();
        
        if (CommonUtils.isEmpty(_params.imageUrl)) {
            inflatedView.setVisibility(View.GONE);
            return;
        }
        inflatedView.setVisibility(View.VISIBLE);
        
        if (CommonUtils.isEmpty(_params.titleText)) {
            titleContainer.setVisibility(View.GONE);
        }else{
            titleContainer.setVisibility(View.VISIBLE);
            titleTextView.setText(_params.titleText);
        }
        webImageView.setImage(new ImageUtils.ImageResource(_params.imageUrl));
        
        // A new listener is built on each apply and captures these params, so a tap opens the URL
        // from the latest apply.
        setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
            @Override
            public void onClickImpl(final View _clickedView, @NonNull final ActionCallback _actionCallback) {
                final MainActivityController mainActivityController = MainActivityController.getController(UIBImageBanner.this.context);
                // When no controller exists for this context, the tap does nothing and the action
                // callback is not executed.
                if (mainActivityController == null) return;
                
                final MainViewController mainViewController = mainActivityController.getPageNavigator();
                mainViewController.openPage2(new ImageFullScreenPage(mainViewController, _params.imageUrl));
                // Executed only after the full-screen page has been requested.
                _actionCallback.execute();
            }
        });
    }
    
    public static final class Params extends AbstractUIBParams<UIBImageBanner> {
    
        @Nullable private String titleText = null;
        @Nullable private String imageUrl  = null;
        
        public Params(@NonNull final Context _context) {
            super(_context);
        }
        
        public Params setImageUrl(@Nullable final String _imageUrl) {
            imageUrl = _imageUrl;
            return this;
        }
    
        public Params setTitleText(@Nullable final String _titleText) {
            titleText = _titleText;
            return this;
        }
    }
}
