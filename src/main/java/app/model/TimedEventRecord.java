/*
 * Record that adds a long timestamp and a string payload to the base key, label and value.
 */
package app.model;

public class TimedEventRecord extends BaseRecord {
    public final long timestamp;
    public final String payload;

    public TimedEventRecord(String key, String label, String value, long timestamp, String payload) {
        super(key, label, value);
        this.timestamp = timestamp;
        this.payload = payload;
    }
}
