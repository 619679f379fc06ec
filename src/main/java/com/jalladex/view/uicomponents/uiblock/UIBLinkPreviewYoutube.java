/*
 * Renders a YouTube link preview as an embedded player for the metadata's external_id, plus a
 * title and the link URL. It follows the same cache-then-load flow as the generic preview:
 * applyParams draws at once from LinkPreviewFetcher's cache and, on a miss, loads asynchronously
 * and redraws on the UI thread. The linkDataUpdateCount counter discards results from an older
 * params set. Tapping opens the URL through the activity, and Params strips several metadata lists
 * when the metadata is set.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.analytics.AnalyticsActionParams;
import app.content.MainActivityController;
import app.json.LinkPreviewFetcher;
import app.json.LinkPreviewFetcher.LinkPreview;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

public class UIBLinkPreviewYoutube extends AbstractUIBLinkPreview<UIBLinkPreviewYoutube.Params> {

  private UIBVYoutubePlayer youtubePlayer;
  private TextView          titleText;
  private TextView          urlText;
  
  /**
   * Generation counter shared by applyParams and applyLinkDataToUI; a result is drawn only if no
   * other pass has been accepted since its load began.
   */
  private int linkDataUpdateCount = 0;
  
  public UIBLinkPreviewYoutube(@NonNull Context context) {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.youtubeLayout;
  }

  @Override
  protected void initView(View mainView) {
    youtubePlayer = mainView.findViewById(ResourceIds.youtubePlayer);
    titleText     = mainView.findViewById(ResourceIds.youtubeTitle);
    urlText       = mainView.findViewById(ResourceIds.youtubeUrl);
  }
  
  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    
    MainActivityController controller = MainActivityController.getController(context);
    if (controller == null) return;
    
    final MetadataInformation metadataInformation = params.metadataInformation;
    if (metadataInformation == null) return;
    
    LinkPreview linkPreviewCached = LinkPreviewFetcher.getCachedPreview(metadataInformation);
    // Draws at once; on a cache miss this shows the default title while the load runs.
    applyLinkDataToUI(metadataInformation, linkPreviewCached, linkDataUpdateCount);
    
    if (linkPreviewCached == null) {
      // Read after the placeholder pass has incremented the counter, so a later applyParams, which
      // increments it again, makes this callback's result be ignored.
      final int expectedLinkDataUpdate = linkDataUpdateCount;
      LinkPreviewFetcher.loadPreview(controller, metadataInformation, new NullableResultCallback<LinkPreviewFetcher.LinkPreview>() {
        @Override
        public void result(@Nullable LinkPreviewFetcher.LinkPreview result) {
          // The callback result is posted to the UI thread because views may only be changed
          // there.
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
    final String linkUrl = metadataInformation.link_url;
    // Incrementing here invalidates any pending callback that captured the earlier value.
    linkDataUpdateCount++;
    
    final String titleTextToUse;
    
    if (linkPreview == null) {
      titleTextToUse = context.getString(ResourceIds2.linkPreviewDefaultTitle);
    } else {
      String linkPreviewTitle = linkPreview.title;
      // A preview without a title falls back to the link's host domain; a null preview uses the
      // localized default title.
      titleTextToUse = linkPreviewTitle != null ? linkPreviewTitle : LinkPreviewFetcher.getHostDomain(linkUrl);
    }
    
    // The player params are rebuilt on each accepted pass, the placeholder pass and the async pass
    // alike, always with the same external_id.
    youtubePlayer.setParams(new UIBYoutubePlayer.Params(context).setVideoId(metadataInformation.external_id));
    titleText.setText(titleTextToUse);
    urlText.setText(linkUrl);
    urlText.setTextColor(ThemeColors.getLinkColor(context));
    
    // click listener
    MainActivityController controller = MainActivityController.getController(context);
    if (controller != null) {
      // Rebuilt on each accepted pass and wrapped by the inherited
      // createActionParamsBasedClickListener.
      setOnClickListener(createActionParamsBasedClickListener(new Runnable() {
        @Override
        public void run() {
          MainActivityController.openUrl(controller.getActivity(), linkUrl);
        }}));
    }
  }
  
  public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewYoutube> {
    public Params(@NonNull Context context) {
      super(context);
    }

    @Override
    public Params setLinkClickAnalyticsActionParams(@Nullable AnalyticsActionParams analyticsActionParams) {
      return (Params) super.setLinkClickAnalyticsActionParams(analyticsActionParams);
    }

    @Override
    public Params setMetadataInformation(@Nullable MetadataInformation metadataInformation) {
      // Empties the favicon, image and description lists on the passed object itself, so every
      // other holder of the same MetadataInformation sees them cleared; this setter then returns
      // this directly.
      super.setMetadataInformation(metadataInformation);
      if (metadataInformation != null) {
        metadataInformation.favicon_url_data_list.clear();
        metadataInformation.image_url_data_list.clear();
        metadataInformation.description_data_list.clear();
      }
      return this;
    }
  }
}
