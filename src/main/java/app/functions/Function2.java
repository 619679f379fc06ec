package app.functions;

/**
 * Two-argument call; the arguments and result are untyped Objects, so callers cast.
 */
public interface Function2 extends u8.g_2 {
    Object invoke(Object obj, Object obj2);
}
