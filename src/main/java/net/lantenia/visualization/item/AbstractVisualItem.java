package net.lantenia.visualization.item;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class AbstractVisualItem implements VisualItem
{

	/** Bounding box of this item */
	protected Rectangle2D bounds;

	/** Position of this item */
	protected Point2D anchor;


	/**
	 * Bounds are computed lazily and cached. Any position change must reset bounds to null so the
	 * next call recomputes them.
	 */
	public Rectangle2D getBounds()
	{
		if (null == this.bounds) {
			this.bounds = updateBounds();
		}
		return this.bounds;
	}


	/** Computes the bounding box of this item */
	protected abstract Rectangle2D updateBounds();


	@Override
	public abstract void draw(Graphics2D g2d);


	/** Sets the position of this item */
	public void setPosition(double x, double y)
	{
		this.anchor = new Point2D.Double(x, y);
		this.bounds = null;
	}


	/** Sets the position of this item */
	public void setPosition(Point2D p)
	{
		this.anchor = p;
		this.bounds = null;
	}


	public Point2D getPosition()
	{
		return this.anchor;
	}

}
