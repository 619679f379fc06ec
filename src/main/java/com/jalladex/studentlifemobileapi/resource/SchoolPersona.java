/*
 * Parses a school persona with its login rule and three home screen switches, and filters persona
 * lists by that login rule.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolPersona extends AbstractResource {
    
    public final long id; 
    public final String name;
    public final int login_requirement;  // -1: not allowed, 0: optional, 1: required
    
    public static final int LOGIN_REQUIREMENT_FORBIDDEN = -1;
    public static final int LOGIN_REQUIREMENT_OPTIONAL = 0;
    public static final int LOGIN_REQUIREMENT_REQUIRED = 1;
    
    public final boolean home_todays_schedule_enabled;
    public final boolean home_due_dates_enabled;
    public final boolean home_my_courses_enabled;
    
    public SchoolPersona(JSONObject jsonObject) {
        super(jsonObject);
        
        id                          	= jsonObject.getLong("id");
        name                        	= jsonObject.getString("name");
        // A missing login_requirement is treated as required (1). Each home switch below defaults
        // to enabled when its key is absent.
        login_requirement               = CommonUtils.getIntegerOrDefault(jsonObject, "login_requirement", LOGIN_REQUIREMENT_REQUIRED);
        
        home_todays_schedule_enabled   	= CommonUtils.getBooleanOrDefault(jsonObject, "home_todays_schedule_enabled", true);
        home_due_dates_enabled         	= CommonUtils.getBooleanOrDefault(jsonObject, "home_due_dates_enabled", true);
        home_my_courses_enabled        	= CommonUtils.getBooleanOrDefault(jsonObject, "home_my_courses_enabled", true);
    }
    
    @NonNull
    public static List<SchoolPersona> filterListWithLoginableOnly(@Nullable List<SchoolPersona> otherPersonasList) {
        List<SchoolPersona> resultsList = new ArrayList<>();
        if (otherPersonasList != null) {
            for (SchoolPersona input : otherPersonasList) {
                if (input.login_requirement == SchoolPersona.LOGIN_REQUIREMENT_FORBIDDEN) {
                    continue;
                }
                resultsList.add(input);
            }
        }
        return resultsList;
    }
    
}
