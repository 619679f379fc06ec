/*
 * Holds login page UI state as string properties and converts it to and from a string through
 * CommonUtils; a null string gives an empty store.
 */
package login;

import app.json.CommonUtils;

import java.util.Properties;

class LoginStateStore {

    private final Properties properties;

    public LoginStateStore() {
        this(null);
    }

    public String getValue(String name) {
        return properties.getProperty(name);
    }

    public void setValue(String name, String value) {
        // Null values are skipped because Properties rejects them.
        if (value == null)
            return;
        properties.put(name, value);
    }

    @Override
    public String toString() {
        return CommonUtils.propertiesToString(properties);
    }

    public LoginStateStore(String str) {
        if (str == null)
            properties = new Properties();
        else
            properties = CommonUtils.parseProperties(str);
    }

}
