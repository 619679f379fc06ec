/*
 * Record with only the base key, label and value and no extra fields.
 */
package app.model;

public class EmptyRecord extends BaseRecord {
    public EmptyRecord(String key, String label, String value) {
        super(key, label, value);
    }
}
