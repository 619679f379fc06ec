/*
 * Base for the state holders, giving each one the service and the StateManager through which it
 * saves data and notifies listeners.
 */
package app.data;

import com.jalladex.controller.service.REService;

abstract class StateHolder {

    final REService service;
    final StateManager manager;

    StateHolder(REService service, StateManager manager) {
        this.service = service;
        this.manager = manager;
    }
}
