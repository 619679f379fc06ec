/*
 * Shows a course header row with a code, a name and a description text view, filled from a Params
 * builder. initView caches the three text views and applyParams writes the Params values into
 * them, so applyParams relies on initView having run first. Each Params setter returns the same
 * Params, so calls can be chained.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBCourseInfoHeaderListItem extends AbstractUIB<UIBCourseInfoHeaderListItem.Params> {

    private TextView courseCodeTextView;
    private TextView courseNameTextView;
    private TextView courseDescriptionTextView;

    UIBCourseInfoHeaderListItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_course_info_header_list_item;
    }

    @Override
    protected void initView(View mainView) {
        courseCodeTextView = mainView.findViewById(ResourceIds.uib_course_info_header_code_text);
        courseNameTextView = mainView.findViewById(ResourceIds.uib_course_info_header_name_text);
        courseDescriptionTextView = mainView.findViewById(ResourceIds.uib_course_info_header_description_text);
    }

    @Override
    protected void applyParams(@NonNull UIBCourseInfoHeaderListItem.Params params) {
        // Empty strings are turned into null here, so an empty value and an absent one reach
        // setTextViewTextWithVisibily the same way.
        String courseCode = CommonUtils.isEmpty(params.courseCode)? null : params.courseCode;
        String courseName = CommonUtils.isEmpty(params.courseName)? null : params.courseName;
        String courseDescription = CommonUtils.isEmpty(params.courseDescription)? null : params.courseDescription;

        setTextViewTextWithVisibily(courseCodeTextView, null, courseCode);
        setTextViewTextWithVisibily(courseNameTextView, null, courseName);
        setTextViewTextWithVisibily(courseDescriptionTextView, null, courseDescription);
    }


    /**
     * Builder for the header values. Every field is optional, and a setter that is never called
     * leaves its field null.
     */
    public static final class Params extends AbstractUIBParams<UIBCourseInfoHeaderListItem> {

        @Nullable String courseCode;
        @Nullable String courseName;
        @Nullable String courseDescription;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setCourseCode(@Nullable String courseCode) {
            this.courseCode = courseCode;
            return this;
        }

        public Params setCourseDescription(@Nullable String courseDescription) {
            this.courseDescription = courseDescription;
            return this;
        }

        public Params setCourseName(@Nullable String courseName) {
            this.courseName = courseName;
            return this;
        }

    }

}
