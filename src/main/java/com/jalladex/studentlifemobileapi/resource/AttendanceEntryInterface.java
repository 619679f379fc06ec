package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

/**
 * Something the user can check in to and give feedback on: an event, a user event or a service
 * provider visit.
 */
public interface AttendanceEntryInterface {

    /**
     * How a check-in is verified. intCode is the value the server uses, in attend_verification_methods
     * lists and in the attend/check-in verification method params.
     */
    enum AttendanceMethod {
        QR_HOST(1),   // the host scans the user's code
        QR_USER(2),   // the user scans the host's code
        DEEP_LINK(3); // the user opens a check-in link

        public final int intCode;

        AttendanceMethod(int intCode) {
            this.intCode = intCode;
        }
    }

    String getTitle();

    /**
     * -1 when the user has not checked in.
     */
    long getCheckinTimeEpoch();

    /**
     * -1 when the user has not checked out.
     */
    long getCheckoutTimeEpoch();

    /**
     * -1 when the user gave no rating.
     */
    int getUserFeedbackRatingPercent();

    @Nullable
    String getUserFeedbackText();
}
