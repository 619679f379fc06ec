/*
 * Opens the image picker with the task's mode and flag once LibraryPickerTask's permission request
 * calls back.
 */
package app.content;

class LibraryPickerCallback implements Runnable {
    public void run() {
        task.controller.activity.pickImage(task.imageMode, task.allowDeletion);
    }

    LibraryPickerCallback(LibraryPickerTask libCallBackTask){
        task = libCallBackTask;
    }

    final LibraryPickerTask task;
}
