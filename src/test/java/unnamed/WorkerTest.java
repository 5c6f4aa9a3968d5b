/*
 * Tests the two worker threads that Phone.launch starts. A Counter scheduled with 0L, 1L and 3 is
 * expected to run three times, hand its command number to onFinished and leave the queue. A
 * delayed task is expected to be found and removed by the pair of task and command number. A task
 * that removes itself while running must not disturb another task's schedule.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkerTest
{
    /**
     * Counts its runs and keeps the parameter that onFinished got; the latch lets the test thread
     * wait for the finish.
     */
    static final class Counter implements Task
    {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch finished = new CountDownLatch(1);
        /**
         * Volatile because the worker thread writes it and the test thread reads it after the
         * latch opens.
         */
        volatile int finishedWith;

        @Override
        public boolean execute(int parameter)
        {
            runs.incrementAndGet();
            return false;
        }

        @Override
        public void onFinished(int parameter)
        {
            finishedWith = parameter;
            finished.countDown();
        }

        @Override
        public String getTaskName()
        {
            return "counter";
        }
    }

    @Test
    public void theEngineRunsScheduledTasks() throws Exception
    {
        Phone.launch();
        assertTrue(WorkerThread.mainWorker.isRunning());
        assertTrue(WorkerThread.incWorker.isRunning());

        Counter three = new Counter();
        WorkerThread.mainWorker.schedule(three, 7, 0L, 1L, 3);
        assertTrue(three.finished.await(3, TimeUnit.SECONDS));
        assertEquals(3, three.runs.get());
        assertEquals(7, three.finishedWith);
        assertFalse(WorkerThread.mainWorker.hasTask(three, 7));

        // A task is found and taken off by itself and its command number.
        Counter later = new Counter();
        WorkerThread.incWorker.schedule(later, 5, 60000L);
        assertTrue(WorkerThread.incWorker.hasTask(later, 5));
        // Command 6 does not match the scheduled 5, so nothing is removed.
        assertFalse(WorkerThread.incWorker.removeTaskById(later, 6));
        assertTrue(WorkerThread.incWorker.removeTaskById(later, 5));
        // Removal alone calls onFinished: the latch is down, yet execute never ran within the
        // 60-second delay.
        assertEquals(0, later.finished.getCount());
        assertEquals(0, later.runs.get());
    }

    @Test
    public void aTaskThatTakesItselfOffLeavesTheNextOneScheduled() throws Exception
    {
        Phone.launch();
        CountDownLatch ran = new CountDownLatch(1);
        Task self = new Task()
        {
            @Override
            public boolean execute(int parameter)
            {
                // Runs on the worker thread, inside its own execute call.
                WorkerThread.mainWorker.removeTaskById(this, 1);
                ran.countDown();
                return true;
            }

            @Override
            public void onFinished(int parameter)
            {
            }

            @Override
            public String getTaskName()
            {
                return "self";
            }
        };
        Counter next = new Counter();
        WorkerThread.mainWorker.schedule(self, 1);
        WorkerThread.mainWorker.schedule(next, 2, 60000L);
        assertTrue(ran.await(3, TimeUnit.SECONDS));
        // Gives the worker time after the self-removal, while next still waits out its 60-second
        // delay.
        Thread.sleep(200);
        assertTrue(WorkerThread.mainWorker.removeTaskById(next, 2));
    }
}
