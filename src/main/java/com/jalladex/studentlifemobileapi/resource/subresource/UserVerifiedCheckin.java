/*
 * Parses a verified check-in from a JSON object into final fields and exposes its times, rating
 * and feedback through AttendanceEntryInterface. isNowRatable decides whether the check-in can be
 * rated yet. It compares the time that matters for the provider, check-out or check-in, with the
 * current epoch seconds less a clock skew. getTitle gives no title and returns null.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;

import org.json.JSONObject;

public class UserVerifiedCheckin extends AbstractResource.AbstractSubResource implements AttendanceEntryInterface {

    /**
     * The two time fields are compared in isNowRatable with epoch seconds, and a
     * check_out_time_epoch of -1 is treated there as no check-out yet.
     */
    public final long verified_checkin_id;
    public final long check_in_time_epoch;
    public final long check_out_time_epoch;
    public final int user_rating_percent;
    public final String user_feedback_text;

    public UserVerifiedCheckin(final JSONObject jsonObj) {
        super(jsonObj);
        verified_checkin_id = jsonObj.getLong("verified_checkin_id");
        check_in_time_epoch = jsonObj.getLong("check_in_time_epoch");
        check_out_time_epoch = jsonObj.getLong("check_out_time_epoch");
        user_rating_percent = jsonObj.getInt("user_rating_percent");
        user_feedback_text = jsonObj.getString("user_feedback_text");
    }

    @Override
    public long getCheckinTimeEpoch() {
        return check_in_time_epoch;
    }

    @Override
    public long getCheckoutTimeEpoch() {
        return check_out_time_epoch;
    }

    @Override
    public int getUserFeedbackRatingPercent() {
        return user_rating_percent;
    }

    @Override
    public String getUserFeedbackText() {
        return user_feedback_text;
    }

    /**
     * @param csp the service provider related to this checkin
     * @param clockSkewSeconds seconds subtracted from the current time
     * @return true if the relevant checkin (or checkout, when the provider has checkout) time is not after the current time minus clockSkewSeconds
     */
    public boolean isNowRatable(@NonNull final CampusServiceProvider csp, long clockSkewSeconds) {
        // With a provider that has checkout, the check-out time counts, and -1 gives null so the
        // call returns false. Otherwise the check-in time counts, even when a check-out time is
        // present.
        final Long timeEpoch = (csp.has_checkout ? (check_out_time_epoch == -1 ? null : check_out_time_epoch) : Long.valueOf(check_in_time_epoch));
        if (timeEpoch == null) {
            return false;
        }
        // For example, a time of 1000 with now at 1100 seconds and a skew of 60 gives 1000 <=
        // 1040, so the check-in is ratable. A skew of 200 gives 1000 <= 900, which is false.
        return timeEpoch <= ((System.currentTimeMillis() / 1000) - clockSkewSeconds);
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }
}
