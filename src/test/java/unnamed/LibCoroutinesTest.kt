/*
 * Exercises the project's own coroutine support code next to kotlinx.coroutines, each test driving
 * one helper through its normal path and its edge cases. Most tests run inside runBlocking so
 * suspending helpers can be called directly. The thread-context, queue, dispatcher and
 * debug-string tests call their helpers without a coroutine.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class LibCoroutinesTest {

    /**
     * Thread-context element that puts value into local while a coroutine runs;
     * updateThreadContext hands back the previous value and restoreThreadContext puts it back.
     * Each instance creates its own key object, so two Locals can sit side by side in one context
     * without replacing each other.
     */
    private class Local(val local: ThreadLocal<String?>, val value: String) : ThreadContextElement<String?> {
        override val key = object : CoroutineContext.Key<Local> {}
        override fun updateThreadContext(context: CoroutineContext): String? = local.get().also { local.set(value) }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String?) = local.set(oldState)
    }

    @Test
    fun scopeRunsTheBlockAndWaitsForItsChildren() = runBlocking {
        // createScope with an empty context still yields a scope with a Job, while a given Job is
        // used as is.
        assertNotNull(createScope(EmptyCoroutineContext).coroutineContext[Job])
        val job = Job()
        assertSame(job, createScope(job).coroutineContext[Job])

        assertEquals(42, runCoroutineScope { 42 })
        // Values given without suspending are returned, so many calls in a row keep the stack flat.
        var sum = 0
        repeat(100_000) { sum += runCoroutineScope { 1 } }
        assertEquals(100_000, sum)
        var childDone = false
        // runCoroutineScope returns only after the launched child finishes, so childDone is
        // already true when "done" comes back.
        assertEquals("done", runCoroutineScope { launch { delay(30); childDone = true }; "done" })
        assertTrue(childDone)
        // The exception is thrown after a suspension, so it reaches the caller through the resumed
        // path.
        val failure = runCatching { runCoroutineScope<Int> { delay(1); throw IllegalStateException("boom") } }
        assertEquals("boom", failure.exceptionOrNull()?.message)
        // A failing scope throws to its caller and leaves the caller's job active.
        assertTrue(coroutineContext[Job]!!.isActive)
    }

    @Test
    fun delayResumesAfterItsTime() = runBlocking {
        // Runs once on the runBlocking thread and once on Dispatchers.Default; elapsed time is
        // checked only as a lower bound, so a late resume still passes.
        for (context in listOf(EmptyCoroutineContext, Dispatchers.Default)) {
            val start = System.nanoTime()
            withContext(context) { delay(60) }
            assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(60))
        }
    }

    @Test
    fun threadContextSetsAndRestoresElements() {
        val a = ThreadLocal<String?>().apply { set("a0") }
        val b = ThreadLocal<String?>()
        // A context with no thread-context elements gives back the NO_THREAD_ELEMENTS marker
        // instead of a saved state.
        assertSame(NO_THREAD_ELEMENTS, updateThreadContext(EmptyCoroutineContext, null))

        val one = Local(a, "a1")
        val oldOne = updateThreadContext(one, null)
        assertEquals("a1", a.get())
        restoreThreadContext(one, oldOne)
        assertEquals("a0", a.get())

        // Both elements apply together; restoring the combined state returns a to "a0" and b to
        // its unset null.
        val two = Local(a, "a2") + Local(b, "b2")
        val oldTwo = updateThreadContext(two, null)
        assertEquals("a2" to "b2", a.get() to b.get())
        restoreThreadContext(two, oldTwo)
        assertEquals("a0" to null, a.get() to b.get())
    }

    @Test
    fun bufferedChannelDeliversInOrderAndHandsBackTheRest() = runBlocking {
        val undelivered = mutableListOf<Int>()
        val channel = BufferedChannel<Int> { undelivered += it }
        // UNDISPATCHED starts receive at once, so it is already suspended when 1 is sent and takes
        // it directly.
        val waiting = async(start = CoroutineStart.UNDISPATCHED) { channel.receive() }
        (1..4).forEach { assertTrue(channel.trySend(it)) }
        assertEquals(1, waiting.await())
        // After close, trySend fails but buffered elements stay receivable; cancel then hands the
        // remaining 3 and 4 to the undelivered callback.
        channel.close()
        assertFalse(channel.trySend(5))
        assertEquals(2, channel.receive())
        channel.cancel()
        // Elements still queued are dropped last to first.
        assertEquals(listOf(4, 3), undelivered)
        assertTrue(runCatching { channel.receive() }.exceptionOrNull() is ClosedReceiveChannelException)
    }

    @Test
    fun copyExceptionCopiesWithTheOriginalAsCause() {
        val original = IllegalStateException("boom")
        val copy = copyException(original)!!
        assertNotSame(original, copy)
        assertEquals("boom", copy.message)
        assertSame(original, copy.cause)
        // A class with fields of its own is not copied.
        assertNull(copyException(object : RuntimeException("x") { val extra = 1 }))
    }

    @Test
    fun arrayQueueAndElementListKeepOrder() {
        val queue = ArrayQueue<Int>()
        (1..10).forEach { queue.addLast(it) }
        repeat(5) { queue.removeFirstOrNull() }
        (11..40).forEach { queue.addLast(it) } // wraps around the ring, then grows twice
        // generateSequence stops at the first null, so draining removeFirstOrNull yields 6 to 40
        // in order.
        assertEquals((6..40).toList(), generateSequence { queue.removeFirstOrNull() }.toList())
        assertTrue(queue.isEmpty())

        // ElementList holds null when empty, the bare element for one, and a list once a second is
        // added.
        assertNull(ElementList<String>().holder)
        assertEquals("a", (ElementList<String>() + "a").holder)
        assertEquals(listOf("a", "b", "c"), (ElementList<String>() + "a" + "b" + "c").holder)
    }

    @Test
    fun threadPoolDispatcherRunsBlocksAlsoAfterClose() {
        val dispatcher = ThreadPoolDispatcher(2, 2, "lib-pool")
        assertTrue(runBlocking(dispatcher) { Thread.currentThread().name }.startsWith("lib-pool-worker"))
        dispatcher.close()
        val ran = CountDownLatch(1)
        // A block dispatched after close still runs; the latch waits up to five seconds for it.
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { ran.countDown() })
        assertTrue(ran.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun toDebugStringNamesTheContinuation() {
        val plain = Continuation<Unit>(EmptyCoroutineContext) {}
        val hex = CoroutineDebug.getIdentityHex(plain)
        // The plain form is the continuation's own toString, then @ and its identity hex.
        assertEquals("$plain@$hex", CoroutineDebug.toDebugString(plain))
        val broken = object : Continuation<Unit> {
            override val context = EmptyCoroutineContext
            override fun resumeWith(result: Result<Unit>) = Unit
            override fun toString(): String = error("no description")
        }
        // When toString throws, toDebugString falls back to the class name with the identity hex.
        assertEquals(broken.javaClass.name + "@" + CoroutineDebug.getIdentityHex(broken), CoroutineDebug.toDebugString(broken))
        val dispatched = DispatchedContinuation(Dispatchers.Default, plain)
        // A DispatchedContinuation shows its dispatcher and, in brackets, the debug string of the
        // wrapped continuation.
        assertEquals("DispatchedContinuation[${Dispatchers.Default}, $plain@$hex]", CoroutineDebug.toDebugString(dispatched))
    }
}
