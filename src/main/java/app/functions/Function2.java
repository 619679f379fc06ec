/*
 * Declares a two-argument function type over Object values.
 */
package app.functions;

public interface Function2 extends kotlin.Function {
    Object invoke(Object obj, Object obj2);
}
