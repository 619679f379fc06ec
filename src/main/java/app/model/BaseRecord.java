/*
 * Base for records that carry a final key, label and value, with a toString built by reflection.
 */
package app.model;

import java.lang.reflect.Field;

public abstract class BaseRecord {
    public final String key;
    public final String label;
    public final String value;

    BaseRecord(String key, String label, String value) {
        this.key = key;
        this.label = label;
        this.value = value;
    }

    private static String dumpFields(Object obj) {
        StringBuilder sb = new StringBuilder();
        String name = obj.getClass().getName();
        // getDeclaredFields returns only the fields declared by the runtime subclass, so the
        // inherited key, label and value are not printed; a TimedRecord, for example, prints only
        // its timestamp and payload.
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        sb.append("<");
        sb.append(name);
        for (Field field : declaredFields) {
            sb.append(" ");
            sb.append(field.getName());
            sb.append("=");
            try {
                sb.append(field.get(obj));
            } catch (Exception unused) {
                // A field that cannot be read prints as ??? instead of failing the whole string.
                sb.append("???");
            }
        }
        sb.append(" />");
        return sb.toString();
    }

    @Override
    public String toString() {
        return dumpFields(this);
    }
}
