/*
 * Declares one no-argument method, kill, for implementing classes to provide.
 */
package app.json;

public interface Killable {
    void kill();
}
