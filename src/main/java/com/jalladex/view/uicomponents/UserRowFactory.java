/*
 * Static helpers that build list rows through ListRowFactory using the controller's activity. User
 * rows use one fixed style: a big round row with image size 32 and no background, the profile
 * thumbnail as image, the username as description and the member position as extra.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.studentlifemobileapi.resource.User;

import app.content.MainActivityController;
import app.format.ImageUtils;
import app.json.CommonUtils;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.model2.ProfileSection;

public abstract class UserRowFactory {

    public static View inflateRow(final MainActivityController controller, final View convertView, final ViewGroup parent, final RowOptions rowOptions) {
        return ListRowFactory.bindRow(controller.getActivity(), convertView, parent, rowOptions);
    }

    public static View inflateUserRow(final MainActivityController controller, final View convertView, final ViewGroup parent, final User user) {
        // The position is shown only for special members whose position is not empty; otherwise
        // extra is null. Example: a special member with an empty position gets no extra.
        final String memberPosition = !user.isSpecialMember() || CommonUtils.isEmpty(user.member_position) ? null : user.member_position;
        return inflateUserRowWith(controller, convertView, parent, ProfileSection.ProfileViewHolder.thumbUrl(user), user.username, memberPosition);
    }

    public static ListRowFactory.DetailRowHolder inflateRowHolder(final MainActivityController controller, final View convertView, final ViewGroup parent, final RowOptions rowOptions) {
        // Returns the row's holder rather than the bound view.
        return ListRowFactory.getRowHolder(controller.getActivity(), convertView, parent, rowOptions);
    }

    private static View inflateUserRowWith(final MainActivityController controller, final View convertView, final ViewGroup parent, final String imageUrl, final String title, final String extra) {
        return ListRowFactory.bindRow(controller.getActivity(), convertView, parent, new RowOptions()
                .setSize(ListRowFactory.RowSize.BIG_ROW_ROUND)
                .setImageSize(32)
                .setShowBackground(false)
                .setImage(new ImageUtils.ImageResource(imageUrl))
                .setDescription(title)
                .setExtra(extra)
        );
    }
}
