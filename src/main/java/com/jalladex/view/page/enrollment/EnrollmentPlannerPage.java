/*
 * Shows the class planner entries for one academic career and term, and opens a class search for
 * the entry the user taps. setupViews wires the banner, term spinner and list, then starts an
 * asynchronous planner fetch whose onRequestStart calls showLoading and whose result goes through
 * onPlannersLoaded. A listener is attached to the term spinner only once that first result
 * arrives, so each later term change starts a new fetch on the same path. Tapping a row stores its
 * tagged entry in selectedPlanner, and openClassSearch turns it into search parameters on the
 * shared state before opening the class list page.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemSelectedListener;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.view.MainViewController;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.tracking.TrackingDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

class EnrollmentPlannerPage extends EnrollmentBasePage {
    //Planner entries shown in the list
    private List planners;
    /**
     * The adapter reads the planners field at draw time, so each change to that list has to be
     * followed by notifyDataSetChanged before the list shows it.
     */
    private BaseAdapter plannerAdapter;
    private LinearLayout emptyLayout;
    private TextView loadingText;
    private TextView messageText;
    /**
     * Read once from the page intent and sent with every planner fetch; it goes into the class
     * search parameters only when it is not blank.
     */
    private String acadCareer;
    /**
     * Set by a row tap from that row's tag; openClassSearch reads it and is called only when it is
     * non-null.
     */
    private ClassPlanner selectedPlanner;

    EnrollmentPlannerPage(final MainViewController pController, final PageIntent pIntent) {
        super(pController, pIntent);
    }

    @Override
    protected void setupViews(final View pRoot) {
        super.setupViews(pRoot);

        //Acad career
        this.acadCareer = this.getIntent().getStringExtra("com.readyeducation.class.acadCareer");

        // The close button only leaves this sub page, then runs the callback passed to
        // onClickImpl.
        this.setBannerAndAction(this.getStringById(ResourceIds2.string_2131821096_enrollment_planner), new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View pV, ActionCallback pOnClickCallbacks) {
                closeSubPage();

                pOnClickCallbacks.execute();
            }
        });

        this.loadingText = (TextView) this.findViewById(ResourceIds.spinner_hint_text);
        this.loadingText.setText(this.getStringById(ResourceIds2.string_2131821413_institutionspinner_select_institution));
        this.loadingText.setVisibility(View.GONE);

        final SpinnerWithTextViewAttributes spinnerView = (SpinnerWithTextViewAttributes) this.findViewById(ResourceIds.term_spinner);
        spinnerView.setPrompt(this.getStringById(ResourceIds2.string_2131821897_spinner));
        spinnerView.setSelectorDrawable(DrawableIds.drawable_2130837582_indicator_arrow_grey);
        spinnerView.setAdapter(this.state.listAdapter);
        // Preselects the entry for state.currentTerm in the shared term adapter, so the shown term
        // matches the term of the first fetch below.
        spinnerView.setSelection(this.state.listAdapter.getPosition(this.state.currentTerm));

        final ListView list = (ListView) this.findViewById(ResourceIds.planner_list);
        this.plannerAdapter = new PlannerListAdapter();
        list.setAdapter(this.plannerAdapter);

        // Kept hidden until a fetch returns nothing; onPlannersLoaded toggles it.
        this.emptyLayout = (LinearLayout) this.findViewById(ResourceIds.empty_layout);
        this.emptyLayout.setVisibility(View.GONE);
        this.messageText = (TextView) this.findViewById(ResourceIds.empty_message_text);

        //List of Planner
        final Future<List<ClassPlanner>> future = MWAPIEnrollment.callPlanner(this.state.baseUrl, this.state.getInstitutionName(),
                this.acadCareer, this.state.currentTerm.TermNo);

        // The first fetch for the current term. The spinner listener is registered inside its
        // handleList, so term selections start no fetch until this load has returned.
        new ListFetchTask(future, new TermsCallback() {

            @Override
            public void onSuccess(final Object pResult) {
                handleList((List) pResult);
            }

            public void handleList(final List pList) {
                onPlannersLoaded(pList);

                //Term spinner
                spinnerView.setOnItemSelectedListener(new ItemSelectedListener(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {
                    @Override
                    protected void onItemSelectedImpl(final AdapterView pParent, final View pView, final int pPosition, final long pId,
                                                      final ActionCallback pOnSelectedCallbacks) {
                        // Replaces the shared current term with the picked one; openClassSearch
                        // falls back to this term when a planner has no termNo.
                        state.currentTerm = (Terms) state.listAdapter.getItem(pPosition);
                        // A null item starts no fetch and skips the callback, leaving the list as
                        // it is.
                        if (state.currentTerm != null) {
                            //List of Planner
                            final Future<List<ClassPlanner>> future = MWAPIEnrollment.callPlanner(state.baseUrl, state.getInstitutionName(),
                                    acadCareer, state.currentTerm.TermNo);
                            // Each selection starts its own fetch, whose onRequestStart calls
                            // showLoading to swap in an empty list and whose result
                            // onPlannersLoaded appends. This inner handleList only loads and does
                            // not register the listener again.
                            new ListFetchTask(future, new TermsCallback() {

                                @Override
                                public void onSuccess(final Object pResult) {
                                    handleList((List) pResult);
                                }

                                public void handleList(final List pList) {
                                    onPlannersLoaded(pList);
                                }

                                @Override
                                public void onRequestStart() {
                                    showLoading();
                                }

                            }).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
                            // Passes the picked position as the extra value to the selection
                            // callback.
                            pOnSelectedCallbacks.executeWithExtra((long) pPosition);
                        }
                    }
                });
            }

            @Override
            public void onRequestStart() {
                EnrollmentPlannerPage.this.showLoading();
            }
        }).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Ends one loading phase, pairing with the setLoading(true) in showLoading. A non-empty result
     * is appended to planners and redrawn; a null or empty result shows the no-results message
     * instead. It appends rather than replaces, so it relies on showLoading having swapped in an
     * empty list for this fetch.
     */
    private void onPlannersLoaded(final List pPlannerList) {
        this.loadingIndicator2.setLoading(false);
        if (pPlannerList != null && !pPlannerList.isEmpty()) {
            this.emptyLayout.setVisibility(View.GONE);
            this.planners.addAll(pPlannerList);
            this.plannerAdapter.notifyDataSetChanged();
        }
        else {
            // Only the message is null-guarded; the empty layout is shown either way.
            if (this.messageText != null) {
                this.messageText.setText(this.getStringById(ResourceIds2.string_2131821093_classlist_no_search_results));
            }
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a fresh, empty planner list, which the list shows at once, and raises the pending count
     * of the loading indicator by one.
     */
    private void showLoading() {
        this.planners = new ArrayList();
        this.plannerAdapter.notifyDataSetChanged();
        this.loadingText.setVisibility(View.GONE);
        this.loadingIndicator2.setLoading(true);
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.l2_enrollment_planner;
    }

    /**
     * Reads the outer planners field directly. getCount and getItem treat a null list as empty,
     * because planners stays null until the first showLoading.
     */
    private class PlannerListAdapter extends BaseAdapter {
        PlannerListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return EnrollmentPlannerPage.this.planners == null ? 0 : EnrollmentPlannerPage.this.planners.size();
        }

        @Override
        public Object getItem(final int pPosition) {
            return EnrollmentPlannerPage.this.planners == null ? null : EnrollmentPlannerPage.this.planners.get(pPosition);
        }

        @Override
        public long getItemId(final int pPosition) {
            return pPosition;
        }

        @Override
        public View getView(final int pPosition, View pView, final ViewGroup pParent) {
            if (pView == null) {
                // A row is inflated only when no recycled view is supplied; a recycled row is
                // reused and its texts and visibilities are set again below.
                pView = EnrollmentPlannerPage.this.getInflater().inflate(LayoutIds.class_list_row, null);
            }

            if (EnrollmentPlannerPage.this.planners.isEmpty()) {
                return pView;
            }

            final View viewsForPlanner = pView.findViewById(ResourceIds.class_row);
           

            // A fresh listener is attached on each draw. It reads the entry from the view's tag
            // when clicked, so it acts on the planner tagged by this row's latest draw.
            viewsForPlanner.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(final View pV, final ActionCallback pOnClickCallbacks) {
                    // The callback runs before the tag is read, so it runs even when the tag is
                    // null and nothing opens.
                    pOnClickCallbacks.execute();
                    EnrollmentPlannerPage.this.selectedPlanner = (ClassPlanner) pV.getTag();
                    if (EnrollmentPlannerPage.this.selectedPlanner != null) {
                        openClassSearch();
                    }
                }
            });
            
            final ClassPlanner planner = (ClassPlanner) planners.get(pPosition); 
        	// For example, subject "MATH" and courseTitle "Calculus" give the title "MATH -
        	// Calculus".
        	final String courseTitle = planner.subject + " - " + planner.courseTitle; 
            final String catalogNumber = planner.catalogNo;
            final String classDescription;
            // With catalogNo "101" the description is the catalog label followed by " : 101". A
            // blank catalogNo falls back to subjectDescr, which may itself be blank.
            if (!CommonUtils.isBlank(catalogNumber)) {
                classDescription = EnrollmentPlannerPage.this.getStringById(ResourceIds2.string_2131820797_catalog) + " : " + catalogNumber;
            }
            else {
                classDescription = planner.subjectDescr;
            }            
                      
            final String termDescription = planner.termShortDesc;

            final TextView titleText = (TextView) viewsForPlanner.findViewById(ResourceIds.class_title_text);
            titleText.setText(courseTitle);

            final View instructorLayout = viewsForPlanner.findViewById(ResourceIds.class_instructor_layout);
            // Instructor, location and date are hidden on every draw. Description and term are
            // made visible again each time, so a recycled row that hid them earlier shows them.
            instructorLayout.setVisibility(View.GONE);

            final View classDescriptionLayout = viewsForPlanner.findViewById(ResourceIds.class_description_text);
            classDescriptionLayout.setVisibility(View.VISIBLE);
            final View termDescriptionLayout = viewsForPlanner.findViewById(ResourceIds.class_term_text);
            termDescriptionLayout.setVisibility(View.VISIBLE);
            final View classLocationLayout = viewsForPlanner.findViewById(ResourceIds.class_location_layout);
            classLocationLayout.setVisibility(View.GONE);
            final View classDateLayout = viewsForPlanner.findViewById(ResourceIds.class_date_layout);
            classDateLayout.setVisibility(View.GONE);
            if (!CommonUtils.isBlank(classDescription)) {
                final TextView classDescriptionText = (TextView) viewsForPlanner.findViewById(ResourceIds.class_description_text);
                classDescriptionText.setText(classDescription);
            }
            else {
                // INVISIBLE keeps the description's space when only the term is present; the check
                // below switches both to GONE when both are blank.
                classDescriptionLayout.setVisibility(View.INVISIBLE);
            }
            final TextView classTermDescriptionText = (TextView) viewsForPlanner.findViewById(ResourceIds.class_term_text);
            // The term text is set even when blank; only the case with both blank hides the rows.
            classTermDescriptionText.setText(termDescription);

            //hide both rows when description and term are empty
            if (CommonUtils.isBlank(classDescription) && CommonUtils.isBlank(termDescription)) {
                classDescriptionLayout.setVisibility(View.GONE);
                termDescriptionLayout.setVisibility(View.GONE);
            }

            // Set last, so the click listener above reads the planner drawn in this call.
            viewsForPlanner.setTag(planner);

            return pView;
        }

    }
   
    /**
     * Builds the class search request from selectedPlanner. Institution is always put; acadCareer,
     * courseId, catalogNo and subject are put only when not blank. termNo comes from the planner,
     * or from the current term when the planner's is blank. The object is wrapped under
     * "searchparameters" in state.enrollmentJson. Any exception is printed and swallowed, so the
     * class list page still opens, with partial parameters or with the previous enrollmentJson if
     * the failure came before it was replaced.
     */
    private void openClassSearch() {
        //Put data in JSON object
        final JSONObject json = new JSONObject();
        try {
            json.put("institution", this.state.getInstitutionName());
            if (!CommonUtils.isBlank(this.acadCareer)) {
                json.put("acadCareer", this.acadCareer);
            }

            if (!CommonUtils.isBlank(this.selectedPlanner.termNo)) {
                json.put("termNo", this.selectedPlanner.termNo);
            }
            else {
                // A planner with a blank termNo sends the TermNo of the term currently picked in
                // the spinner.
                json.put("termNo", this.state.currentTerm.TermNo);
            }
            
            if (!CommonUtils.isBlank(this.selectedPlanner.courseId)) {
                json.put("courseId", this.selectedPlanner.courseId);
            }
            if (!CommonUtils.isBlank(this.selectedPlanner.catalogNo)) {
                json.put("catalogNo", this.selectedPlanner.catalogNo);
            }
            if (!CommonUtils.isBlank(this.selectedPlanner.subject)) {
                json.put("subject", this.selectedPlanner.subject);
            }
            json.put("classType", "Y");

            this.state.enrollmentJson = new JSONObject();
            this.state.enrollmentJson.put("searchparameters", json);

        }
        catch (final Throwable t) {
            t.printStackTrace();
        }

        final Intent intent = new Intent();
        intent.putExtra("com.readyeducation.class.enroll", "A");
        this.openPage(new EnrollmentClassListPage(this.controller.getMainView(), new PageIntent(intent)));
        // Logs the automatic opening of the classes screen, with this page's screen as the
        // context.
        TrackingDispatcher.logEvent(this.controller.getContext(), this.getAnalyticsCurrentContext(), AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_CLASSES, null);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ENROLLMENT_PLANNER;
    }

}
