/*
 * Persists an AcademicAccount in a string preference as JSON, plugging loading and saving into the
 * Preference base class.
 */
package integration;

import android.content.Context;

import app.format.UiUtils;
import app.json.CommonUtils;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONException;

import prefs.store.Preference;

class AccountCache extends Preference {
	AccountCache(Context context, String preferenceFileIdentifier, String setting, AcademicAccount defaultValue) {
		super(context, preferenceFileIdentifier, setting, defaultValue);
	}
	
	@Override
	protected Object loadValue(Context context, String preferenceFileIdentifier, String setting, Object defaultValue) {
		return loadAccount(context, preferenceFileIdentifier, setting, (AcademicAccount) defaultValue);
	}
	
	@Override
	protected void saveValue(Context context, String preferenceFileIdentifier, String setting, Object newValue) {
		saveAccount(context, preferenceFileIdentifier, setting, (AcademicAccount) newValue);
	}
	
	protected AcademicAccount loadAccount(Context context, String preferenceFileIdentifier, String setting, AcademicAccount defaultValue) {
		// An absent or empty string, or JSON that fails to parse, leaves the default; a parse
		// failure only prints the stack trace.
		String value = UiUtils.getPrefString(context, preferenceFileIdentifier, setting, null);
		AcademicAccount account = defaultValue;
		if (!CommonUtils.isEmpty(value)) {
			try {
				account = ResourceFactory.createResourceFromJSON(AcademicAccount.class, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return account;
	}

	protected void saveAccount(Context context, String preferenceFileIdentifier, String setting, AcademicAccount savedValue) {
		// null is written as an empty string, which loadAccount reads back as the default.
		UiUtils.setPrefString(context, preferenceFileIdentifier, setting, savedValue == null ? "" : savedValue.toJSONString());
	}
}
