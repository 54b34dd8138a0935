/*
 * Completable observer that ignores every callback, so syncPurchases discards results and errors.
 */
package com.lanbenix.billing.base

class BillingNoOpObserver : io.reactivex.rxjava3.core.CompletableObserver {
    override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {}
    override fun onComplete() {}
    override fun onError(e: Throwable) {}
}
