/*
 * Runs a developer console over the app's pages. The console has a floating collapsed panel that
 * moves along the screen edges, and an expanded three-tab pager holding data actions, a filterable
 * log list and an app-data summary. show() must run first: it inflates or raises the views,
 * installs a Log2 listener feeding the static logEntries list, wires everything once through
 * populateMenu and shows the collapsed panel; toggle() then switches panels. The log and summary
 * tabs change only when refreshLogList rebuilds them on the UI thread. Environment overrides pass
 * from overwriteWhiteLabelConfig through promptSchoolId, SchoolIdCallback and SchoolLookupTask to
 * lookupSchoolAndApply and applyConfigAndRestart.
 */
package app.content;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.listeners.LongClickListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.AnalyticsService;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.factory.DataMutator;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.attendance.RatingPage;
import com.jalladex.view.uicomponents.UserRowFactory;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import app.analytics.AnalyticsAction;
import app.data.SchoolConfigState;
import app.data.StateManager;
import app.format.UiUtils;
import app.format.UiUtils.AlertBuilder;
import app.format.UiUtils.MultiChoiceBuilder;
import app.format.UiUtils.MultiChoiceStyle;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.listing.StyledArrayAdapter;
import app.notification.NotificationGrouper;
import app.resources2.R;
import app.resources2.ResourceIds;
import app.resources2.WhiteLabelConfig;
import app.resources2.WhiteLabelConfig.WhiteLabelOverride;
import app.settings.SchoolPersonaPage;
import app.settings.SchoolSearchPage;
import campusguide.CampusGuidePage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import logging.Log2;
import login.LoginPage;
import richtext.RichTextPage;
import tuple.Pair;
import tuple.SimplePair;
import welcome.WelcomePage;

public class DevMenuPage extends ComponentBase {
	/**
	 * Formats log row timestamps as year_month_day_hour:minute:second with underscores between the
	 * date parts.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");

	/**
	 * collapsedPanel stays null until populateMenu has wired every view, and its being non-null is
	 * what stops populateMenu from running twice; expandedPanel and pager are also set only there,
	 * so toggle and resetDebugPanels need show() to have run first.
	 */
	private View collapsedPanel = null, expandedPanel;
	private REViewPagerWrapper pager;
	private ListView summaryList;
	private StyledArrayAdapter logAdapter;

	/**
	 * Static, so records outlive any one page instance; every access locks the list itself because
	 * the Log2 listener adds to it while refreshLogList copies it and the long press clears it. It
	 * keeps growing until a long press or resetDebugPanels clears it.
	 */
	private static final List logEntries = new ArrayList();
	/**
	 * Null means "No filter": refreshLogList then keeps records of every category.
	 */
	private Log2.LogCategory activeFilter = null;

	DevMenuPage(MainActivityController main, StateManager appStateInterface) {
		super(main, appStateInterface);
	}

	/**
	 * Returns true only for a signed-in user with is_dev set; otherwise it shows whichever check
	 * failed in an alert and returns false, so callers simply stop.
	 */
	private boolean isDevUser() {
		User s2 = app.getAuthService().getCurrentUser();
		String error = (s2 == null) ? "User is not signed in" : s2.is_dev ? null : "User is not dev";
		if (error != null)
			UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage(error));
		return error == null;
	}

	// builds the console views once and wires up their listeners
	private void populateMenu() {
		if (collapsedPanel != null)
			return;

		// Every lookup starts from devConsoleRoot inside the pages container, so core_dev_console
		// must already be inflated, which show() does by calling init() before this method.
		View container = app.getPageNavigator().getPagesContainer().findViewById(ResourceIds.devConsoleRoot);
		expandedPanel = container.findViewById(ResourceIds.devConsoleExpandedPanel);
		pager = (REViewPagerWrapper) container.findViewById(ResourceIds.devConsolePager);
		pager.setOnPageChangeListener(null);
		pager.setTabsColors(Color.BLACK, Color.GRAY);

		container.findViewById(ResourceIds.devConsoleCloseButton).setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				toggle();
			}
		});

		// A tap only re-reads the stored records into the list; a long press empties the store
		// first and then refreshes, leaving the log tab empty.
		View clearLogButton = container.findViewById(ResourceIds.devConsoleRefreshButton);
		clearLogButton.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				synchronized (logEntries) {
					scheduleLogRefresh();
				}
			}
		});
		clearLogButton.setOnLongClickListener(new LongClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public boolean onLongClickImpl(View v, ActionCallback callback) {
				synchronized (logEntries) {
					logEntries.clear();
					scheduleLogRefresh();
				}
				return true;
			}
		});

		// Pager page 0 is the actions tab, page 1 the log ListView and page 2 the summary
		// ListView.
		View dataPage = pager.getPageView(0);

		TextView overwriteConfigButton = (TextView) dataPage.findViewById(ResourceIds.devOverwriteConfigButton);
		overwriteConfigButton.setText("Overwrite WL config");
		overwriteConfigButton.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				overwriteWhiteLabelConfig();
			}
		});

		TextView changeSchoolById = (TextView) dataPage.findViewById(ResourceIds.devChangeSchoolByIdButton);
		changeSchoolById.setText("Change user school by id");
		changeSchoolById.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				promptChangeSchoolById();
			}
		});

		TextView changeSchoolByName = (TextView) dataPage.findViewById(ResourceIds.devChangeSchoolByNameButton);
		changeSchoolByName.setText("Change user school by name");
		changeSchoolByName.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				promptChangeSchoolByName();
			}
		});

		TextView goLogin = (TextView) dataPage.findViewById(ResourceIds.devOpenLoginButton);
		goLogin.setText("Open login page");
		goLogin.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Any sign-in state other than 0 counts as signed in and blocks this action;
				// otherwise the console collapses, pending login data is cleared and three pages
				// are opened in turn so LoginPage is the last one opened.
				if (app.getAuthService().getSignInState() != 0) {
					UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage("User already signed in"));
					return;
				}

				toggle();

				MainViewController navigator = app.getPageNavigator();
				app.getSettingsService().setPendingLoginData(null);

				navigator.openPage2(new CampusGuidePage(navigator));
				navigator.openPage2(new WelcomePage(navigator));
				navigator.openPage2(new LoginPage(navigator));
			}
		});

		final OnOffOptionView togglePushNotifService = (OnOffOptionView) dataPage.findViewById(ResourceIds.devConsoleOnLaunchOption);
		togglePushNotifService.setText("Start console on app launch");
		// Each stored option is applied with setChecked before its listener is attached, so
		// seeding the switch does not call the setter back.
		togglePushNotifService.setChecked(app.getSettingsService().isConsoleOnLaunchEnabled());
		togglePushNotifService.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				app.getSettingsService().setConsoleOnLaunchEnabled(isChecked);
			}
		});

		final OnOffOptionView toggleCookies = (OnOffOptionView) dataPage.findViewById(ResourceIds.devKeepCookiesOption);
		toggleCookies.setText("Keep cookies");
		toggleCookies.setChecked(app.getSettingsService().isKeepCookiesEnabled());
		toggleCookies.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				app.getSettingsService().setKeepCookiesEnabled(isChecked);
			}
		});

		final OnOffOptionView toggleWebviewDebugging = (OnOffOptionView) dataPage.findViewById(ResourceIds.devWebviewDebuggingOption);
		toggleWebviewDebugging.setText("Enable Webview Debugging");
		toggleWebviewDebugging.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				try {
					// A failure here is printed and its message toasted instead of reaching the
					// click handling.
					WebView.setWebContentsDebuggingEnabled(isChecked);
				} catch (Throwable t) {
					t.printStackTrace();
					UiUtils.toastOnUiThreadText(app.getActivity(), t.getMessage());
				}
			}
		});

		final OnOffOptionView toggleIntegrationEnv = (OnOffOptionView) dataPage.findViewById(ResourceIds.devIntegrationEnvOption);
		toggleIntegrationEnv.setText("Integration dev env");
		toggleIntegrationEnv.setChecked(app.getSettingsService().isIntegrationDevEnv());
		toggleIntegrationEnv.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				app.getSettingsService().setIntegrationDevEnv(toggleIntegrationEnv.isChecked());
			}
		});

		final OnOffOptionView toggleForceFrench = (OnOffOptionView) dataPage.findViewById(ResourceIds.devForceFrenchOption);
		toggleForceFrench.setText("Enforce French");
		// Checked only when the enforced locale is exactly "fr-FR".
		toggleForceFrench.setChecked("fr-FR".equals(WhiteLabelConfig.getEnforcedLocale(app.getActivity())));
		toggleForceFrench.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, final boolean isChecked, ActionCallback callback) {
				final String question = isChecked ? "Enable \"Force French language\"?" : "Disable \"Force French language\"?";
				// Kept so revert can put this same listener back after restoring the switch.
				final CheckedChangeListener listener = this;

				// Used for both Cancel and the neutral button: the listener is detached while the
				// switch flips back to !isChecked, so the programmatic change does not open this
				// dialog again.
				final Runnable revert = new Runnable() {
					@Override
					public void run() {
						toggleForceFrench.setOnCheckedChangeListener((CheckedChangeListener) null);
						toggleForceFrench.setChecked(!isChecked);
						toggleForceFrench.setOnCheckedChangeListener(listener);
					}
				};

				UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage(question).setCancelText("Cancel").setPositiveText("Yes").setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							// Stores the choice (null clears it), then stops the main service and
							// exits the process; if anything throws, the trace is printed and the
							// switch stays in its new position without revert.
							WhiteLabelConfig.setForcedLanguage(app.getActivity(), isChecked ? "fr-FR" : null);
							// kill services and activity
							app.getActivity().getMainService().stopSelf();
							System.exit(0);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}).setCancelRunnable(revert).setNeutralRunnable(revert));
			}
		});

		final OnOffOptionView toggleNotifGrouping = (OnOffOptionView) dataPage.findViewById(ResourceIds.devNotifGroupingOption);
		toggleNotifGrouping.setText("Notifications grouping");
		toggleNotifGrouping.setChecked(NotificationGrouper.groupingEnabled);
		toggleNotifGrouping.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				// Writes the static field directly instead of going through the settings service
				// the other options use.
				NotificationGrouper.groupingEnabled = isChecked;
			}
		});

		final TextView delay = (TextView) dataPage.findViewById(ResourceIds.devCheckinDelayButton);
		delay.setText("Checkin rating delay: " + RatingPage.CHECKIN_TIME_TO_RATE_SECONDS);
		delay.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				UiUtils.showInputDialog(app.getActivity(), "Delay in seconds", new ResultCallback() {
					@Override
					public void result(Object data) {
						// The cast expects showInputDialog to deliver a Long; the value goes into
						// the static RatingPage field and the label is redrawn from that field.
						RatingPage.CHECKIN_TIME_TO_RATE_SECONDS = (Long) data;
						delay.setText("Checkin rating delay: " + RatingPage.CHECKIN_TIME_TO_RATE_SECONDS);
					}
				});
			}
		});

		// Percentages from 70 to 200 in steps of 5, giving 27 choices.
		final List fontScales = new ArrayList();
		for (int i = 70; i <= 200; i += 5)
			fontScales.add(i);

		final TextView fontSize = (TextView) dataPage.findViewById(ResourceIds.devFontScaleButton);
		// Current scale times 100, truncated to an int: a fontScale of 1.0 shows "100%".
		int ffs = (int) (app.getActivity().getResources().getConfiguration().fontScale * 100);
		fontSize.setText("Font scale: " + ffs + "%");
		fontSize.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				MultiChoiceBuilder b = new MultiChoiceBuilder(app.getActivity(), MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED).setTitle("Font scale: ");
				for (final Object ffs : fontScales) {
					b.addItem(AnalyticsAction.UNDEFINED).setText(ffs + "%").setClickRunnable(new Runnable() {
						@Override
						public void run() {
							Configuration currentConfig = app.getActivity().getResources().getConfiguration();
							// A choice of 115 becomes 1.15f; after updateConfiguration the label
							// is re-read from the resulting configuration rather than from the
							// chosen value, and the inner ffs shadows the loop variable.
							currentConfig.fontScale = ((Integer) ffs) / 100f;
							currentConfig.setTo(currentConfig);
							app.getActivity().getResources().updateConfiguration(currentConfig, app.getActivity().getResources().getDisplayMetrics());

							int ffs = (int) (app.getActivity().getResources().getConfiguration().fontScale * 100);
							fontSize.setText("Font scale: " + ffs + "%");
						}
					});
				}
				UiUtils.showMultiChoiceDialog(b);
			}
		});

		final TextView closeTopPages = (TextView) dataPage.findViewById(ResourceIds.devCloseTopPageButton);
		closeTopPages.setText("Force close top page");
		closeTopPages.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Only the topmost page is closed; nothing happens when there is no page.
				BasePage page = app.getPageNavigator().getPagesContainer().getTopPage();
				if (page != null)
					page.closeSubPage();
			}
		});

		final TextView dataMutator = (TextView) dataPage.findViewById(ResourceIds.devDataMutatorButton);
		dataMutator.setText("Data mutator");
		dataMutator.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Checked before anything else; with no mutator set the edit dialog opens straight
				// away, otherwise the current one is shown with Change (edit) and Clear (set to
				// null).
				if (!WhiteLabelConfig.isStagingEnvironment(app.getActivity())) {
					UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage("You must be in a staging environment to use that feature."));
					return;
				}

				DataMutator mutator = ResourceFactory.DATA_MUTATOR;
				if (mutator == null) {
					showDataMutatorDialog();
					return;
				}

				AlertBuilder b = new AlertBuilder(app.getActivity()).setTitle("Data mutator").setMessage(mutator.toString()).setCancelText("Cancel").
						setPositiveText("Change").setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						showDataMutatorDialog();
					}
				}).setNeutralText("Clear").setNeutralRunnable(new Runnable() {
					@Override
					public void run() {
						ResourceFactory.DATA_MUTATOR = null;
					}
				});
				UiUtils.showAlertDialog(b);
			}
		});

		final TextView richTextDemo = (TextView) dataPage.findViewById(ResourceIds.devRichTextButton);
		richTextDemo.setText("Rich Text Renderer");
		richTextDemo.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				app.getPageNavigator().openPage2(new RichTextPage(app.getPageNavigator()));
				// Collapses the console after opening the page so the new page is visible.
				DevMenuPage.this.toggle();
			}
		});

		final ListView logsPage = (ListView) pager.getPageView(1);

		final Spinner spinner = new Spinner(app.getActivity());
		final Log2.LogCategory[] logCategories = Log2.LogCategory.values();
		final List logCategoryItems = new ArrayList();
		// Index 0 carries a null category ("No filter"), followed by one entry per LogCategory in
		// declaration order.
		logCategoryItems.add(createFilterItem(null));
		for (Log2.LogCategory c : logCategories)
			logCategoryItems.add(createFilterItem(c));

		final StyledArrayAdapter filterAdapter = new StyledArrayAdapter(app.getActivity(), android.R.layout.simple_list_item_1, logCategoryItems);
		spinner.setAdapter(filterAdapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				Pair item = (Pair) filterAdapter.getItem(position);
				// The selected pair's second value becomes the filter, and the list is rebuilt to
				// apply it.
				activeFilter = (Log2.LogCategory) item.getSecond();

				synchronized (logEntries) {
					scheduleLogRefresh();
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});

		// The spinner becomes list position 0, so every log row's ListView position is one more
		// than its adapter index.
		logsPage.addHeaderView(spinner);
		logAdapter = new StyledArrayAdapter(app.getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				// A null record shows "Null entry" with "-" as text; the footer is red for null
				// records and for stderr records, black otherwise.
				final Log2.LogRecord record = (Log2.LogRecord) getItem(position);
				RowOptions options = new RowOptions().
						setDescription(record == null ? "Null entry" : record.category.name() + " - " + dateFormat.format(new Date(record.timestamp))).
						setExtra(record != null ? record.message : "-");

				final ListRowFactory.DetailRowHolder rowHolder = UserRowFactory.inflateRowHolder(app, convertView, parent, options);
				rowHolder.footerLabel.setSingleLine(false);
				rowHolder.footerLabel.setMaxLines(20);
				rowHolder.footerLabel.setTextColor(record != null && !record.toStderr ? Color.BLACK : Color.RED);
				rowHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

				return rowHolder.rootView;
			}
		};

		logsPage.setAdapter(logAdapter);
		logsPage.setOnItemClickListener(new ItemClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onItemClickImpl(AdapterView parent, View v, int position, long id, ActionCallback callback) {
				// Subtracts the header count to map ListView position to adapter index: tapping
				// the first log row gives position 1 and item 0.
				Log2.LogRecord entry = (Log2.LogRecord) logAdapter.getItem(position - logsPage.getHeaderViewsCount());
				UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage(entry.message));
			}
		});
		logsPage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
				Log2.LogRecord entry = (Log2.LogRecord) logAdapter.getItem(position - logsPage.getHeaderViewsCount());
				// A long press passes the full message to shareText instead of showing it.
				app.shareText(entry.message);
				return true;
			}
		});

		summaryList = (ListView) pager.getPageView(2);

		collapsedPanel = container.findViewById(ResourceIds.devConsoleCollapsedPanel);
		// One-element arrays let the anonymous listeners change the panel position; (0, -2) means
		// horizontally centred on the top edge, and no layout is applied until the first arrow
		// tap.
		final int[] horizontal = { 0 };
		final int[] vertical = { -2 };

		final View leftButton = container.findViewById(ResourceIds.devConsoleLeftButton), rightButton = container.findViewById(ResourceIds.devConsoleRightButton);
		final View upButton = container.findViewById(ResourceIds.devConsoleUpButton), downButton = container.findViewById(ResourceIds.devConsoleDownButton);

		((View) upButton).setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Up and down only change the vertical step; layoutArrowButtons hides them at the
				// ends, up at -1 and below, down at 1 and above.
				vertical[0]--;
				layoutArrowButtons(collapsedPanel, leftButton, rightButton, upButton, downButton, horizontal[0], vertical[0]);
			}
		});
		((View) downButton).setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				vertical[0]++;
				layoutArrowButtons(collapsedPanel, leftButton, rightButton, upButton, downButton, horizontal[0], vertical[0]);
			}
		});

		((View) leftButton).setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Left and right move the panel along the edge ring: starting at (0,-2), left
				// gives (-1,-1) top-left corner; right from there gives (0,-2) again because
				// reaching horizontal 0 pushes vertical outward; at vertical 0 only horizontal
				// changes.
				horizontal[0]--;
				if (vertical[0] != 0)
					if (horizontal[0] == 0)
						if (vertical[0] < 0)
							vertical[0]--;
						else
							vertical[0]++;
					else
						if (vertical[0] < 0)
							vertical[0]++;
						else
							vertical[0]--;
				layoutArrowButtons(collapsedPanel, leftButton, rightButton, upButton, downButton, horizontal[0], vertical[0]);
			}
		});
		((View) rightButton).setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				horizontal[0]++;
				if (vertical[0] != 0)
					if (horizontal[0] == 0)
						if (vertical[0] < 0)
							vertical[0]--;
						else
							vertical[0]++;
					else
						if (vertical[0] < 0)
							vertical[0]++;
						else
							vertical[0]--;
				layoutArrowButtons(collapsedPanel, leftButton, rightButton, upButton, downButton, horizontal[0], vertical[0]);
			}
		});

		// A tap switches panels; a long press hides the whole console and stops log collection.
		View openPanelButton = container.findViewById(ResourceIds.devConsoleToggleButton);
		openPanelButton.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				toggle();
			}
		});
		openPanelButton.setOnLongClickListener(new LongClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public boolean onLongClickImpl(View v, ActionCallback callback) {
				resetDebugPanels();

				return true;
			}
		});
	}

	/**
	 * The Pair's toString returns the display name, which is what the spinner adapter shows; the
	 * name here is never null, but toString maps null to an empty string anyway.
	 */
	private Pair createFilterItem(Log2.LogCategory logCategory) {
		String name = logCategory == null ? "No filter" : logCategory.name();
		return new Pair(name, logCategory) {
			@Override
			public String toString() {
				String c = (String) getFirst();
				return c == null ? "" : c;
			}
		};
	}

	/**
	 * schoolId receives a school's client id from lookupSchoolAndApply, or null for no school; any
	 * Throwable is printed and swallowed, leaving the app running unchanged.
	 */
	private void applyConfigAndRestart(WhiteLabelOverride config, Long schoolId) {
		try {
			WhiteLabelConfig.setEnvOverrides(app.getActivity(), config, schoolId);

			// Captured before prepareRestart; the runnable handed to restart uses them to reset
			// social state and clear the remote device identifier.
			final StateManager state = app.getAppStateImpl();
			final AnalyticsService notif = app.getNotificationPrefs();
			app.getActivity().prepareRestart();

			app.getActivity().restart(new Runnable() {
				@Override
				public void run() {
					state.resetSocialState();
					notif.clearRemoteDeviceIdentifier();
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Asks for digits only; the entered text goes to a SchoolIdCallback bound to this page and the
	 * chosen override.
	 */
	private void promptSchoolId(WhiteLabelOverride config) {
		AlertBuilder b = new AlertBuilder(app.getActivity());
		b.setInputType(InputType.TYPE_CLASS_NUMBER);
		b.setCancelText(android.R.string.cancel);
		b.setPositiveText(android.R.string.ok);
		b.setMessage("School ID?");
		b.setInputCallback(new SchoolIdCallback(this, config));

		UiUtils.showAlertDialog(b);
	}

	/**
	 * Posts the rebuild to the UI thread, so callers on any thread can ask for a refresh.
	 */
	private void scheduleLogRefresh() {
		app.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshLogList();
			}
		});
	}

	/**
	 * should be called from UI thread
	 */
	private void refreshLogList() {
		// Copies under the lock and filters afterwards, so the logging listener waits only for the
		// copy, not for adapter work.
		List copy;
		synchronized (logEntries) {
			copy = new ArrayList(logEntries);
		}
		logAdapter.clear();
		for (Object r : copy) {
			Log2.LogRecord lr = (Log2.LogRecord) r;
			if (activeFilter != null && lr.category != activeFilter)
				continue;

			logAdapter.add(r);
		}
		logAdapter.notifyDataSetChanged();

		// The summary tab is rebuilt on every refresh with a new adapter and new listeners,
		// reading the current client, school, configuration, user, session, persona and device
		// identifiers.
		final List summaryItems = new ArrayList();
		SchoolConfigState state = app.getAppState().getSchoolConfig();
		Client client = state.getClient();
		School school = state.getSchool();
		AppConfiguration config = state.getAppConfiguration();
		User user = app.getAuthService().getCurrentUser();
		SchoolPersona persona = app.getSettingsService().getCurrentPersona();
		summaryItems.add(new SimplePair("App Data Summary", buildSummaryText(client, school, user, persona)));
		summaryItems.add(client);
		summaryItems.add(school);
		summaryItems.add(config);
		summaryItems.add(user);
		summaryItems.add(app.getAuthService().getCurrentSession());
		summaryItems.add(persona);
		summaryItems.add(app.getActivity().getMainService().getLocalServiceManager().getDeviceIdentifier());
		summaryItems.add(new SimplePair("FCM Registration ID", app.getActivity().getMainService().getSessionLabel()));

		// Removes nulls from the end backwards, so removing one only shifts items already checked:
		// with nulls at 2 and 5, index 5 goes first and index 2 is still correct.
		for (int i = summaryItems.size() - 1; i >= 0; i--)
			if (summaryItems.get(i) == null)
				summaryItems.remove(i);

		final StyledArrayAdapter summaryAdapter = new StyledArrayAdapter(app.getActivity(), android.R.layout.simple_list_item_1, summaryItems) {
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				Object resource = getItem(position);

				String tag, content;
				// Resources show their class name and JSON with indent 1; SimplePairs show their
				// first and second values; anything else shows "???" and "PARSE ERROR".
				if (resource instanceof AbstractResource) {
					tag = resource.getClass().getSimpleName();
					try {
						content = ((AbstractResource) resource).toJSONString(1);
					} catch (Throwable t) {
						t.printStackTrace();
						content = "PARSE ERROR";
					}
				} else if (resource instanceof SimplePair) {
					tag = ((SimplePair) resource).getFirst().toString();
					try {
						content = ((SimplePair) resource).getSecond().toString();
					} catch (Throwable t) {
						t.printStackTrace();
						content = "PARSE ERROR";
					}
				} else {
					tag = "???";
					content = "PARSE ERROR";
				}

				RowOptions options = new RowOptions().
						setDescription(tag).
						setExtra(content);

				final ListRowFactory.DetailRowHolder rowHolder = UserRowFactory.inflateRowHolder(app, convertView, parent, options);
				rowHolder.footerLabel.setSingleLine(false);
				rowHolder.footerLabel.setMaxLines(20);
				rowHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

				return rowHolder.rootView;
			}
		};

		summaryList.setAdapter(summaryAdapter);
		summaryList.setOnItemClickListener(new ItemClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onItemClickImpl(AdapterView parent, View view, int position, long id, ActionCallback callback) {
				try {
					Object item = summaryAdapter.getItem(position);
					UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage(describeResource(item)));
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		summaryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
				try {
					Object item = summaryAdapter.getItem(position);
					app.shareText(describeResource(item));
				} catch (Throwable t) {
					t.printStackTrace();
				}
				return true;
			}
		});
	}

	/**
	 * Sets the gravity of the view's parent within its own layout; the parent's params must be
	 * LinearLayout.LayoutParams or the cast throws, and reassigning them makes the change take
	 * effect.
	 */
	private void setParentGravity(View v, int gravity) {
		View parent = (View) v.getParent();
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
		params.gravity = gravity;
		parent.setLayoutParams(params);
	}

	/**
	 * Detaches the Log2 listener and empties the store, then hides all three views; the menu stays
	 * built, so a later show() installs a new listener and shows the collapsed panel again.
	 */
	private void resetDebugPanels() {
		Log2.listener = null;
		synchronized (logEntries) {
			logEntries.clear();
		}

		expandedPanel.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		collapsedPanel.setVisibility(View.GONE);
	}

	private void layoutArrowButtons(final View collapsedPanel, final View leftButton, final View rightButton,
			final View upButton, final View downButton, final int horizontal, final int vertical) {
		// Vertical 0 centres vertically, negative goes to the top and positive to the bottom;
		// horizontal picks centre, left or right the same way, so (-1,-1) gives TOP|LEFT.
		final int gravity = vertical == 0 ? Gravity.CENTER_VERTICAL : vertical < 0 ? Gravity.TOP : Gravity.BOTTOM;
		final int panelGravity = gravity | (horizontal == 0 ? Gravity.CENTER_HORIZONTAL : horizontal < 0 ? Gravity.LEFT : Gravity.RIGHT);

		setParentGravity(leftButton, gravity);
		setParentGravity(rightButton, gravity);
		final FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) collapsedPanel.getLayoutParams();
		panelParams.gravity = panelGravity;
		// Each margin is 48dp except at the outermost step of its own edge: vertical -2 has no top
		// margin and vertical 2 no bottom margin.
		panelParams.topMargin = vertical > -2 ? (int) UiUtils.dpToPx(app.getActivity(), 48) : 0;
		panelParams.bottomMargin = vertical < 2 ? (int) UiUtils.dpToPx(app.getActivity(), 48) : 0;

		// Side arrows are hidden at vertical 0 and on the side the panel already touches; up shows
		// only at vertical 0 or 1, down only at -1 or 0.
		leftButton.setVisibility(vertical == 0 || horizontal < 0 ? View.GONE : View.VISIBLE);
		rightButton.setVisibility(vertical == 0 || horizontal > 0 ? View.GONE : View.VISIBLE);
		upButton.setVisibility(vertical > -1 && vertical < 2 ? View.VISIBLE : View.GONE);
		downButton.setVisibility(vertical < 1 && vertical > -2 ? View.VISIBLE : View.GONE);

		collapsedPanel.setLayoutParams(panelParams);
	}

	/**
	 * Cancel delivers null and keeps the current mutator, empty text clears it, other text is
	 * parsed; a parse failure shows its message and leaves the previous mutator in place.
	 */
	private void showDataMutatorDialog() {
		DataMutator mutator = ResourceFactory.DATA_MUTATOR;
		AlertBuilder b = new AlertBuilder(app.getActivity()).setTitle("Data mutator").setCancelText("Cancel").setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE).
				setInputText(mutator == null ? "" : mutator.toString()).setInputCallback(new NullableResultCallback() {
			@Override
			public void result(Object data) {
				final String text = (String) data;
				if (text != null)
					if (text.isEmpty())
						ResourceFactory.DATA_MUTATOR = null;
					else
						try {
							ResourceFactory.DATA_MUTATOR = DataMutator.fromString(text);
						} catch (Throwable t) {
							UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage(t.getMessage() == null ? "" : t.getMessage()));
						}
			}
		});
		UiUtils.showAlertDialog(b);
	}

	/**
	 * Gives the text shown or shared for a summary item: indented JSON for resources, the second
	 * value for SimplePairs and "???" otherwise or on a JSON failure.
	 */
	private static String describeResource(Object resource) {
		if (resource instanceof AbstractResource)
			try {
				return ((AbstractResource) resource).toJSONString(1);
			} catch (Throwable t) {
				t.printStackTrace();
				return "???";
			}
		else if (resource instanceof SimplePair)
			return ((SimplePair) resource).getSecond().toString();
		else
			return "???";
	}

	private void promptChangeSchoolById() {
		if (!isDevUser())
			return;

		// The console collapses before the dialog opens so the dialog is not covered.
		toggle();

		UiUtils.showInputDialog(app.getActivity(), "School ID?", new ResultCallback() {
			@Override
			public void result(Object data) {
				// A null id returns inside changeUserSchool without a request.
				changeUserSchool((Long)data);
			}
		});
	}

	private void promptChangeSchoolByName() {
		if (!isDevUser())
			return;

		toggle();

		final MainViewController mainView = app.getPageNavigator();
		mainView.openPage2(new SchoolSearchPage(mainView) {
			@Override
			protected void onSchoolSelected(Client client, School school, List apps) {
				// The search page closes before anything else; a null school leaves the user's
				// school unchanged.
				closeSubPage();
				if (school == null)
					return;

				changeUserSchool(school.id);
			}
		});
	}

	/**
	 * Does nothing for a null id or when no user is signed in; otherwise it loads the school's
	 * client and integrations, stores them, then loads personas and opens SchoolPersonaPage with
	 * the selected persona and the full list.
	 */
	private void changeUserSchool(final Long schoolId) {
		if (schoolId == null)
			return;

		final MainViewController mainView = app.getPageNavigator();

		User user = app.getAuthService().getCurrentUser();
		if (user == null)
			return;

		app.getServerRequests().loadClientForSchool(null, schoolId, null, new NullableResultCallback() {
			@Override
			public void result(Object data) {
				SimplePair schoolPair = (SimplePair) data;
				// A null result from loadClientForSchool ends the flow without touching stored
				// state.
				if (schoolPair == null)
					return;

				app.getAppState().getSchoolConfig().setClientAndIntegrations((Client) schoolPair.getFirst(), (List) schoolPair.getSecond());
				app.getServerRequests().loadSchoolPersonasAndSelect(schoolId, new ResultCallback() {
					@Override
					public void result(Object data) {
						SimplePair pair = (SimplePair) data;
						mainView.openPage2(new SchoolPersonaPage(mainView, (SchoolPersona) pair.getFirst(), (List) pair.getSecond()));
					}
				});
			}
		});
	}

	private void overwriteWhiteLabelConfig() {
		// The overrides directory is ensured before getOverrides lists its entries.
		WhiteLabelConfig.ensureOverridesDir(app.getActivity());

		final MultiChoiceBuilder b = new MultiChoiceBuilder(app.getActivity(), MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
		final WhiteLabelOverride nullConfig = null;
		// "Generic app default" skips the school prompt and applies a null override with no
		// school.
		b.addItem(AnalyticsAction.UNDEFINED).setText("Generic app default").setClickRunnable(new Runnable() {
			@Override
			public void run() {
				applyConfigAndRestart(nullConfig, null);
			}
		});

		final List overrides = WhiteLabelConfig.getOverrides(app.getActivity());
		for (final Object wl : overrides) {
			final WhiteLabelOverride config = (WhiteLabelOverride) wl;

			// Each listed override asks for a school id before it is applied.
			b.addItem(AnalyticsAction.UNDEFINED).setText(config.name).setClickRunnable(new Runnable() {
				@Override
				public void run() {
					promptSchoolId(config);
				}
			});
		}

		UiUtils.showMultiChoiceDialog(b);
	}

	/**
	 * Empty input applies the override with no school; otherwise the school is fetched from the
	 * override's environment using its URL and API key, and a missing school or missing client_id
	 * only shows an alert.
	 */
	final void lookupSchoolAndApply(WhiteLabelOverride config, String schoolId) {
		final Long schoolClientId;
		if (CommonUtils.isEmpty(schoolId)) {
			schoolClientId = null;
		} else {
			// The text is parsed as an int and then widened to long.
			long schoolSLMId = Integer.parseInt(schoolId);

			GetRequestCallBack request = new GetRequestCallBack();
			app.getServerRequests().getSchoolOnOtherEnv(config.apiEnvUrl, config.apiKey, schoolSLMId, request);
			// waitAndGetResult blocks until the request finishes; in the code shown this method is
			// reached only through SchoolLookupTask, which showTask runs behind a loading message.
			School school = (School) SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(request.waitAndGetResult());
			if (school == null) {
				UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage("School not found"));
				return;
			}

			// The client id, not the typed school id, is passed on: entering "123" for a school
			// whose client_id is 45 calls applyConfigAndRestart with 45.
			schoolClientId = school.client_id;
			if (schoolClientId == null) {
				UiUtils.showAlertDialog(new AlertBuilder(app.getActivity()).setMessage("This school doesn't have a client id associated T_T"));
				return;
			}
		}

		applyConfigAndRestart(config, schoolClientId);
	}

	/**
	 * The ENV line is always present; each later line appears only when its object is non-null,
	 * giving for example "ENV: x\nUser ID: 7\nUser Persona ID: 3" when only a user is known.
	 */
	private String buildSummaryText(Client client, School school, User user, SchoolPersona persona) {
		StringBuilder builder = new StringBuilder();
		builder.append("ENV: ");
		builder.append(WhiteLabelConfig.getApiEnvironmentCode(app.getActivity()));

		if (client != null) {
			builder.append("\nClient ID: ");
			builder.append(client.id);
		}

		if (school != null) {
			builder.append("\nSchool ID: ");
			builder.append(school.id);
		}

		if (user != null) {
			builder.append("\nUser ID: ");
			builder.append(user.id);
			builder.append("\nUser Persona ID: ");
			builder.append(user.school_persona_id);
		}

		if (persona != null) {
			builder.append("\nCurrent persona: ");
			builder.append(persona.name);
			builder.append(" (");
			builder.append(persona.id);
			builder.append(")");
		}


		return builder.toString();
	}

	/**
	 * Lays the console's views (core_dev_console) over the pages container once; later calls only
	 * bring them back on top of the pages pushed since.
	 */
	public void init() {
		android.view.ViewGroup pages = app.getPageNavigator().getPagesContainer();
		View root = pages.findViewById(ResourceIds.devConsoleRoot);
		if (root == null) {
			UiUtils.getLayoutInflater2(app.getActivity()).inflate(R.layout.core_dev_console, pages, true);
		} else {
			root.bringToFront();
		}
	}

	public void show() {
		// init must come before populateMenu, which looks the console views up under
		// devConsoleRoot.
		init();
		Log2.minLevel = 2;
		Log2.listener = new Log2.LogListener() {
			@Override
			public void onRecord(Log2.LogRecord record) {
				// Records only enter the shared store here; the visible list changes only after a
				// refresh.
				synchronized (logEntries) {
					logEntries.add(record);
				}
			}
		};

		// Builds the views only on the first call; later calls just show the collapsed panel
		// again.
		populateMenu();

		collapsedPanel.setVisibility(View.VISIBLE);
	}

	public void toggle() {
		// The keyboard is hidden first; an expanded console collapses, anything else expands, and
		// this needs populateMenu to have set the panels.
		UiUtils.hideKeyboard(app.getActivity(), pager);

		if (expandedPanel.getVisibility() == View.VISIBLE) {
			collapsedPanel.setVisibility(View.VISIBLE);
			expandedPanel.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
		} else {
			collapsedPanel.setVisibility(View.GONE);
			expandedPanel.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
		}
	}
}
