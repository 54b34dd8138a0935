/*
 * Runnable that refreshes a MyCollapsibleNativeView's native ad and reschedules itself on that
 * view's handler, looping every 30 seconds.
 */
package com.lanbenix.adsmodule

import android.content.Context

class AdRefreshTask(
    private val context: Context,
    private val view: MyCollapsibleNativeView
) : Runnable {
    override fun run() {
        try {
            if (!AdUnitIds.isDisabled && AdsUtils.canLoadAds(context)) {
                MyCollapsibleNativeView.getNativeLoader(view).loadAd(context, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The task reposts itself even after a skipped load or a caught exception, so the loop
        // keeps going.
        MyCollapsibleNativeView.getHandler(view).postDelayed(this, 30000L)
    }
}
