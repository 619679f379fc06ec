// Stand-in for the Pendo analytics SDK (a remote analytics service that can't be had here): it keeps the current session's visitor, account and their data in memory.
package sdk.pendo.io;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Pendo {

	private static String appKey;
	private static String visitorId;
	private static String accountId;
	private static final Map<String, Object> visitorData = new HashMap<>();
	private static final Map<String, Object> accountData = new HashMap<>();

	private Pendo() {
	}

	public static synchronized void setup(Context context, String key, Object options, Object intent) {
		appKey = key;
	}

	public static synchronized void startSession(String visitor, String account, Map<String, ?> visitorValues, Map<String, ?> accountValues) {
		if (appKey == null) {
			throw new IllegalStateException("Pendo.setup was not called");
		}
		visitorId = visitor;
		accountId = account;
		visitorData.clear();
		accountData.clear();
		setVisitorData(visitorValues);
		setAccountData(accountValues);
	}

	public static synchronized void setVisitorData(Map<String, ?> values) {
		if (values != null) {
			visitorData.putAll(values);
		}
	}

	public static synchronized void setAccountData(Map<String, ?> values) {
		if (values != null) {
			accountData.putAll(values);
		}
	}
}
