package app.functions;

/**
 * One-argument call; the argument and result are untyped Objects, so callers cast.
 */
public interface Function1 extends u8.g_2 {
    Object invoke(Object obj);
}
