/*
 * Shows a user as a row with a thumbnail, the user name as title, and a badge view that is shown
 * or hidden. Params.setUser turns a user into the generic image-row settings: thumbnail URL,
 * title, outline on and no target rounding radius. applyParams lets the base row apply those
 * settings, then toggles the badge that initView looked up. initView must run before applyParams,
 * because the badge field is only assigned there.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserInterface;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

import app.format.ImageUtils;

import app.model2.ProfileSection;

public class UIBUserRowItem extends AbstractUIBImageRowItem<UIBUserRowItem.Params> {

    /**
     * Found in initView and null before it; applyParams dereferences it without a check.
     */
    private View userBadgeView;

    public UIBUserRowItem(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected int getBaseRowItemUIBVResId() {
        return ResourceIds.userRowItemBaseRowItem;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uibUserRowItem;
    }

    @Override
    protected int getThumbImageUIBVResId() {
        return ResourceIds.userRowItemThumbImage;
    }

    @Override
    protected void initView(final View rootView) {
        super.initView(rootView);
        userBadgeView = rootView.findViewById(ResourceIds.userRowItemBadge);
    }

    @Override
    protected void applyParams(@NonNull final Params params) {
        super.applyParams(params);
        // The badge is shown only when a user is set and hasCCUserBadge is true. Otherwise it is
        // GONE, including for a null user, so reapplying params clears a badge from an earlier
        // user.
        userBadgeView.setVisibility(params.user != null && params.user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
    }

    public static final class Params extends AbstractUIBImageRowItem.Params<UIBUserRowItem> {

        @Nullable
        private UserInterface user;

        public Params(@NonNull final Context context) {
            super(context);
        }

        /**
         * Overwrites any image, title, outline or rounding settings made before this call. Setters
         * called after it can still change them.
         */
        public Params setUser(@Nullable final UserInterface user) {
            this.user = user;

            String thumbUrl;
            String userName;

            // A null user clears the thumbnail and title to empty strings instead of keeping the
            // previous user's values.
            if (user == null) {
                thumbUrl = "";
                userName = "";
            } else {
                thumbUrl = ProfileSection.ProfileViewHolder.thumbUrl(user);
                userName = user.getUserName();
            }

            setImage(new ImageUtils.ImageResource(thumbUrl));
            setTitle(userName);
            setHasImageOutline(true);
            setTargetImageRoundingRadius(null);

            return this;
        }
    }
}
