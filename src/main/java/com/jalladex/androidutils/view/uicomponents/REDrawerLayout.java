package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The app's drawer layout: a page body with a drawer that slides in from its edge.
 */
public class REDrawerLayout extends DrawerLayout {

	public REDrawerLayout(Context context) {
		super(context);
	}

	public REDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
