/*
 * Builds the enrollment class-search form and turns it into a search request. setupViews starts
 * the subject request, then loads terms. When the terms arrive, startSubjectFetch waits for the
 * subjects, and handleSubjects also fetches instruction modes if that row is configured; then
 * refreshUI draws one row per ScopingItem as a text field, checkbox, spinner or subject-list
 * button. The shared maps termNoByDescr and subjectsByDescr turn the labels users pick back into
 * term numbers and subject codes, and the static allOption and multipleOption labels mark choices
 * that add no filter. Choosing a college refills the campus spinner, and choosing a term refills
 * the academic career spinner. performSearch reads every row, the day toggles and the time buttons
 * into state.enrollmentJson and opens EnrollmentClassListPage.
 */
package com.jalladex.view.page.enrollment;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemSelectedListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.InstructionModes;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;
import app.tracking.TrackingDispatcher;

import static app.json.CommonUtils.isBlank;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a RadioGroup listener, so a term picked from a radio group updates
 * state.currentTerm by matching the button text through termNoByDescr.
 */
class EnrollmentSearchSubPage extends EnrollmentBasePage implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Localized label for the no-filter choice. It is static and assigned in setupViews, so all
	 * instances share the last value set, and it is null until setupViews has run. A field whose
	 * value equals it, ignoring case, is left out of the search JSON.
	 */
	private static String allOption;
	/**
	 * Localized label put at the top of spinners that list more than one entry. Like allOption, it
	 * is never sent as a filter value.
	 */
	private static String multipleOption;

	/**
	 * Time picker dialog that writes the chosen time, as "hh:mm AM" or "hh:mm PM", into the Button
	 * whose id was passed to newInstance.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		
		/**
		 * Calendars keyed by view id, so reopening this fragment instance for the same button
		 * starts at the last time chosen. Each fragment made by newInstance starts with an empty
		 * array.
		 */
		private final SparseArray<Calendar> calendars = new SparseArray<>(2);
		
		/**
		 * Id of the target Button, read from the arguments in onCreateDialog; onTimeSet relies on
		 * it having been set there.
		 */
		private int viewId;
		
		/**
		 * Passes the id through the arguments bundle under "viewId", so the fragment framework can
		 * restore it when it recreates the fragment.
		 */
		static TimePickerFragment newInstance(int viewId) {
			TimePickerFragment fragment = new TimePickerFragment();
			Bundle args = new Bundle();
			args.putInt("viewId", viewId);
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar calendar;
			Bundle args = getArguments();
			// Without arguments the dialog opens at the current time and no calendar is stored, so
			// onTimeSet finds no calendar for viewId and leaves the button text unchanged.
			if (args != null) {
				viewId = args.getInt("viewId");
				calendar = calendars.get(viewId);
				if (calendar == null) {
					calendar = Calendar.getInstance();
					calendars.put(viewId, calendar);
				}
			} else {
				calendar = Calendar.getInstance();
			}
			
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			
			// The 24-hour flag only changes how the picker displays the time; the button text
			// built in onTimeSet always uses 12-hour form with AM or PM.
			return new TimePickerDialog(getActivity(), this, hour, min, RETimeFormatter.is24HourFormat(getActivity()));
		}
		
		@Override
		public void onTimeSet(TimePicker view, int hour, int min) {
			view.setCurrentHour(hour);
			view.setCurrentMinute(min);
			
			// Updates the stored calendar so the next dialog for this button opens at the chosen
			// time, then builds the 12-hour label from that calendar.
			Calendar calendar = calendars.get(viewId);
			if (calendar != null) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, min);
				String am_pm;
				if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
					am_pm = "AM";
				} else {
					am_pm = "PM";
				}
				// Calendar.HOUR runs from 0 to 11, so midnight and noon read 0 and are shown as
				// 12. Example: 13:05 gives HOUR 1 and PM, so the text is "01:05 PM"; 00:30 gives
				// "12:30 AM".
				String hourStr;
				if (calendar.get(Calendar.HOUR) == 0) {
					hourStr = "12";
				} else {
					hourStr = "" + calendar.get(Calendar.HOUR);
				}
				Activity activity = getActivity();
				if (activity != null) {
					// Finds the Button in the hosting activity by the saved id. If the activity is
					// gone or the view is not found, the time is kept only in the calendar.
					Button startTimeButton = activity.findViewById(viewId);
					if (startTimeButton != null) {
						startTimeButton.setText(twoDigits(Integer.parseInt(hourStr)) + ":" + twoDigits(calendar.get(Calendar.MINUTE)) + " " + am_pm);
					}
				}
			}
		}
		
		/**
		 * Pads values below 10 with a leading zero: 7 becomes "07" and 12 stays "12".
		 */
		private String twoDigits(int n) {
			return n >= 10 ? String.valueOf(n) : "0" + n;
		}
		
	}
	
	/**
	 * Keys whose spinner entries are filled by populateSpinner and translated by resolveValue;
	 * isManagedKey matches against them ignoring case.
	 */
	private static final String[] searchableKeys = { "termNo", "college", "campus", "subject", "instructionMode", "acadCareer" };
	/**
	 * Regex for a literal pipe, used with String.split. An unescaped "|" would match the empty
	 * string and split between every character.
	 */
	private final String separator = "[|]";
	/**
	 * Entries of the form "code - description" sent as a JSON array to SearchableListPage;
	 * createFieldRow or refreshUIRun builds them from subjectsByDescr.
	 */
	private final List<String> searchableItems = new ArrayList<>();
	/**
	 * Set in setupViews from the configured scoping items. When true, careers are prefetched for
	 * each loaded term.
	 */
	private boolean hasAcadCareerField;
	/**
	 * When true, handleSubjects loads the instruction modes before the form is drawn.
	 */
	private boolean hasInstructionModeField;
	/**
	 * True when the incoming intent's enroll extra equals "SW", ignoring case; it chooses the
	 * enroll value sent to the results page.
	 */
	private boolean swapMode;
	
	/**
	 * ScopingItem list built from the integration config; when it is null, refreshUIRun draws no
	 * rows.
	 */
	private List<?> scopingItems;
	private ScrollView scrollView;
	private LinearLayout fieldsLayout;
	private LayoutInflater inflater;
	/**
	 * Row of the subject button tapped last; viewDisplayed writes the value returned by
	 * SearchableListPage into that row.
	 */
	private View selectedSubjectView;
	
	private List<?> instructionModes;
	/**
	 * Maps a term description to its term number; filled as terms load and looked up with the
	 * exact label text.
	 */
	private Map<String, String> termNoByDescr;
	/**
	 * Maps a subject description to its code. When several codes share one description,
	 * handleSubjects joins them with "~~" and readFieldValue splits them apart again. As a TreeMap
	 * it gives the subject spinner its sorted order.
	 */
	private Map<String, String> subjectsByDescr;
	/**
	 * College-to-campus grouping, built lazily by getCampusesByCollege.
	 */
	private Map<String, List<Campuses>> campusesByCollege;
	/**
	 * Rows created by the latest refreshUIRun, each tagged with its ScopingItem. It stays null
	 * until the first draw, which the search button checks before searching.
	 */
	private View[] fieldViews;
	
	EnrollmentSearchSubPage(final MainViewController controller, final PageIntent intent) {
		super(controller, intent);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_SEARCH;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.enrollmentSearchLayout;
	}
	
	/**
	 * Sets the banner text and the back action on this page's own views.
	 */
	@Override
	void setBannerAndAction(final String titleStr, final View.OnClickListener backClickListener) {
		final TextView title = findViewById(ResourceIds.bannerTitle);
		title.setText(titleStr);
		final View backButton = findViewById(ResourceIds.backButton);
		backButton.setOnClickListener(backClickListener);
	}
	
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		final RadioButton radioButton = group.findViewById(checkedId);
		// A button with no text cannot be mapped to a term, so the current term stays as it is.
		if (radioButton.getText() == null) {
			return;
		}
		final String descr = radioButton.getText().toString();
		// The label is trimmed before lookup. An unknown label, or a term number missing from
		// state.getTerms(), leaves state.currentTerm unchanged.
		final String termNo = termNoByDescr.get(descr.trim());
		if (termNo != null) {
			for (final Terms terms : state.getTerms()) {
				if (termNo.equals(terms.TermNo)) {
					state.currentTerm = terms;
					break;
				}
			}
		}
	}
	
	
	/**
	 * Collects the form into search JSON and stores it under "searchparameters" in a new
	 * state.enrollmentJson. It then sets the current term and opens the class list page. A
	 * JSONException stops adding parameters, but the page still opens with the keys put so far.
	 */
	private void performSearch(final View[] fieldViews) {
		// construct json object for search parameters
		JSONObject jsonSearchParams = new JSONObject();
		String termId = null;
		try {
			final String insName = state.getInstitutionName();
			if (!isBlank(insName)) {
				jsonSearchParams.put("institution", insName);
			}
			
			// Career of the current term, sent only when no acadCareer row is configured.
			final String acadCareer;
			{
				final Terms currentTerm = state.currentTerm;
				if (currentTerm == null) {
					acadCareer = null;
				} else {
					acadCareer = currentTerm.AcadCareer;
				}
			}
			boolean addAcadCareer = true;
			// Null entries are skipped; the tag of every other row must be a ScopingItem.
			for (final View view : fieldViews) {
				if (view != null) {
					final ScopingItem item = (ScopingItem) view.getTag();
					final String value = readFieldValue(item, view);
					// The raw term value is kept even when it is the all or multiple label; it is
					// used below to choose the current term.
					if ("termNo".equals(item.scopingField.key)) {
						termId = value;
					}
					
					if ("acadCareer".equals(item.scopingField.key)) {
						addAcadCareer = false; //if we have acadcareer field drop the hardcoded acadcareer
					}
					
					// Blank values and the all or multiple labels add no key. Boolean fields send
					// "Y" when the value is "true" and "F" otherwise; for example, an unchecked
					// checkbox reads "false" and is sent as "F".
					if (!isBlank(value) 
						&& !value.equalsIgnoreCase(allOption) && !value.equals(multipleOption)) {  // skip ALL option
						jsonSearchParams.put(
							item.scopingField.key,
								item.scopingField.is_boolean ? (
									value.equalsIgnoreCase("true") ? "Y" : "F"
									) : value
						);
					}
				}
			}
			
			if (addAcadCareer && !isBlank(acadCareer)) {
				jsonSearchParams.put("acadCareer", acadCareer);
			}
			// Each selected day toggle adds its day key with "Y"; unselected days add nothing.
			if (findViewById(ResourceIds.mondayToggle).isSelected()) {
				jsonSearchParams.put("monday", "Y");
			}
			if (findViewById(ResourceIds.tuesdayToggle).isSelected()) {
				jsonSearchParams.put("tuesday", "Y");
			}
			if (findViewById(ResourceIds.wednesdayToggle).isSelected()) {
				jsonSearchParams.put("wednesday", "Y");
			}
			if (findViewById(ResourceIds.thursdayToggle).isSelected()) {
				jsonSearchParams.put("thursday", "Y");
			}
			if (findViewById(ResourceIds.fridayToggle).isSelected()) {
				jsonSearchParams.put("friday", "Y");
			}
			if (findViewById(ResourceIds.saturdayToggle).isSelected()) {
				jsonSearchParams.put("saturday", "Y");
			}
			if (findViewById(ResourceIds.sundayToggle).isSelected()) {
				jsonSearchParams.put("sunday", "Y");
			}
			
			// A time is sent as the trimmed button text, for example "01:05 PM", and only when the
			// button is enabled and its text is not blank.
			final Button startTimeButton = findViewById(ResourceIds.startTimeButton);
			if (startTimeButton != null) {
				if (startTimeButton.isEnabled()) {
					final String startTimeText = startTimeButton.getText().toString();
					if (!isBlank(startTimeText)) {
						jsonSearchParams.put("startTime", startTimeText.trim());
					}
				}
			}
			final Button endTimeButton = findViewById(ResourceIds.endTimeButton);
			if (endTimeButton != null) {
				if (endTimeButton.isEnabled()) {
					final String endTimeText = endTimeButton.getText().toString();
					if (!isBlank(endTimeText)) {
						jsonSearchParams.put("endTime", endTimeText.trim());
					}
				}
			}
			jsonSearchParams.put("classType", "Y");
		} catch (final JSONException ex1) {
			ex1.printStackTrace();
		}
		
		// set parameters
		state.enrollmentJson = new JSONObject();
		// A new enrollmentJson is created for each search, so parameters from an earlier search do
		// not carry over. A failure while storing is only printed.
		try {
			state.enrollmentJson.put("searchparameters", jsonSearchParams);
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		Log.e(" Search Criteria == ", state.enrollmentJson.toString());
		final String title = getStringById(ResourceIds2.enrollment_search_results_title);
		//set current term
		if (!isBlank(termId)) {
			// A term number read from the form becomes the current term when it matches a loaded
			// term.
			for (final Terms terms : state.getTerms()) {
				if (termId.equals(terms.TermNo)) {
					state.currentTerm = terms;
					break;
				}
			}
		} else {
			// With no term in the form, the current term's number is used, so the results page
			// still gets one when a current term exists.
			final Terms currentTerm = state.currentTerm;
			if (currentTerm != null) {
				termId = currentTerm.TermNo;
			}
		}
		// invoke next page
		Log.e(" DoSearch -- ", " title = " + title);
		final Intent intent = new Intent();
		
		// Swap mode sends "SWS" as the enroll extra and every other mode sends "A". The same
		// Intent carries the banner title and, when known, the term number to
		// EnrollmentClassListPage.
		if (swapMode) {
			intent.putExtra("com.readyeducation.class.enroll", "SWS");
		} else {
			intent.putExtra("com.readyeducation.class.enroll", "A");
		}
		intent.putExtra("com.readyeducation.banner_title", title);
		if (!isBlank(termId)) {
			intent.putExtra("com.readyeducation.class.termNo", termId);
		}
		
		showMessage();
		
		// The screen is captured before the results page opens, so the tracking event names this
		// page as its source.
		final Screen current = getAnalyticsCurrentContext();
		openPage(new EnrollmentClassListPage(controller.getMainController(), new PageIntent(intent)));
		TrackingDispatcher.logEvent(controller.getMainActivity(), current, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_CLASSES, null);
	}
	
	/**
	 * Runs after the terms load. When a career row exists it asks state to prefetch careers for
	 * each new term. It then waits for the subjects request started in setupViews through a
	 * ListFetchTask on the shared executor. The casts require newTerms to hold Terms and the
	 * future to yield ClassSubjects.
	 */
	private void startSubjectFetch(final List newTerms, final Future subjectsFuture) {
		if (hasAcadCareerField) {
			for (final Terms term : (List<Terms>) newTerms) {
				state.prefetchAcadCareers(term.TermNo);
			}
		}
		
		new ListFetchTask(subjectsFuture, new TermsCallback<List>() {
			@Override
			public void onRequestStart() {
				// The indicator shows loading while the request runs, so the search and subject buttons
				// ignore taps until the subjects arrive.
				loadingIndicator2.setLoading(true);
			}
			
			@Override
			public void onSuccess(final List newSubjects) {
				handleSubjects(newSubjects);
				loadingIndicator2.setLoading(false);
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}
	
	/**
	 * Merges the subjects into subjectsByDescr, then either fetches instruction modes, when that
	 * row is configured, or redraws the form directly. A null list returns at once, so nothing is
	 * redrawn.
	 */
	private void handleSubjects(final List newSubjects) {
		if (newSubjects == null) {
			return;
		}
		for (final ClassSubjects classSubjects : (List<ClassSubjects>) newSubjects) {
			final String descr = classSubjects.SubjectDescr;
			final String subjCode = classSubjects.Subject;
			// Entries without a code or a description are dropped.
			if (isBlank(subjCode) || isBlank(descr)) {
				continue;
			}
			// Codes that share one description are joined with "~~". Example: codes BIO1 and BIO2,
			// both described as Biology, are stored as "BIO1~~BIO2".
			if (subjectsByDescr.containsKey(descr)) {
				final String prevSubjCode = subjectsByDescr.get(descr);
				subjectsByDescr.put(descr, (!isBlank(prevSubjCode) ? prevSubjCode + "~~" + subjCode : subjCode));
			} else {
				subjectsByDescr.put(descr, subjCode);
			}
		}
		if (hasInstructionModeField) {
			// The instruction modes are requested only after the subjects are merged, so the form
			// is drawn once both lists are available.
			new ListFetchTask(MWAPIEnrollment.callInstructionModes(state.baseUrl), new TermsCallback<List>() {
				@Override
				public void onRequestStart() {
					loadingIndicator2.setLoading(true);
				}
				
				@Override
				public void onSuccess(final List o) {
					onInstructionModesLoaded(o);
				}
			}).executeOnExecutor(ThreadPool.getExecutor());
		} else {
			refreshUI();
		}
	}
	
	/**
	 * Stores the modes that populateSpinner and resolveValue read, clears the indicator and
	 * redraws.
	 */
	private void onInstructionModesLoaded(final List newInstructionModes) {
		instructionModes = newInstructionModes;
		loadingIndicator2.setLoading(false);
		refreshUI();
	}
	
	/**
	 * Groups state's campuses by college description and skips blank descriptions; the result is
	 * cached after the first build. When state has no campuses it returns an empty map without
	 * caching it, so a later call tries again. The TreeMap keeps colleges sorted, which sets their
	 * order in the college spinner.
	 */
	private Map<String, List<Campuses>> getCampusesByCollege() {
		if (campusesByCollege != null) {
			return campusesByCollege;
		}
		final List<Campuses> campuses = state.getCampuses();
		if (campuses == null) {
			return new TreeMap<>();
		}
		campusesByCollege = new TreeMap<>();
		for (final Campuses campuse : campuses) {
			final String collegeDesc = campuse.CollegeDescr;
			if (!isBlank(collegeDesc)) {
				if (!campusesByCollege.containsKey(collegeDesc)) {
					campusesByCollege.put(collegeDesc, new ArrayList<>());
				}
				final List<Campuses> colCampues = campusesByCollege.get(collegeDesc);
				if (colCampues != null) {
					colCampues.add(campuse);
				}
			}
		}
		return campusesByCollege;
	}
	
	/**
	 * Inflates one scoping row and shows the control for the given kind: 1 text, 3 spinner or
	 * subject button, 5 checkbox. It tags the row with its ScopingItem and appends it to parent.
	 * readFieldValue depends on that tag and on the same kind to find the value.
	 */
	private View createFieldRow(final LayoutInflater inflater, final LinearLayout parent, final ScopingItem item, String displayString, final int kind) {
		final View row = inflater.inflate(LayoutIds.scopingFieldRow, null);
		row.setOnClickListener(null);
		final TextView label = row.findViewById(ResourceIds.fieldLabel);
		label.setVisibility(View.VISIBLE);
		if (displayString == null) {
			displayString = "";
		}
		label.setText(displayString);
		// 1: text field, 3: spinner or searchable list, 5: checkbox
		switch (kind) {
		case 5:
			final CheckBox checkBox = row.findViewById(ResourceIds.fieldCheckBox);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setTag(item.scopingField.key);
			break;
		case 1:
			final EditText edit = row.findViewById(ResourceIds.fieldEditText);
			edit.setVisibility(View.VISIBLE);
			edit.setHint("");
			break;
		case 3: {
			// A searchable subject field becomes a button that opens SearchableListPage instead of
			// a spinner. Here searchableItems is rebuilt from subjectsByDescr with one "code -
			// description" entry per code.
			if (item.scopingField.searchablefield && "subject".equals(item.scopingField.key)) {
				searchableItems.clear();
				for (final String descr : subjectsByDescr.keySet()) {
					final String subjCode = subjectsByDescr.get(descr);
					if (subjCode == null) {
						continue;
					}
					
					// Pipe-joined codes are split with the escaped pattern, and "~~"-joined codes
					// from handleSubjects are split the same way. Example: "BIO1~~BIO2" for
					// Biology gives "BIO1 - Biology" and "BIO2 - Biology". Entries already in the
					// list are skipped.
					if (subjCode.contains("|")) {
						final String[] subjList = subjCode.split(separator);
						for (final String subjCodeItem : subjList) {
							final String descrWithCode = subjCodeItem + " - " + descr;
							if (!searchableItems.contains(descrWithCode)) {
								searchableItems.add(descrWithCode);
							}
						}
					} else if (subjCode.contains("~~")) {
						final String[] subjList = subjCode.split("~~");
						for (final String subjCodeItem : subjList) {
							final String descrWithCode = subjCodeItem + " - " + descr;
							if (!searchableItems.contains(descrWithCode)) {
								searchableItems.add(descrWithCode);
							}
						}
					} else {
						final String descrWithCode = subjCode + " - " + descr;
						if (!searchableItems.contains(descrWithCode)) {
							searchableItems.add(descrWithCode);
						}
					}
				}
				final Button subjectField = row.findViewById(ResourceIds.subjectButton);
				subjectField.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(final View v, final ActionCallback callback) {
						// Taps are ignored while data is loading. Otherwise the tapped row is
						// remembered so viewDisplayed can write the returned choice into it.
						if (loadingIndicator2.isLoading()) {
							return;
						}
						selectedSubjectView = v;
						final String tag = (String) v.getTag();
						final String subjectDescr = (String) v.getTag(ResourceIds.subjectButton);
						String title = null;
						// The list page title comes from the row whose field key equals the
						// button's tag.
						for (final View view : fieldViews) {
							if (view != null) {
								final ScopingItem scopingItem = (ScopingItem) view.getTag();
								if (tag.equals(scopingItem.scopingField.key)) {
									title = scopingItem.scopingField.displayString;
									break;
								}
							}
						}
						// The page's own intent carries the list, the title and the current choice
						// to SearchableListPage.
						final Intent intent = getIntent();
						intent.putExtra("com.readyeducation.searchablelist", new JSONArray(searchableItems).toString());
						if (!isBlank(title)) {
							intent.putExtra("com.readyeducation.banner_title", title);
						}
						if (!isBlank(subjectDescr)) {
							intent.putExtra("com.readyeducation.selectedvalue", subjectDescr);
						}
						openPage(new SearchableListPage(controller.getMainController(), new PageIntent(intent)));
						callback.execute();
					}
				});
				subjectField.setTag(item.scopingField.key);
				subjectField.setVisibility(View.VISIBLE);
				
				final View subjectSection = row.findViewById(ResourceIds.subjectSection);
				subjectSection.setVisibility(View.VISIBLE);
				break;
			}
			final SpinnerWithTextViewAttributes spinner = row.findViewById(ResourceIds.fieldSpinner);
			spinner.setVisibility(View.VISIBLE);
			final View spinnerSection = row.findViewById(ResourceIds.spinnerSection);
			spinnerSection.setVisibility(View.VISIBLE);
			// Managed keys get a filled adapter and a selection listener. Other keys get an empty
			// spinner, and for them readFieldValue returns the configured value.
			if (isManagedKey(item.scopingField.key)) {
				// isInitialized starts false, so the first selection event, which a spinner fires
				// when it is first laid out, is not reported as a user action. onFieldSelected
				// still runs for that event and fills the dependent spinners.
				item.scopingField.isInitialized = false;
				populateSpinner(item, spinner);
				spinner.setOnItemSelectedListener(new ItemSelectedListener(AnalyticsAction.ROW_SELECTION) {
					@SuppressWarnings("rawtypes")
					@Override
					protected void onItemSelectedImpl(final AdapterView parent, final View view, final int position, final long id, final ActionCallback callback) {
						onFieldSelected(parent, position);
						if (item.scopingField.isInitialized) {
							callback.executeWithExtra(position);
						}
						item.scopingField.isInitialized = true;
					}
				});
				spinner.setTag(item.scopingField.key);
			} else {
				final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, LayoutIds.spinnerItemLayout, new String[0]);
				dataAdapter.setDropDownViewResource(LayoutIds.spinnerDropDownLayout);
				spinner.setAdapter(dataAdapter);
			}
			break;
		}
		default:
			break;
		}
		row.setTag(item);
		parent.addView(row, parent.getChildCount());
		return row;
	}
	
	/**
	 * Maps a spinner label to the code sent in the search. Subjects and terms use the label maps,
	 * instruction modes and careers match on Descr, a college gives a DistrictCode from its
	 * campuses, and a campus is looked up in EnrollmentDataCache. The all and multiple labels are
	 * returned unchanged so performSearch can drop them. An unmatched label returns null and adds
	 * no key.
	 */
	private String resolveValue(final ScopingItem item, final String value) {
		if (allOption.equals(value) || multipleOption.equals(value)) {
			return value;
		}
		if ("subject".equals(item.scopingField.key)) {
			return subjectsByDescr.get(value);
		} else if ("instructionMode".equals(item.scopingField.key)) {
			for (final Object e : instructionModes) {
				final InstructionModes instructionMode = (InstructionModes) e;
				if (value.equals(instructionMode.Descr)) {
					return instructionMode.Mode;
				}
			}
		} else if ("acadCareer".equals(item.scopingField.key)) {
			final Terms currentTerm = state.currentTerm;
			if (currentTerm != null) {
				final List<AcadCareers> acadCareers = state.getAcadCareers(currentTerm.TermNo);
				if (acadCareers != null) {
					for (final AcadCareers acadCareers2 : acadCareers) {
						if (value.equals(acadCareers2.Descr)) {
							return acadCareers2.Code;
						}
					}
				}
			}
		} else if ("termNo".equals(item.scopingField.key)) {
			return termNoByDescr.get(value);
		} else if ("college".equals(item.scopingField.key)) {
			final Map<String, List<Campuses>> dict = getCampusesByCollege();
			if (!dict.isEmpty()) {
				final List<Campuses> campuses = dict.get(value);
				if (campuses != null) {
					String districtCode = null;
					// Returns the first non-blank DistrictCode. Example: campuses with "" and "D2"
					// give "D2". If all are blank, the last campus's value is returned.
					for (final Campuses campuse : campuses) {
						districtCode = campuse.DistrictCode;
						if (!isBlank(districtCode)) {
							break;
						}
					}
					return districtCode;
				}
			}
		} else if ("campus".equals(item.scopingField.key)) {
			final Map<String, Campuses> dict = EnrollmentDataCache.getCampusMap();
			if (!dict.isEmpty()) {
				final Campuses campuse = dict.get(value);
				if (campuse != null) {
					return campuse.Campus;
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads a row's current value by kind: the text for 1, a resolved code or configured value for
	 * 3, "true" or "false" for 5, and an empty string otherwise.
	 */
	private String readFieldValue(final ScopingItem item, final View view) {
		switch (item.kind) {
		case 1:
			final EditText edit = view.findViewById(ResourceIds.fieldEditText);
			return edit.getText().toString();
		case 3: {
			if (item.scopingField.searchablefield && "subject".equals(item.scopingField.key)) {
				//split the label into code and description, since different subject codes can share the same label
				String subjCodeDescr = ((Button) view.findViewById(ResourceIds.subjectButton)).getText().toString();
				String tab1 = null;
				// Example: "BIO2 - Biology" gives tab1 "BIO2" and the description "Biology"; if
				// Biology maps to "BIO1~~BIO2", BIO2 is returned. A label without " - " is looked
				// up whole, and a joined value with no matching part is returned as is.
				final int dashIndex = subjCodeDescr.indexOf(" - ");
				if (dashIndex > -1) {
					tab1 = subjCodeDescr.substring(0, dashIndex);
					subjCodeDescr = subjCodeDescr.substring(dashIndex + 3);
				}
				String subjCode = subjectsByDescr.get(subjCodeDescr.trim());
				if (!isBlank(subjCode) && subjCode.indexOf("~~") > -1 && !isBlank(tab1)) {
					for (final String sc : subjCode.split("~~")) {
						if (tab1.equals(sc)) {
							subjCode = sc;
							break;
						}
					}
				}
				return subjCode;
			}
			
			final Spinner spinner = view.findViewById(ResourceIds.fieldSpinner);
			if (spinner != null) {
				// A managed key with no preset value is resolved from the selected label, and no
				// selection returns null. Otherwise the preset value is returned.
				if (isManagedKey(item.scopingField.key) && isBlank(item.scopingField.value)) {
					if (spinner.getSelectedItem() == null) {
						return null;
					}
					final String itemStr = spinner.getSelectedItem().toString();
					return resolveValue(item, itemStr);
				} else {
					return item.scopingField.value;
				}
			}
			return "";
		}
		case 5: {
			final CheckBox checkbox = view.findViewById(ResourceIds.fieldCheckBox);
			return checkbox.isChecked() ? "true" : "false";
		}
		default:
			return ""; // NOTE: missing kind == missing value
		}
	}
	
	/**
	 * Case-insensitive check against searchableKeys; blank keys are never managed.
	 */
	private static boolean isManagedKey(final String key) {
		if (isBlank(key)) {
			return false;
		}
		boolean found = false;
		for (final String k : searchableKeys) {
			if (key.equalsIgnoreCase(k)) {
				found = true;
			}
		}
		return found;
	}
	
	/**
	 * Keeps the dependent spinners in step. Choosing a college refills the campus adapter with
	 * that college's campuses. Choosing a term sets state.currentTerm and refills the academic
	 * career adapter. Only the first matching row is updated.
	 */
	private void onFieldSelected(final AdapterView<?> parent, final int id) {
		final String selectedItem = parent.getItemAtPosition(id).toString();
		
		final Object tag = parent.getTag();
		if ("college".equals(tag) && fieldViews != null) {
			// A blank, all or multiple college leaves the campus spinner empty.
			if (isBlank(selectedItem) || selectedItem.equalsIgnoreCase(allOption) || selectedItem.equalsIgnoreCase(multipleOption)) {
				for (final View view : fieldViews) {
					if (view != null) {
						final ScopingItem item = (ScopingItem) view.getTag();
						if ("campus".equals(item.scopingField.key)) {
							item.adapter.clear();
							break;
						}
					}
				}
			} else {
				for (final View view : fieldViews) {
					if (view != null) {
						final ScopingItem item = (ScopingItem) view.getTag();
						if ("campus".equals(item.scopingField.key)) {
							item.adapter.clear();
							final Map<String, List<Campuses>> dict = getCampusesByCollege();
							if (dict.isEmpty()) {
								return;
							}
							final List<Campuses> campuses = dict.get(selectedItem);
							if (campuses != null) {
								if ((campuses != null) && !campuses.isEmpty()) {
									// More than one campus puts the multiple label first. Example:
									// a college with campuses A and B lists multiple, A, B.
									if (campuses.size() > 1) {
										item.adapter.add(multipleOption);
									}
									for (final Campuses campuse : campuses) {
										item.adapter.add(campuse.CampusDescr);
									}
								}
							}
							return;
						}
					}
				}
			}
		} else if (tag != null && tag.toString().equals("termNo") && fieldViews != null && !isBlank(selectedItem)) {
			// A label missing from termNoByDescr keeps the previous current term, but the careers
			// are still reloaded for that term.
			final String termNo = termNoByDescr.get(selectedItem);
			if (!isBlank(termNo)) {
				final List<?> terms = state.getTerms();
				for (int i = 0; i < terms.size(); i++) {
					final Terms term = (Terms) terms.get(i);
					if (term.TermNo.equalsIgnoreCase(termNo)) {
						state.currentTerm = term;
						break;
					}
				}
			}
			for (final View view : fieldViews) {
				if (view != null) {
					final ScopingItem item = (ScopingItem) view.getTag();
					if ("acadCareer".equals(item.scopingField.key)) {
						item.adapter.clear();
						final List<AcadCareers> acadCareers = state.getAcadCareers(state.currentTerm.TermNo);
						if ((acadCareers != null) && !acadCareers.isEmpty()) {
							if (acadCareers.size() > 1) {
								item.adapter.add(multipleOption);
							}
							for (final AcadCareers acadCareers2 : acadCareers) {
								item.adapter.add(acadCareers2.Descr);
							}
						}
						return;
					}
				}
			}
		}
	}
	
	/**
	 * On return from SearchableListPage with a "newSelection" extra, it shows the value on the
	 * remembered subject button. It also stores the value in the button's keyed tag, so the next
	 * list opens with it selected. The extra is removed only after it is applied, so it is applied
	 * once; readFieldValue later parses this text back into a code.
	 */
	@Override
	public void viewDisplayed(final boolean comesFromAddOverlay) {
		super.viewDisplayed(comesFromAddOverlay);
		if (getIntent().hasExtra("newSelection")) {
			showMessage();
			if (selectedSubjectView != null) {
				final String selectedReason = getIntent().getStringExtra("newSelection");
				if (selectedReason != null) {
					getIntent().removeExtra("newSelection");
					((Button) selectedSubjectView.findViewById(ResourceIds.subjectButton)).setText(selectedReason);
					selectedSubjectView.findViewById(ResourceIds.subjectButton).setTag(ResourceIds.subjectButton, selectedReason);
				}
			}
		}
	}
	
	/**
	 * Toggles each selected REButton in the button group back to its unselected style.
	 */
	private void resetFilterButtons() {
		final LinearLayout buttonGroup = findViewById(ResourceIds.buttonGroup);
		final int childCount = buttonGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View v = buttonGroup.getChildAt(i);
			if (v instanceof REButton && v.isSelected()) {
				toggleFilterButton((REButton) v);
			}
		}
	}
	
	/**
	 * Gives the item a fresh adapter and fills it by key; onFieldSelected later edits the same
	 * adapter through item.adapter. Careers and terms are filled only when a current term exists.
	 * Subjects and instruction modes start with the all label. Colleges and careers with more than
	 * one entry start with the multiple label.
	 */
	private void populateSpinner(final ScopingItem item, final Spinner spinner) {
		if (spinner != null) {
			item.adapter = new ArrayAdapter<>(context, LayoutIds.spinnerItemLayout);
			item.adapter.setDropDownViewResource(LayoutIds.spinnerDropDownLayout);
			spinner.setAdapter(item.adapter);
		}
		
		if ("subject".equals(item.scopingField.key)) {
			if (spinner != null) {
				spinner.setPrompt(getStringById(ResourceIds2.enrollment_search_subPage_title) + " " + item.scopingField.displayString);
			}
			item.adapter.add(allOption);
			for (final String descr : subjectsByDescr.keySet()) {
				item.adapter.add(descr);
			}
		} else if ("acadCareer".equals(item.scopingField.key) && state.currentTerm != null) {
			if (spinner != null) {
				spinner.setPrompt(getStringById(ResourceIds2.enrollment_search_subPage_title) + " " + item.scopingField.displayString);
			}
			final List<AcadCareers> acadCareers = state.getAcadCareers(state.currentTerm.TermNo);
			if (acadCareers != null) {
				if (acadCareers.size() > 1) {
					item.adapter.add(multipleOption);
				}
				for (final AcadCareers acadCareers2 : acadCareers) {
					item.adapter.add(acadCareers2.Descr);
				}
			}
		} else if ("instructionMode".equals(item.scopingField.key)) {
			if (spinner != null) {
				spinner.setPrompt(getStringById(ResourceIds2.enrollment_search_subPage_title) + " " + item.scopingField.displayString);
			}
			item.adapter.add(allOption);
			for (final Object e : instructionModes) {
				final InstructionModes instructionMode = (InstructionModes) e;
				item.adapter.add(instructionMode.Descr);
			}
		} else if ("termNo".equals(item.scopingField.key) && state.currentTerm != null) {
			final List<Terms> terms = state.getTerms();
			// Preselects the current term's position, or 0 if it is not found. Example: terms T1,
			// T2, T3 with T2 current select index 1.
			int selectedIndex = 0;
			int i = 0;
			for (final Terms term : terms) {
				final String termNo = term.TermNo;
				if (!isBlank(termNo) && termNo.equalsIgnoreCase(state.currentTerm.TermNo)) {
					selectedIndex = i;
					break;
				}
				i++;
			}
			for (final Terms term2 : terms) {
				item.adapter.add(term2.TermDescr);
			}
			if (spinner != null) {
				spinner.setPrompt(getStringById(ResourceIds2.enrollment_search_subPage_title) + " " + item.scopingField.displayString);
				spinner.setSelection(selectedIndex);
			}
		} else if ("college".equals(item.scopingField.key)) {
			if (spinner != null) {
				spinner.setPrompt(getStringById(ResourceIds2.enrollment_search_subPage_title) + " " + item.scopingField.displayString);
			}
			final Map<String, List<Campuses>> dict = getCampusesByCollege();
			if (!dict.isEmpty()) {
				if (dict.size() > 1) {
					item.adapter.add(multipleOption);
				}
				for (final String collegeDesc : dict.keySet()) {
					item.adapter.add(collegeDesc);
				}
				if (spinner != null) {
					spinner.setSelection(0);
				}
			}
		} else if ("campus".equals(item.scopingField.key)) {
			if (spinner != null) {
				spinner.setPrompt(getStringById(ResourceIds2.enrollment_search_subPage_title) + " " + item.scopingField.displayString);
			}
			final Map<String, List<Campuses>> dict = getCampusesByCollege();
			// With exactly one college, the list holds that college's campuses, preceded by the
			// all label when there are several. Otherwise every cached campus is listed, preceded
			// by the multiple label when there are several.
			if (dict.size() == 1) {
				for (final List<Campuses> lst : dict.values()) {
					if (lst.size() > 1) {
						item.adapter.add(allOption);
					}
					for (final Campuses campuse : lst) {
						item.adapter.add(campuse.CampusDescr);
					}
				}
				
			} else {
				final Map<String, Campuses> campusesMap = EnrollmentDataCache.getCampusMap();
				if (!campusesMap.isEmpty()) {
					if (campusesMap.size() > 1) {
						item.adapter.add(multipleOption);
					}
					for (final Campuses campuse : campusesMap.values()) {
						item.adapter.add(campuse.CampusDescr);
					}
				}
			}
		}
	}
	
	/**
	 * Adds a picker for the start time button. commitAllowingStateLoss lets the commit go through
	 * even after the activity has saved its state.
	 */
	private void showStartTimePicker() {
		final FragmentTransaction fragmentTransaction = controller.getMainActivity().getSupportFragmentManager().beginTransaction();
		final TimePickerFragment startPickerFragment = TimePickerFragment.newInstance(ResourceIds.startTimeButton);
		fragmentTransaction.add(startPickerFragment, "StartTimePicker");
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Same as showStartTimePicker, but the picker targets the end time button.
	 */
	private void showEndTimePicker() {
		final FragmentTransaction fragmentTransaction = controller.getMainActivity().getSupportFragmentManager().beginTransaction();
		final TimePickerFragment endPickerFragment = TimePickerFragment.newInstance(ResourceIds.endTimeButton);
		fragmentTransaction.add(endPickerFragment, "EndTimePicker");
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Flips the selection and swaps the text and ripple colors between the theme color and the
	 * selected-filter color.
	 */
	private void toggleFilterButton(final REButton button) {
		final int themeColor = ThemeColors.getThemeColor(controller.getMainActivity());
		if (button.isSelected()) {
			button.setSelected(false);
			button.setTextColor(themeColor);
			
			final RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), null, 14);
			attrs.rippleColor = ContextCompat.getColor(context, ColorIds.selectedFilterColor);
			button.setREStyle(attrs);
		} else {
			button.setSelected(true);
			button.setTextColor(ContextCompat.getColor(context, ColorIds.selectedFilterColor));
			
			final RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), null, 13);
			attrs.rippleColor = themeColor;
			button.setREStyle(attrs);
		}
	}
	
	/**
	 * Draws one row per scoping item into fieldsLayout, rebuilds fieldViews, shows the time range
	 * controls and selects the current term. It fills termNoByDescr and searchableItems when they
	 * are still empty. Rows are appended, so the reset button clears fieldsLayout before calling
	 * refreshUI.
	 */
	@Override
	protected void refreshUIRun() {
		if (scopingItems != null) {
			final List<View> rows = new ArrayList<>(scopingItems.size());
			for (final Object element : scopingItems) {
				final ScopingItem item = (ScopingItem) element;
				rows.add(createFieldRow(inflater, fieldsLayout, item, item.scopingField.displayString, item.kind));
			}
			fieldViews = rows.toArray(new View[0]);
			
			// The day buttons and the time row appear only when the integration enables full
			// time-range search; the footer is always shown.
			if (state.integrationConfig.enablefulltimerangesearch) {
				findViewById(ResourceIds.buttonGroup).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.timeRangeRow).setVisibility(View.VISIBLE);
			}
			findViewById(ResourceIds.timeRangeFooter).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.timeRangeRow).setOnClickListener(null);
			findViewById(ResourceIds.timeRangeFooter).setOnClickListener(null);
			
			if (scrollView != null) {
				scrollView.smoothScrollTo(0, 0);
			}
			// select current term number if it is available
			final List<Terms> terms = state.getTerms();
			for (final View view : fieldViews) {
				if (view != null) {
					final ScopingItem item = (ScopingItem) view.getTag();
					if ("termNo".equals(item.scopingField.key)) {
						// Finds the current term's index, or 0 when it is absent. It then checks
						// the radio button with that id or, if there is none, selects that spinner
						// position.
						int i = 0;
						boolean defSelected = false;
						for (final Terms term : terms) {
							final String termNo = term.TermNo;
							if (state.currentTerm != null && state.currentTerm.TermNo.equals(termNo)) {
								defSelected = true;
								break;
							}
							i++;
						}
						if (!defSelected) {
							i = 0;
						}
						RadioGroup rbGroup = view.findViewById(ResourceIds.fieldRadioGroup);
						if (rbGroup != null) {
							RadioButton rb = rbGroup.findViewById(i);
							if (rb != null) {
								rb.setChecked(true);
							} else {
								Spinner spinner = view.findViewById(ResourceIds.fieldSpinner);
								if (spinner != null) {
									spinner.setSelection(i);
								}
							}
							view.invalidate();
						}
					}
				}
			}
			
			// When no subjects have been merged, term labels from state are added to
			// termNoByDescr.
			if (subjectsByDescr.isEmpty() && (!terms.isEmpty())) {
				for (final Terms term : terms) {
					final String termNo = term.TermNo;
					final String descr = term.TermDescr;
					termNoByDescr.put(descr, termNo);
				}
			}
			// searchableItems is rebuilt here only when empty; unlike createFieldRow, this path
			// does not skip duplicates.
			if (searchableItems.isEmpty() && !subjectsByDescr.isEmpty()) {
				for (final String descr : subjectsByDescr.keySet()) {
					final String subjCode = subjectsByDescr.get(descr);
					if (subjCode == null) {
						continue;
					}
					
					if (subjCode.contains("|")) {
						final String[] subjList = subjCode.split(separator);
						for (final String subjCodeItem : subjList) {
							final String descrWithCode = subjCodeItem + " - " + descr;
							searchableItems.add(descrWithCode);
						}
					} else if (subjCode.contains("~~")) {
						final String[] subjList = subjCode.split("~~");
						for (final String subjCodeItem : subjList) {
							final String descrWithCode = subjCodeItem + " - " + descr;
							searchableItems.add(descrWithCode);
						}
					} else {
						final String descrWithCode = subjCode + " - " + descr;
						searchableItems.add(descrWithCode);
					}
				}
			}
		}
	}
	
	/**
	 * Starts the subject request at once, then loads terms. The terms callback fills termNoByDescr
	 * and hands off to startSubjectFetch, and that chain ends in refreshUI. The search and subject
	 * taps check the loading indicator, so they are ignored while a request has it on.
	 */
	@Override
	protected void setupViews(final View rootView) {
		super.setupViews(rootView);
		
		termNoByDescr = new TreeMap<>();
		subjectsByDescr = new TreeMap<>();
		instructionModes = new ArrayList<>();
		final Future subjectsFuture = MWAPIEnrollment.callSubjects(state.baseUrl, state.getInstitutionName());
		state.loadTerms(new TermsCallback<List>() {
			@Override
			public void onRequestStart() {
				loadingIndicator2.setLoading(true);
			}
			
			@Override
			public void onSuccess(final List newTerms) {
				handleResult(newTerms);
			}
			
			public void handleResult(final List newTerms) {
				if (newTerms != null) {
					for (final Terms terms : (List<Terms>) newTerms) {
						final String termNo = terms.TermNo;
						final String descr = terms.TermDescr;
						termNoByDescr.put(descr, termNo);
					}
				}
				loadingIndicator2.setLoading(false);
				// With no terms, subjects are never fetched and this chain draws no rows.
				if (newTerms != null) {
					startSubjectFetch(newTerms, subjectsFuture);
				}
			}
		}, false);
		
		// Scans the configured items to decide whether careers are prefetched and instruction
		// modes loaded.
		scopingItems = ScopingItem.buildItems(state.integrationConfig);
		if (scopingItems != null) {
			for (final Object element : scopingItems) {
				final ScopingItem item = (ScopingItem) element;
				if ("acadCareer".equals(item.scopingField.key)) {
					hasAcadCareerField = true;
				} else if ("instructionMode".equals(item.scopingField.key)) {
					hasInstructionModeField = true;
				}
			}
		}
		
		String title = getIntent().getStringExtra("com.readyeducation.banner_title");
		if (title == null) {
			title = getStringById(ResourceIds2.admin_enrollment_search_title);
		}
		
		String enroll = getIntent().getStringExtra("com.readyeducation.class.enroll");
		// Only "SW", ignoring case, turns on swap mode; any other value or no extra leaves it off.
		swapMode = ((enroll != null) && enroll.equalsIgnoreCase("SW"));
		
		final View headerButton = findViewById(ResourceIds.headerButton);
		headerButton.setOnClickListener(null);
		
		// Loaded from string resources; spinners, resolveValue and performSearch compare labels
		// against these values.
		allOption = getStringById(ResourceIds2.enrollment_search_subPage_all_option);
		multipleOption = getStringById(ResourceIds2.enrollment_search_subPage_several_option);
		
		setBannerAndAction(title, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(final View v, final ActionCallback callback) {
				closeSubPage();
				callback.execute();
			}
		});
		
		inflater = getInflater();
		
		fieldsLayout = findViewById(ResourceIds.fieldsLayout);
		
		final View searchButton = findViewById(ResourceIds.searchButton);
		searchButton.setOnClickListener(new ClickListener(AnalyticsAction.ENROLLMENT_PERFORM_CLASS_SEARCH_BUTTON) {
			@Override
			public void onClickImpl(final View v, final ActionCallback callback) {
				if (loadingIndicator2.isLoading()) {
					return;
				}
				// The search runs only when no request is loading and rows have been drawn.
				if (fieldViews != null) {
					callback.execute();
					
					// perform search according search parameters
					performSearch(fieldViews);
				}
				
			}
		});
		
		final TextView searchButtonTitle = findViewById(ResourceIds.searchButton);
		searchButtonTitle.setText(getStringById(ResourceIds2.buttonTitle_search));
		searchButton.setEnabled(true);
		
		final Button startTimeButton = findViewById(ResourceIds.startTimeButton);
		if (startTimeButton != null) {
			startTimeButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_TIME_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					showStartTimePicker();
					callback.execute();
				}
			});
		}
		
		final Button endTimeButton = findViewById(ResourceIds.endTimeButton);
		if (endTimeButton != null) {
			endTimeButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_TIME_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					showEndTimePicker();
					callback.execute();
				}
			});
		}
		
		final View resetButton = findViewById(ResourceIds.resetButton);
		resetButton.setOnClickListener(new ClickListener(AnalyticsAction.ENROLLMENT_SEARCH_RESET_BUTTON) {
			@Override
			public void onClickImpl(final View v, final ActionCallback callback) {
				
				// Clears the rows and time filters, hides the time range controls and redraws from
				// the stored scoping items. The user's selections are lost, but the loaded maps
				// are kept.
				showMessage();
				
				if (fieldsLayout != null) {
					fieldsLayout.removeAllViews();
				}
				
				resetFilterButtons();
				
				((Button) findViewById(ResourceIds.startTimeButton)).setText("");
				((Button) findViewById(ResourceIds.endTimeButton)).setText("");
				
				findViewById(ResourceIds.startTimeButton).setEnabled(true);
				findViewById(ResourceIds.endTimeButton).setEnabled(true);
				findViewById(ResourceIds.buttonGroup).setVisibility(View.GONE);
				findViewById(ResourceIds.timeRangeRow).setVisibility(View.GONE);
				findViewById(ResourceIds.timeRangeFooter).setVisibility(View.GONE);
				
				refreshUI();
				callback.execute();
			}
		});
		resetButton.setVisibility(View.VISIBLE);
		
		scrollView = findViewById(ResourceIds.scrollView);
		
		final LinearLayout buttonGroup = findViewById(ResourceIds.buttonGroup);
		final int themeColor = ThemeColors.getThemeColor(controller.getMainActivity());
		// Tints the group background with the theme color so the filter buttons match it.
		DrawableCompat.setTint(buttonGroup.getBackground(), themeColor);
		
		final int childCount = buttonGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View v = buttonGroup.getChildAt(i);
			// Children tagged "vrule" are tinted dividers; REButton children become toggles
			// through toggleFilterButton.
			if ("vrule".equals(v.getTag())) {
				DrawableCompat.setTint(v.getBackground(), themeColor);
			} else if (v instanceof REButton) {
				((REButton) v).setTextColor(themeColor);
				
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						toggleFilterButton((REButton) v);
					}
				});
			}
		}
	}
	
}
