/*
 * Tests two launch entry points in g_2 on a scope built on the default dispatcher. The first
 * passes every argument and waits up to five seconds on a latch the block counts down. The second
 * passes nulls and a bit mask, then checks from the job's state whether the lazy start argument
 * was replaced.
 */
package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void launchRunsTheBlockInTheScope() throws Exception {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        CountDownLatch ran = new CountDownLatch(1);
        Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (s, c) -> {
            ran.countDown();
            return Unit.INSTANCE;
        };
        Job job = g_2.a(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The block returns Unit at once and may finish before this line, so either an active or a
        // completed job shows that it was started.
        assertTrue(job.isActive() || job.isCompleted());
    }

    @Test
    public void maskReplacesOnlyTheNamedArguments() throws Exception {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (s, c) -> Unit.INSTANCE;
        // Bit 2 set: the lazy start is replaced by the default start, so the job starts at once.
        Job started = g_2.b(scope, null, CoroutineStart.LAZY, block, 3, null);
        assertTrue(started.isActive() || started.isCompleted());
        // Bit 1 alone: the lazy start stays, so the job waits.
        Job lazy = g_2.b(scope, null, CoroutineStart.LAZY, block, 1, null);
        // A lazy job that nothing has started is neither active nor completed, which is how this
        // case tells that the LAZY start was kept.
        assertEquals(false, lazy.isActive() || lazy.isCompleted());
    }
}
