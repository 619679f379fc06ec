package app.functions;

/**
 * Declares no members of its own beyond the u8.g_2 supertype.
 */
public interface MarkerF extends u8.g_2 {
}
