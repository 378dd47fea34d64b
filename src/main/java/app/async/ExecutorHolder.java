/*
 * Lazily creates one shared holder of a MainThreadExecutor, using double-checked locking on the
 * class so that concurrent first calls build only one instance.
 */
package app.async;

import app.base.ComponentBase;

public final class ExecutorHolder extends ComponentBase
{
	public static volatile ExecutorHolder instance;
	public final MainThreadExecutor executor = new MainThreadExecutor();


	public ExecutorHolder()
	{
		super(0);
	}

	public static ExecutorHolder getInstance()
	{
		if (instance == null)
		{
			synchronized (ExecutorHolder.class)
			{
				if (instance == null)
					instance = new ExecutorHolder();
			}
		}
		return instance;
	}
}
