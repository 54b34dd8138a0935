package com.lanbenix.billing.base

/**
 * Ignores every callback. syncPurchases subscribes with it, so the sync result is never observed.
 */
class BillingNoOpObserver : ge.f_2 {
    override fun a(d: he.e_2) {}
    override fun onComplete() {}
    override fun onError(e: Throwable) {}
}
