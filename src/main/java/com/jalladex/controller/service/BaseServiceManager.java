package com.jalladex.controller.service;

/**
 * Hooks default to no-ops. REService.onCreate builds each manager, then calls init, then start.
 */
public abstract class BaseServiceManager {

    protected final REService service;

    protected BaseServiceManager(final REService service) {
        this.service = service;
    }

    /**
     * Called before start()
     */
    protected void init() {
    }

    /**
     * Called after all sub-manager have been created, and init() has been called on all of them too
     */
    void start() {
    }

    /**
     * Should clean-up any logged user data
     */
    protected void reset() {
    }
}
