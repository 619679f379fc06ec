package com.jalladex.androidutils.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import action.Action;
import app.barcode.reader.QrCodeReader;
import app.camera.CameraHandle;
import app.camera.CameraOpener;
import app.format.UiUtils;

/**
 * Shows the back camera's preview and reads QR codes from it. While the camera opens a loading
 * text shows; when it can't be used, a message and a retry button show instead. Each code read is
 * handed to the host, as often as the camera sees it.
 */
public class QRCodeReaderViewWrapper extends FrameLayout {

	/**
	 * What the scanner needs from its page: texts, the retry button's analytics action, a gate
	 * run before the camera opens (permission), and the codes read.
	 */
	public static abstract class ScanHost {
		protected abstract String getErrorMessage();

		protected abstract String getFailureText();

		protected abstract Action getRetryAction();

		/** Null shows no loading text. */
		protected abstract String getLoadingText();

		/** Runs the runnable once the camera may be opened. */
		protected abstract void postToUi(Runnable runnable);

		/** Called on a background thread. */
		protected abstract void onCodeScanned(String shortCode);
	}

	private final SurfaceView previewView;
	private final LinearLayout messageLayout;
	private final TextView messageView;
	private final REButton retryButton;

	private Activity activity;
	private ScanHost host;
	private CameraHandle cameraHandle;
	private boolean surfaceReady = false;
	private volatile boolean decoding = false;
	private final QrCodeReader reader = new QrCodeReader();

	public QRCodeReaderViewWrapper(Context context) {
		this(context, null);
	}

	public QRCodeReaderViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);

		previewView = new SurfaceView(context);
		addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceReady = true;
				startPreview();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceReady = false;
				stopScanning();
			}
		});

		messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setGravity(Gravity.CENTER);
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setGravity(Gravity.CENTER);
		messageLayout.addView(messageView);
		retryButton = new REButton(context);
		retryButton.setText(android.R.string.ok);
		messageLayout.addView(retryButton);
		addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		messageLayout.setVisibility(GONE);
	}

	/**
	 * Runs the host's gate, then opens the camera and starts reading codes.
	 */
	public void startScanning(Activity activity, final ScanHost host) {
		this.activity = activity;
		this.host = host;

		showMessage(host.getLoadingText(), false);
		host.postToUi(new Runnable() {
			@Override
			public void run() {
				openCamera();
			}
		});
	}

	private void openCamera() {
		if (cameraHandle != null) return;
		try {
			cameraHandle = CameraOpener.openCamera(-1);
		} catch (Throwable t) {
			t.printStackTrace();
			cameraHandle = null;
		}

		if (cameraHandle == null) {
			showMessage(host.getErrorMessage(), true);
			return;
		}
		startPreview();
	}

	private void startPreview() {
		if (cameraHandle == null || !surfaceReady) return;
		try {
			Camera camera = cameraHandle.getCamera();
			camera.setDisplayOrientation(cameraHandle.getOrientation());
			camera.setPreviewDisplay(previewView.getHolder());
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					readFrame(data, camera);
				}
			});
			camera.startPreview();
			showMessage(null, false);
		} catch (Throwable t) {
			t.printStackTrace();
			stopScanning();
			showMessage(host.getFailureText(), true);
		}
	}

	/**
	 * Frames that come while one is being read are skipped.
	 */
	private void readFrame(final byte[] data, Camera camera) {
		if (decoding || host == null) return;
		final Camera.Size size = camera.getParameters().getPreviewSize();
		final ScanHost frameHost = host;
		decoding = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
					Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), null);
					frameHost.onCodeScanned(result.getText());
				} catch (Exception e) {
					// no code in this frame
				} finally {
					reader.reset();
					decoding = false;
				}
			}
		}).start();
	}

	/**
	 * A null text hides the message; the retry button shows only with an error.
	 */
	private void showMessage(final String text, final boolean withRetry) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				messageLayout.setVisibility(text == null && !withRetry ? GONE : VISIBLE);
				messageView.setText(text);
				retryButton.setVisibility(withRetry ? VISIBLE : GONE);
				if (withRetry) {
					retryButton.setOnClickListener(new ClickListener(host.getRetryAction()) {
						@Override
						public void onClickImpl(View v, ActionCallback callback) {
							startScanning(activity, host);
							callback.execute();
						}
					});
				}
			}
		};
		if (UiUtils.isMainThread()) {
			show.run();
		} else {
			post(show);
		}
	}

	/**
	 * Stops the preview and releases the camera.
	 */
	public void stopScanning() {
		if (cameraHandle == null) return;
		Camera camera = cameraHandle.getCamera();
		cameraHandle = null;
		try {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		camera.release();
	}
}
