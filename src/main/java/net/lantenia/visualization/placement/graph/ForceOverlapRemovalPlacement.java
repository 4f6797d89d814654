/*
 * Separates overlapping items in fixed steps. Each pass checks every ordered pair whose bounds,
 * grown by minDistance on each side, overlap with positive area, and moves the second item
 * stepSize units straight away from the first. The moved item's grown bounds are rebuilt at once
 * so later pairs see it, and passes repeat until one finds no overlap.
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
import net.lantenia.visualization.placement.PlacementException;

public class ForceOverlapRemovalPlacement implements ItemPlacement
{

	private double stepSize = 1;

	/**
	 * Minimum distance the extended bounds of two item must be apart
	 */
	private double minDistance = 0;

	private Map<VisualItem, Rectangle2D> extendedBounds;

	public ForceOverlapRemovalPlacement()
	{
	}

	/**
	 * When not given, stepSize is 1 and minDistance is 0.
	 */
	public ForceOverlapRemovalPlacement(double stepSize)
	{
		this.stepSize = stepSize;
	}

	public ForceOverlapRemovalPlacement(double stepSize, double minDistance)
	{
		this(stepSize);
		this.minDistance = minDistance;
	}

	@Override
	public void place(Collection<VisualItem> items) throws PlacementException
	{
		this.extendedBounds = new HashMap<VisualItem, Rectangle2D>();
		for (VisualItem item : items) {
			Rectangle2D bounds = item.getBounds();
			Rectangle2D eb = new Rectangle2D.Double(bounds.getX() - this.minDistance, bounds.getY() - this.minDistance,
					bounds.getWidth() + (2 * this.minDistance), bounds.getHeight() + (2 * this.minDistance));
			this.extendedBounds.put(item, eb);
		}

		boolean overlapsFound;
		do {
			overlapsFound = false;
			for (VisualItem vItem1 : items) {
				for (VisualItem vItem2 : items) {
					// Two items at one position give no direction to move apart in.
					if (!vItem1.equals(vItem2) && !vItem1.getPosition().equals(vItem2.getPosition())) {
						Rectangle2D intersection = new Rectangle2D.Double();
						Rectangle2D.intersect(this.extendedBounds.get(vItem1), this.extendedBounds.get(vItem2),
								intersection);

						if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
							// Pairs at one position are skipped before this, so they never set
							// overlapsFound and cannot keep the loop running.
							overlapsFound = true;

							Point2D p1 = vItem1.getPosition();
							Point2D p2 = vItem2.getPosition();
							Vector disp = new Vector(p1, p2);
							// A unit direction times stepSize: with stepSize 1, an offset of (3,
							// 4) moves vItem2 by (0.6, 0.8).
							disp.normalize().scale(this.stepSize);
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
		while (overlapsFound);
	}
}
