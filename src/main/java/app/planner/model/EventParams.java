/*
 * Base builder for event request data. Its setters store raw values and getters convert the times.
 * Start and end are stored in milliseconds and returned in seconds through toSeconds, with -1
 * passed through unchanged. The duration follows the same rule but returns a primitive long, with
 * null also mapped to -1. Every setter returns EventParams, so a chain loses the subclass type.
 */
package app.planner.model;

import java.util.List;

public abstract class EventParams extends PlannerParams
{
    public String subtitle;

    /**
     * Both times are kept in milliseconds and are private, so reads always go through the
     * converting getters.
     */
    private Long startTime;
    private Long endTime;
    /**
     * Stored as Integer milliseconds, which caps the duration at Integer.MAX_VALUE, about 24.8
     * days.
     */
    private Integer durationMillis;

    public String notes;
    public Boolean allDay;
    public Double latitude, longitude;
    public String location;
    public String name;
    public Long extraId;
    /**
     * A raw List. Its element type is not fixed here.
     */
    public List days;
    public Long refId;

    /**
     * For example, a stored 5500 ms is returned as 5 seconds, and null stays null.
     */
    public Long getStartTime() {
        return toSeconds(startTime);
    }

    /**
     * Returns -1 for null or -1, and otherwise truncated seconds. For example, 90500 ms gives 90
     * and 999 ms gives 0.
     */
    public long getDurationSeconds()
    {
        return durationMillis == null || durationMillis == -1 ? -1 :
                (durationMillis==0?0:durationMillis/1000);
    }

    public Long getEndTime() {
        return toSeconds(endTime);
    }

    public EventParams setAllDay(Boolean allDay) {
        this.allDay = allDay;
        return this;
    }

    public EventParams setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public EventParams setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public EventParams setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public EventParams setName(String name) {
        this.name = name;
        return this;
    }

    public EventParams setExtraId(Long extraId) {
        this.extraId = extraId;
        return this;
    }

    public EventParams setLocation(String location) {
        this.location = location;
        return this;
    }

    public EventParams setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public EventParams setNotes(String notes) {
        this.notes = notes;
        return this;
    }

    public EventParams setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public EventParams setDays(List days) {
        this.days = days;
        return this;
    }

    public EventParams setRefId(Long refId) {
        this.refId = refId;
        return this;
    }

    /**
     * @param durationMillis duration in milliseconds
     * @return this
     */
    public EventParams setDurationMillis(Integer durationMillis)
    {
        this.durationMillis = durationMillis;
        return this;
    }
}
