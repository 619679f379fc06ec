/*
 * Models one class offering built from a JSON object. The constructor copies each scalar value
 * into a final public field and hands the same object to four nested-list parsers. The static
 * parse picks the array that holds the classes and builds every element through the base class's
 * reflective parser. MetaData reads paging numbers from a separate object in the same way.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.middlewareapi.resource.subresource.ClassRequirement;

import java.util.List;

import org.json.JSONObject;

public class EnrollmentClass extends AbstractMWResource {

    /**
     * Every String field is null when its key is missing, because optString gets a null fallback;
     * values such as isParent or enrollmentCap are kept as text, not converted.
     */
    public final String acadCareer;
    public final String autoEnrollEnabled;
    public final String campus;
    public final String catalogNo;
    public final List<ClassAutoEnrollList> classAutoEnrollList;
    public final String classDescr;
    public final String classEndDate;
    public final List<ClassInstructor> classInstructors;
    public final List<ClassMeeting> classMeetings;
    public final String classNo;
    public final List<ClassRequirement> classRequirements;
    public final String classSection;
    public final String classStartDate;
    public final String classStatus;
    public final String classTitle;
    public final String classType;
    public final String courseDescr;
    public final String courseDescrLong;
    public final String courseId;
    public final String courseOfferNo;
    public final String enrollmentAvail;
    public final String enrollmentCap;
    public final String enrollmentStatus;
    public final String enrollmentTotal;
    public final String hasAutoEnroll;
    public final String hasRelatedEnrollClasses;
    public final String institution;
    public final String isParent;
    public final String note;
    public final String relatedClassNo;
    public final String relatedCount;
    public final String sessionCode;
    public final String subject;
    public final String subjectDescr;
    public final String termNo;
    public final String uniqueId;
    public final String waitListAvail;
    public final String waitListCap;
    /**
     * The only numeric field: a missing or non-numeric value reads as 0, the same as a real 0.
     */
    public final int waitListCode;
    public final String waitListPosition;
    public final String waitListTotal;

    public EnrollmentClass( @NonNull JSONObject jsonObject ) {

        // The base class keeps this same object, so these fields are read once while get and
        // getString keep reading the object, including any later set.
        super(jsonObject);

        acadCareer = jsonObject.optString("acadCareer", null);
        autoEnrollEnabled = jsonObject.optString("autoEnrollEnabled", null);
        campus = jsonObject.optString("campus", null);
        catalogNo = jsonObject.optString("catalogNo", null);
        classAutoEnrollList = ClassAutoEnrollList.parse( jsonObject );
        classDescr = jsonObject.optString("classDescr", null);
        classEndDate = jsonObject.optString("classEndDate", null);
        classInstructors = ClassInstructor.parse( jsonObject );
        classMeetings = ClassMeeting.parse( jsonObject );
        classNo = jsonObject.optString("classNo", null);
        classRequirements = ClassRequirement.parse( jsonObject );
        classSection = jsonObject.optString("classSection", null);
        classStartDate = jsonObject.optString("classStartDate", null);
        classStatus = jsonObject.optString("classStatus", null);
        classTitle = jsonObject.optString("classTitle", null);
        classType = jsonObject.optString("classType", null);
        courseDescr = jsonObject.optString("courseDescr", null);
        courseDescrLong = jsonObject.optString("courseDescrLong", null);
        courseId = jsonObject.optString("courseId", null);
        courseOfferNo = jsonObject.optString("courseOfferNo", null);
        enrollmentAvail = jsonObject.optString("enrollmentAvail", null);
        enrollmentCap = jsonObject.optString("enrollmentCap", null);
        enrollmentStatus = jsonObject.optString("enrollmentStatus", null);
        enrollmentTotal = jsonObject.optString("enrollmentTotal", null);
        hasAutoEnroll = jsonObject.optString("hasAutoEnroll", null);
        hasRelatedEnrollClasses = jsonObject.optString("hasRelatedEnrollClasses", null);
        institution = jsonObject.optString("institution", null);
        isParent = jsonObject.optString("isParent", null);
        note = jsonObject.optString("note", null);
        relatedClassNo = jsonObject.optString("relatedClassNo", null);
        relatedCount = jsonObject.optString("relatedCount", null);
        sessionCode = jsonObject.optString("sessionCode", null);
        subject = jsonObject.optString("subject", null);
        subjectDescr = jsonObject.optString("subjectDescr", null);
        termNo = jsonObject.optString("termNo", null);
        uniqueId = jsonObject.optString("uniqueId", null);
        waitListAvail = jsonObject.optString("waitListAvail", null);
        waitListCap = jsonObject.optString("waitListCap", null);
        waitListCode = jsonObject.optInt("waitListCode", 0);
        waitListPosition = jsonObject.optString("waitListPosition", null);
        waitListTotal = jsonObject.optString("waitListTotal", null);
    }

    @Nullable
    public static List<EnrollmentClass> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        if (jsonObject.has( "EnrollmentList" ) ) { return AbstractMWResource.parse( jsonObject.optJSONArray( "EnrollmentList" ), EnrollmentClass.class ); }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "ClassList" ), EnrollmentClass.class );
    }

    static {
        try {
            // Builds one throwaway instance from an empty object when the class is first
            // initialized; with no keys every String field is null and waitListCode is 0, and any
            // exception is printed so class initialization still completes.
            new EnrollmentClass(new JSONObject());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paging numbers for a result set; the constructor is private, so instances come only from
     * parse.
     */
    public static class MetaData extends AbstractMWResource {

        public final int total;
        public final int start;
        public final int end;
        public final int nextPage;

        private MetaData( @NonNull JSONObject jsonObject ) {
            super(jsonObject);

            // Each value defaults to 0 when absent or not numeric, so a missing nextPage reads the
            // same as 0.
            total = jsonObject.optInt("total", 0);
            start = jsonObject.optInt("start",0);
            end = jsonObject.optInt("end",0);
            nextPage = jsonObject.optInt("nextPage",0);
        }

        @Nullable
        public static MetaData parse( @Nullable JSONObject jsonObject) {

            // Unlike the list parsers, any non-null object yields a MetaData, even one with none
            // of the keys.
            if( jsonObject == null ) { return null; }

            return new MetaData(jsonObject);
        }
    }
}
