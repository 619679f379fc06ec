package app.events3;

/**
 * Provides possibility to respond to some events
 */
public interface EventListener2 {

    /**
     * CompositeEventListener forwards each of these calls to all its observers in list order.
     */
    void onTimeUpdated(long newTime, boolean isFinalValue);

    void onClose();

    void onRefresh();

}
