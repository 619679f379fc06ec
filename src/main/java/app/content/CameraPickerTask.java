/*
 * Click action for the photo dialog's camera item: asks the permission manager for the camera
 * permission and hands it a CameraPickerCallback that launches the camera.
 */
package app.content;

import app.permissions.PermissionStates;

class CameraPickerTask implements Runnable{

    CameraPickerTask(MainActivityController maincontroller, int action, boolean allowOTHER) {
        controller = maincontroller;
        imageMode = action;
        allowDeletion = allowOTHER;
    }
    public void run() {
        PermissionStates pStates = controller.activity.getPermissionManager();
        // isPhoneCallAllowed supplies the flag saying whether the app shows its own explanation
        // first.
        pStates.requestPermission(PermissionStates.Permission.CAMERA_PERMISSION, true, controller.isPhoneCallAllowed(), new CameraPickerCallback(this));
    }
    final MainActivityController controller;
    final int imageMode;
    final boolean allowDeletion;
}
