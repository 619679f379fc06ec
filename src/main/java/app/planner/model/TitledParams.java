/*
 * Shared fields for calendar-style requests. The title is read back as stored, start and end are
 * kept in milliseconds but read in seconds, and an optional integer is exposed as a hex string.
 */
package app.planner.model;

import app.format.UiUtils;

public abstract class TitledParams extends PlannerParams
{
    private Long startTime;
    private Long endTime;
    /**
     * SemesterEditPage passes the selected color value in here.
     */
    private Integer subtitleResId = null;
    private String title;

    public Long getStartTime() {
        return toSeconds(startTime);
    }

    public Long getEndTime() {
        return toSeconds(endTime);
    }

    public String getSubtitle()
    {
        // Without a value it returns an empty string. Otherwise the integer is formatted by
        // UiUtils.toHexString.
        return subtitleResId == null ? "" : UiUtils.toHexString(subtitleResId);
    }

    public String getTitle() {
        return title;
    }

    public TitledParams setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public TitledParams setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public TitledParams setSubtitleResId(Integer subtitleResId) {
        this.subtitleResId = subtitleResId;
        return this;
    }

    public TitledParams setTitle(String title) {
        this.title = title;
        return this;
    }
}
