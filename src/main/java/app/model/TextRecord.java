/*
 * Record that adds primary and secondary text strings to the base key, label and value.
 */
package app.model;

public class TextRecord extends BaseRecord {
    public final String primaryText;
    public final String secondaryText;

    public TextRecord(String key, String label, String value, String primaryText, String secondaryText) {
        super(key, label, value);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
