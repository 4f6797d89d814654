/*
 * Shared state for layouts: the bounds a subclass computes, and a flag that reports whether layout
 * has run, set through setlayouted.
 */
package net.lantenia.visualization.layout;

import java.awt.geom.Rectangle2D;

public abstract class AbstractLayout<T> implements Layout<T> {

	protected boolean layouted = false;

	protected Rectangle2D bounds;

	@Override
	public Rectangle2D getBounds() {
		return this.bounds;
	}

	@Override
	public boolean isLayouted() {
		return this.layouted;
	}

	public void setlayouted(boolean layouted) {
		this.layouted = layouted;
	}
}
