/*
 * Runs after CameraPickerTask's camera permission request and opens the camera through the
 * activity, passing the task's image mode and deletion flag on unchanged.
 */
package app.content;

import com.jalladex.controller.mainactivity.MainActivity;

class CameraPickerCallback implements Runnable {
    public void run() {
        MainActivityController mainActivityController = task.controller;
        MainActivity mainActivity = mainActivityController.activity;
        CameraPickerTask cameraPickerTask = task;
        mainActivity.launchCamera(cameraPickerTask.imageMode, cameraPickerTask.allowDeletion);
    }

    CameraPickerCallback(CameraPickerTask cameraPickerTask){
        task = cameraPickerTask;
    }

    final CameraPickerTask task;
}
