/*
 * Holds two lookup tables that turn enum ordinals into small case numbers: Proxy.Type DIRECT to 1
 * and HTTP to 2, and ErrorCode REFUSED_STREAM to 1 and CANCEL to 2. Every other constant maps to
 * 0.
 */
package aa;

import java.net.Proxy;

import okhttp3.internal.http2.ErrorCode;

public abstract class f_2 {
    public static final int[] $SwitchMap$java$net$Proxy$Type = new int[Proxy.Type.values().length];
    public static final int[] $SwitchMap$da$b_2;

    static {
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.DIRECT.ordinal()] = 1;
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.HTTP.ordinal()] = 2;
        $SwitchMap$da$b_2 = new int[ErrorCode.values().length];
        $SwitchMap$da$b_2[ErrorCode.REFUSED_STREAM.ordinal()] = 1;
        $SwitchMap$da$b_2[ErrorCode.CANCEL.ordinal()] = 2;
    }
}
