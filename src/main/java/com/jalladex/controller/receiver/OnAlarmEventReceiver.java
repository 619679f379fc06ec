/*
 * Forwards each alarm broadcast it receives, with its intent unchanged, to the ReminderScheduler
 * instance obtained for the receiving context.
 */
package com.jalladex.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reminder.ReminderScheduler;

@SuppressWarnings("WeakerAccess")
public class OnAlarmEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ReminderScheduler.getInstance(context).onAlarmReceived(intent);
    }
}
