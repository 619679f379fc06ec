package com.jalladex.view.page.enrollment;

/**
 * Result of a state load; onSuccess receives the loaded list untyped.
 */
interface TermsCallback
{
	void onSuccess(Object list);

	void onFailure();
}
