/*
 * Fills a navigation drawer header with the avatar and name of the identity in use: the signed-in
 * user, or the "use as" member selected in app state. The header becomes a clickable selector with
 * a dropdown icon only when app state reports use-as options. The separate action button is shown
 * only for the user's own identity and only when a notification-settings listener was given.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;

import app.content.MainActivityController;
import app.model2.ProfileSection;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.ImageUtils;

import tuple.SimplePair;

public class UIBCommunityDrawerHeader extends AbstractUIB<UIBCommunityDrawerHeader.Params> {

    private View            useAsContainer;
    private UIBVThumbImage  avatarImageView;
    private TextView        nameTextView;
    private View            dropdownIcon;

    private View            actionButton;

    public UIBCommunityDrawerHeader(@NonNull Context _context) {
        super(_context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_community_drawer_header;
    }

    @Override
    protected void initView(View _mainContentView) {
        useAsContainer = _mainContentView.findViewById(ResourceIds.drawer_header_use_as_container);

        avatarImageView = _mainContentView.findViewById(ResourceIds.drawer_header_avatar);
        nameTextView    = _mainContentView.findViewById(ResourceIds.drawer_header_name);
        dropdownIcon    = _mainContentView.findViewById(ResourceIds.drawer_header_dropdown_icon);

        actionButton    = _mainContentView.findViewById(ResourceIds.drawer_header_action_button);
    }

    @Override
    protected void applyParams(@NonNull Params _params) {
        super.applyParams(_params);

        MainActivityController controller = MainActivityController.getController(context);
        // With no controller or no signed-in user, the method returns before touching any view, so
        // earlier values stay on screen.
        if (controller == null) {
            return;
        }

        User user = controller.getAuthService().getCurrentUser();

        if (user == null) {
            return;
        }

        SimplePair useAsMember = controller.getAppState().getUseAsState().getSelectedUseAsMember();

        ImageUtils.ImageResource avatarImage;
        String name;
        ClickListener actionListener;

        // A null selection means the user acts as themselves. Otherwise the pair's first element
        // is cast to UseAsMemberInfo, so it must hold that type. In that mode the action listener
        // is null, which hides the action button.
        if (useAsMember == null) {
            avatarImage    = new ImageUtils.ImageResource(ProfileSection.ProfileViewHolder.thumbUrl(user));
            name           = user.username;
            actionListener = _params.notificationSettingsButtonAction;
        } else {
            avatarImage    = new ImageUtils.ImageResource(((CommunityMemberInterface.UseAsMemberInfo) useAsMember.getFirst()).avatarImageUrl);
            name           = ((CommunityMemberInterface.UseAsMemberInfo) useAsMember.getFirst()).displayName;
            actionListener = null;
        }

        avatarImageView.setParams(new UIBThumbImage.Params(context)
                .setHasCircularImage(true)
                .setImage(avatarImage));

        nameTextView.setText(name);

        if (controller.getAppState().getUseAsState().hasUseAsOptions()) {
            // When there are no options, the listener is cleared and the container disabled, so a
            // listener from an earlier bind cannot stay active.
            useAsContainer.setOnClickListener(_params.useAsSelectionButtonAction);
            useAsContainer.setEnabled(true);
            dropdownIcon.setVisibility(View.VISIBLE);
        } else {
            useAsContainer.setOnClickListener(null);
            useAsContainer.setEnabled(false);
            dropdownIcon.setVisibility(View.GONE);
        }

        // The button is hidden both in use-as mode and when no notification-settings listener was
        // set.
        if (actionListener == null) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(actionListener);
        }
    }

    public static final class Params extends AbstractUIBParams<UIBCommunityDrawerHeader> {

        @Nullable private ClickListener useAsSelectionButtonAction;
        @Nullable private ClickListener notificationSettingsButtonAction;

        public Params(@NonNull Context _context) {
            super(_context);
        }

        public Params setUseAsSelectionButtonAction(@Nullable ClickListener _useAsSelectionButtonAction) {
            useAsSelectionButtonAction = _useAsSelectionButtonAction;
            return this;
        }

        public Params setNotificationSettingsButtonAction(ClickListener _notificationSettingsButtonAction) {
            notificationSettingsButtonAction = _notificationSettingsButtonAction;
            return this;
        }
    }
}
