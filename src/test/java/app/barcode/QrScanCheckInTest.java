package app.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;
import com.jalladex.view.page.attendance.AttendanceLogPage;
import com.jalladex.view.page.attendance.QRScanPage;
import com.jalladex.view.page.attendance.ServiceAttendanceSummaryPage;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import app.camera.CameraHandle;
import app.resources2.R;
import start.AppHarness;

/**
 * The campus guide's QR button: the camera (Robolectric's shadow camera) shows an event's or a
 * service provider's code, the scanner reads it and the student is checked in there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class QrScanCheckInTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** A preview frame (NV21: the luminance plane, then the colour plane) showing the QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    yuv[(y + height / 4) * width + x + width / 4] = 0;
                }
            }
        }
        return yuv;
    }

    /** Signs in, opens the campus guide's QR scanner and shows the camera the code of the text. */
    private void scan(String text) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        app.idleUntil(() -> app.top().findViewById(R.id.qrButton) != null && app.top().findViewById(R.id.qrButton).isShown());
        app.top().findViewById(R.id.qrButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof QRScanPage);
        QRCodeReaderViewWrapper scanner = app.top().findViewById(R.id.qr_scan_reader_view);
        app.idleUntil(() -> ReflectionHelpers.getField(scanner, "cameraHandle") != null);

        // The host reports the preview surface; the camera then delivers a frame with the code.
        SurfaceView preview = (SurfaceView) scanner.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.<CameraHandle>getField(scanner, "cameraHandle").getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    @Test
    public void aScannedEventCodeChecksTheStudentIn() throws Exception {
        scan("ea$2");
        app.idleUntil(() -> AppHarness.find(app.top(), "You are checked in to Movie night") != null);
        app.tap("Close");
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof QRScanPage));
    }

    @Test
    public void aScannedServiceProviderCodeChecksTheStudentInThere() throws Exception {
        scan("sp$2");
        app.idleUntil(() -> AppHarness.find(app.top(), "You are checked in to Math help desk") != null);
        app.tap("Close");

        // the service's summary, from the student log, lists it
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "My student log") != null);
        app.tap("My student log");
        app.idleUntil(() -> app.pages.getTopPage() instanceof AttendanceLogPage && AppHarness.find(app.top(), "Writing centre") != null);
        app.tap("Writing centre");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ServiceAttendanceSummaryPage && AppHarness.find(app.top(), "Math help desk") != null);
    }
}
