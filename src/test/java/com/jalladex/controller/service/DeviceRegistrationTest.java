package com.jalladex.controller.service;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AnalyticsAction;
import start.AppHarness;

/**
 * What the app tells its server about the device: its push token, the device and its user, and
 * the use the app recorded, which it sends when it goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theServerLearnsTheDeviceItsUserAndTheirUse() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.host.pause().stop();

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        long device = app.activity.getService().getLocalServiceManager().getDeviceIdentifier().id;
        app.idleUntil(() -> {
            try {
                return app.api("GET", "/gcm_reg_id/" + token, null).contains(token)
                        && new JSONObject(app.api("GET", "/device_identifier/" + device, null)).optLong("user_id") == 1
                        && signInSent(device);
            } catch (IOException notYet) { // 404 until the app has registered
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(token, new JSONObject(app.api("GET", "/gcm_reg_id/" + token, null)).getString("registration_id"));
    }

    /** Whether the server holds a batch of this device's events with the tap on "Sign in". */
    private boolean signInSent(long device) throws Exception {
        JSONArray batches = new JSONArray(app.api("GET", "/app_event/", null));
        for (int i = 0; i < batches.length(); i++) {
            JSONObject batch = batches.getJSONObject(i);
            JSONArray events = batch.getJSONArray("app_events");
            for (int j = 0; batch.getLong("device_identifier") == device && j < events.length(); j++) {
                if (events.getJSONObject(j).getInt("action_id") == AnalyticsAction.SIGN_IN_BUTTON.getId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
