/*
 * Drives PermissionStates against a Robolectric FragmentActivity and logs which callback ran by
 * appending a letter to a shared StringBuilder, so the order of calls can be checked as a plain
 * string. Each test builds a fresh activity and PermissionStates in setUp. The system's answer to
 * a request is fed back by hand through onRequestPermissionsResult, using the request code and
 * permissions that the shadow activity captured.
 */
package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A permission request runs its granted or denied callback from the system's answer, and once
 * asked is not asked again unless the caller prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionStatesTest {

	private FragmentActivity activity;
	private PermissionStates states;
	/**
	 * Holds the callback letters in the order they ran; JUnit 4 makes a new test instance for each
	 * method, so each test starts with an empty log.
	 */
	private final StringBuilder calls = new StringBuilder();

	/**
	 * Returns a callback that appends its name; for example, a denial followed by a second denial
	 * leaves "dd".
	 */
	private Runnable record(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				calls.append(name);
			}
		};
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		states = new PermissionStates(activity);
	}

	@Test
	public void grantedPermissionRunsAtOnce() {
		// The permission is granted on the shadow application first, so the request succeeds
		// without asking: only "g" is logged, and the shadow activity records no request.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		states.requestPermission(PermissionStates.Permission.CAMERA_PERMISSION, false, false, record("g"), record("d"));
		assertEquals("g", calls.toString());
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void systemAnswerRunsTheMatchingCallback() {
		// The first flag is true here, unlike the later call, and the request reaches the system;
		// the shadow captures it with CALL_PHONE as its first permission instead of showing a
		// dialog.
		states.requestPermission(PermissionStates.Permission.PHONE_PERMISSION, true, false, record("g"), record("d"));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

		// Answers with PERMISSION_DENIED under the captured request code, as the system's callback
		// would, so only the denied Runnable runs.
		states.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("d", calls.toString());

		// Asked once already: without prompting, the answer is no and nothing is asked.
		states.requestPermission(PermissionStates.Permission.PHONE_PERMISSION, false, false, record("g"), record("d"));
		assertEquals("dd", calls.toString());
	}
}
