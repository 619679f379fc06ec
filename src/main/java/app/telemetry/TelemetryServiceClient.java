package app.telemetry;

import a1.l_2;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import y0.h_2;

/**
 * A binder client for the client telemetry service. It returns the service interface descriptor
 * and the service action string, turns the IBinder it receives into a TelemetryService, and
 * supplies the stored options' bundle.
 */
public final class TelemetryServiceClient extends com.google.android.gms.common.internal.c_2 {
    private final l_2 options;

    public TelemetryServiceClient(Context context, Looper looper, a1.c_2 clientSettings, l_2 options, y0.c_2 connectionCallbacks, h_2 failedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, failedListener);
        this.options = options;
    }

    @Override
    protected final String C() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String D() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean G() {
        return true;
    }

    @Override
    public final int k() {
        return 203400000;
    }

    @Override
    protected final IInterface q(IBinder iBinder) {
        // A null binder yields null. A binder that is local and already a TelemetryService is
        // reused as it is; any other binder is wrapped in a new TelemetryService. The descriptor
        // passed to queryLocalInterface must stay equal to the string C() returns.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof TelemetryService) {
            return (TelemetryService) queryLocalInterface;
        }
        return new TelemetryService(iBinder);
    }

    @Override
    public final Feature[] t() {
        return k1.d_2.b;
    }

    @Override
    protected final Bundle y() {
        // Returns the bundle built by the options that were passed in at construction.
        return this.options.b();
    }
}
