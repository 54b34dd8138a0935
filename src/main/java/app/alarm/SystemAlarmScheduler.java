/*
 * Implements e_2 by turning each request into an Intent obtained from a_2 and starting it as a
 * service on the application context. A single ID goes through a, arrays go through c, and d
 * always returns true.
 */
package app.alarm;

import android.content.Context;
import android.content.Intent;

import androidx.work.o_2;

import androidx.annotation.RestrictTo;
import androidx.annotation.NonNull;

import j5.e_2;

import s5.r_2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SystemAlarmScheduler implements e_2 {
    public static final String TAG;
    public final Context context;

    public SystemAlarmScheduler(@NonNull Context context) {
        // Keeping the application context means the scheduler does not retain the possibly
        // shorter-lived context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void a(@NonNull String workSpecId) {
        Intent commandIntent = androidx.work.impl.background.systemalarm.a_2.g(this.context, workSpecId);
        this.context.startService(commandIntent);
    }

    public final void scheduleWorkSpec(@NonNull r_2 workSpec) {
        o_2 logger = o_2.c();
        Object[] args = new Object[1];
        args[0] = workSpec.a;
        logger.a(TAG, String.format("Scheduling work with workSpecId %s", args));
        Intent intent = androidx.work.impl.background.systemalarm.a_2.f(this.context, workSpec.a);
        this.context.startService(intent);
    }

    @Override
    public void c(@NonNull r_2... workSpecs) {
        // An empty array starts no service. Each entry is handled independently, in array order.
        for (r_2 workSpec : workSpecs) {
            scheduleWorkSpec(workSpec);
        }
    }

    @Override
    public boolean d() {
        return true;
    }

    static {
        TAG = o_2.f("SystemAlarmScheduler");
    }
}
