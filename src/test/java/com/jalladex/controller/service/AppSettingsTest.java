package com.jalladex.controller.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings survive a restart of the app: a new AppSettings loads what the previous one saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void confirmedSchoolAndWeekViewArePersisted() {
		Context context = RuntimeEnvironment.getApplication();
		AppSettings first = new AppSettings(context);
		first.load();
		assertFalse(first.isSchoolConfirmed());
		first.setSchoolConfirmed(true);
		first.setWeekViewMode(true);

		AppSettings reloaded = new AppSettings(context);
		reloaded.load();
		assertTrue(reloaded.isSchoolConfirmed());
		assertTrue(reloaded.isWeekViewSelected());
		// Without a persona the tabs are hidden while logged out.
		assertTrue(reloaded.hideTabsWhenLoggedOut());
	}
}
