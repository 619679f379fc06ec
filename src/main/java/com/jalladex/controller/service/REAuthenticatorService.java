/*
 * Android service whose onBind returns null, so a bind request gets no interface.
 */
package com.jalladex.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class REAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
