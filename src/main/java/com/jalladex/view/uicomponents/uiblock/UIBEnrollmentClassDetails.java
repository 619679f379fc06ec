/*
 * Builds an enrollment class's detail panel as a stack of child blocks inside a UIBlocksContainer.
 * applyParams clears the container, then walks the dynamic field list. For each field name it
 * knows, it adds a label block followed by one or more value blocks built from the
 * EnrollmentClass. Other names are looked up on the enrollment by name and shown under the field's
 * own label. The static helpers turn requisites, instructors, meeting days, meeting times and
 * dates into display strings, returning null when there is nothing to show, and the caller then
 * skips that pair. Params carries the MainActivity used to add every child.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.middlewareapi.resource.subresource.ClassRequirement;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.RETimeFormatter;

import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UIBEnrollmentClassDetails extends AbstractUIB<UIBEnrollmentClassDetails.Params> {
    
    UIBEnrollmentClassDetails(@NonNull Context context) {
        super(context);
    }
    
    /**
     * The layout root itself is the container, cast in initView. Every row added by applyParams
     * lives in it.
     */
    private UIBlocksContainer internalUIBlock;
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_enrollment_class_details;
    }
    
    @Override
    protected void initView(final View inflatedView) {
        internalUIBlock = (UIBlocksContainer)inflatedView;
    }
    
    @Override
    protected void applyParams(@NonNull final Params params) {
        super.applyParams(params);
        
        // Cleared before either early return, so each apply starts from an empty container.
        internalUIBlock.clearContent();
        
        if (params.enrollment == null) {
            internalUIBlock.setVisibility(View.GONE);
            return;
        }
    
        internalUIBlock.setVisibility(View.VISIBLE);
        MainActivity mainActivity = params.mainActivity;
        EnrollmentClass enrollment = params.enrollment;
    
        // With no field list the block stays visible but has no rows.
        if (params.dynamicFields == null || params.dynamicFields.isEmpty()) {
            return;
        }
    
        List<DynamicFields> dynamicFields = params.dynamicFields;
    
        for (int i=1; i<dynamicFields.size(); i++) {
            DynamicFields dynamicField = dynamicFields.get(i);
        
            // Skipped because the classStartDate case already renders the end date right after the
            // start date.
            if ("classEndDate".equals(dynamicField.Name)) {
                continue;
            } else if ("classStartDate".equals(dynamicField.Name)) {
                // Each date's label and value are added only when getFormattedDate can read that
                // date, so a start date that fails to parse does not stop the end date from
                // showing.
                String startDate = getFormattedDate(context, enrollment.classStartDate);

                if (startDate != null) {
                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context))
                            .setText("Start Date:");

                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView())
                            .setText(startDate);
                }

                String endDate = getFormattedDate(context, enrollment.classEndDate);

                if (endDate != null) {
                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context))
                            .setText("End Date:");

                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView())
                            .setText(endDate);
                }
            } else if ("classRequirements".equals(dynamicField.Name)) {
                // The requisite and instructor cases follow one pattern: build a joined string,
                // then add the label and value only if that string is not null.
                String classRequirements = getClassRequirements(enrollment);

                if (classRequirements != null) {
                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context))
                            .setText("Requisites:");

                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView())
                            .setText(classRequirements);
                }
            } else if ("instructor".equals(dynamicField.Name) || "instructors".equals(dynamicField.Name)) {
                String instructors = getInstructors(enrollment);

                if (instructors != null) {
                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context))
                            .setText("Instructors:");

                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView())
                            .setText(instructors);
                }
            } else if ("classTimes".equals(dynamicField.Name)) {
                // Adds one label, then one value row for each meeting that has both times.
                // Meetings missing a time are skipped, but the label stays even if none of them
                // qualify.
                if (enrollment.classMeetings != null && !enrollment.classMeetings.isEmpty()) {
                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context))
                            .setText("Meeting Times:");

                    for (ClassMeeting classMeeting : enrollment.classMeetings) {
                        String classTimes = getMeetingTimes(classMeeting);

                        if (classTimes == null) {
                            continue;
                        }

                        internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView())
                                .setText(classTimes);
                    }
                }
            } else if ("meetingsList".equals(dynamicField.Name) || "classMeeting".equals(dynamicField.Name) || "classDays".equals(dynamicField.Name)) {
                // Three field names map to the same view: one UIBEnrollmentClassMeeting per
                // meeting with days, times, building and room, closed by a horizontal separator.
                if (enrollment.classMeetings != null && !enrollment.classMeetings.isEmpty()) {
                    internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context))
                            .setText("Meetings:");

                    for (ClassMeeting classMeeting : enrollment.classMeetings) {
                        // Room stays null when absent. Otherwise it is prefixed with the localized
                        // location label and ": ", so room "B12" gives "<location>: B12".
                        String classRoom = null;

                        if (classMeeting.room != null) {
                            classRoom = context.getString(ResourceIds2.uib_enrollment_class_location) + ": " + classMeeting.room;
                        }

                        internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassMeeting.Params(context)
                                .setDaysOfWeek(getMeetingDays(context, classMeeting))
                                .setTimes(getMeetingTimes(classMeeting))
                                .setBuilding(classMeeting.buildingName)
                                .setRoom(classRoom)
                                .setIsDetailView());
                    }

                    internalUIBlock.addUIBlockItem(mainActivity, new UIBHorizontalSeparator.Params(context));
                }
            } else {
                // Fallback for any other name: the value is fetched from the enrollment by field
                // name and shown under the field's own Label. Blank values add nothing.
                String fieldValue = enrollment.getString(dynamicField.Name);

                if (CommonUtils.isBlank(fieldValue)) {
                    continue;
                }

                internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context))
                        .setText(dynamicField.Label);

                internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView())
                        .setText(fieldValue);
            }
        }
    }
    
    /**
     * Adds ", " only after existing text, so joined lists never start with a separator. For
     * example, "A" then "B" become "A, B".
     */
    private static void appendDelimiter(@NonNull StringBuilder str) {
        if (str.length() > 0) {
            str.append(", ");
        }
    }
    
    /**
     * Joins the non-null requirement descriptions with ", ". Returns null for a null or empty
     * list, or when every description is null.
     */
    @Nullable
    static String getClassRequirements(@NonNull EnrollmentClass enrollment) {
        if (enrollment.classRequirements == null || enrollment.classRequirements.isEmpty()) {
            return null;
        }
        
        StringBuilder strBuilder = new StringBuilder();
        
        for (ClassRequirement classRequirement : enrollment.classRequirements) {
            if (classRequirement.requirementDescr == null) { continue; }
            appendDelimiter(strBuilder);
            strBuilder.append(classRequirement.requirementDescr);
        }
        
        if (strBuilder.length() == 0) { return null; }
        
        return strBuilder.toString();
    }
    
    /**
     * Joins the non-null instructor names with ", ". Returns null when the list is null or empty,
     * or when every name is null.
     */
    @Nullable
    static String getInstructors(@NonNull EnrollmentClass enrollment) {
        if (enrollment.classInstructors == null || enrollment.classInstructors.isEmpty()) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();
        
        for (ClassInstructor classInstructor : enrollment.classInstructors) {
            if (classInstructor.instructorName == null) { continue; }
            appendDelimiter(strBuilder);
            strBuilder.append(classInstructor.instructorName);
        }
        
        if (strBuilder.length() == 0) { return null; }
        
        return strBuilder.toString();
    }
    
    /**
     * Needs both ends. Start "9:00" and end "10:15" give "9:00 - 10:15", while a missing start or
     * end gives null.
     */
    @Nullable
    static String getMeetingTimes(@Nullable ClassMeeting classMeeting) {
        if (classMeeting == null) {
            return null;
        }
        if (classMeeting.startTime == null || classMeeting.endTime == null) {
            return null;
        }

        return classMeeting.startTime + " - " + classMeeting.endTime;
    }
    
    /**
     * Appends, from Monday through Sunday, the localized name of each day whose flag is exactly
     * "Y". Monday needs no delimiter because it would always come first. With Monday and Wednesday
     * set the result is "<Monday>, <Wednesday>"; with no day set it is null.
     */
    @Nullable
    static String getMeetingDays(@NonNull Context context, @Nullable ClassMeeting classMeeting) {
        if (classMeeting == null) {
            return null;
        }
        
        StringBuilder strBuilder = new StringBuilder();
        
        if ("Y".equals(classMeeting.monday)) {
            strBuilder.append(context.getString(ResourceIds2.uib_enrollment_class_monday));
        }
        
        if ("Y".equals(classMeeting.tuesday)) {
            appendDelimiter(strBuilder);
            strBuilder.append(context.getString(ResourceIds2.uib_enrollment_class_tuesday));
        }
        
        if ("Y".equals(classMeeting.wednesday)) {
            appendDelimiter(strBuilder);
            strBuilder.append(context.getString(ResourceIds2.uib_enrollment_class_wednesday));
        }
        
        if ("Y".equals(classMeeting.thursday)) {
            appendDelimiter(strBuilder);
            strBuilder.append(context.getString(ResourceIds2.uib_enrollment_class_thursday));
        }
        
        if ("Y".equals(classMeeting.friday)) {
            appendDelimiter(strBuilder);
            strBuilder.append(context.getString(ResourceIds2.uib_enrollment_class_friday));
        }
        
        if ("Y".equals(classMeeting.saturday)) {
            appendDelimiter(strBuilder);
            strBuilder.append(context.getString(ResourceIds2.uib_enrollment_class_saturday));
        }
        
        if ("Y".equals(classMeeting.sunday)) {
            appendDelimiter(strBuilder);
            strBuilder.append(context.getString(ResourceIds2.uib_enrollment_class_sunday));
        }
        
        if (strBuilder.length() == 0) {
            return null;
        }
        
        return strBuilder.toString();
    }
    
    /**
     * Tries AbstractMWResource.toEpochMillis first and formats the result directly when it is
     * above zero.
     */
    @Nullable
    static String getFormattedDate(@NonNull Context context, @Nullable String dateStr) {
        if (dateStr == null) {
            return null;
        }
        
        long timestamp = AbstractMWResource.toEpochMillis(dateStr);
        
        if (timestamp > 0) {
            return RETimeFormatter.dateToString(context, RETimeFormatter.Timestamp.fromMillis(timestamp));
        } else {
            // Fallback for plain "yyyy-MM-dd" strings, parsed in the default locale.
            // SimpleDateFormat.parse reads from the start of the string, so text after the date is
            // ignored. A parse error is logged and yields null, as does a time at or before the
            // epoch.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date _date = simpleDateFormat.parse(dateStr);
                long _timestamp = _date.getTime();
            
                if(_timestamp > 0) {
                    return RETimeFormatter.dateToString(context, RETimeFormatter.Timestamp.fromMillis(_timestamp));
                }
            } catch (Exception e) {
                Log.w("CampusHub", "DynamicViewData error parsing date: " + e.getMessage()) ;
            }
        
            return null;
        }
    }
    
    public static final class Params extends AbstractUIBParams<UIBEnrollmentClassDetails> {
        
        @Nullable private EnrollmentClass enrollment;
        @Nullable private List<DynamicFields> dynamicFields;
        /**
         * Kept alongside the context passed to super because addUIBlockItem takes the activity
         * itself.
         */
        @NonNull
        private final MainActivity mainActivity;
        
        public Params(@NonNull MainActivity mainActivity) {
            super(mainActivity);
            this.mainActivity = mainActivity;
        }
        
        public Params setEnrollment(@Nullable EnrollmentClass enrollment) {
            this.enrollment = enrollment;
            return this;
        }
    
        public Params setDynamicFields(@Nullable final List<DynamicFields> dynamicFields) {
            this.dynamicFields = dynamicFields;
            return this;
        }
        
    }
    
}
