/*
 * Click action for the photo dialog's library item: either opens the image picker at once or first
 * runs an app-managed photo permission request whose callback opens it.
 */
package app.content;

import app.permissions.PermissionRequest;
import app.permissions.PermissionRequester;
import app.resources2.ResourceIds2;

class LibraryPickerTask implements Runnable {

    LibraryPickerTask(MainActivityController mainActivityController, int imgMode, boolean allowOTHER) {
        controller = mainActivityController;
        imageMode = imgMode;
        allowDeletion = allowOTHER;
    }
    public void run() {
        // When isPhoneCallAllowed is false, no explanation or request is shown and the picker
        // opens directly.
        if (!controller.isPhoneCallAllowed()) {
            controller.activity.pickImage(imageMode, allowDeletion);
        } else {
            PermissionRequester permissionRequester = new PermissionRequester(controller.activity);
            PermissionRequest permissionRequest = new PermissionRequest(ResourceIds2.photo_permission_title, ResourceIds2.photo_permission_message);
            // This tag matches the one setLoggedIn clears with PermissionRequester.clearRequests
            // on login.
            permissionRequest.setTag("AppManagedPermissions");
            permissionRequester.requestPermissions(permissionRequest, new LibraryPickerCallback(this), null);
        }
    }
    final MainActivityController controller;
    final int imageMode;
    final boolean allowDeletion;
}
