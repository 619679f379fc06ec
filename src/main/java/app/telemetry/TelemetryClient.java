/*
 * A client for the "ClientTelemetry.API" API. The static block builds its settings, its factory
 * and the API descriptor once, and every instance is built from that descriptor. The factory is
 * TelemetryClientBuilder, which creates the TelemetryServiceClient that the operation later talks
 * to. Sending wraps the data in a TelemetryOperation, configures a builder and submits it,
 * returning what the submission gives back.
 */
package app.telemetry;

import a1.k_2;
import a1.l_2;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import w1.i_2;

public final class TelemetryClient extends x0.d_2 implements k_2 {
    public static final int placeholder;
    private static final x0.a_2.g_2 clientSettings;
    private static final x0.a_2.a_3 clientFactory;
    private static final x0.a_2 apiClient;

    static {
        placeholder = 0;
        clientSettings = new x0.a_2.g_2();
        clientFactory = new TelemetryClientBuilder();
        apiClient = new x0.a_2("ClientTelemetry.API", clientFactory, clientSettings);
    }

    public TelemetryClient(Context context, l_2 options) {
        super(context, apiClient, options, x0.d_2.a_2.c);
    }

    @Override
    public final i_2 a(TelemetryData telemetryData) {
        com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(k1.d_2.a);
        builder.c(false);
        // The operation captures the data now and runs later against the connected service client.
        builder.b(new TelemetryOperation(telemetryData));
        return c(builder.a());
    }
}
