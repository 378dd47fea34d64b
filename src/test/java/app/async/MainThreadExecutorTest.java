/*
 * Checks that the shared executor from ExecutorHolder reports true on the Robolectric test thread
 * and false on a freshly started thread.
 */
package app.async;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadExecutorTest
{
	@Test
	public void isMainThreadOnMainThreadOnly() throws InterruptedException
	{
		MainThreadExecutor executor = ExecutorHolder.getInstance().executor;
		assertTrue(executor.isMainThread());
		AtomicBoolean elsewhere = new AtomicBoolean(true);
		Thread thread = new Thread(() -> elsewhere.set(executor.isMainThread()));
		thread.start();
		// join lets the worker finish before its result is read; elsewhere starts as true, so a
		// worker that never wrote fails the test.
		thread.join();
		assertFalse(elsewhere.get());
	}
}
