package com.lanbenix.billing.base

/**
 * Ignores every callback. acknowledgePurchases subscribes with it, so acknowledgement results go
 * unobserved.
 */
class BillingNoOpObserverAlt : ge.f_2 {
    override fun a(d: he.e_2) {}
    override fun onComplete() {}
    override fun onError(e: Throwable) {}
}
