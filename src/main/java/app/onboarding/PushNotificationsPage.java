/*
 * Onboarding page for the PUSH_NOTIFICATIONS step, offered by OnboardingStepPage on Android 13 and
 * later while the notifications permission is not granted. Its Next action asks for that
 * permission and then completes the step as usual.
 */
package app.onboarding;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.data.OnBoardingState.OnBoardingStep;
import app.permissions.PermissionStates;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public class PushNotificationsPage extends OnboardingContentPage {
    PushNotificationsPage(MainViewController viewController) {
        super(viewController);
    }

    @Override
    OnBoardingStep getStep() {
        return OnBoardingStep.PUSH_NOTIFICATIONS;
    }

    @Override
    int getButtonTextResId() {
        return ResourceIds2.NEXT;
    }

    @Override
    Integer getDescriptionResId() {
        return ResourceIds2.PUSH_NOTIFICATIONS_DESCRIPTION;
    }

    @Override
    int getTitleResId() {
        return ResourceIds2.PUSH_NOTIFICATIONS_TITLE;
    }

    @Override
    int getImageResId() {
        return DrawableIds.PUSH_NOTIFICATIONS_IMAGE;
    }

    /**
     * The permission request is only started here. The step is completed and the flow advances
     * right away without waiting for the user's answer, so the step counts as done whether or not
     * permission is granted.
     */
    @Override
    protected void onNextClicked(ActionCallback onActionCompleteCallback) {
        PermissionStates permissionStates = controller.getActivity().getPermissionStates();
        PermissionStates.Permission permission = PermissionStates.Permission.NOTIFICATIONS_PERMISSION;
        if (!permissionStates.isGranted(permission)) {
            controller.getActivity().getPermissionStates().requestPermission(permission,
                    true,
                    false,
                    null);
        }
        super.onNextClicked(onActionCompleteCallback);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_PUSH_NOTIFICATION;
    }
}
