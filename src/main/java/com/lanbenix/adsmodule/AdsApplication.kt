/*
 * Abstract base Application that initializes CentralRemoteConfig, records the most recently
 * started activity through activity callbacks, and schedules an app-open ad on that activity at
 * each process-level start. The process observer and the activity callbacks share currentActivity,
 * and isInForeground follows process start and stop.
 */
package com.lanbenix.adsmodule

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

abstract class AdsApplication : Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Only onActivityStarted writes this field in this class, and nothing here clears it, so it
     * keeps the last started activity after that activity stops.
     */
    @JvmField
    var currentActivity: Activity? = null

    companion object {
        @JvmField
        var isInForeground: Boolean = false
    }

    override fun onCreate() {
        super<Application>.onCreate()
        CentralRemoteConfig.init(this)
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        // If no activity has been recorded yet, no ad is scheduled and isInForeground is not set.
        currentActivity?.let { activity ->
            Handler(Looper.getMainLooper()).postDelayed({
                // The ad goes to the activity captured when onStart ran, even if another activity
                // starts within the 500 ms delay.
                AppOpenAdManager.getInstance().showAd(activity, null)
            }, 500)
            isInForeground = true
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        isInForeground = false
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
