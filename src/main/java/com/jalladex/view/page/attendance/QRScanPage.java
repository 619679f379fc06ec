/*
 * Runs the camera QR reader and submits each scanned short code as an attendance check-in.
 * viewAdded starts the scanner after a 300 ms background delay, unless the page was killed
 * meanwhile. Scanned codes arrive through the ScanHost callbacks and are moved to the UI thread.
 * submitCode then hands them to the data controller. The requestPending flag blocks new
 * submissions while one is in flight. A failure result clears the flag so the user can rescan, and
 * a success closes the page.
 */
package com.jalladex.view.page.attendance;

import android.view.View;

import action.Action;
import app.permissions.PermissionStates;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.AttendanceCheckIn;
import app.drawable.CornerBracketDrawable;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class QRScanPage extends SubPage {
	private QRCodeReaderViewWrapper scannerView;
	/**
	 * Set when a code is submitted and cleared only by an acknowledged failure. A displayed prompt
	 * leaves it set.
	 */
	private boolean requestPending = false;


	public QRScanPage(final MainViewController controller) {
		super(controller);
	}

	private void onCodeScanned(final String shortCode) {
		// This early check avoids posting UI work for codes that arrive while a request is
		// pending.
		if (requestPending) {
			return;
		}
		controller.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				submitCode(shortCode);
			}
		});
	}

	private void submitCode(final String shortCode) {
		// The flag is checked again on the UI thread, because several runnables may be queued
		// before the first one sets it. Empty codes are ignored.
		if (requestPending || CommonUtils.isEmpty(shortCode)) {
			return;
		}
		setWaitViewVisible(true);
		requestPending = true;

		controller.getDataController().checkIn(shortCode, new ResultCallback<AttendanceCheckIn.CheckInResult>() {

			@Override
			public void result(final AttendanceCheckIn.CheckInResult res) {
				// When a prompt is displayed, only the wait view is hidden; requestPending stays
				// true, so later scans are ignored.
				if (res == AttendanceCheckIn.CheckInResult.RESULT_PROMPT_DISPLAYED) {
					setWaitViewVisible(false);

				} else if (res == AttendanceCheckIn.CheckInResult.ACKNOWNLEDGED_FAILURE) {
					setWaitViewVisible(false);
					requestPending = false; // allow to scan and re-submit again

				} else if (res == AttendanceCheckIn.CheckInResult.ACKNOWNLEDGED_SUCCESS) {
					// close page
					closeSubPage();
				}

			}

		});

	}

	// callbacks of the QR code reader: messages, retry action, camera permission request and scanned codes
	private QRCodeReaderViewWrapper.ScanHost createScannerCallbacks() {
		return new QRCodeReaderViewWrapper.ScanHost() {

			@Override
			protected String getErrorMessage() {
				return controller.getActivity().getString(ResourceIds2.error_camera);
			}

			@Override
			protected String getFailureText() {
				return controller.getActivity().getString(ResourceIds2.scan_qr_failure);
			}

			@Override
			protected Action getRetryAction() {
				return AnalyticsAction.RETRY_START_CAMERA;
			}

			@Override
			protected String getLoadingText() {
				return null;
			}

			@Override
			protected void postToUi(final Runnable runnable) {
				// The runnable is handed to the camera permission request, which receives the same
				// runnable in both of its trailing runnable arguments.
				controller.getActivity().getPermissionStates().requestPermission(PermissionStates.Permission.CAMERA_PERMISSION, true,
						controller.isPhoneCallAllowed(), runnable, runnable);

			}

			@Override
			protected void onCodeScanned(final String shortCode) {
				QRScanPage.this.onCodeScanned(shortCode);
			}

		};
	}

	private void startScanner() {
		scannerView.startScanning(controller.getActivity(), createScannerCallbacks());

	}

	//========= Overriding ==============================================================================================

	@Override
	protected void actionInfoButton(final ActionCallback callback) {
		// The help page is built with mainView, not controller.
		openPage(new QrScanHelpPage(mainView));
		callback.execute();

	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.QR_SCAN;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.page_qr_scan;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.qr_scan_title;
	}

	@Override
	protected void initComponents(final View componentView) {
		scannerView = (QRCodeReaderViewWrapper) componentView.findViewById(ResourceIds.qr_scan_reader_view);

		final View scannerContainer = componentView.findViewById(ResourceIds.qr_scan_frame);
		UiUtils.setBackground(scannerContainer, new CornerBracketDrawable(controller.getActivity().getResources()));

		// The wait view starts hidden and is shown only by submitCode.
		setWaitViewVisible(false);

	}

	@Override
	public synchronized void kill() {
		super.kill();
		// scannerView is assigned in initComponents, so kill relies on initComponents having run.
		scannerView.stopScanning();
	}

	@Override
	public void viewAdded() {
		super.viewAdded();

		// start the scanner after a short delay
		controller.runOnBackground(new Runnable() {

			@Override
			public void run() {
				// The delay runs on a background thread, so the UI thread is never blocked.
				CommonUtils.sleepQuietly(300L);

				controller.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The page may be killed during the 300 ms delay; this check stops a
						// killed page from starting the camera.
						if (isKilled()) {
							return;
						}
						startScanner();
					}
				});

			}
		});
	}

}
