/*
 * Pushes items apart until no two of their bounds overlap with positive area, with each bound
 * grown by minDistance on every side. Each pass checks every ordered pair and moves the second
 * item away from the first by a multiple of their offset, then rebuilds its grown bounds. Passes
 * repeat until one moves nothing, and each place call fills the extendedBounds map afresh.
 */
package net.lantenia.visualization.placement.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.placement.ItemPlacement;

public class FactorOverlapRemovalPlacement implements ItemPlacement
{

	private double stepSize = 1;

	/**
	 * Minimum distance the extended bounds of two item must be apart
	 */
	private double minDistance = 0;

	private Map<VisualItem, Rectangle2D> extendedBounds;

	public FactorOverlapRemovalPlacement()
	{
	}

	public FactorOverlapRemovalPlacement(double minDistance)
	{
		this.minDistance = minDistance;
	}

	@Override
	public void place(Collection<VisualItem> items)
	{
		this.extendedBounds = new HashMap<VisualItem, Rectangle2D>();
		for (VisualItem item : items) {
			Rectangle2D bounds = item.getBounds();
			// A 10 by 6 item at (0, 0) with minDistance 2 becomes 14 by 10 at (-2, -2).
			Rectangle2D eb = new Rectangle2D.Double(bounds.getX() - this.minDistance, bounds.getY() - this.minDistance,
					bounds.getWidth() + (2 * this.minDistance), bounds.getHeight() + (2 * this.minDistance));
			this.extendedBounds.put(item, eb);
		}

		boolean overlapsFound;
		do {
			overlapsFound = false;
			for (VisualItem vItem1 : items) {
				for (VisualItem vItem2 : items) {
					if (!vItem1.equals(vItem2)) {
						Rectangle2D intersection = new Rectangle2D.Double();
						Rectangle2D.intersect(this.extendedBounds.get(vItem1), this.extendedBounds.get(vItem2),
								intersection);

						if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
							Rectangle2D eb1 = this.extendedBounds.get(vItem1);
							Rectangle2D eb2 = this.extendedBounds.get(vItem2);

							// Only vItem2 moves, and its extended bounds are rebuilt so later
							// pairs in the same pass see its new place. Bounds with one centre give
							// an infinite factor and no direction, so they stay.
							double factor = this.getOverlapFactor(eb1, eb2);
							System.out.println(factor);

							if (factor > 1.0 && !Double.isInfinite(factor)) {
								overlapsFound = true;
								Point2D p1 = vItem1.getPosition();
								Point2D p2 = vItem2.getPosition();
								// Moves vItem2 by factor times its offset from vItem1: factor 1.25
								// and an offset of (4, 0) shift it by (5, 0), leaving it 9 from
								// vItem1.
								Vector disp = new Vector(p1, p2);
								disp.scale(factor);
								vItem2.setPosition(p2.getX() + disp.getX(), p2.getY() + disp.getY());

								Rectangle2D bounds = vItem2.getBounds();
								Rectangle2D eb = new Rectangle2D.Double(bounds.getX() - this.minDistance, bounds.getY()
										- this.minDistance, bounds.getWidth() + (2 * this.minDistance),
										bounds.getHeight() + (2 * this.minDistance));
								this.extendedBounds.put(vItem2, eb);
							}
						}
					}
				}
			}
		}
		while (overlapsFound);
	}

	/**
	 * Per axis, divides the sum of the half sizes by the gap between centres, then takes the
	 * smaller ratio, never below 1. Widths 10 and 10 with an x gap of 5 give 2, and heights 10 and
	 * 10 with a y gap of 8 give 1.25, so the factor is 1.25. A positive-area overlap keeps both
	 * ratios above 1.
	 */
	private double getOverlapFactor(Rectangle2D eb1, Rectangle2D eb2)
	{
		return Math.max(
				Math.min((eb1.getWidth() / 2 + eb2.getWidth() / 2) / Math.abs(eb1.getCenterX() - eb2.getCenterX()),
						(eb1.getHeight() / 2 + eb2.getHeight() / 2) / Math.abs(eb1.getCenterY() - eb2.getCenterY())),
				1.0);
	}
}
