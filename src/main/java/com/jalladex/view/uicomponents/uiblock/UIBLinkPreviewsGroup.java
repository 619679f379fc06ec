/*
 * Turns a list of link metadata into at most five stacked child previews, choosing the generic,
 * meeting or YouTube block from each link_type and skipping any other type. Params builds the
 * child params lazily on the first toChildrenUIBParams call and caches them. applyParams clears
 * the container, then adds each child through uiBlockRecycler with an 8dp empty section between
 * neighbours, and it hides the group when no child qualifies.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.analytics.AnalyticsActionParams;
import app.content.MainActivityController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class UIBLinkPreviewsGroup extends AbstractUIB<UIBLinkPreviewsGroup.Params> {
  
  private UIBlocksContainer mainContainer;
  
  /**
   * Creates the child blocks from their params; it belongs to this group instance and lives as
   * long as the group does.
   */
  private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();
  
  public UIBLinkPreviewsGroup(@NonNull Context context) {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.linkPreviewsGroupLayout;
  }

  @Override
  protected void initView(View mainView) {
    mainContainer = mainView.findViewById(ResourceIds.uiBlocksContainer);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    
    MainActivityController controller = MainActivityController.getController(context);
    // Without a controller there is no activity to build the children with, so the group is left
    // as it was.
    if (controller == null) return;
    
    List<AbstractUIBParams> childrenUIBParams = params.toChildrenUIBParams();
    if (childrenUIBParams.isEmpty()) {
      setVisible(false);
    } else {
      setVisible(true);
      
      // Cleared before rebuilding, so that applying params repeatedly does not append a second
      // copy of the children.
      mainContainer.clearContent();
      
      boolean isFirst = true;
      
      for (AbstractUIBParams oneChildUIBParams : childrenUIBParams) {
        // Separators go only between children, so three previews produce two 8dp spacers.
        if (!isFirst) {
          UIBListEmptySection.Params separatorParams = new UIBListEmptySection.Params(controller.getActivity())
            .setSectionHeightDip(8);
          uiBlockRecycler.createUIBlock(controller.getActivity(), separatorParams);
          mainContainer.addUIBlockItem(controller.getActivity(), separatorParams);
        }
        isFirst = false;
        
        AbstractUIB<?> uiBlock = uiBlockRecycler.createUIBlock(controller.getActivity(), oneChildUIBParams);
        mainContainer.addUIBlockItem(controller.getActivity(), uiBlock);
      }
    }
  }
  
  public static final class Params extends AbstractUIBParams<UIBLinkPreviewsGroup> {
    
    @Nullable private AnalyticsActionParams     analyticsActionParams;
    @Nullable private List<MetadataInformation> linksMetadataList;
    
    // cache
    @Nullable private ArrayList<AbstractUIBParams> cachedChildrenUIBParams;
    
    public Params(@NonNull Context context) {
      super(context);
    }
    
    public Params setLinkClickAnalyticsActionParams(@Nullable AnalyticsActionParams analyticsActionParams) {
      this.analyticsActionParams = analyticsActionParams;
      return this;
    }
    
    public Params setLinksMetadataList(@Nullable List<MetadataInformation> linksMetadataList) {
      this.linksMetadataList = linksMetadataList;
      return this;
    }

    /**
     * Unsupported link types are dropped before this cap applies. For example, seven entries with
     * two unsupported types keep the five supported ones, while eight supported entries keep only
     * the first five.
     */
    private static final int MAX_ITEMS_COUNT = 5;
    
    @NonNull
    private List<AbstractUIBParams> toChildrenUIBParams() {
      if (cachedChildrenUIBParams == null) {
        ArrayList<AbstractUIBParams> result = new ArrayList<>();
        
        if (linksMetadataList != null) {
          for (MetadataInformation metadataInformation : linksMetadataList) {
            // Dispatches on link_type in the order HTTP, meeting, YouTube; each child receives the
            // same analytics params.
            if (CampusLinkType.isType(metadataInformation.link_type, CampusLinkType.TYPE_HTTP)) {
              UIBLinkPreviewGeneric.Params params = new UIBLinkPreviewGeneric.Params(context)
                .setMetadataInformation(metadataInformation)
                .setLinkClickAnalyticsActionParams(analyticsActionParams);
              result.add(params);
            }
            else if (CampusLinkType.isType(metadataInformation.link_type, CampusLinkType.TYPE_MEETING)) {
              UIBLinkPreviewMeeting.Params params = new UIBLinkPreviewMeeting.Params(context)
                  .setMetadataInformation(metadataInformation)
                  .setLinkClickAnalyticsActionParams(analyticsActionParams);
                result.add(params);
            }
            else if (CampusLinkType.isType(metadataInformation.link_type, CampusLinkType.TYPE_YOUTUBE_VIDEO)) {
              UIBLinkPreviewYoutube.Params params = new UIBLinkPreviewYoutube.Params(context)
                .setMetadataInformation(metadataInformation)
                .setLinkClickAnalyticsActionParams(analyticsActionParams);
              result.add(params);
            }
          }
        }
        
        while (result.size() > MAX_ITEMS_COUNT) result.remove(result.size() - 1);
        
        // An empty result is cached too, so a list with no supported links is not scanned again.
        cachedChildrenUIBParams = result;
      }
      return cachedChildrenUIBParams;
    }
  }
}
