/*
 * Carries one TelemetryData from TelemetryClient to the point where the service client is
 * available. Its method receives the client and a completion source as untyped arguments and casts
 * them, so it works only with the client that TelemetryClientBuilder creates.
 */
package app.telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import w1.j_2;

import y0.i_2;

public final class TelemetryOperation implements i_2 {
    public final TelemetryData telemetryData;

    public TelemetryOperation(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    // Hands the data to the bound telemetry service and completes the task.
    @Override
    public final void a(Object obj, Object obj2) {
        TelemetryData telemetryData = this.telemetryData;
        com.google.android.gms.common.internal.b_2 client = (TelemetryServiceClient) obj;
        j_2 taskSource = (j_2) obj2;
        int unusedPlaceholder = TelemetryClient.placeholder;
        ((TelemetryService) client.B()).sendTelemetryData(telemetryData);
        // Completes with a null result only after the send call returns; if sending throws,
        // completion is never reached.
        taskSource.c(null);
    }
}
