/*
 * Renders a generic web link preview as a small icon, a title and the link URL. applyParams first
 * draws whatever LinkPreviewFetcher already has cached, and on a cache miss starts an asynchronous
 * load whose callback posts back to the UI thread and draws again. Both paths go through
 * applyLinkDataToUI, which shares the linkDataUpdateCount generation counter with applyParams so
 * that results belonging to an older params set are dropped. Tapping the main container opens the
 * link as a CampusLink through the page navigator.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.analytics.AnalyticsActionParams;
import app.campus.links.CampusLinkListPage;
import app.content.MainActivityController;
import app.format.ImageUtils.ImageResource;
import app.format.UiUtils;
import app.json.LinkPreviewFetcher;
import app.json.LinkPreviewFetcher.LinkPreview;
import app.json.NullableResultCallback;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

public class UIBLinkPreviewGeneric extends AbstractUIBLinkPreview<UIBLinkPreviewGeneric.Params> {

  private View        mainContainer;
  private UIBVThumbImage leftImage;
  private TextView    titleText;
  private TextView    urlText;
  
  /**
   * Generation counter: every accepted applyLinkDataToUI call increments it, and an async result
   * is drawn only if the counter still holds the value captured when the load started.
   */
  private int linkDataUpdateCount = 0;
  
  public UIBLinkPreviewGeneric(@NonNull Context context) {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.linkPreviewGenericLayout;
  }

  @Override
  @NonNull View getOnClickListenerTargetView() {
    return mainContainer;
  }

  @Override
  protected void initView(View mainView) {
    mainContainer    = mainView.findViewById(ResourceIds.linkPreviewMainContainer);
    leftImage        = mainView.findViewById(ResourceIds.linkPreviewLeftImage);
    titleText        = mainView.findViewById(ResourceIds.linkPreviewTitle);
    urlText          = mainView.findViewById(ResourceIds.linkPreviewUrl);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    
    MainActivityController controller = MainActivityController.getController(context);
    // Without a controller neither the async load nor the click navigation can run, so the views
    // keep their previous content.
    if (controller == null) return;
    
    final MetadataInformation metadataInformation = params.metadataInformation;
    // With no metadata, the views also keep whatever they showed before.
    if (metadataInformation == null) return;
    
    LinkPreview linkPreviewCached = LinkPreviewFetcher.getCachedPreview(metadataInformation);
    // Always draws at once; on a cache miss this pass shows the default title and the default
    // image as a placeholder.
    applyLinkDataToUI(metadataInformation, linkPreviewCached, linkDataUpdateCount);
    
    if (linkPreviewCached == null) {
      // Captured after the placeholder pass above has incremented the counter. For example, from 3
      // the placeholder makes it 4 and the callback captures 4, so a later applyParams that moves
      // it to 5 or more makes this result be ignored.
      final int expectedLinkDataUpdate = linkDataUpdateCount;
      LinkPreviewFetcher.loadPreview(controller, metadataInformation, new NullableResultCallback<LinkPreviewFetcher.LinkPreview>() {
        @Override
        public void result(@Nullable LinkPreviewFetcher.LinkPreview result) {
          // Views may only be changed on the UI thread, so the result is posted through
          // runOnUiThread whatever thread the callback runs on.
          controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              applyLinkDataToUI(metadataInformation, result, expectedLinkDataUpdate);
            }
          });
        }});
    }
  }

  private void applyLinkDataToUI(@NonNull MetadataInformation metadataInformation, @Nullable LinkPreview linkPreview, int expectedLinkDataUpdate) {
    if (expectedLinkDataUpdate != linkDataUpdateCount) return; // outdated update, ignore it
    // Incrementing here invalidates every pending callback that captured the previous value,
    // including one already queued on the UI thread.
    linkDataUpdateCount++;
    
    final String linkUrl = metadataInformation.link_url;
    
    final String titleTextToUse;
    final String imageUrlToUse; 
    
    if (linkPreview == null) {
      titleTextToUse = context.getString(ResourceIds2.linkPreviewDefaultTitle);
      imageUrlToUse  = null;
    } else {
      String linkPreviewTitle = linkPreview.title;
      
      // A preview without a title falls back to the host domain of the link; a null preview uses
      // the localized default title instead.
      titleTextToUse = linkPreviewTitle != null ? linkPreviewTitle : LinkPreviewFetcher.getHostDomain(linkUrl);
      imageUrlToUse  = linkPreview.iconUrl;
    }
    
    // With no icon URL, the bundled default drawable is shown.
    final ImageResource imageResourceToUse = imageUrlToUse != null ? new ImageResource(imageUrlToUse) : new ImageResource(DrawableIds.defaultImage);
    
        // The icon is a 16dp thumbnail with no margins and no outline.
        leftImage.setParams(new UIBThumbImage.Params(context)
        .setTargetImageDimensionDip(16)
        .setImageMarginRightDip(0)
        .setImageMarginLeftDip(0)
        .setImageMarginTopDip(0)
        .setImageMarginBottomDip(0)
        .setHasImageOutline(false)
        .setImage(imageResourceToUse)
    );
        
    titleText.setText(titleTextToUse);
    urlText.setText(linkUrl);
    urlText.setTextColor(ThemeColors.getLinkColor(context));
    
    // click listener
    MainActivityController controller = MainActivityController.getController(context);
    if (controller != null) {
        // The listener is rebuilt on every accepted pass so that the CampusLink it opens carries
        // the title currently displayed; it is wrapped by the inherited
        // createActionParamsBasedClickListener.
        setOnClickListener(createActionParamsBasedClickListener(new Runnable() {
          @Override
          public void run() {
            CampusLinkListPage.openLink(controller.getPageNavigator(), new CampusLink(titleTextToUse, metadataInformation));
          }}));
    }
  }
  
  /**
   * Defaults the background to the link preview background color. The overrides only narrow the
   * return type so that chained setters keep yielding this Params class.
   */
  public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewGeneric> {
    public Params(@NonNull Context context) {
      super(context);
      setBackgroundColor(UiUtils.getColor(context, ColorIds.linkPreviewBackground));
    }

    @Override
    public Params setLinkClickAnalyticsActionParams(@Nullable AnalyticsActionParams analyticsActionParams) {
      return (Params) super.setLinkClickAnalyticsActionParams(analyticsActionParams);
    }

    @Override
    public Params setMetadataInformation(@Nullable MetadataInformation metadataInformation) {
      return (Params) super.setMetadataInformation(metadataInformation);
    }
  }
}
