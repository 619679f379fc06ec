package com.jalladex.view.page.enrollment;

/**
 * Result of a state load; onSuccess receives the loaded result, typed by T (null when nothing came).
 */
interface TermsCallback<T>
{
	void onSuccess(T list);

	void onRequestStart();
}
