/*
 * A coroutine dispatcher that runs blocks on a WorkScheduler built from the pool sizes, the
 * keep-alive time and the name. When the scheduler throws RejectedExecutionException, the block is
 * handed to FallbackExecutor.instance instead. The secondary constructor takes its defaults from
 * SchedulerDefaults. close closes the scheduler, after which dispatches are expected to go through
 * the fallback path.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

open class ThreadPoolDispatcher(
    val corePoolSize: Int,
    val maxPoolSize: Int,
    val idleWorkerKeepAliveNs: Long,
    val schedulerName: String

) : CloseableCoroutineContext(){
    /**
     * Created during construction from the primary-constructor properties, which are already set
     * at that point.
     */
    var scheduler = createScheduler()

    constructor(
        corePoolSize: Int = SchedulerDefaults.corePoolSize,
        maxPoolSize: Int = SchedulerDefaults.maxPoolSize,
        schedulerName: String = "DefaultDispatcher"
    ) : this(corePoolSize, maxPoolSize, SchedulerDefaults.idleWorkerKeepAliveNs, schedulerName)


    /**
     * Ordinary dispatch goes to the scheduler. A rejected block goes to the fallback with the same
     * context.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) = try { scheduler.dispatch(block) }catch (e: RejectedExecutionException){ FallbackExecutor.instance.dispatch(context, block) }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        try {
            // Yielded blocks are dispatched with fairness set, unlike ordinary dispatch.
            scheduler.dispatch(block, fairness = true)
        } catch (e: RejectedExecutionException) {
            FallbackExecutor.instance.dispatchYield(context, block)
        }
    }

    override fun close() = scheduler.close()

    fun createScheduler(): WorkScheduler = WorkScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    /**
     * Lets callers pass an explicit task context and fairness flag to the scheduler.
     */
    fun dispatchToScheduler(block: Runnable, taskContext: TaskExecutionContext, fair: Boolean) {
        try {
            scheduler.dispatch(block, taskContext, fair)
        } catch (e: RejectedExecutionException) {
            // The fallback gets a task that wraps the block together with its task
            // context.
            FallbackExecutor.instance.enqueue(scheduler.createTask(block, taskContext))
        }
    }
}
