/*
 * Shows the student's enrolled classes for a chosen term and opens the drop, swap, cart, planner,
 * search and scheduler pages. setupViews wires the views, stores the middleware credentials,
 * starts the scheduler URL request and asks the shared state for terms. onTermsLoaded fills the
 * spinner, picks the term whose dates span now (or the first one) and calls loadClasses.
 * loadClasses either shows an appointment message or requests enrollments, and onClassesLoaded
 * then fills the list or shows the empty layout. The progress dialog, loadingIndicator2 and the
 * drawer items are switched by these callbacks, and kill clears the state, credentials and bridge.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemSelectedListener;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.SessionController;
import com.jalladex.middlewareapi.MWAPIBridge;
import com.jalladex.middlewareapi.MWAPICredentials;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.Appointment;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import java.util.List;
import java.util.concurrent.Future;

import app.theme.ThemeColors;

public class EnrollmentHomePage extends EnrollmentBasePage
{
	private SpinnerWithTextViewAttributes	termSpinner;
	private LinearLayout					emptyLayout;
	private TextView						messageText;
	private PullToRefreshListViewContainer	refreshContainer;
	private UIBlockArrayAdapter				classAdapter;
	private View							moreOptionsView;
	private EnrollmentActionsDrawer			actionsDrawer;
	/**
	 * Created by showLoading only when it is null. Every load-finishing path dismisses it and sets
	 * it back to null, so the next load creates a fresh dialog.
	 */
	private Dialog							progressDialog;
	/**
	 * Started once in setupViews. getCollegeSchedulerUrl checks it with isDone and never waits on
	 * it, so the UI thread does not block for the scheduler URL.
	 */
	private Future							schedulerUrlFuture;

	public EnrollmentHomePage(final MainViewController controller)
	{
		super(controller, new EnrollmentBasePage.PageIntent());
	}

	@Override
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.ENROLLMENT_HOME;
	}

	@Override
	protected int getLayoutID()
	{
		return LayoutIds.enrollment_home_page;
	}

	/**
	 * Opens the classes page in mode "D" for the spinner's term, but only when the state holds at
	 * least one enrollment for that term; otherwise nothing opens. The banner reads as the drop
	 * title, then " - ", then TermDescr, and the suffix is empty when no term is selected.
	 */
	private void openDropClassPage()
	{
		Terms term = (Terms) termSpinner.getSelectedItem();

		List<EnrollmentClass> enrollments = state.getEnrollments(term);
		if (!enrollments.isEmpty())
		{
			Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "D");
			intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.enrollment_class_drop_page_title) + " - " + (term == null ? "" : term.TermDescr));
			openPage(new EnrollmentClassesPage(controller.getMainViewController(), new PageIntent(intent)));
		}
	}

	@Override
	public boolean interceptBackButtonAction()
	{
		// A back press first closes an open actions drawer and consumes the event. Only when the
		// drawer is closed does the base page handle it.
		if (actionsDrawer.isDrawerVisible())
		{
			actionsDrawer.dismiss();
			return true;
		}

		return super.interceptBackButtonAction();
	}

	@Override
	public synchronized void kill()
	{
		// The dialog is dismissed before the enrollment state, the credentials singleton and the
		// bridge are cleared, and only then does the base page tear itself down.
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		state.clearInstance();
		MWAPICredentials.getInstance().clear();
		MWAPIBridge.clear();
		super.kill();
	}

	@Override
	public void viewDisplayed(boolean b)
	{
		super.viewDisplayed(b);

		// If the spinner's selection no longer matches state.currentTerm, the spinner is moved
		// back to currentTerm's position and the classes reload. Otherwise a set dirty flag causes
		// exactly one reload, because it is cleared before the reload runs.
		Terms selectedTerm = (Terms) termSpinner.getSelectedItem();
		if (selectedTerm != null && !selectedTerm.equals(state.currentTerm))
		{
			termSpinner.setSelection(state.listAdapter.getPosition(state.currentTerm));
			reloadTerms(false);
		}
		else if (state.dirty)
		{
			state.dirty = false;
			reloadTerms(false);
		}
	}

	@Override
	protected void setupViews(View view)
	{
		super.setupViews(view);

		// The integration config is handed to EnrollmentDataCache before any view or request is
		// set up.
		IntegrationConfigData integrationData = controller.getSessionController().getExtraConfig(1);
		EnrollmentDataCache.setIntegrationConfig(integrationData);

		SessionController g = controller.getAuthService();
		User user = g.getCurrentUser();
		Session session = g.getCurrentSession();

		// Credentials are written only when both a user and a session exist. If either is missing,
		// the singleton keeps whatever it already held.
		if (user != null && session != null)
		{
			MWAPICredentials ac = MWAPICredentials.getInstance();
			ac.setUser(user.email);
			ac.setSessionId(session.id);
		}

		schedulerUrlFuture = MWAPIEnrollment.callCollegeSchedulerUrl(state.baseUrl);

		// The banner's close action closes this sub page and then sends the analytics event.
		setBannerAndAction(getTitleString(), new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON)
		{
			@Override
			public void onClickImpl(View v, ActionCallback analyticsCallback)
			{
				closeSubPage();
				analyticsCallback.execute();
			}
		});

		termSpinner = (SpinnerWithTextViewAttributes) findViewById(ResourceIds.enrollment_terms_spinner);
		termSpinner.setPrompt(getStringById(ResourceIds2.enrollment_home_page_spinner_banner));
		termSpinner.setSelectorDrawable(DrawableIds.enrollment_terms_spinner_selector);
		termSpinner.setAdapter(state.listAdapter);

		emptyLayout = (LinearLayout) findViewById(ResourceIds.enrollment_empty_layout);
		emptyLayout.setVisibility(View.GONE);

		messageText = (TextView) findViewById(ResourceIds.enrollment_message_text);
		messageText.setOnClickListener(null);

		// The adapter holds UIBEnrollmentClassListItem.Params rows. onClassesLoaded fills it and
		// showLoading and handleAppointment empty it.
		classAdapter = new UIBlockArrayAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);

		refreshContainer = (PullToRefreshListViewContainer) findViewById(ResourceIds.enrollment_classes_list_container);
		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// A pull gesture calls reloadTerms(true), so the state's current enrollments are
				// invalidated before the classes are fetched again.
				reloadTerms(true);
			}
		});
		// Pull-to-refresh starts disabled. onClassesLoaded enables it only after it has shown a
		// non-empty class list.
		refreshContainer.setPullToRefreshMotionEnabled(false);

		refreshContainer.setAdapter(classAdapter);

		ListView listView = refreshContainer.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// Set up search button
		View searchButton = findViewById(ResourceIds.enrollment_search_button);
		View buttonBackground = searchButton.findViewById(ResourceIds.enrollment_search_button_background);
		// SRC_ATOP tinting paints the background's visible pixels in the theme's main color and
		// keeps the drawable's shape.
		DrawableCompat.setTintMode(buttonBackground.getBackground(), PorterDuff.Mode.SRC_ATOP);
		DrawableCompat.setTint(buttonBackground.getBackground(), ThemeColors.getMainColor(context));
		searchButton.setId(ResourceIds.enrollment_search_action);
		searchButton.setOnClickListener(new ClickListener(AnalyticsAction.ENROLLMENT_SEARCH_BUTTON)
		{
			@Override
			public void onClickImpl(View v, ActionCallback analyticsCallback)
			{
				Intent intent = new Intent();
				intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.enrollment_search_page_title));
				openPage(new EnrollmentSearchSubPage(controller.getMainViewController(), new PageIntent(intent)));
				analyticsCallback.execute();
			}
		});

		actionsDrawer = (EnrollmentActionsDrawer) findViewById(ResourceIds.enrollment_actions_drawer);
		// Dispatches on the id of the tapped drawer item. The planner branch needs a selected
		// term, the scheduler branch needs the URL to be ready, and the cart branch is skipped
		// while loadingIndicator2 reports loading. Each branch that does act sends its own
		// analytics action through executeWith.
		actionsDrawer.setDelegate(new ClickListener(AnalyticsAction.UNDEFINED)
		{
			@Override
			public void onClickImpl(View v, ActionCallback callback)
			{
				if (v.getId() == ResourceIds.action_planner)
				{
					Terms selectedTerm = (Terms) termSpinner.getSelectedItem();
					if (selectedTerm != null)
					{
						Intent intent = new Intent();
						// The planner receives only the selected term's AcadCareer.
						intent.putExtra("com.readyeducation.class.acadCareer", selectedTerm.AcadCareer);
						openPage(new EnrollmentPlannerPage(controller.getMainViewController(), new PageIntent(intent)));
						callback.executeWith(AnalyticsAction.DIALOG_OPTION_MY_PLANNER);
					}
				}
				else if (v.getId() == ResourceIds.action_class_search)
				{
					// The result is null until the scheduler URL request completes. If the result
					// is null, no page opens and no analytics event is sent.
					if (getCollegeSchedulerUrl() != null)
					{
						Intent intent = new Intent();
						intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.advisor_scheduler_page_title_string));
						intent.putExtra("com.readyeducation.web_url", getCollegeSchedulerUrl());
						openPage(new CollegeSchedulerPage(controller.getMainViewController(), new PageIntent(intent)));
						callback.executeWith(AnalyticsAction.DIALOG_OPTION_COLLEGE_SCHEDULER);
					}
				}
				else if (v.getId() == ResourceIds.enrollment_action_drop_class)
				{
					// The drop analytics event is sent even when openDropClassPage finds no
					// enrollments and opens nothing.
					openDropClassPage();
					callback.executeWith(AnalyticsAction.DIALOG_OPTION_DROP_CLASS);
				}
				else if (v.getId() == ResourceIds.action_shopping_cart)
				{
					// Opening the cart is refused while a class or term load is still in progress.
					if (!loadingIndicator2.isLoading())
					{
						Intent intent = new Intent();
						intent.putExtra("com.readyeducation.class.enroll", "SC");
						intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.enrollment_cart_page_title));
						openPage(new EnrollmentClassesPage(controller.getMainViewController(), new PageIntent(intent)));
						callback.executeWith(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART);
					}
				}
				else if (v.getId() == ResourceIds.action_swap)
				{
					if (actionsDrawer.isDrawerVisible())
					{
						actionsDrawer.dismiss();
					}
					// The swap item's tag decides the action by comparing it with the localized
					// drop and swap strings. A tag that matches neither only closes the drawer.
					String tag = (String) v.getTag();
					if (getStringById(ResourceIds2.class_drop_string).equals(tag))
					{
						openDropClassPage();
						callback.executeWith(AnalyticsAction.DROP_HEADER_BUTTON);
					}
					else if (getStringById(ResourceIds2.class_swap_string).equals(tag))
					{
						Intent intent = new Intent();
						// Mode "S" opens the swap selector, while the drop paths elsewhere in this
						// class pass "D" and the cart passes "SC".
						intent.putExtra("com.readyeducation.class.enroll", "S");
						intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.enrollment_class_swap_page_title));
						openPage(new EnrollmentSwapSelectSubPage(controller.getMainViewController(), new PageIntent(intent)));
						callback.executeWith(AnalyticsAction.DIALOG_OPTION_SWAP_CLASS);
					}
				}
			}
		});

		moreOptionsView = findViewById(ResourceIds.enrollment_more_options_button);
		// The button opens the actions drawer. updateActionsDrawer hides it once the drawer has no
		// actions left.
		moreOptionsView.setOnClickListener(new ClickListener(AnalyticsAction.MORE_OPTIONS_TOP)
		{
			@Override
			public void onClickImpl(View v, ActionCallback analyticsCallback)
			{
				actionsDrawer.show();

				analyticsCallback.execute();
			}
		});

		// The indicator is prepared before the terms request. As the request starts the term list
		// is emptied and the indicator shows loading.
		loadingIndicator2.reset();
		state.loadTerms(new TermsCallback()
		{
			public void onSuccessList(List list)
			{
				// A successful terms load lands in onTermsLoaded. onSuccess only casts the result
				// to List and forwards it.
				onTermsLoaded(list);
			}

			@Override
			public void onSuccess(Object list)
			{
				onSuccessList((List) list);
			}

			@Override
			public void onRequestStart()
			{
				clearTerms();
			}
		}, true);

		termSpinner.setOnItemSelectedListener(new ItemSelectedListener(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS)
		{
			@Override
			protected void onItemSelectedImpl(AdapterView adapterView, View view, int i, long il, ActionCallback callback)
			{
				// Selecting the term already held in state.currentTerm does nothing. A different
				// term becomes currentTerm, the classes reload, and the position goes with the
				// analytics event.
				final Terms term = (Terms) state.listAdapter.getItem(i);
				if (term != null && !term.equals(state.currentTerm))
				{
					state.currentTerm = term;
					reloadTerms(false);
					callback.executeWithExtra(i);
				}
			}
		});
	}

	/**
	 * Used as the request-start hook for class loads. It empties the list, marks loading, and shows
	 * one progress dialog, creating it only if none exists.
	 */
	private void showLoading()
	{
		// The empty layout is hidden and the list cleared before the request, so no stale rows or
		// message show while the enrollments load.
		emptyLayout.setVisibility(View.GONE);
		loadingIndicator2.setLoading(true);
		classAdapter.clear();
		classAdapter.notifyDataSetChanged();
		if (progressDialog == null || !progressDialog.isShowing())
		{
			if (progressDialog == null)
			{
				progressDialog = createMessageDialog(context, getStringById(ResourceIds2.loading_string), getStringById(ResourceIds2.loading_msg));
			}
			if (!progressDialog.isShowing()) progressDialog.show();
		}
	}

	private void loadClasses()
	{
		// With a term selected, a term that has an appointment goes to handleAppointment, and any
		// other term has its enrollments requested directly, with showLoading at request start and
		// onClassesLoaded on success.
		final Terms selectedTerm = (Terms) termSpinner.getSelectedItem();
		if (selectedTerm != null)
		{
			final String termNumber = selectedTerm.TermNo;
			final Appointment appt = selectedTerm.appointment;
			if (appt != null)
			{
				handleAppointment(termNumber, appt);
			}
			else
			{
				state.loadCurrentEnrollments(termNumber, new TermsCallback()
				{
					public void onSuccessList(List list)
					{
						onClassesLoaded(list);
					}

					@Override
					public void onSuccess(Object list)
					{
						onSuccessList((List) list);
					}

					@Override
					public void onRequestStart()
					{
						showLoading();
					}
				});
			}
		}
		else
		{
			// With no term selected, the dialog is dropped and the "no current enrollments" text,
			// a space and the "no terms" text are shown in the empty layout.
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			progressDialog = null;
			if (messageText != null)
			{
				String tmp = getStringById(ResourceIds2.enrollment_no_terms_string);
				String messageStr = getStringById(ResourceIds2.enrollment_no_current_enrollments);
				messageStr += " " + tmp;
				messageText.setText(messageStr);
			}
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null while the request has not finished. Any exception, including interruption
	 * or a failed request, yields null.
	 */
	private String getCollegeSchedulerUrl()
	{
		if (schedulerUrlFuture == null || !schedulerUrlFuture.isDone())
		{
			return null;
		}

		try
		{
			// The cast assumes the request produced a String; a failed get falls through to return
			// null.
			return (String) schedulerUrlFuture.get();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the index of the first term whose begin and end strictly enclose the current time in
	 * milliseconds, or -1 if no term does. For example, a term with begin 1000 and end 2000
	 * matches at now 1500 but not at now 2000.
	 */
	private int findCurrentTermIndex()
	{
		final int termsCount = state.listAdapter.getCount();
		final long dateMillis = System.currentTimeMillis();
		for (int i = 0; i < termsCount; i++)
		{
			Terms term = (Terms) state.listAdapter.getItem(i);
			if (term != null && term.TermBeginDate < dateMillis && term.TermEndDate > dateMillis)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Enrollments load normally only once the appointment start lies strictly in the past. When
	 * the current time equals the start or precedes it, the list is emptied and the appointment's
	 * formatted date and time are shown instead.
	 */
	private void handleAppointment(String termNumber, Appointment appt)
	{
		final long date = appt.start;
		final long currentTime = System.currentTimeMillis();

		if (currentTime > date)
		{
			state.loadCurrentEnrollments(termNumber, new TermsCallback()
			{
				public void onSuccessList(List list)
				{
					onClassesLoaded(list);
				}

				@Override
				public void onSuccess(Object list)
				{
					onSuccessList((List) list);
				}

				@Override
				public void onRequestStart()
				{
					showLoading();
				}
			});
		}
		else
		{
			String dateStr = RETimeFormatter.dateToString(context, date);
			String timeStr = RETimeFormatter.timeOfDayToString(context, date);
			String msg = controller.getMainActivity().getString(ResourceIds2.enrollment_appointment_message, dateStr, timeStr);
			classAdapter.clear();
			classAdapter.notifyDataSetChanged();
			messageText.setText(msg);
			emptyLayout.setVisibility(View.VISIBLE);
			// The drawer is trimmed here because showActionsDrawer never ran on this path.
			updateActionsDrawer();
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Removes the loading and swap items that showActionsDrawer adds. If no actions remain, the
	 * more-options button is hidden so an empty drawer cannot be opened.
	 */
	private void updateActionsDrawer()
	{
		actionsDrawer.removeLoadingItem();

		actionsDrawer.removeSwapItem();

		if (actionsDrawer.getActionsCount() == 0)
		{
			moreOptionsView.setVisibility(View.GONE);
		}
	}

	private void onClassesLoaded(List list)
	{
		// The refresh indicator, the loading flag and the dialog are all cleared before the result
		// is checked, so both the empty and the filled outcome end in a settled UI.
		refreshContainer.hideRefreshIndicator();
		loadingIndicator2.setLoading(false);
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		progressDialog = null;

		// The drawer items are added first. The empty branch removes them again through
		// updateActionsDrawer, so only a non-empty list keeps them.
		showActionsDrawer();

		if (list != null && !list.isEmpty())
		{

			final MainActivity parent = controller.getMainActivity();

			IntegrationConfigData iconfig = state.integrationConfig;
			// Every row shares the same DefaultList from the integration config, or null when the
			// state holds no config.
			final List<DynamicFields> dynamicFields = iconfig != null ? iconfig.DefaultList : null;
			// The term is read once here, so each row's click uses the term that was selected when
			// the list loaded, not a later selection.
			final Terms term = (Terms) termSpinner.getSelectedItem();

			classAdapter.clear();

			for (final EnrollmentClass enrollment : ((List<EnrollmentClass>) list))
			{
				UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(parent)
						.setEnrollment(enrollment)
						.setDynamicFields(dynamicFields)
						.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION)
						{
							@Override
							public void onClickImpl(View v, ActionCallback callback)
							{
								// The tapped enrollment is stored in the state before the details
								// page opens. A related class, when findRelatedClassForTerm finds
								// one, is passed as its toString form.
								state.enrollingClass = enrollment;

								Intent intent = new Intent();
								intent.putExtra("com.readyeducation.class.enroll", "D");

								AbstractMWResource clazz = findRelatedClassForTerm(term, state.enrollingClass);
								if (clazz != null)
								{
									intent.putExtra("com.readyeducation.class.object", clazz.toString());
								}

								openPage(new EnrollmentClassDetailsPage(controller.getMainViewController(), new PageIntent(intent)));
								callback.execute();
							}
						});

				classAdapter.add(params);
			}

			classAdapter.notifyDataSetChanged();

			refreshContainer.setPullToRefreshMotionEnabled(true);
		}
		else
		{
			if (messageText != null)
			{
				final String termMsg = getStringById(ResourceIds2.enrollment_no_terms_string);
				Terms term = (Terms) termSpinner.getSelectedItem();
				// The message names the selected term's description, or falls back to the "no
				// terms" text when nothing is selected.
				String termStr = term != null ? term.TermDescr : termMsg;
				String messageStr = getStringById(ResourceIds2.enrollment_no_current_enrollments);
				messageStr += " " + termStr;
				messageText.setText(messageStr);
			}
			classAdapter.clear();
			classAdapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.VISIBLE);
			updateActionsDrawer();
		}
	}

	/**
	 * Reloads the classes of the spinner's term. When due is true, as on pull-to-refresh, the
	 * state's cached enrollments are invalidated first. With no selection the empty layout stays
	 * hidden and nothing loads.
	 */
	private void reloadTerms(boolean due)
	{
		if (due)
		{
			state.invalidateCurrentEnrollments();
		}
		emptyLayout.setVisibility(View.GONE);
		final Terms selectedTerm = (Terms) termSpinner.getSelectedItem();
		if (selectedTerm != null)
		{
			loadClasses();
		}
	}

	/**
	 * Adds back the loading and swap items that updateActionsDrawer removes, and shows the
	 * more-options button again.
	 */
	private void showActionsDrawer()
	{
		actionsDrawer.addLoadingItem();
		actionsDrawer.addSwapItem();
		moreOptionsView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs as a terms request starts; the indicator shows loading until the terms arrive.
	 */
	private void clearTerms()
	{
		loadingIndicator2.setLoading(true);
		state.listAdapter.clear();
	}

	private void onTermsLoaded(List list)
	{
		// The dialog is dropped here as well, so an empty terms result does not leave it showing.
		loadingIndicator2.setLoading(false);
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		progressDialog = null;

		if (list != null && !list.isEmpty())
		{
			// A returned index of -1 becomes 0 through Math.max, so with terms present and none
			// spanning today the first term is chosen. The selected term is recorded as
			// state.currentTerm before the classes load.
			state.listAdapter.addAll(list);
			int currentTermIndex = findCurrentTermIndex();
			termSpinner.setSelection(Math.max(currentTermIndex, 0));
			state.currentTerm = (Terms) termSpinner.getSelectedItem();
			loadClasses();
		}
		else
		{
			if (messageText != null)
			{
				// A null or empty terms list shows the "no terms" message, and no class load
				// starts.
				messageText.setText(getStringById(ResourceIds2.enrollment_no_terms));
			}
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
