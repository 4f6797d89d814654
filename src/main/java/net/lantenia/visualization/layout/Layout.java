/*
 * Contract for arranging items: layout computes positions and bounds, then render draws them.
 */
package net.lantenia.visualization.layout;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public interface Layout<T> {

	public void layout() throws LayoutException;

	public void render(Graphics2D g2d);

	public boolean isLayouted();

	public Rectangle2D getBounds();

}
