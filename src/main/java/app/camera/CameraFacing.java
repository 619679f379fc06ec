package app.camera;

/**
 * Which way a camera faces. The order follows Camera.CameraInfo.CAMERA_FACING_BACK (0) and
 * CAMERA_FACING_FRONT (1), since CameraOpener indexes values() with CameraInfo.facing.
 */
public enum CameraFacing {

    BACK,

    FRONT
}
