/*
 * Base for components owned by the main controller: keeps the controller and state manager;
 * setActive is an empty hook.
 */
package app.content;

import app.data.StateManager;

abstract class ComponentBase {
    final MainActivityController app;
    final StateManager environment;
    ComponentBase(MainActivityController controller, StateManager env) {
        app = controller;
        environment = env;
    }
    void setActive(boolean active) {
    }
}
