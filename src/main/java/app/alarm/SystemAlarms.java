/*
 * Static helpers that pair each work spec ID with a request code, read through a DAO from
 * WorkDatabase, and use that code for AlarmManager alarms. setAlarm reuses a stored code or
 * generates and stores a new one. cancelAlarm cancels the alarm and then calls the DAO's d. Both
 * rely on cancelExistingAlarm and setExactAlarm building the same Intent, so their PendingIntents
 * match.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.o_2;

import androidx.annotation.RestrictTo;
import androidx.annotation.NonNull;

import j5.i_2;

import s5.j_2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SystemAlarms {
    public static final String TAG;

    static {
        TAG = o_2.f("Alarms");
    }

    public static void cancelAlarm(@NonNull Context context, @NonNull i_2 workManager, @NonNull String workSpecId) {
        j_2 systemIdInfoDao = workManager.M().I();
        s5.i_2 systemIdInfo = systemIdInfoDao.b(workSpecId);
        if (systemIdInfo != null) {
            cancelExistingAlarm(context, workSpecId, systemIdInfo.b);
            o_2.c().a(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
            systemIdInfoDao.d(workSpecId);
        }
    }

    public static void setAlarm(@NonNull Context context, @NonNull i_2 workManager, @NonNull String workSpecId, long triggerAt) {
        WorkDatabase workDatabase = workManager.M();
        j_2 systemIdInfoDao = workDatabase.I();
        s5.i_2 systemIdInfo = systemIdInfoDao.b(workSpecId);
        // An existing record's code is reused, and the old alarm is cancelled before the new one
        // is set.
        if (systemIdInfo != null) {
            cancelExistingAlarm(context, workSpecId, systemIdInfo.b);
            setExactAlarm(context, workSpecId, systemIdInfo.b, triggerAt);
            return;
        }
        // Only a work spec with no stored record gets a new code from t5.c_2, and the record is
        // passed to the DAO before the alarm is set.
        t5.c_2 idGenerator = new t5.c_2(workDatabase);
        int alarmId = idGenerator.b();
        s5.i_2 newSystemIdInfo = new s5.i_2(workSpecId, alarmId);
        systemIdInfoDao.a(newSystemIdInfo);
        setExactAlarm(context, workSpecId, alarmId, triggerAt);
    }

    public static void setExactAlarm(@NonNull Context context, @NonNull String workSpecId, int alarmId, long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            // Type 0 is RTC_WAKEUP, so triggerAt is wall-clock milliseconds since the epoch. With
            // no AlarmManager, nothing is scheduled and no error is raised.
            alarmManager.setExact(0, triggerAt, pendingIntent);
        }
    }

    public static void cancelExistingAlarm(@NonNull Context context, @NonNull String workSpecId, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // Only looks up an existing PendingIntent; does not create one.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // A match needs the same request code and an equal Intent, so a code differing from the
        // one used in setExactAlarm finds nothing and cancels no alarm.
        if (pendingIntent != null && alarmManager != null) {
            o_2.c().a(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", workSpecId, Integer.valueOf(requestCode)));
            alarmManager.cancel(pendingIntent);
        }
    }
}
