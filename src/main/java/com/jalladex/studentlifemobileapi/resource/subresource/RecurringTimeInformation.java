/*
 * Models a weekly recurring time slot read from JSON, and turns a list of such slots for a user
 * event into SimpleQuad tuples.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.ArrayList;
import java.util.List;

import tuple.SimpleQuad;

import org.json.JSONObject;

public final class RecurringTimeInformation extends AbstractResource.AbstractSubResource {

    public final int recurring_day_of_week;
    public final long recurring_start_time;
    public final long recurring_end_time;

    public RecurringTimeInformation(JSONObject json) {
        // All three keys are required; org.json's getInt and getLong throw a JSONException when
        // one is missing or not numeric.
        this(json.getInt("recurring_day_of_week"), json.getLong("recurring_start_time"), json.getLong("recurring_end_time"));
    }

    public RecurringTimeInformation(int recurring_day_of_week, long recurring_start_time, long recurring_end_time) {
        this.recurring_day_of_week = recurring_day_of_week;
        this.recurring_start_time = recurring_start_time;
        this.recurring_end_time = recurring_end_time;
    }

    /**
     * Builds one SimpleQuad per interval, in list order. Each holds the interval's day of week,
     * the event's start and end, and the interval's start time minus secondsOffset, e.g. 36000
     * with an offset of 3600 gives 32400. An empty list gives an empty result.
     */
    public static List<SimpleQuad> recurringTimeInformationListToQuadrupletList(UserEvent userEvent, List<RecurringTimeInformation> recurringTimeIntervals, long secondsOffset) {
        final List<SimpleQuad> result = new ArrayList<>();
        for (RecurringTimeInformation cti : recurringTimeIntervals) {
            result.add(new SimpleQuad(cti.recurring_day_of_week, userEvent.start, userEvent.end,
                    cti.recurring_start_time - secondsOffset));
        }
        return result;
    }
    
}
