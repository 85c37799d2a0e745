/*
 * Passes each received broadcast's context and intent to UpdateChecker.UpdateNotificationTask and
 * starts that task with execute(); it does nothing else.
 */
package com.zaldatec.whatsflash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldatec.whatsflash.utils.UpdateChecker;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new UpdateChecker.
                UpdateNotificationTask(context, intent).execute();

    }
}
