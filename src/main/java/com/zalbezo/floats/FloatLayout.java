/*
 * Restarts the app by scheduling its launch intent through AlarmManager and then killing the
 * current process, so the app comes up again in a new process.
 */
package com.zalbezo.floats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app.
 */
public class FloatLayout {

    /**
     * Schedules the app's launch screen after the delay, then ends this process.
     *
     * @param delay milliseconds
     */
    public static void restartApp(Context context, int delay) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT replaces any earlier pending restart with request code 0; Android
        // requires a mutability flag such as FLAG_IMMUTABLE on recent targets.
        PendingIntent restart = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restart);
        Process.killProcess(Process.myPid());
    }
}
