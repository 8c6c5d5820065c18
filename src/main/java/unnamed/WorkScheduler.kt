@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import java.io.Closeable
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

// Small versions of the scheduler parts kotlinx.coroutines keeps internal, for ThreadPoolDispatcher.

/**
 * What runs after each task of a [WorkScheduler].
 */
interface TaskExecutionContext {
    fun afterTask()
}

/**
 * The context of tasks that do not block: nothing is released after them.
 */
object NonBlockingContext : TaskExecutionContext {
    override fun afterTask() = Unit
}

/**
 * A task for a [WorkScheduler], with the context whose afterTask runs once it has run.
 */
abstract class SchedulerTask : Runnable {
    @JvmField
    var taskContext: TaskExecutionContext = NonBlockingContext
}

object SchedulerDefaults {
    val corePoolSize: Int = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
    val maxPoolSize: Int = (1 shl 21) - 2
    val idleWorkerKeepAliveNs: Long = TimeUnit.SECONDS.toNanos(60)
}

/**
 * A pool of named daemon worker threads: up to corePoolSize of them take the tasks from one
 * first-in first-out queue (so every dispatch is fair), and idle ones end after the keep-alive
 * time. After [close] it rejects tasks with RejectedExecutionException.
 */
class WorkScheduler(
    corePoolSize: Int,
    maxPoolSize: Int,
    idleWorkerKeepAliveNs: Long,
    schedulerName: String
) : Closeable {
    private val workers = AtomicInteger()
    private val pool = ThreadPoolExecutor(
        corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS, LinkedBlockingQueue()
    ) { Thread(it, "$schedulerName-worker-${workers.incrementAndGet()}").apply { isDaemon = true } }
        .apply { allowCoreThreadTimeOut(true) }

    @Suppress("UNUSED_PARAMETER")
    fun dispatch(block: Runnable, taskContext: TaskExecutionContext = NonBlockingContext, fairness: Boolean = false) {
        pool.execute(createTask(block, taskContext))
    }

    /**
     * The block as a task of [taskContext]: a SchedulerTask gets the context, any other block is
     * wrapped so that afterTask runs after it.
     */
    fun createTask(block: Runnable, taskContext: TaskExecutionContext): SchedulerTask =
        (block as? SchedulerTask ?: object : SchedulerTask() {
            override fun run() = try {
                block.run()
            } finally {
                this.taskContext.afterTask()
            }
        }).also { it.taskContext = taskContext }

    override fun close() = pool.shutdown()
}

/**
 * One daemon thread that runs what a closed scheduler rejects and resumes delayed continuations
 * (kotlinx.coroutines keeps its DefaultExecutor internal).
 */
internal class FallbackExecutor private constructor() : CoroutineDispatcher(), Delay {
    private val executor = Executors.newSingleThreadScheduledExecutor {
        Thread(it, "FallbackExecutor").apply { isDaemon = true }
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) = enqueue(block)

    fun enqueue(task: Runnable) = executor.execute(task)

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val future = executor.schedule({ continuation.resume(Unit) }, timeMillis, TimeUnit.MILLISECONDS)
        continuation.invokeOnCancellation { future.cancel(false) }
    }

    companion object {
        @JvmField
        val instance = FallbackExecutor()
    }
}

/**
 * The Delay used when a context's dispatcher cannot schedule delays itself.
 */
internal val DefaultDelay: Delay get() = FallbackExecutor.instance
