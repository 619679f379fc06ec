package app.functions;

/**
 * Zero-argument call whose untyped Object result callers must cast.
 */
public interface Function0 extends u8.g_2 {
    Object invoke();
}
