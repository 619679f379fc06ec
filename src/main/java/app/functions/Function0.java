/*
 * Declares a zero-argument function type that returns an Object.
 */
package app.functions;

public interface Function0 extends kotlin.Function {
    Object invoke();
}
