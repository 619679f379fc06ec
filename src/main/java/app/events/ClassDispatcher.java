/*
 * Declares one method, bindHandler, taking a Class and an Event.
 */
package app.events;

public interface ClassDispatcher {
    void bindHandler(Class c, Event f);
}
