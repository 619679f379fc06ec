/*
 * Base for the enrollment sub pages. It wires each page's root view, the shared
 * EnrollmentDataCache and a loading indicator, and adds enroll, drop and search requests plus
 * helpers for class availability, list selection and closing pages. initComponents calls
 * setupViews, which sets context, state and loadingIndicator2, so subclasses call super.setupViews
 * before using any of them. Requests come back as MWAPIEnrollment futures, which AsyncTasks wait
 * on in the background before calling a TermsCallback on the UI thread, onRequestStart first and
 * onSuccess after. Intent extras reach a page through its PageIntent holder.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;

import app.listing.StyledArrayAdapter;
import app.resources2.R;
import tuple.SimplePair;
import app.format.UiUtils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

import static app.json.CommonUtils.isBlank;

abstract class EnrollmentBasePage extends SubPage {
	
	/**
	 * Given at construction; getIntent reads extras through it.
	 */
	private final PageIntent intentHolder;
	
	/**
	 * Null until setupViews runs.
	 */
	LoadingIndicator loadingIndicator2;
	private View rootView;
	
	/**
	 * The main activity, set in setupViews.
	 */
	Context context;
	/**
	 * Singleton from EnrollmentDataCache.getInstance, so every enrollment page shares the same
	 * base URL, search criteria, term lists and adapter.
	 */
	EnrollmentDataCache state;
	
	EnrollmentBasePage(final MainViewController controller, final PageIntent intentHolder) {
		super(controller);
		this.intentHolder = intentHolder;
	}
	
	/**
	 * True when wait-list spots exist, no seats remain and the status is not "E". For example,
	 * waitListAvail "3", enrollmentAvail "0" and status "W" give true. Blank counts give 0, and a
	 * non-numeric string makes parseInt throw NumberFormatException.
	 */
	static boolean hasAvailableWaitList(final EnrollmentClass offer) {
		if (offer == null)
			return false;

		final String waitListAvailString = offer.waitListAvail;
		final String enrollmentAvailString = offer.enrollmentAvail;
		final String enrollmentStatus = offer.enrollmentStatus;
		
		final boolean enrolled = (!isBlank(enrollmentStatus) ? enrollmentStatus.equals("E") : false);
		
		final int waitListAvail = (!isBlank(waitListAvailString) ? Integer.parseInt(waitListAvailString) : 0);
		final int enrollmentAvail = (!isBlank(enrollmentAvailString) ? Integer.parseInt(enrollmentAvailString) : 0);
		
		return waitListAvail > 0 && enrollmentAvail <= 0 && !enrolled;
	}
	
	/**
	 * For a non-null offer it returns the same result as canJoinWaitList; offer must not be null.
	 * Blank values count as 0, so with all four blank it gives 0 >= 0 and 0 < 0, which is false.
	 */
	static boolean isFullWithWaitRoom(final EnrollmentClass offer) {
		final String enrollmentTotalString = offer.enrollmentTotal;
		final String enrollmentCapString = offer.enrollmentCap;
		final String waitListTotalString = offer.waitListTotal;
		final String waitListCapString = offer.waitListCap;
		
		final int enrollmentTotal = (!isBlank(enrollmentTotalString) ? Integer.parseInt(enrollmentTotalString) : 0);
		final int enrollmentCap = (!isBlank(enrollmentCapString) ? Integer.parseInt(enrollmentCapString) : 0);
		final int waitListTotal = (!isBlank(waitListTotalString) ? Integer.parseInt(waitListTotalString) : 0);
		final int waitListCap = (!isBlank(waitListCapString) ? Integer.parseInt(waitListCapString) : 0);
		
		return enrollmentTotal >= enrollmentCap && waitListTotal < waitListCap;
	}
	
	/**
	 * True when the class is full and its wait list has room. For example, 30 of 30 enrolled with 4
	 * of 10 wait-listed gives true; seats left, or 10 of 10 wait-listed, give false. A blank cap
	 * counts as 0. A null offer gives false.
	 */
	static boolean canJoinWaitList(final EnrollmentClass offer) {
		if (offer == null)
			return false;

		final String enrollmentTotalString = offer.enrollmentTotal;
		final String enrollmentCapString = offer.enrollmentCap;
		final String waitListTotalString = offer.waitListTotal;
		final String waitListCapString = offer.waitListCap;
		
		final int enrollmentTotal = (!isBlank(enrollmentTotalString) ? Integer.parseInt(enrollmentTotalString) : 0);
		final int enrollmentCap = (!isBlank(enrollmentCapString) ? Integer.parseInt(enrollmentCapString) : 0);
		final int waitListTotal = (!isBlank(waitListTotalString) ? Integer.parseInt(waitListTotalString) : 0);
		final int waitListCap = (!isBlank(waitListCapString) ? Integer.parseInt(waitListCapString) : 0);

		if (enrollmentTotal < enrollmentCap || waitListTotal >= waitListCap) {
			return false;
		}

		return waitListTotal < waitListCap;
	}
	
	/**
	 * Builds but does not show a dialog that can't be cancelled, filled from
	 * enrollment_dialog_layout. If no inflater is available, the dialog has no content view.
	 */
	Dialog createMessageDialog(final Context context, final String title, final String message){
		AlertDialog orderDialog = new AlertDialog.Builder(context).setCancelable(false).create();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (inflater != null) {
			View layout = inflater.inflate(R.layout.enrollment_dialog_layout, null);
			
			TextView alertTitle = layout.findViewById(R.id.enrollment_dialog_alertTitle);
			alertTitle.setText(title);
			
			TextView alertMessage = layout.findViewById(R.id.enrollment_dialog_alertMessage);
			alertMessage.setText(message);
			
			// Zero spacing on every side lets the custom layout fill the dialog.
			orderDialog.setView(layout, 0, 0, 0, 0);
		}
		return orderDialog;
	}
	
	/**
	 * Unchecks every checked radio button whose tag holds an EnrollmentClass. getChildAt indexes
	 * only the rows currently attached, while getCount counts every adapter item, so rows scrolled
	 * off screen give null and are skipped.
	 */
	void clearSelection(final REAListView listView) {

		if (listView != null) {

			final int count = listView.getCount();

			for (int i = 0; i < count; i++) {
				View item = listView.getChildAt(i);

				if (item != null) {
					RadioButton radioButton = item.findViewById(R.id.enrollmentClassListItemRadioButton);

					if (radioButton != null && radioButton.isChecked()) {

						EnrollmentClass orderHolder = (EnrollmentClass)radioButton.getTag(R.id.enrollmentClassListItemRadioButton);

						if (orderHolder != null) {

							// Uncheck
							radioButton.setChecked(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stops at the first checked row whose class number matches, so any later duplicates stay
	 * checked. A null list or class number does nothing.
	 */
	void uncheckByClassNo(final REAListView listView, final String classNo) {
		if (listView != null && classNo != null) {
			
			final int count = listView.getCount();
			
			for (int i = 0; i < count; i++) {
				View item = listView.getChildAt(i);
				
				if (item != null) {
					RadioButton radioButton = item.findViewById(R.id.enrollmentClassListItemRadioButton);
					
					if (radioButton != null && radioButton.isChecked()) {
						EnrollmentClass orderHolder = (EnrollmentClass)radioButton.getTag(R.id.enrollmentClassListItemRadioButton);
						
						if (orderHolder != null) {
							
							if (classNo.equals(orderHolder.classNo)) {
								radioButton.setChecked(false);

								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Walks the pages in list order, closing enrollment pages without animation. It stops at a
	 * page whose class equals lastToClose exactly, which stays open, or at the first page that is
	 * not an enrollment page. The array copy means pages closed inside the loop do not change what
	 * it walks.
	 */
	void closeSubPagesUntil(final Class<?> lastToClose) {
		final List<?> pages = controller.getMainView().getPagesContainer().getPagesList();
		final BasePage[] array = pages.toArray(new BasePage[]{});

		for (BasePage page : array) {
			if (lastToClose.equals(page.getClass())) {
				break;
			}
			
			if (EnrollmentBasePage.class.isAssignableFrom(page.getClass())) {
				page.closeSubPageWithoutAnimation();
			}
			else {
				break;			
			}
		}
	}
	
	void dropClass(final EnrollmentClass orderToDrop, final EnrollmentClass swapClass, final TermsCallback callback) {
		dropClassNo(orderToDrop, orderToDrop.classNo, swapClass, callback);
	}
	
	void dropClassNo(final EnrollmentClass orderToDrop, final String dropClassNo, final EnrollmentClass swapClass, final TermsCallback callback) {
		
		// Sends the swap class number when a swap class is given, and null otherwise.
		Future<EnrollStatus> future = MWAPIEnrollment.callDrop(state.baseUrl,
															 orderToDrop.institution,
															 orderToDrop.termNo,
															 dropClassNo,
															 swapClass == null ? null  : swapClass.classNo);
		
		// Run on the shared executor, so it waits on the future in the background and reports on
		// the UI thread.
		new ResourceFetchTask(future, callback).executeOnExecutor(ThreadPool.getExecutor(), new Void[]{});
	}
	
	@Override
	protected final void initComponents(final View rootView) {
		setupViews(rootView);
	}
	
	void enrollClassNo(final EnrollmentClass enroll, final String enrollClassNo, final boolean electiveOptionChoosed, final EnrollmentClass swapClass, final TermsCallback callback) {
		EnrollStatus enrollStatus = null;
		
		// Without a base URL no request is made. The callback gets onSuccess(null) at once on the
		// calling thread, with no onRequestStart before it.
		if (state.baseUrl == null) {
			if (callback != null) {
				callback.onSuccess(enrollStatus);
			}
			
			return;
		}
		
		// electiveOptionChoosed and the optional swap class number are passed straight to the
		// request.
		Future<EnrollStatus> future = MWAPIEnrollment.callEnroll(state.baseUrl,
																 enroll.institution,
																 enroll.termNo,
																 enrollClassNo,
																 electiveOptionChoosed,
																 swapClass != null ? swapClass.classNo : null);
		
		new ResourceFetchTask(future, callback).executeOnExecutor(ThreadPool.getExecutor(), new Void[]{});
	}
	
	void enrollClass(final EnrollmentClass enroll, final boolean electiveOptionChoosed, final EnrollmentClass swapClass, final TermsCallback callback) {
		enrollClassNo(enroll, enroll.classNo, electiveOptionChoosed, swapClass, callback);
	}
	
	/**
	 * Enrolls without a swap by passing a null swap class.
	 */
	void enrollClassNoSwap(final EnrollmentClass enroll, final boolean electiveOptionChoosed, final TermsCallback callback) {
		enrollClass(enroll, electiveOptionChoosed, null, callback);
	}
	
	void searchWithStoredCriteria(final TermsCallback callback) {
		// Repeats a search with the criteria stored in state.enrollmentJson.
		searchClasses(state.enrollmentJson, callback);
	}
	
	void searchClasses(final JSONObject jsonSearchObject, final TermsCallback callback) {
		final Future<?> future = MWAPIEnrollment.callSearch(state.baseUrl, jsonSearchObject, 1);
		
		// The search future yields a SimplePair whose first element is the class list. The inner
		// callable unwraps it on its own pool, so ListFetchTask waits for a plain list. A null
		// pair or a failure gives null, which reaches onSuccess.
		new ListFetchTask(new ThreadPool<List<EnrollmentClass>>().schedule(new Callable<List<EnrollmentClass>>() {
			@Override
			public List<EnrollmentClass> call() {
				try {
					final SimplePair classesWithFlag = (SimplePair) future.get();
					
					if (classesWithFlag != null) {
						return (List<EnrollmentClass>) classesWithFlag.getFirst();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}
		}), callback).executeOnExecutor(ThreadPool.getExecutor(), new Void[]{});
	}
	
	void setBannerAndAction(final String label, final View.OnClickListener action) {
		// Init title text and action of banner
		((TextView)findViewById(R.id.enrollment_top_level_banner)).setText(label);
		findViewById(R.id.enrollment_action_button_view).setOnClickListener(action);
	}
	
	/**
	 * A PageIntent built without an Intent holds an empty one, so every extra reads as null.
	 */
	final Intent getIntent() {
		return intentHolder.getIntent();
	}
	
	final LayoutInflater getInflater() {
		return controller.getMainActivity().getLayoutInflater();
	}
	
	/**
	 * Linear search for the first class whose classNo equals order.relatedClassNo. It gives null
	 * when the order has no related number or nothing matches; allOrders must be non-null.
	 */
	EnrollmentClass findRelatedClass(final List<EnrollmentClass> allOrders, final EnrollmentClass order) {
		if (order.relatedClassNo == null) {
			return null;
		}
		
		for (final EnrollmentClass relatedOrder : allOrders) {
			if (order.relatedClassNo.equals(relatedOrder.classNo)) {
				return relatedOrder;
			}
		}
		
		return null;
	}
	
	EnrollmentClass findRelatedClassForTerm(final Terms term, final EnrollmentClass order) {
		if (order.relatedClassNo == null) {
			return null;
		}
		
		// Searches only the enrollments the shared cache holds for this term.
		return findRelatedClass(state.getEnrollments(term), order);
	}
	
	final Resources getAppResources() {
		return controller.getMainActivity().getResources();
	}
	
	final String getStringById(int id) {
		return controller.getMainActivity().getString(id);
	}
	
	void showMessage() {
		// Only hides the soft keyboard, using the root view saved by setupViews.
		UiUtils.hideKeyboard(context, rootView);
	}
	
	void setupViews(final View view) {
		this.context = controller.getMainActivity();
		this.rootView = view;
		loadingIndicator2 = new LoadingIndicator(view);
		
		state = EnrollmentDataCache.getInstance();
		
		// The adapter is kept in the shared EnrollmentDataCache, so it is built once and reused by
		// later pages. Its items must be Terms.
		if (state.listAdapter == null) {
			state.listAdapter = new StyledArrayAdapter(context, R.layout.enrollment_term_item) {
				
				@Override
				public View createView(int position, View convertView, ViewGroup parent) {
					// Both overrides cast the row to TextView, so the item and drop-down layouts
					// must have a TextView as their root.
					TextView textView = (TextView) super.createView(position, convertView, parent);
					
					final Terms term = (Terms)getItem(position);
					
					if (term != null) {
						textView.setText(term.TermDescr);
					}
					
					return textView;
				}
				
				@Override
				public View getDropDownView(int position, View convertView,	ViewGroup parent) {
					final TextView textView;
					
					// A recycled TextView is reused, and a new one is made only when there is
					// none.
					if (convertView instanceof TextView) {
						textView = (TextView)convertView;
					}
					else {
						textView = (TextView)super.getDropDownView(position, convertView, parent);
					}
					
					final Terms term = (Terms)getItem(position);
					
					if (term != null) {
						textView.setText(term.TermDescr);
					}
					
					return textView;
				}
			};
			
			// Drop-down rows use their own layout, unlike the closed spinner's item layout.
			state.listAdapter.setDropDownViewResource(R.layout.enrollment_term_item_dropdown);
		}
	}
	
	@Override
	public boolean canBeClosedWithBackButton() {
		return true;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	/**
	 * Wraps the Intent whose extras a page reads through getIntent.
	 */
	public static class PageIntent {
		final Intent intent;
		
		PageIntent() {
			this(new Intent());
		}
		
		PageIntent(final Intent intent) {
			this.intent = intent;			
		}
		
		Intent getIntent() {
			return intent;
		}
	}
	
	/**
	 * Callback order is fixed. onRequestStart runs on the UI thread before any work starts. Then
	 * onSuccess runs on the UI thread with the list, or with null when the future throws or is
	 * interrupted.
	 */
	static class ListFetchTask extends AsyncTask<Void, Void, List<EnrollmentClass>> {
		private final Future<? extends List<?>> future;
		private final TermsCallback callback;
		
		ListFetchTask(Future<? extends List<?>> future, TermsCallback callback) {
			this.future = future;
			this.callback = callback;
		}
		
		protected List<EnrollmentClass> fetchList(Void... params) {
			try {
				// get blocks the background thread until the future completes; the cast is
				// unchecked.
				List<EnrollmentClass> item = (List<EnrollmentClass>)future.get();
				
				return item;
			}
			catch (Exception e) {
				e.printStackTrace();
				
				return null;
			}
		}
		
		protected void notifyList(final List<EnrollmentClass> params) {
			if (callback != null) {
				callback.onSuccess(params);
			}
		}
		
		@Override
		protected List<EnrollmentClass> doInBackground(Void... params) {
			return fetchList(params);
		}
		
		@Override
		protected void onPostExecute(List<EnrollmentClass> result) {
			notifyList(result);
		}
		
		@Override
		protected void onPreExecute() {
			if (callback != null) {
				callback.onRequestStart();
			}
		}
	}
	
	/**
	 * Same callback order as ListFetchTask: onRequestStart first, then onSuccess with the status, or
	 * with null when the future throws.
	 */
	static class ResourceFetchTask extends AsyncTask<Void, Void, AbstractMWResource> {
		
		private final Future<EnrollStatus> future;
		private final TermsCallback callback;
		
		ResourceFetchTask(Future<EnrollStatus> future, TermsCallback callback) {			
			this.future = future;
			this.callback = callback;
		}
		
		protected AbstractMWResource fetchResource(Void... params) {		
			try {
				// The EnrollStatus result is passed on as an AbstractMWResource; a failure gives
				// null.
				AbstractMWResource item = (AbstractMWResource)future.get();
				return item;
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		protected void notifyResult(AbstractMWResource result) {
			if (callback != null) {
				callback.onSuccess(result);
			}
		}
		
		@Override
		protected AbstractMWResource doInBackground(Void... params) {			
			return fetchResource(params);
		}
		
		@Override
		protected void onPostExecute(AbstractMWResource result) {			
			notifyResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			if (callback != null) {
				callback.onRequestStart();
			}
		}
	}
}
