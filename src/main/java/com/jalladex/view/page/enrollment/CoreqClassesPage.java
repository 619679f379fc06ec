/*
 * Shows the class being enrolled, taken from the shared cache's enrollingClass, in a one-row list,
 * and loads the sections offered alongside it into a second list where one can be selected.
 * setupViews reads the enroll mode and banner texts from the page intent and builds both adapters.
 * It wires the header button, then starts a load, either by class details or by class search,
 * using a request built from the base class's auto-enroll list. The selection lives in
 * selectedClass, which is set by row taps, by radio taps, and by the adapter whenever it draws a
 * checked row. The header button either opens a swap confirmation page or asks for confirmation
 * and enrolls, and onEnrollResult reports the outcome and closes the sub-page once the user taps
 * OK.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CoreqClassesPage extends EnrollmentBasePage {

    /**
     * The class being enrolled, read from state.enrollingClass in setupViews. Every enroll call,
     * confirmation label and result message uses it.
     */
    private EnrollmentClass baseClass;
    /**
     * The section picked in the lower list. It stays null until a tap or until the adapter draws a
     * checked row, and the header button does nothing while it is null.
     */
    private EnrollmentClass selectedClass;
    /**
     * True when the enroll-mode extra equals "SW", ignoring case. The header button then opens the
     * swap confirmation page instead of enrolling.
     */
    private boolean swapMode;
    /**
     * Set from canJoinWaitList(baseClass). It picks the alternative confirmation text and is
     * passed on to enrollClass.
     */
    private boolean useAltTitle;
    private TextView emptyText;
    private UIBlockArrayAdapter classAdapter;
    /**
     * The "enrolling" dialog. Both the class-load handler and the enroll-result handler dismiss it
     * if it is showing and then set it to null.
     */
    private Dialog progressDialog;

    CoreqClassesPage(MainViewController mcontroller, PageIntent intent) {
        super(mcontroller, intent);
    }

    /**
     * Shows a non-cancelable alert whose only button closes this sub-page, so the page is left
     * after a failed enroll.
     */
    private void showErrorAndClose(String message) {
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveText(R.string.btn_ok)
                .setPositiveRunnable(new Runnable() {
                    @Override
                    public void run() {
                        closeSubPage();
                    }
                }));
    }

    /**
     * Used for the success message. As in showErrorAndClose, the alert cannot be cancelled and its
     * OK button closes the sub-page.
     */
    private void showNoticeAndClose(String message) {
        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveText(R.string.btn_ok)
                .setPositiveRunnable(new Runnable() {
                    @Override
                    public void run() {
                        closeSubPage();
                    }
                }));
    }

    private void showEnrollingDialog() {
        progressDialog = createMessageDialog(context,
                getStringById(R.string.enrolling),
                getStringById(R.string.please_wait));
        // The dialog is kept in progressDialog so onEnrollResult can dismiss it when the result
        // arrives.
        progressDialog.show();
    }

    private void onEnrollResult(EnrollmentClass eclass, EnrollStatus status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // A null status only shows a short toast and leaves the page open with the current
        // selection.
        if (status == null) {
            Toast.makeText(context, getAppResources().getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show();
            return;
        }

        String code = status.responseCode;
        String message = status.responseMessage;

        // Response codes "0" and "201" are both treated as success; any other code falls through
        // to the failure alert.
        if ("0".equals(code) || "201".equals(code)) {
            // Drops the cached enrollments for the class's term and marks the cache dirty, so the
            // next load fetches them again.
            state.invalidateEnrollments(eclass.termNo);

            String template = getStringById(R.string.secondary_enrollment_success_single_class);
            // A base class that can join the wait list switches to the wait-list success text. The
            // message is that template, a space, and baseClass.classTitle.
            if (EnrollmentBasePage.canJoinWaitList(baseClass))
                template = getStringById(R.string.secondary_enrollment_success_waiting_list_class);
            String msg = template + " " + baseClass.classTitle;
            showNoticeAndClose(msg);
            return;
        }

        // The message reads "<failed text> <classTitle> : <responseMessage>", using the class
        // passed in, which is baseClass for both callers here.
        showErrorAndClose(getStringById(R.string.failed_to_enroll) + " " + eclass.classTitle + " : " + message);
    }

    /**
     * Builds the query for the related sections from the base class's auto-enroll list. It returns
     * null for a null class or a missing or empty list, and setupViews then skips both the load
     * and the toast.
     */
    private JSONObject buildEnrollRequest(EnrollmentClass eclass) {
        if (eclass == null) return null;
        List<ClassAutoEnrollList> list = eclass.classAutoEnrollList;
        if (list == null || list.isEmpty()) return null;

        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the request is still returned with whatever keys
        // were already put.
        try {
            json.put("institution", state.getInstitutionName());
            json.put("termNo", state.currentTerm.TermNo);
            json.put("campus", eclass.campus);
            json.put("subject", eclass.subject);
            json.put("fill", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Several class numbers are joined with '|'
        for (ClassAutoEnrollList item : list) {
            String type = item.recordType;
            // Items with a blank type are skipped entirely, so they do not even set catalogNo.
            if (CommonUtils.isBlank(type)) continue;

            try {
                // catalogNo is overwritten on each pass, so the catalog number of the last item
                // with a non-blank type wins.
                json.put("catalogNo", item.catalogNo);

                // AUTO, CLASS and RELATED items all append to classNo. COURSE sets courseId, where
                // the last one wins, and other types set only catalogNo. For example, AUTO 1001
                // followed by RELATED 1002 gives classNo "1001|1002".
                if (type.equals("AUTO")) {
                    // optString with a null fallback returns null only while classNo is absent, so
                    // the first number is stored alone and later ones are appended after '|'.
                    String cls = json.optString("classNo", null);
                    if (cls == null) {
                        json.put("classNo", item.classNo);
                    } else {
                        json.put("classNo", cls + "|" + item.classNo);
                    }
                } else if (type.equals("COURSE")) {
                    json.put("courseId", item.courseId);
                } else if (type.equals("CLASS")) {
                    String cls = json.optString("classNo", null);
                    if (cls == null) {
                        json.put("classNo", item.classNo);
                    } else {
                        json.put("classNo", cls + "|" + item.classNo);
                    }
                } else if (type.equals("RELATED")) {
                    String cls = json.optString("classNo", null);
                    if (cls == null) {
                        json.put("classNo", item.classNo);
                    } else {
                        json.put("classNo", cls + "|" + item.classNo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * True only if at least one item's recordType is exactly "AUTO"; a null or empty list gives
     * false. It chooses the banner text and the branch taken when enrolling.
     */
    private boolean hasAutoEnroll(EnrollmentClass eclass) {
        List<ClassAutoEnrollList> list = eclass.classAutoEnrollList;
        if (list == null || list.isEmpty()) return false;

        for (ClassAutoEnrollList item : list) {
            if ("AUTO".equals(item.recordType)) return true;
        }
        return false;
    }

    /**
     * Runs from onRequestStart of the load. It hides the empty text, turns the loading indicator
     * on and empties the adapter, so no earlier rows stay visible while loading.
     */
    private void showEmptyState() {
        emptyText.setVisibility(View.GONE);
        loadingIndicator2.setLoading(true);
        classAdapter.clear();
    }

    /**
     * Each element is cast to EnrollmentClass. A null or empty result shows emptyText and leaves
     * the list as showEmptyState cleared it.
     */
    private void onClassesLoaded(List classes) {
        loadingIndicator2.setLoading(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        if (classes == null || classes.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }

        MainActivity activity = controller.getActivity();
        // Dynamic fields come from the integration config's DefaultList, or null when there is no
        // config.
        List dynlist = state.integrationConfig != null ? state.integrationConfig.DefaultList : null;

        for (Object item : classes) {
            // Declared final so each row's two listeners capture their own class.
            final EnrollmentClass eclass = (EnrollmentClass) item;
            UIBEnrollmentClassListItem.Params itemParams = new UIBEnrollmentClassListItem.Params(activity)
                    .setEnrollment(eclass)
                    .setDynamicFields(dynlist)
                    .setRadioButtonVisible(true)
                    .setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View clickedView, ActionCallback actionCallback) {
                            // Tapping the row selects it before the details page opens, and makes
                            // it the class that page shows.
                            selectedClass = eclass;
                            // baseClass keeps its own reference, so replacing state.enrollingClass
                            // here does not change which class this page enrolls.
                            state.enrollingClass = eclass;
                            classAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("com.readyeducation.banner_title",
                                    getStringById(R.string.titleEnrollClassDetail));
                            // Passes mode "COREQ" under the same extra key this page reads its own
                            // mode from.
                            intent.putExtra("com.readyeducation.class.enroll", "COREQ");
                            openPage(new EnrollmentClassDetailsPage(controller.getMainViewController(), new PageIntent(intent)));
                            actionCallback.execute();
                        }
                    })
                    .setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
                        @Override
                        public void onClickImpl(View clickedView, ActionCallback actionCallback) {
                            // When there is a previous selection, the list's radio buttons are
                            // cleared before the new class is stored. The redraw then checks only
                            // the row whose classNo matches, or the single row if the list has
                            // one.
                            if (selectedClass != null) {
                                REAListView classList = (REAListView) findViewById(R.id.classList);
                                clearSelection(classList);
                            }
                            selectedClass = eclass;
                            classAdapter.notifyDataSetChanged();
                            actionCallback.execute();
                        }
                    });

            // One Params object is added per loaded class, in the order the load returned them.
            classAdapter.add(itemParams);
        }

        classAdapter.notifyDataSetChanged();
    }

    private void stretchButtonPanel() {
        // Zero width with weight 1 makes the header button take the free horizontal space instead
        // of sizing to its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        View button = findViewById(R.id.headerButton);
        button.setLayoutParams(params);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ENROLLMENT_COREQ_CLASSES;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.coreq_classes_page;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        // Only the value "SW" changes behaviour; a null or other value means normal enrollment.
        String mode = getIntent().getStringExtra("com.readyeducation.class.enroll");
        baseClass = state.enrollingClass;
        swapMode = (mode != null && mode.equalsIgnoreCase("SW"));
        useAltTitle = EnrollmentBasePage.canJoinWaitList(baseClass);

        // Both the toast message and the subtitle fall back to the same co-requisite title string
        // when their extras are missing.
        String message = getIntent().getStringExtra("com.readyeducation.banner_secondtitle");
        if (message == null) {
            message = getStringById(R.string.titleEnrollemntCoreqClasses);
        }
        String subtitle = getIntent().getStringExtra("com.readyeducation.banner_thirdtitle");
        if (subtitle == null) {
            subtitle = getStringById(R.string.titleEnrollemntCoreqClasses);
        }
        setBannerAndAction(getStringById(R.string.link_to_back), new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View clickedView, ActionCallback actionCallback) {
                closeSubPage();
                actionCallback.execute();
            }
        });

        emptyText = (TextView) findViewById(R.id.emptyText);
        // Hidden until a load returns no classes.
        emptyText.setVisibility(View.GONE);

        View bannerContainer = findViewById(R.id.bannerContainer);
        TextView bannerText = (TextView) bannerContainer.findViewById(R.id.bannerText);
        bannerText.setVisibility(View.VISIBLE);
        bannerText.setText(getStringById(R.string.selectCoreqSections));

        // bannerContainer and bannerText are reused, so from here on bannerText is the sub-text of
        // bannerLayout, which is the view set at the end of setupViews.
        bannerContainer = findViewById(R.id.bannerLayout);
        bannerContainer.setBackgroundColor(Color.RED);
        bannerText = (TextView) bannerContainer.findViewById(R.id.bannerSubText);
        bannerText.setVisibility(View.VISIBLE);

        classAdapter = new UIBlockArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class) {
            @Override
            public View createView(int position, View convertView, ViewGroup parent) {
                View view = super.createView(position, convertView, parent);
                RadioButton btnSelect = (RadioButton) view.findViewById(R.id.enrollmentClassListItemRadioButton);
                EnrollmentClass checkclass = (EnrollmentClass) btnSelect.getTag(R.id.enrollmentClassListItemRadioButton);
                // A list with a single row is always shown checked, and a checked row becomes the
                // selection, so a lone section can be enrolled without tapping it. Rows are
                // matched on classNo, not object identity. The class is read from the tag the
                // row's radio button carries under its id.
                boolean checked = (classAdapter.getCount() == 1) ||
                        ((selectedClass != null && selectedClass.classNo.equals(checkclass.classNo)));
                btnSelect.setChecked(checked);
                if (btnSelect.isChecked()) selectedClass = checkclass;
                return view;
            }
        };

        // Dividers are removed so rows sit directly under each other.
        REAListView list = (REAListView) findViewById(R.id.classList);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setAdapter(classAdapter);

        final View headerButton = findViewById(R.id.headerButton);
        headerButton.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl(View clickedView, ActionCallback actionCallback) {
                // Nothing happens until a section has been selected, either by a tap or by an
                // automatic check.
                if (selectedClass == null) return;

                if (swapMode) {
                    Intent intent = new Intent();
                    // The selected class is passed as its toString() text under the class-object
                    // extra.
                    intent.putExtra("com.readyeducation.class.object", selectedClass.toString());
                    openPage(new EnrollmentSwapConfirmSubPage(controller.getMainViewController(), new PageIntent(intent)));
                    actionCallback.executeWith(AnalyticsAction.SWAP_HEADER_BUTTON);
                    return;
                }

                // Builds short labels for the confirmation text. Non-blank words are appended,
                // each with a trailing space, stopping after three, and then the section is added.
                // For example, "Intro to Organic Chemistry" with section "02" gives "Intro to
                // Organic 02".
                String[] baseTitle = baseClass.classTitle.split(" ");
                String[] selectTitle = selectedClass.classTitle.split(" ");

                StringBuilder coreqs = new StringBuilder();
                StringBuilder selected = new StringBuilder();

                // Short title: first three words plus the section
                int parts = 3;
                for (String part : baseTitle) {
                    if (!CommonUtils.isBlank(part)) {
                        coreqs.append(part);
                        coreqs.append(" ");
                        parts--;
                    }
                    if (parts < 1) break;
                }

                // A title with no non-blank word, such as an empty title, leaves the builder
                // empty, and the full title is used without the section.
                if (coreqs.length() == 0) {
                    coreqs.append(baseClass.classTitle);
                } else {
                    coreqs.append(baseClass.classSection);
                }

                // Same three-word rule for the selected section's label.
                parts = 3;
                for (String part : selectTitle) {
                    if (!CommonUtils.isBlank(part)) {
                        selected.append(part);
                        selected.append(" ");
                        parts--;
                    }
                    if (parts < 1) break;
                }

                if (selected.length() == 0) {
                    selected.append(selectedClass.classTitle);
                } else {
                    selected.append(selectedClass.classSection);
                }

                String title = getStringById(R.string.selectedCoreqSections);
                // Both branches build the same message and dialog. They differ only in the second
                // class handed to enrollClass.
                if (hasAutoEnroll(baseClass)) {
                    String msg = useAltTitle ? getStringById(R.string.coreqConfirmMsgSingleSchedAlt) : title;
                    // Layout is the title, four spaces, the base label, a newline, four spaces,
                    // then the selected label.
                    msg = msg + "    " + coreqs + "\n    " + selected;
                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
                            .setMessage(msg)
                            .setCancelable(false)
                            .setPositiveText(R.string.enroll)
                            .setCancelText(R.string.noThanks)
                            .setPositiveRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // hasAutoEnroll is checked again when OK is tapped. While it
                                    // is still true, no second class is sent.
                                    final EnrollmentClass secClass = hasAutoEnroll(baseClass) ? null : selectedClass;
                                    // onRequestStart shows the enrolling dialog. The status is
                                    // routed to onEnrollResult with baseClass, so the result
                                    // messages name the base class.
                                    enrollClass(baseClass, useAltTitle, secClass, new TermsCallback() {
                                        @Override
                                        public void onRequestStart() {
                                            showEnrollingDialog();
                                        }

                                        @Override
                                        public void onSuccess(Object o) {
                                            handleResult((EnrollStatus) o);
                                        }

                                        public void handleResult(EnrollStatus status) {
                                            onEnrollResult(baseClass, status);
                                        }
                                    });
                                }
                            }));
                } else {
                    String msg = useAltTitle ? getStringById(R.string.coreqConfirmMsgSingleSchedAlt) : title;
                    msg = msg + "    " + coreqs + "\n    " + selected;
                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
                            .setMessage(msg)
                            .setCancelable(false)
                            .setPositiveText(R.string.enroll)
                            .setCancelText(R.string.noThanks)
                            .setPositiveRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Without auto-enroll items, the selected section is sent
                                    // together with the base class.
                                    enrollClass(baseClass, useAltTitle, selectedClass, new TermsCallback() {
                                        @Override
                                        public void onRequestStart() {
                                            showEnrollingDialog();
                                        }

                                        @Override
                                        public void onSuccess(Object o) {
                                            handleResult((EnrollStatus) o);
                                        }

                                        public void handleResult(EnrollStatus status) {
                                            onEnrollResult(baseClass, status);
                                        }
                                    });
                                }
                            }));
                }

                // Analytics are reported as soon as the dialog is shown, before the user confirms.
                actionCallback.executeWith(AnalyticsAction.ENROLL_HEADER_BUTTON);
            }
        });
        stretchButtonPanel();

        // A second adapter shows only the base class, with no radio button and no click actions.
        UIBlockArrayAdapter adapter = new UIBlockArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class);
        REAListView baseClassList = (REAListView) findViewById(R.id.baseClassList);
        baseClassList.setDivider(null);
        baseClassList.setDividerHeight(0);
        baseClassList.setAdapter(adapter);

        List dynlist = state.integrationConfig != null ? state.integrationConfig.DefaultList : null;
        UIBEnrollmentClassListItem.Params itemParams = new UIBEnrollmentClassListItem.Params(controller.getActivity())
                .setEnrollment(baseClass)
                .setDynamicFields(dynlist);
        adapter.add(itemParams);
        adapter.notifyDataSetChanged();

        // Banner priority is the auto-enroll requirement text first, then a non-blank subtitle
        // extra, then the generic select-second-class text.
        if (hasAutoEnroll(baseClass)) {
            bannerText.setText(getStringById(R.string.secondary_enrollment_requirement_schedule));
        } else if (!CommonUtils.isBlank(subtitle)) {
            bannerText.setText(subtitle);
        } else {
            bannerText.setText(getStringById(R.string.selectSecondClass));
        }

        // With a null request, no load and no toast happen, so the list stays empty and emptyText
        // stays hidden.
        JSONObject request = buildEnrollRequest(baseClass);
        if (request != null) {
            // This branch is taken whenever the request has classNo. The joined "a|b" string is
            // passed unchanged as the class number to look up. Requests built only from COURSE or
            // other types go to searchClasses instead.
            if (request.has("classNo") || request.optString("classNo").contains("|")) {
                state.loadClassDetails(baseClass, request.optString("classNo"), new TermsCallback() {
                    @Override
                    public void onRequestStart() {
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleClasses((List) o);
                    }

                    public void handleClasses(List classes) {
                        onClassesLoaded(classes);
                    }
                });
            } else {
                searchClasses(request, new TermsCallback() {
                    @Override
                    public void onRequestStart() {
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleClasses((List) o);
                    }

                    public void handleClasses(List classes) {
                        onClassesLoaded(classes);
                    }
                });
            }

            // Shows the second-title message as a long toast. getView can return null on newer
            // Android versions, and in that case the toast is shown without the red background or
            // centred text.
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            View toastView = toast.getView();
            if (toastView != null) {
                toastView.setBackgroundColor(Color.RED);
                TextView textView = (TextView) toastView.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
            }
            toast.show();
        }
    }
}
