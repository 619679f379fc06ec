package app.functions;

/**
 * Declares no members of its own beyond the kotlin.Function supertype.
 */
public interface MarkerB extends kotlin.Function {
}
