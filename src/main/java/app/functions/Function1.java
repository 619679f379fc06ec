/*
 * Declares a one-argument function type over Object values.
 */
package app.functions;

public interface Function1 extends kotlin.Function {
    Object invoke(Object obj);
}
