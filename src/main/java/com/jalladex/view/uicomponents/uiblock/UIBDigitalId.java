/*
 * Builds a full-screen digital ID card: a theme-coloured background, the school title as a logo or
 * as text, the holder's name, birth date and picture, a card of extra labelled fields, and a
 * footer with the last refresh time. applyParams runs the base class first and then needs both the
 * main activity controller and a DigitalId; if either is missing it returns and leaves the views
 * as they were. Otherwise it sets the container widths, then the school branding from the app
 * state's school config, then the ID data. The two UIBlocksContainer views are cleared and
 * refilled with nested blocks on each pass that fills them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.DigitalIdField;
import com.jalladex.utils.RETimeFormatter;

import app.data.SchoolConfigState;

import app.content.MainActivityController;

import app.model2.ProfileSection;

import app.json.CommonUtils;

import app.accessibility.AccessibilityHelper;

import app.format.FontUtils;
import app.format.ImageUtils;
import app.format.UiUtils;

import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.theme.ThemeColors;

import java.util.List;

public class UIBDigitalId extends AbstractUIB<UIBDigitalId.Params> {

    private View coloredBackgroundView;

    private View titlesContainer;
    private TextView titleTextView;
    private AbstractWebImageView titleImageView;

    private View mainContainer;
    private TextView nameTextView;
    private TextView dobLabelTextView;
    private TextView dobValueTextView;
    private AbstractWebImageView pictureImageView;

    private View additionalInfoCard;
    /**
     * Filled with nested blocks rather than fixed views, since the number of fields varies from
     * one ID to another.
     */
    private UIBlocksContainer additionalInfoContainer;
    private UIBlocksContainer refreshInfoContainer;

    public UIBDigitalId(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_digital_id;
    }

    @Override
    protected void initView(View mainView) {
        coloredBackgroundView = mainView.findViewById(ResourceIds.digital_id_colored_background);

        titlesContainer = mainView.findViewById(ResourceIds.digital_id_titles_container);
        titleTextView = mainView.findViewById(ResourceIds.digital_id_title_text);
        titleImageView = mainView.findViewById(ResourceIds.digital_id_title_image);

        mainContainer = mainView.findViewById(ResourceIds.digital_id_main_container);
        nameTextView = mainView.findViewById(ResourceIds.digital_id_name_text);
        dobLabelTextView = mainView.findViewById(ResourceIds.digital_id_dob_label_text);
        dobValueTextView = mainView.findViewById(ResourceIds.digital_id_dob_value_text);
        pictureImageView = mainView.findViewById(ResourceIds.digital_id_picture_image);

        additionalInfoCard = mainView.findViewById(ResourceIds.digital_id_additional_info_card);
        additionalInfoContainer = mainView.findViewById(ResourceIds.digital_id_additional_info_container);
        refreshInfoContainer = mainView.findViewById(ResourceIds.digital_id_refresh_info_container);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);

        MainActivityController controller = MainActivityController.getController(context);
        if (controller == null) { return; }

        DigitalId digitalId = params.digitalId;
        if (digitalId == null) { return; }

        // Runs in the order layout, school branding, then ID data; each step writes its own views,
        // and only the early returns above decide whether any of them runs.
        applyBaseLayout(controller);
        applySchoolData(controller);
        applyDigitalId(controller.getActivity(), digitalId);
    }

    @UiThread
    private void applyBaseLayout(@NonNull MainActivityController controller) {
        // Both containers take the smaller screen side as their width, so the card has the same
        // width in portrait and in landscape.
        int screenSmallestSideDp = Math.min(UiUtils.getScreenWidth(controller.getActivity()), UiUtils.getScreenHeight(controller.getActivity()));

        ViewGroup.LayoutParams titlesContainerParams = titlesContainer.getLayoutParams();
        // Null layout params are skipped rather than created, so the width only changes when the
        // layout has already assigned params.
        if (titlesContainerParams != null) {
            titlesContainerParams.width = screenSmallestSideDp;
        }

        ViewGroup.LayoutParams mainContainerParams = mainContainer.getLayoutParams();
        if (mainContainerParams != null) {
            mainContainerParams.width = screenSmallestSideDp;
        }
    }

    @UiThread
    private void applySchoolData(@NonNull MainActivityController controller) {
        int themeColor = ThemeColors.getMainColor(context);
        coloredBackgroundView.setBackgroundColor(themeColor);

        SchoolConfigState stateHelper = controller.getAppState().getSchoolConfig();
        AppConfiguration appConfiguration = stateHelper.getAppConfiguration();
        School school = stateHelper.getSchool();

        // A missing configuration or school yields no logo URL and an empty short name.
        String brandingImageURL = (appConfiguration == null)? null : appConfiguration.school_name_logo_url;
        String schoolShortName = (school == null)? "" : school.short_name;

        // Without a logo URL the short name is shown as text and the image URL is cleared; with
        // one, the text is hidden and the short name becomes the image's content description.
        if (CommonUtils.isEmpty(brandingImageURL)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleImageView.setVisibility(View.GONE);

            titleTextView.setText(schoolShortName);
            titleImageView.setBitmapUrl(null);
        } else {
            titleTextView.setVisibility(View.GONE);
            titleImageView.setVisibility(View.VISIBLE);

            AccessibilityHelper.setContentDescriptionText(titleImageView, schoolShortName);
            // The raw logo URL is passed through the menu controller's getImageUrl before it is
            // loaded.
            titleImageView.setBitmapUrl(controller.getMenuController().getImageUrl(brandingImageURL));
        }
    }

    private void applyDigitalId(@NonNull MainActivity activity, @NonNull DigitalId digitalId) {
        nameTextView.setText(digitalId.firstname + " " + digitalId.lastname);
        // The birth-date label and value are hidden together when the date is blank, so a label
        // never appears on its own.
        if (CommonUtils.isBlank(digitalId.birthdate)) {
            dobLabelTextView.setVisibility(View.GONE);
            dobValueTextView.setVisibility(View.GONE);
        } else {
            dobLabelTextView.setVisibility(View.VISIBLE);
            dobValueTextView.setVisibility(View.VISIBLE);

            dobValueTextView.setText(digitalId.birthdate);
        }

        int screenSmallestSideDp = Math.min(UiUtils.getScreenWidth(activity), UiUtils.getScreenHeight(activity));
        // The picture is a square no larger than one third of the smaller screen side and no
        // larger than 120 dp converted to pixels. For example, a smaller side of 301 gives 100
        // after integer division, which is used whenever it is below the 120 dp cap. Math.round
        // yields the int size.
        int pictureSizeDp = Math.round(Math.min(screenSmallestSideDp / 3, UiUtils.dpToPx(context, 120.0F)));
        ViewGroup.LayoutParams pictureImageViewParams = pictureImageView.getLayoutParams();
        pictureImageViewParams.width = pictureSizeDp;
        pictureImageViewParams.height = pictureSizeDp;
        pictureImageView.setImage(new ImageUtils.ImageResource(ProfileSection.ProfileViewHolder.thumbUrl(digitalId)));

        applyDigitalIdFields(activity, digitalId);
        applyDigitalIdTimestamp(activity, digitalId);
    }

    private void applyDigitalIdFields(@NonNull MainActivity activity, @NonNull DigitalId digitalId) {
        // With no card details, the card is hidden and the container is neither cleared nor
        // filled.
        if (digitalId.card_details.isEmpty()) {
            additionalInfoCard.setVisibility(View.GONE);
            return;
        }

        additionalInfoCard.setVisibility(View.VISIBLE);
        applyDigitalIdFields(activity, digitalId.card_details);
    }

    /**
     * Rows are spaced with 16 dp before the first, 8 dp plus a separator plus 8 dp between rows,
     * and 16 dp after the last. Two fields give: spacer 16, row, 8, separator, 8, row, spacer 16.
     * Labels and values may wrap to any number of lines.
     */
    private void applyDigitalIdFields(@NonNull MainActivity activity, @NonNull List<DigitalIdField> fields) {
        additionalInfoContainer.clearContent();
        boolean firstItemAdded = false;
        for (DigitalIdField field: fields) {
            if (!firstItemAdded) {
                additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(16));
                firstItemAdded = true;
            } else {
                additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(8));
                additionalInfoContainer.addUIBlockItem(activity, new UIBHorizontalSeparator.Params(activity).setEdgesMarginDip(16));
                additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(8));
            }
            additionalInfoContainer.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity)
                    .setTitle(field.label)
                    .setTitleMaxLines(Integer.MAX_VALUE)
                    .setTitleTextStyle(FontUtils.FontStyle.BOLD)
                    .setDescription(field.value).setDescriptionMaxLines(Integer.MAX_VALUE));
        }
        additionalInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(16));
    }

    private void applyDigitalIdTimestamp(@NonNull MainActivity activity, @NonNull DigitalId digitalId) {
        refreshInfoContainer.clearContent();
        // A value of -1 marks an ID with no update time, and in that case the last-updated row and
        // its top spacer are left out; the refresh note below is added either way.
        if (digitalId.last_updated_at_epoch != -1) {
            refreshInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(16));
            // The stored value is read as seconds since the epoch and then formatted by
            // RETimeFormatter.dateTimeToString.
            refreshInfoContainer.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity)
                    .setTitle(ResourceIds2.digital_id_last_updated)
                    .setDescription(RETimeFormatter.dateTimeToString(activity, RETimeFormatter.Timestamp.fromEpochSeconds(digitalId.last_updated_at_epoch)))
                    .setBackgroundColor(Color.TRANSPARENT));
        }
        refreshInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(8));
        refreshInfoContainer.addUIBlockItem(activity, new UIBDescription.Params(activity)
                .setTextResId(ResourceIds2.digital_id_refresh_info)
                .setTextColor(UiUtils.getColor(activity, ColorIds.digital_id_refresh_info_text))
                .setBackgroundColor(Color.TRANSPARENT));
        refreshInfoContainer.addUIBlockItem(activity, new UIBListEmptySection.Params(activity).setSectionHeightDip(24));
    }

    /**
     * Holds only the DigitalId; if it is left null, applyParams returns after the base class work.
     */
    public static class Params extends AbstractUIBParams<UIBDigitalId> {

        private @Nullable DigitalId digitalId;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setDigitalId(@Nullable DigitalId digitalId) {
            this.digitalId = digitalId;
            return this;
        }

    }

}
