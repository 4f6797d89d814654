/*
 * Contract for drawable items: bounds, drawing onto a Graphics2D, and moving or reading a
 * position.
 */
package net.lantenia.visualization.item;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface VisualItem {

	public Rectangle2D getBounds();

	public void draw(Graphics2D g2d);

	public void setPosition(double x, double y);

	public void setPosition(Point2D p);

	public Point2D getPosition();
}
