// Stand-in for an obfuscated library class: the base of a drag helper's callback, whose methods
// app.swipe.SwipeDragCallback overrides; no served package has it under this name.
package androidx.emoji2.text;

import android.view.View;

public abstract class l_2
{
	/** Clamps the view's proposed left edge. */
	public abstract int a(View view, int left);

	/** Clamps the view's proposed top edge. */
	public abstract int b(View view, int top);

	/** The range the view may be dragged horizontally. */
	public abstract int c(View view);

	/** The view was captured by the pointer. */
	public abstract void g(View view, int pointerId);

	/** The drag state changed. */
	public abstract void h(int state);

	/** The view moved. */
	public abstract void i(View view, int left, int top);

	/** The view was released with the given velocity. */
	public abstract void j(View view, float velocityX, float velocityY);

	/** Whether the pointer may capture the view. */
	public abstract boolean k(View view, int pointerId);
}
