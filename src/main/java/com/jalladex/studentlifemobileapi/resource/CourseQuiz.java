package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * Represents an individual quiz in a course.
 */
public class CourseQuiz extends AbstractResource {
    /**
     * Required and read as int, unlike open and close times, which are long and default to -1.
     */
    public final int due_epoch_time;
    
    /**
     * The epoch time this quiz opens, -1 when absent.
     */
    public final long open_epoch_time;
    
    /**
     * The epoch time this quiz closes, -1 when absent.
     */
    public final long close_epoch_time;
    
    public CourseQuiz(JSONObject jsonObject) {
        super(jsonObject);
        due_epoch_time = jsonObject.getInt("due_epoch_time");
        open_epoch_time = CommonUtils.getLongOrDefault(jsonObject, "open_epoch_time", Long.valueOf(-1));
        close_epoch_time = CommonUtils.getLongOrDefault(jsonObject, "close_epoch_time", Long.valueOf(-1));
    }
}
