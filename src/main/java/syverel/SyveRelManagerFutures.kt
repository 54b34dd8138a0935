/*
 * Exposes three SyveRelManager requests, fetch-and-join, join and leave, as ListenableFuture
 * results. The companion's a wraps the manager from SyveRelManager.a in the single implementation
 * and returns null when that gives null. Each implementation method starts an async block on a new
 * Dispatchers.Default scope and runs the matching manager call there. It then passes the Deferred
 * through c() to produce the returned future. All three methods are annotated as requiring the
 * custom audience permission.
 */
package syverel

import android.content.Context
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresPermission
import com.google.common.util.concurrent.ListenableFuture
import f4.c
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import x3.q_2
import y3.SyveRelManager
import y3.FetchAndJoinSyveRelRequest
import y3.JoinSyveRelRequest
import y3.LeaveSyveRelRequest

abstract class SyveRelManagerFutures {
    @q_2.a_2
    @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
    abstract fun fetchAndJoinSyveRelAsync(fetchAndJoinSyveRelRequest: FetchAndJoinSyveRelRequest): ListenableFuture<Unit>
    @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
    abstract fun joinSyveRelAsync(joinSyveRelRequest: JoinSyveRelRequest): ListenableFuture<Unit>
    @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
    abstract fun leaveSyveRelAsync(leaveSyveRelRequest: LeaveSyveRelRequest): ListenableFuture<Unit>
    companion object{
        // null when no custom audience manager is available
        @JvmStatic
        fun a(context: Context): SyveRelManagerFutures? = SyveRelManager.a(context)?.let {
            Api33Ext4JavaImpl(it)
        }
    }
    /**
     * manager is nullable in the constructor, but the factory only passes the non-null result of
     * SyveRelManager.a, so the !! in each method holds for instances it builds.
     */
    private class Api33Ext4JavaImpl(private val manager: SyveRelManager?) : SyveRelManagerFutures() {
        /**
         * Each call builds its own scope, so calls share no Job, and the manager call runs on the
         * default pool rather than the caller's thread.
         */
        @DoNotInline
        @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
        override fun fetchAndJoinSyveRelAsync(fetchAndJoinSyveRelRequest: FetchAndJoinSyveRelRequest): ListenableFuture<Unit> = CoroutineScope(Dispatchers.Default)
            .async(){
            manager!!.fetchAndJoinSyveRel(fetchAndJoinSyveRelRequest)
        }.c()
        @DoNotInline
        @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
        override fun joinSyveRelAsync(joinSyveRelRequest: JoinSyveRelRequest): ListenableFuture<Unit> = CoroutineScope(Dispatchers.Default)
            .async(){
            manager!!.joinSyveRel(joinSyveRelRequest)
        }.c()
        @DoNotInline
        @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
        override fun leaveSyveRelAsync(leaveSyveRelRequest : LeaveSyveRelRequest): ListenableFuture<Unit> = CoroutineScope(Dispatchers.Default)
            .async(){
            manager!!.leaveSyveRel(leaveSyveRelRequest)
        }.c()
    }
}
