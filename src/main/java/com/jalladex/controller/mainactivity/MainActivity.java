package com.jalladex.controller.mainactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.jalladex.controller.service.REService;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.AccountListener;
import app.analytics.AnalyticsTrackingDispatcher;
import app.analytics.PendoUtils;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.permissions.PermissionStates;
import app.resources2.WhiteLabelConfig;
import app.tracking.TrackingDispatcher;
import ui.listener.AbstractPageListener;

/**
 * The app's one activity. It binds the app service (REService), attaches itself to it and then
 * builds the MainActivityController, which builds the pages. It hands its visibility, the login
 * changes, the pickers' results and its permission answers on to its listeners, and the
 * notification and link intents it receives on to the controller.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * A handler holding its target (a page) weakly, so that a delayed message does not keep a
	 * closed page alive. handleMessage must check that the target is still there.
	 */
	public abstract static class WeakHandler extends Handler {
		protected final WeakReference<Object> target;
		protected final WeakReference<Object> targetReference;

		protected WeakHandler(Object target) {
			super(Looper.getMainLooper());
			this.target = new WeakReference<>(target);
			this.targetReference = this.target;
		}

		/**
		 * Sends an empty message, handled after delayMillis.
		 */
		public boolean sendDelayed(long delayMillis) {
			return sendEmptyMessageDelayed(0, delayMillis);
		}
	}

	/** The action of the intents of the system notifications (NotificationHelper). */
	static final String ACTION_NOTIFICATION_CLICK = "com.jalladex.click_on_notification";

	/** Request codes of the pickers: the base plus the image mode or the caller's code. */
	private static final int REQUEST_CAMERA = 1000;
	private static final int REQUEST_LIBRARY = 2000;
	private static final int REQUEST_DOCUMENT = 3000;

	/** The result codes handed to the listeners (AccountListener.ActivityResult). */
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_CANCELLED = 1;
	private static final int RESULT_UNREADABLE = 2;

	/** Longest side of a picked image once decoded. */
	private static final int MAX_IMAGE_SIZE = 1600;

	private REService service;
	private MainActivityController screen;
	private PermissionStates permissionStates;

	private final List<AccountListener> listeners = new CopyOnWriteArrayList<>();

	/** The launch bundles received before the controller exists, handed on once it does. */
	private final List<Object[]> pendingExtras = new ArrayList<>();
	private final List<String> pendingUris = new ArrayList<>();

	private boolean inForeground = false;
	private Boolean loggedIn = null;

	/** Whether the camera photo file of the pending capture may be deleted once read. */
	private boolean deleteCapturedFile = false;

	private final AbstractPageListener sessionListener = new AbstractPageListener() {
		@Override
		public void onStop() {
			// The current user changed: a user appearing or leaving is a login change.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateLoggedIn();
				}
			});
		}
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (isFinishing() || screen != null) {
				return;
			}
			service = ((REService.LocalBinder) binder).getService();
			service.setMainActivity(MainActivity.this);
			start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void attachBaseContext(Context base) {
		// The enforced white-label locale applies to the activity as it does to the service.
		super.attachBaseContext(UiUtils.setLocale(base, WhiteLabelConfig.getEnforcedLocale(base)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackingDispatcher.instance = new AnalyticsTrackingDispatcher();
		permissionStates = new PermissionStates(this);

		if (savedInstanceState == null) {
			queueIntent(getIntent());
		}

		// Started as well as bound, so that the service keeps running and receives the pushes
		// while the activity is in the background.
		final Intent serviceIntent = new Intent(this, REService.class);
		startService(serviceIntent);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Builds the controller, once the service is attached, and hands it the intents received
	 * until then.
	 */
	private void start() {
		screen = new MainActivityController(this);
		service.getUserSessionManager().addListener(sessionListener);
		loggedIn = service.getUserSessionManager().getCurrentUser() != null;
		PendoUtils.init(screen);
		flushPending();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		queueIntent(intent);
		flushPending();
	}

	private void queueIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction()) && intent.getExtras() != null) {
			synchronized (pendingExtras) {
				pendingExtras.add(new Object[] { 1, intent.getExtras(), Boolean.TRUE });
			}
		} else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			synchronized (pendingExtras) {
				pendingUris.add(intent.getDataString());
			}
		}
	}

	private void flushPending() {
		if (screen == null) {
			return;
		}
		final List<Object[]> extras;
		final List<String> uris;
		synchronized (pendingExtras) {
			extras = new ArrayList<>(pendingExtras);
			uris = new ArrayList<>(pendingUris);
			pendingExtras.clear();
			pendingUris.clear();
		}
		for (Object[] e : extras) {
			screen.handleLaunchAction((Integer) e[0], (Bundle) e[1], (Boolean) e[2]);
		}
		for (String uri : uris) {
			screen.getHelpController().handleUri(uri);
		}
	}

	/**
	 * Hands a launch bundle to the controller on the UI thread: 0 for a push received by the
	 * service, 1 for a click on a notification. showOnly is passed on as is.
	 */
	public void dispatchExtras(final int actionType, final Bundle bundle, final boolean showOnly) {
		synchronized (pendingExtras) {
			pendingExtras.add(new Object[] { actionType, bundle, showOnly });
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flushPending();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		inForeground = true;
		for (AccountListener listener : listeners) {
			listener.onVisibilityChanged(true);
		}
	}

	@Override
	protected void onStop() {
		inForeground = false;
		for (AccountListener listener : listeners) {
			listener.onVisibilityChanged(false);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (screen != null) {
			screen.setLoggedIn(false, false);
			screen = null;
		}
		if (service != null) {
			service.getUserSessionManager().removeListener(sessionListener);
			if (service.getMainActivity() == this) {
				service.setMainActivity(null);
			}
			service = null;
		}
		unbindService(serviceConnection);
		super.onDestroy();
	}

	private void updateLoggedIn() {
		if (service == null) {
			return;
		}
		final boolean now = service.getUserSessionManager().getCurrentUser() != null;
		if (loggedIn != null && loggedIn == now) {
			return;
		}
		loggedIn = now;
		for (AccountListener listener : listeners) {
			listener.onLoginChanged(now);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Accessors

	public MainActivityController getScreen() {
		return screen;
	}

	public REService getService() {
		return service;
	}

	public REService getMainService() {
		return service;
	}

	public PermissionStates getPermissionManager() {
		return permissionStates;
	}

	public PermissionStates getPermissionsManager() {
		return permissionStates;
	}

	public PermissionStates getPermissionStates() {
		return permissionStates;
	}

	public PermissionStates getPermissionHelper() {
		return permissionStates;
	}

	/**
	 * True between onStart and onStop.
	 */
	public boolean isInForeground() {
		return inForeground;
	}

	// ---------------------------------------------------------------------------------------------
	// Listeners

	public void addListener(AccountListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(AccountListener listener) {
		listeners.remove(listener);
	}

	public void addAccountListener(AccountListener listener) {
		addListener(listener);
	}

	public void removeAccountListener(AccountListener listener) {
		removeListener(listener);
	}

	public void addVisibilityListener(AccountListener listener) {
		addListener(listener);
	}

	public void removeVisibilityListener(AccountListener listener) {
		removeListener(listener);
	}

	public void addActivityListener(AccountListener listener) {
		addListener(listener);
	}

	public void removeActivityListener(AccountListener listener) {
		removeListener(listener);
	}

	// ---------------------------------------------------------------------------------------------
	// Content

	/**
	 * Rebuilds the controller and its pages, keeping the user's data.
	 */
	public void reloadContent() {
		if (screen != null) {
			screen.setLoggedIn(false, false);
		}
		if (service != null) {
			screen = new MainActivityController(this);
		}
	}

	/**
	 * Logs the user out (the controller clears the user's data and ends the session), then
	 * rebuilds the controller, which opens the logged-out pages. The service's API bridge stays
	 * up for the next sign-in.
	 */
	public void logout() {
		if (screen != null) {
			screen.setLoggedIn(true, false);
		}
		if (service != null) {
			service.getUserSessionManager().setCurrentUser(null);
			screen = new MainActivityController(this);
		}
		updateLoggedIn();
	}

	/**
	 * Closes the controller before a restart; its pending requests are dropped.
	 */
	public void prepareRestart() {
		if (screen != null) {
			screen.setLoggedIn(false, true);
			screen = null;
		}
	}

	/**
	 * Runs beforeStart, then replaces this activity with a new one.
	 */
	public void restart(Runnable beforeStart) {
		if (beforeStart != null) {
			beforeStart.run();
		}
		final Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		startActivity(intent);
	}

	// ---------------------------------------------------------------------------------------------
	// Pickers

	public boolean isCameraAvailable() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	private File getCaptureFile(int imageMode) {
		return new File(getCacheDir(), "capture_" + imageMode + ".jpg");
	}

	/**
	 * Takes a photo for the given image mode. With allowDeletion, the photo file is deleted once
	 * read.
	 */
	public void launchCamera(int imageMode, boolean allowDeletion) {
		deleteCapturedFile = allowDeletion;
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, MainActivityController.getFileUri(this, getCaptureFile(imageMode)));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startForResult(intent, REQUEST_CAMERA + imageMode);
	}

	/**
	 * Picks an image of the library for the given image mode.
	 */
	public void pickImage(int imageMode, boolean allowDeletion) {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startForResult(Intent.createChooser(intent, null), REQUEST_LIBRARY + imageMode);
	}

	/**
	 * Picks a document (an image only with imagesOnly); its result reaches the listeners with
	 * the given request code and the document's uri.
	 */
	public void openActivityForResult(int requestCode, boolean imagesOnly) {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(imagesOnly ? "image/*" : "*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startForResult(Intent.createChooser(intent, null), REQUEST_DOCUMENT + requestCode);
	}

	private void startForResult(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (Throwable t) {
			t.printStackTrace();
			dispatchResult(new AccountListener.ActivityResult(requestCode % 1000, RESULT_UNREADABLE, null, null));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		final int code = requestCode % 1000;
		final int kind = requestCode - code;
		if (kind != REQUEST_CAMERA && kind != REQUEST_LIBRARY && kind != REQUEST_DOCUMENT) {
			return;
		}
		if (resultCode != RESULT_OK) {
			dispatchResult(new AccountListener.ActivityResult(code, RESULT_CANCELLED, null, null));
			return;
		}

		final Uri uri;
		if (kind == REQUEST_CAMERA) {
			uri = Uri.fromFile(getCaptureFile(code));
		} else {
			uri = data == null ? null : data.getData();
		}
		if (kind == REQUEST_DOCUMENT) {
			dispatchResult(new AccountListener.ActivityResult(code, uri == null ? RESULT_UNREADABLE : RESULT_SUCCESS, null, uri));
			return;
		}

		final Bitmap bitmap = uri == null ? null : decodeImage(uri);
		if (kind == REQUEST_CAMERA && deleteCapturedFile) {
			getCaptureFile(code).delete();
		}
		dispatchResult(new AccountListener.ActivityResult(code, bitmap == null ? RESULT_UNREADABLE : RESULT_SUCCESS, bitmap, uri));
		if (bitmap != null) {
			for (AccountListener listener : listeners) {
				listener.onAccountEvent(new AccountListener.AccountEvent(code, bitmap));
			}
		}
	}

	private void dispatchResult(AccountListener.ActivityResult result) {
		for (AccountListener listener : listeners) {
			listener.onActivityResult(result);
		}
	}

	/**
	 * Decodes the image, scaled down by powers of two until its longest side is at most
	 * MAX_IMAGE_SIZE. Null when it can't be read.
	 */
	private Bitmap decodeImage(Uri uri) {
		try {
			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, bounds);
			}
			int sampleSize = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
				sampleSize *= 2;
			}
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionStates.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		if (screen == null) {
			super.onBackPressed();
			return;
		}
		screen.closeWithAnalytics(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
