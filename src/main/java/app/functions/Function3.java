/*
 * Declares a three-argument function type over Object values.
 */
package app.functions;

public interface Function3 extends kotlin.Function {
    Object invoke(Object obj, Object obj2, Object obj3);
}
