/*
 * Registers fake cameras with Robolectric's ShadowCamera and checks CameraOpener.openCamera, where
 * -1 asks for the default choice and a non-negative value asks for that index. The registered
 * cameras are cleared after each test so none carry over, and ShadowCamera's last opened id shows
 * which camera was actually opened.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Which camera the scanner opens: the first back camera by default, camera 0 when none faces
 * back, and an explicit index only when it exists.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOpenerTest {

    /**
     * Facing and orientation are read back through the returned handle, so each test sets values
     * it can assert on.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @After
    public void clearCameras() {
        // ShadowCamera keeps its camera list in static state, so without this a camera from one
        // test would remain in the next.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void noCameraGivesNull() {
        // With no camera registered, null comes back instead of a handle.
        assertNull(CameraOpener.openCamera(-1));
    }

    @Test
    public void defaultPicksTheFirstBackCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK, 90);

        CameraHandle handle = CameraOpener.openCamera(-1);

        assertNotNull(handle);
        assertEquals(CameraFacing.BACK, handle.getFacing());
        assertEquals(90, handle.getOrientation());
        // Camera 0 faces front, so the default choice must skip it and open camera 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withoutBackCameraFallsBackToCameraZero() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);

        CameraHandle handle = CameraOpener.openCamera(-1);

        assertEquals(CameraFacing.FRONT, handle.getFacing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void requestedIndexMustExist() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);

        // With only camera 0 registered, index 3 gives null rather than falling back to another
        // camera.
        assertNull(CameraOpener.openCamera(3));
        assertEquals(CameraFacing.BACK, CameraOpener.openCamera(0).getFacing());
    }
}
