/*
 * Picks a legacy camera id, opens it and wraps it with its facing and orientation in a
 * CameraHandle, or returns null. A negative argument searches for the first back-facing camera and
 * falls back to camera 0 if there is none. A zero or positive argument is used directly as a
 * camera id and fails with null when it is out of range.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

public abstract class CameraOpener {

    private static final String TAG = "v3.c";

    public static CameraHandle openCamera(int expectedFacingId) {
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }

        // The argument is a camera id, not a facing constant: any negative value selects the
        // back-camera search.
        boolean requestedFacing = expectedFacingId >= 0;
        Camera.CameraInfo cameraInfo = null;
        int cameraId;
        if (!requestedFacing) {
            // Look for back facing camera
            cameraId = 0;
            while (cameraId < cameraCount) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // Converts the platform facing int to CameraFacing by ordinal, so the enum's
                // declaration order has to match the platform's facing constants.
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    break;
                }
                cameraId++;
            }
        } else {
            // Extract existing camera
            cameraId = expectedFacingId;
            if (cameraId < cameraCount) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
            }
        }

        // Open camera
        Camera camera = null;
        // When the search finds no back camera, cameraId ends equal to cameraCount and drops to
        // the fallback below; with two front cameras the loop stops at 2, which is not below 2.
        if (cameraId < cameraCount) {
            Log.i(TAG, "Opening camera #" + cameraId);
            camera = Camera.open(cameraId);
        } else if (requestedFacing) {
            Log.w(TAG, "Requested camera does not exist: " + expectedFacingId);
            return null;
        } else {
            Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
            cameraId = 0;
            // The info is read again for camera 0 because cameraInfo still holds whichever camera
            // was scanned last.
            camera = Camera.open(0);
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
        }

        if (camera != null) {
            return new CameraHandle(cameraId, camera, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation);
        }

        return null;
    }

}
