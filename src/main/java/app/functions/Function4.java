/*
 * Declares a four-argument function type over Object values.
 */
package app.functions;

public interface Function4 extends kotlin.Function {
    Object invoke(Object obj, Object obj2, Object obj3, Object obj4);
}
