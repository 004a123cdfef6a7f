/*
 * Keeps the SIP registration alive. star sets a repeating alarm that broadcasts to this receiver
 * every half of SipLayer.expires, and each broadcast sends a token register with the logon name
 * and password that SipLayer holds. close cancels the alarm.
 */
package com.student.chatmodule.zBroadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.student.chatmodule.core.RuntimeInfomation;
import com.student.chatmodule.enums.RegisterState;
import com.student.chatmodule.net.SipLayer;

/** The heartbeat: renews the registration with the token every half of its lifetime. */
public class RegisterService extends BroadcastReceiver {

    public static void star(Context context) {
        // expires is in seconds: for 3600 the period is 3600 × 1000 / 2 = 1,800,000 ms. The long
        // literal keeps the product from overflowing int.
        long period = SipLayer.expires * 1000L / 2;
        alarms(context).setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + period, period,
                heartbeat(context));
    }

    public static void close(Context context) {
        alarms(context).cancel(heartbeat(context));
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent heartbeat(Context context) {
        // star and close build equal intents with request code 0, so close cancels the same alarm
        // that star set.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, RegisterService.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts arrive on the main thread, so the network request runs on the shared executor
        // instead.
        RuntimeInfomation.executorService.submit(new Runnable() {
            @Override
            public void run() {
                SipLayer sip = SipLayer.getInstance(context);
                sip.sendRequestRegister(RegisterState.tokenRegister, sip.getmLogonName(), sip.getmPassword(), null);
            }
        });
    }
}
