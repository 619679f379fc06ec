/*
 * The factory the API descriptor uses to create a TelemetryServiceClient. It casts the untyped
 * options argument to the options type that the service client takes.
 */
package app.telemetry;

import a1.l_2;

import android.content.Context;
import android.os.Looper;

import y0.h_2;

final class TelemetryClientBuilder extends x0.a_2.a_3 {

    @Override
    public final x0.a_2.f_2 b(Context context, Looper looper, a1.c_2 clientSettings, Object obj, y0.c_2 connectionCallbacks, h_2 failedListener) {
        return new TelemetryServiceClient(context, looper, clientSettings, (l_2) obj, connectionCallbacks, failedListener);
    }
}
