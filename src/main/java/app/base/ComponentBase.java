/*
 * Subclasses must pass an int kind to the protected constructor.
 */
package app.base;

/**
 * Base class of the app's long-lived components.
 */
public abstract class ComponentBase
{
	protected ComponentBase(int kind)
	{
	}
}
