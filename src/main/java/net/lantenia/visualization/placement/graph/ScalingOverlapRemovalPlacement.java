/*
 * Spreads items apart by scaling every position about the origin until no two items at different
 * positions have bounds that overlap with positive area. Each pass stops at the first overlap it
 * finds, then scales all items once.
 */
package net.lantenia.visualization.placement.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.placement.ItemPlacement;

public class ScalingOverlapRemovalPlacement implements ItemPlacement
{

	private final double overlapScalingFactor = 1.1;

	@Override
	public void place(Collection<VisualItem> items)
	{

		boolean overlapping;
		do {

			boolean xscale = false;
			boolean yscale = false;
			overlapping = false;

			/*
			 * Check for overlaps, stop at the first one found.
			 */
			checkOverlaps: for (VisualItem item1 : items) {
				for (VisualItem item2 : items) {
					// Scaling about the origin never parts two items at one position.
					if (!item1.equals(item2) && !item1.getPosition().equals(item2.getPosition())) {
						Rectangle2D intersect = new Rectangle2D.Double();
						Rectangle2D.intersect(item1.getBounds(), item2.getBounds(), intersect);
						if (intersect.getWidth() > 0 && intersect.getHeight() > 0) {
							// A wide overlap picks the x axis for extra scaling, and a tall or
							// square one picks the y axis.
							if (intersect.getWidth() > intersect.getHeight()) {
								xscale = true;
							}
							else {
								yscale = true;
							}

							if (xscale || yscale) {
								overlapping = true;
								break checkOverlaps;
							}
						}
					}
				}
			}

			if (overlapping) {
				for (VisualItem item : items) {
					Point2D pos = item.getPosition();
					double newx = pos.getX();
					double newy = pos.getY();

					if (xscale) {
						newx *= this.overlapScalingFactor;
					}
					if (yscale) {
						newy *= this.overlapScalingFactor;
					}

					// The chosen axis is scaled twice and the other once: with x chosen, (10, 20)
					// becomes (12.1, 22).
					item.setPosition(newx * this.overlapScalingFactor, newy * this.overlapScalingFactor);
				}
			}
		}
		while (overlapping);
	}
}
