/*
 * Record that adds a long duration and a string payload to the base key, label and value.
 */
package app.model;

public class OffsetTimedRecord extends BaseRecord {
    public final long duration;
    public final String payload;

    public OffsetTimedRecord(String key, String label, String value, long duration, String payload) {
        super(key, label, value);
        this.duration = duration;
        this.payload = payload;
    }
}
