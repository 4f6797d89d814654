/*
 * Draws a value of type T onto the given Graphics2D context.
 */
package net.lantenia.visualization.renderer;

import java.awt.Graphics2D;

public interface Renderer<T>
{

	public void render(Graphics2D graphics, T t);
}
