/*
 * Wraps each task in a new, unstarted thread that is always named worker.
 */
package app.async;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory
{
	@Override
	public final Thread newThread(Runnable runnable)
	{
		return new Thread(runnable, "worker");
	}
}
