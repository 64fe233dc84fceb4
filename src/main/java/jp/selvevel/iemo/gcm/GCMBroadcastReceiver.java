/*
 * Forwards each incoming push intent to GCMIntentService as a wakefully started service, so the
 * device stays awake until that service releases it.
 */
package jp.selvevel.iemo.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM messages and hands them to GCMIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same intent goes on to the service, so it can read the message type and extras.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMIntentService.class.getName());
        // setComponent returns the same intent, now pointed at GCMIntentService inside this
        // package, so no copy of the message is made.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports success back to the sender of the ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
