/*
 * Places the items evenly on a circle of the given radius centred on the origin, in iteration
 * order. Each item starts at (radius, 0) and is rotated by 2π/n times its index. An empty
 * collection runs no loop, so n is never used as a divisor.
 */
package net.lantenia.visualization.placement;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Collection;

import net.lantenia.visualization.item.VisualItem;

public class CircularPlacement implements ItemPlacement {

	private final double radius;

	public CircularPlacement(final double radius) {

		this.radius = radius;
	}

	@Override
	public void place(final Collection<VisualItem> items) {

		int count = 0;
		final int n = items.size();
		for (final VisualItem vItem : items) {
			Point2D target = new Point2D.Double(this.radius, 0);
			// With 4 items the angles are 0, π/2, π and 3π/2, which give (r, 0), (0, r), (-r, 0)
			// and (0, -r).
			target =
				AffineTransform.getRotateInstance(count * Math.PI * 2 / n).transform(target, null);
			vItem.setPosition(target.getX(), target.getY());
			count++;
		}
	}
}
