package com.lanbenix.billing.base

/**
 * Ignores every callback. consumePurchases subscribes with it, so consumption results go
 * unobserved.
 */
class BillingNoOpObserverAlt : io.reactivex.rxjava3.core.CompletableObserver {
    override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {}
    override fun onComplete() {}
    override fun onError(e: Throwable) {}
}
