/*
 * Tells whether the calling thread is the Android main thread by comparing it with the main
 * Looper's thread; construction also creates a four-thread pool from WorkerThreadFactory.
 */
package app.async;

import android.os.Looper;

import java.util.concurrent.Executors;

import app.base.ComponentBase;

public final class MainThreadExecutor extends ComponentBase
{
	public Object data;


	public MainThreadExecutor()
	{
		super(0);
		// Pool of four worker threads; the pool itself is not kept.
		Executors.newFixedThreadPool(4, new WorkerThreadFactory());
	}

	public final boolean isMainThread()
	{
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
}
