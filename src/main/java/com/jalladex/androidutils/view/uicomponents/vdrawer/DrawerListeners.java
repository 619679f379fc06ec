/*
 * Relays onPause and onResume to every registered observer, in the order getObservers returns
 * them.
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

import app.callbacks.LifecycleListener;
import app.json.ObserverList;

import java.util.List;

class DrawerListeners extends ObserverList implements LifecycleListener{
	@Override
	public void onPause() {
		// Every observer must be a LifecycleListener for these casting loops to work.
		for (LifecycleListener l : (List<LifecycleListener>)getObservers()) l.onPause();
	}

	@Override
	public void onResume() {
		for (LifecycleListener l : (List<LifecycleListener>)getObservers()) l.onResume();
	}
}
