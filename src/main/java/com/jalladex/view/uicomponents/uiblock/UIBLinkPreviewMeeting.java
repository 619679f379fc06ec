/*
 * Renders a meeting link preview directly from the MetadataInformation lists, with no fetch: an
 * image, a meeting id line, an action button, a title and the URL. Each static helper reads only
 * the first entry of its list and falls back to empty text, the default drawable, the theme link
 * color or white when that entry is missing. The bottom row and the action button share one click
 * listener that opens the link URL through the activity. The block hides itself when no metadata
 * is set.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationActionListEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;

import app.analytics.AnalyticsActionParams;
import app.content.MainActivityController;
import app.drawable.TouchFeedbackDrawable;
import app.format.ImageUtils;
import app.format.ImageUtils.ImageResource;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.theme.ThemeColors;

import java.util.List;

public class UIBLinkPreviewMeeting extends AbstractUIBLinkPreview<UIBLinkPreviewMeeting.Params> {

  private View          bottomRowContainer;
  private UIBVThumbImage   leftImage;
  private TextView      meetingIdText;
  private REButton      actionButton;
  private TextView      titleText;
  private TextView      urlText;
  
  public UIBLinkPreviewMeeting(@NonNull Context context) {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.meetingLayout;
  }

  @Override
  protected void initView(View mainView) {
    leftImage    = mainView.findViewById(ResourceIds.meetingLeftImage);
    meetingIdText = mainView.findViewById(ResourceIds.meetingIdText);
    actionButton  = mainView.findViewById(ResourceIds.meetingActionButton);
    // Gives the button a 32dp minimum height, converted to pixels for the current context.
    actionButton.setMinimumHeight((int) UiUtils.dpToPx(context, 32));
    bottomRowContainer = mainView.findViewById(ResourceIds.meetingBottomRow);
    titleText    = mainView.findViewById(ResourceIds.meetingTitle);
    urlText = mainView.findViewById(ResourceIds.meetingUrl);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);
    
    final MainActivityController controller = MainActivityController.getController(context);
    // Without a controller the click handler cannot reach the activity, so the block keeps its
    // previous visibility and content.
    if (controller == null) return;
    
    final MetadataInformation metadataInformation = params.metadataInformation;
    if (metadataInformation == null) {
      setVisible(false);
    }
    else {
      setVisible(true);
      
      // A 60dp image with 16dp margins, widened to 20dp on the right to separate it from the text.
      leftImage.setParams(new UIBThumbImage.Params(context)
        .setTargetImageDimensionDip(60)
        .setImageMarginRightDip(20)
        .setImageMarginLeftDip(16)
        .setImageMarginTopDip(16)
        .setImageMarginBottomDip(16)
        .setHasImageOutline(false)
        .setImage(new ImageResource(getMeetingImageUrl(metadataInformation)))
      );
      
      meetingIdText.setText(getMeetingIdText(metadataInformation));
      
      actionButton.setText(getMeetingActionButtonText(metadataInformation));
      Drawable actionButtonBG = actionButton.getBackground();
      // The fill color is applied only when the background is a TouchFeedbackDrawable; any other
      // background is left as it is, while the text color below is always set.
      if (actionButtonBG instanceof TouchFeedbackDrawable) ((TouchFeedbackDrawable) actionButtonBG).setFillColor(getMeetingActionButtonBGColor(metadataInformation));
      actionButton.setTextColor(getMeetingActionButtonFGColor(metadataInformation));
      
      titleText.setText(getMeetingLinkTitleText(metadataInformation));
      
      final String linkUrl = metadataInformation.link_url;
      urlText.setText(linkUrl);
      urlText.setTextColor(ThemeColors.getLinkColor(context));
      
      // click listener
      View.OnClickListener clickListener = createActionParamsBasedClickListener(new Runnable() {
        @Override
        public void run() {
          MainActivityController.openUrl(controller.getActivity(), linkUrl);
        }});
      bottomRowContainer.setOnClickListener(clickListener);
      actionButton.setOnClickListener(clickListener);
    }
  }
  
  @NonNull
  private static String getMeetingImageUrl(@NonNull MetadataInformation metadataInformation) {
    String theImageUrl = getFirstSourceValue(metadataInformation.image_url_data_list);
    // An empty first image source is replaced by a URL string for the bundled default drawable, so
    // ImageResource is built from a URL in both cases.
    return CommonUtils.isEmpty(theImageUrl) ? ImageUtils.getDrawableUrl(DrawableIds.defaultImage) : theImageUrl;
  }
  
  @NonNull
  private static String getMeetingIdText(@NonNull MetadataInformation metadataInformation) {
    // Yields an empty string when there is no description entry.
    return getFirstSourceValue(metadataInformation.description_data_list);
  }
  
  @NonNull
  private static String getMeetingActionButtonText(@NonNull MetadataInformation metadataInformation) {
    MetadataInformationActionListEntry firstActionValue = getFirstActionValue(metadataInformation);
    // With no action entry the button label is empty.
    return firstActionValue == null ? "" : firstActionValue.text;
  }
  
  @ColorInt
  private int getMeetingActionButtonBGColor(@NonNull MetadataInformation metadataInformation) {
    MetadataInformationActionListEntry firstActionValue = getFirstActionValue(metadataInformation);
    int defaultColor = ThemeColors.getLinkColor(context);
    // The theme link color is used both when there is no action entry and as the fallback passed
    // to parseColorOr for the entry's bg_color.
    return firstActionValue == null ? defaultColor : UiUtils.parseColorOr(firstActionValue.bg_color, defaultColor);
  }
  
  @ColorInt
  private static int getMeetingActionButtonFGColor(@NonNull MetadataInformation metadataInformation) {
    MetadataInformationActionListEntry firstActionValue = getFirstActionValue(metadataInformation);
    // White is used both when there is no action entry and as the fallback for the entry's text
    // color.
    return firstActionValue == null ? Color.WHITE : UiUtils.parseColorOr(firstActionValue.color, Color.WHITE);
  }
  
  @Nullable
  private static MetadataInformationActionListEntry getFirstActionValue(@NonNull MetadataInformation metadataInformation) {
    // Only the first action drives the button; an empty list yields null, which each caller maps
    // to its own default.
    return metadataInformation.action_list.isEmpty() ? null : metadataInformation.action_list.get(0);
  }
  
  @NonNull
  private static String getMeetingLinkTitleText(@NonNull MetadataInformation metadataInformation) {
    return getFirstSourceValue(metadataInformation.title_data_list);
  }
  
  @NonNull
  private static String getFirstSourceValue(@Nullable List<MetadataInformationDataListEntry> dataList) {
    // Shared guard for the data lists: a null or empty list gives an empty string, otherwise the
    // first entry's source is returned.
    return dataList == null || dataList.isEmpty() ? "" : dataList.get(0).source;
  }
  
  /**
   * The overrides only narrow the return type so that chained setters keep yielding this Params
   * class.
   */
  public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewMeeting> {
    public Params(@NonNull Context context) {
      super(context);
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
