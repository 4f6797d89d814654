/*
 * Moves items apart until their bounds, each grown by minDistance on every side, no longer overlap
 * beyond a tolerance. place triangulates the item positions, checks the graph's edges for
 * overlapping grown bounds, and moves both items of each such pair. It repeats this until a pass
 * moves nothing. A second phase adds edges for overlapping pairs that are not graph neighbours.
 * The extendedBounds map is shared state: findOverlaps reads it and removeOverlaps refreshes the
 * entries of moved items.
 */
package net.lantenia.visualization.placement.graph;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.placement.ItemPlacement;
import net.lantenia.visualization.placement.PlacementException;
import net.lantenia.visualization.transformer.DelaunayTriangulation;
import net.lantenia.visualization.transformer.PointEdge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelaunayOverlapRemovalPlacement implements ItemPlacement {

	/**
	 * Margin added on every side; with 2, a 10 by 6 box at (0, 0) becomes a 14 by 10 box at (-2,
	 * -2).
	 */
	private double minDistance = 0;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	public DelaunayOverlapRemovalPlacement() {

	}

	public DelaunayOverlapRemovalPlacement(final double minDistance) {

		this.minDistance = minDistance;
	}

	@Override
	public final void place(final Collection<VisualItem> items) throws PlacementException {

		// Adds the number of items moved in each pass, so an item moved in three passes counts
		// three times.
		int numRemoved = 0;

		Map<VisualItem, Rectangle2D> extendedBounds = this.createExtendedBounds(items);

		Map<VisualItem, Vector> disps;
		// Each pass builds a new triangulation because moved items can change neighbours; the loop
		// ends on the first pass with an empty result.
		do {
			DelaunayTriangulation<VisualItem> triangulation =
				new DelaunayTriangulation<VisualItem>();
			Graph<VisualItem, PointEdge> delaunayGraph = triangulation.transform(items);
			disps = this.findOverlaps(delaunayGraph, extendedBounds);
			this.removeOverlaps(disps, extendedBounds);
			numRemoved += disps.size();
		} while (disps.size() > 0);

		// The triangulation joins only neighbours, so overlapping non-neighbours would be missed;
		// addOverlaps gives them edges before the same check.
		do {
			DelaunayTriangulation<VisualItem> triangulation =
				new DelaunayTriangulation<VisualItem>();
			Graph<VisualItem, PointEdge> delaunayGraph = triangulation.transform(items);
			this.addOverlaps(delaunayGraph, extendedBounds);
			disps = this.findOverlaps(delaunayGraph, extendedBounds);
			this.removeOverlaps(disps, extendedBounds);
			numRemoved += disps.size();
		} while (disps.size() > 0);

		this.logger.info(String.format("Removed %d overlaps.", numRemoved));
	}

	/**
	 * Tests every ordered pair of extended bounds and joins overlapping pairs that findEdge
	 * reports as unconnected.
	 */
	private void addOverlaps(
		final Graph<VisualItem, PointEdge> delaunayGraph,
		final Map<VisualItem, Rectangle2D> extendedBounds) {

		for (Entry<VisualItem, Rectangle2D> boundsEntry1 : extendedBounds.entrySet()) {

			for (Entry<VisualItem, Rectangle2D> boundsEntry2 : extendedBounds.entrySet()) {

				final VisualItem vItem1 = boundsEntry1.getKey();
				final VisualItem vItem2 = boundsEntry2.getKey();

				final Rectangle2D bounds1 = boundsEntry1.getValue();
				final Rectangle2D bounds2 = boundsEntry2.getValue();

				if (!vItem1.equals(vItem2)) {
					final Rectangle2D intersection = new Rectangle2D.Double();
					Rectangle2D.intersect(bounds1, bounds2, intersection);

					// Rectangle2D.intersect yields a negative width or height for disjoint boxes
					// and zero for touching ones, so only an overlap with area counts.
					if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
						if (delaunayGraph.findEdge(vItem1, vItem2) == null) {
							final PointEdge newEdge =
								new PointEdge(vItem1.getPosition(), vItem2.getPosition());
							delaunayGraph.addEdge(newEdge, vItem1, vItem2);
						}

					}
				}
			}
		}
	}

	/**
	 * Applies each summed displacement, then rebuilds that item's extended bounds from getBounds
	 * with the same margin, so the next pass tests the moved boxes.
	 */
	private void removeOverlaps(
		final Map<VisualItem, Vector> disps,
		final Map<VisualItem, Rectangle2D> extendedBounds) {

		for (Entry<VisualItem, Vector> dispEntry : disps.entrySet()) {
			final Vector disp = dispEntry.getValue();
			final VisualItem item = dispEntry.getKey();
			final Point2D pos = item.getPosition();
			item.setPosition(pos.getX() + disp.getX(), pos.getY() + disp.getY());
			final Rectangle2D bounds = item.getBounds();
			final Rectangle2D eb =
				new Rectangle2D.Double(
					bounds.getX() - this.minDistance,
					bounds.getY() - this.minDistance,
					bounds.getWidth() + 2 * this.minDistance,
					bounds.getHeight() + 2 * this.minDistance);
			extendedBounds.put(item, eb);
		}
	}

	/**
	 * Sums, per item, the pushes from all its overlapping graph neighbours. An item overlapping
	 * two neighbours gets both pushes added.
	 */
	private Map<VisualItem, Vector> findOverlaps(
		final Graph<VisualItem, PointEdge> delaunayGraph,
		final Map<VisualItem, Rectangle2D> extendedBounds) {

		Map<VisualItem, Vector> disps = new HashMap<VisualItem, Vector>();
		for (PointEdge e : delaunayGraph.getEdges()) {
			Pair<VisualItem> eps = delaunayGraph.getEndpoints(e);
			final VisualItem vItem1 = eps.getFirst();
			final VisualItem vItem2 = eps.getSecond();

			// Self-loop edges have nothing to separate.
			if (!vItem1.equals(vItem2)) {
				final Rectangle2D intersection = new Rectangle2D.Double();
				Rectangle2D.intersect(
					extendedBounds.get(vItem1),
					extendedBounds.get(vItem2),
					intersection);

				if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
					final Rectangle2D eb1 = extendedBounds.get(vItem1);
					final Rectangle2D eb2 = extendedBounds.get(vItem2);
					double factor = this.getOverlapFactor(eb1, eb2);
					// Overlap factors up to 1.1 are tolerated. Only pairs above that are moved. Bounds
					// with one centre give an infinite factor and no direction, so they stay.
					if (factor > 1.1d && !Double.isInfinite(factor)) {
						final Point2D p1 = vItem1.getPosition();
						final Point2D p2 = vItem2.getPosition();

						Vector disp1 = disps.get(vItem1);
						Vector disp2 = disps.get(vItem2);

						if (null == disp1) {
							disp1 = new Vector(0, 0);
						}
						if (null == disp2) {
							disp2 = new Vector(0, 0);
						}

						// Halves the excess over 1, so 1.25 becomes 1.125, because both items of
						// the pair are moved.
						factor = 1 + (factor - 1) / 2;

						Vector newDisp1 = new Vector(p2, p1);
						Vector newDisp2 = new Vector(p1, p2);

						disp1 = disp1.add(newDisp1.getSubstractedFrom(newDisp1.getScaled(factor)));
						disp2 = disp2.add(newDisp2.getSubstractedFrom(newDisp2.getScaled(factor)));
						disps.put(vItem1, disp1);
						disps.put(vItem2, disp2);
					}
				}
			}
		}
		return disps;
	}

	private Map<VisualItem, Rectangle2D> createExtendedBounds(final Collection<VisualItem> items) {

		Map<VisualItem, Rectangle2D> extendedBounds = new HashMap<VisualItem, Rectangle2D>();
		for (VisualItem item : items) {
			final Rectangle2D bounds = item.getBounds();
			final Rectangle2D eb =
				new Rectangle2D.Double(
					bounds.getX() - this.minDistance,
					bounds.getY() - this.minDistance,
					bounds.getWidth() + 2 * this.minDistance,
					bounds.getHeight() + 2 * this.minDistance);
			extendedBounds.put(item, eb);
		}
		return extendedBounds;
	}

	/**
	 * Per axis, the sum of the half-extents is divided by the distance between the centres; above
	 * 1, the boxes overlap on that axis. The smaller axis factor is kept, with a floor of 1. For
	 * example, widths of 10 with centres at x 0 and 8 give 10 / 8 = 1.25, and heights of 10 with
	 * centres at y 0 and 2 give 5, so the result is 1.25. Equal centres on one axis give infinity
	 * there.
	 */
	private double getOverlapFactor(final Rectangle2D eb1, final Rectangle2D eb2) {

		final double factorX =
			(eb1.getWidth() / 2 + eb2.getWidth() / 2) / Math.abs(eb1.getCenterX()
				- eb2.getCenterX());
		final double factorY =
			(eb1.getHeight() / 2 + eb2.getHeight() / 2) / Math.abs(eb1.getCenterY()
				- eb2.getCenterY());

		return Math.max(Math.min(factorX, factorY), 1);
	}
}
