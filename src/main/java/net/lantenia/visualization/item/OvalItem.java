/*
 * Draws an axis-aligned oval of fixed width and height centered on the anchor, with an optional
 * bounding-box fill, interior fill and outline.
 */
package net.lantenia.visualization.item;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class OvalItem extends AbstractColoredItem {

	private final double width;

	private final double height;

	public OvalItem(double centerX, double centerY, double width, double height) {
		this.anchor = new Point2D.Double(centerX, centerY);
		this.width = width;
		this.height = height;
	}

	public OvalItem(double centerX, double centerY, double width, double height, Color fgColor) {
		this.anchor = new Point2D.Double(centerX, centerY);
		this.width = width;
		this.height = height;
		this.fgColor = fgColor;
	}

	public void draw(Graphics2D g2d) {
		if (null != this.bbColor) {
			g2d.setColor(this.bbColor);
			g2d.fill(getBounds());
		}

		if (null != this.bgColor) {
			g2d.setColor(this.bgColor);
			// The casts truncate toward zero, so a center of 10.7 with width 5 starts the oval at
			// x 8, and fractional sizes are dropped.
			g2d.fillOval((int) (this.anchor.getX() - this.width / 2),
					(int) (this.anchor.getY() - this.height / 2), (int) this.width, (int) this.height);
		}

		if (null != this.fgColor) {
			g2d.setColor(this.fgColor);
			// drawOval covers one more pixel than the width and height, so the outline reaches one
			// pixel past the filled oval on the right and bottom.
			g2d.drawOval((int) (this.anchor.getX() - this.width / 2),
					(int) (this.anchor.getY() - this.height / 2), (int) this.width, (int) this.height);
		}
	}

	protected Rectangle2D updateBounds() {
		return new Rectangle2D.Double(this.anchor.getX() - this.width / 2, this.anchor.getY() - this.height / 2,
				this.width, this.height);
	}

}
