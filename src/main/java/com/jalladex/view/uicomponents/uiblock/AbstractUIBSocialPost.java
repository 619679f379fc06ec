package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base of the social group thread and comment blocks. Summary mode shows a post compactly, as in
 * a thread list or a comment section summary.
 */
public abstract class AbstractUIBSocialPost<T extends AbstractUIBSocialPost.Params> extends AbstractUIB<T> {

	AbstractUIBSocialPost(@NonNull Context context) {
		super(context);
	}

	public static abstract class Params<T extends AbstractUIBSocialPost> extends AbstractUIBParams<T> {

		boolean summaryViewMode;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params<T> setSummaryViewMode(boolean summaryViewMode) {
			this.summaryViewMode = summaryViewMode;
			return this;
		}
	}
}
