/*
 * Tests the overlap removal placements on a heap of overlapping items built from a fixed seed, and
 * FRPlacement2 on a small path graph. heap() rebuilds the same twenty items on every call, so each
 * placement starts from the same positions. The checks compare every ordered pair of distinct
 * items. DelaunayOverlapRemovalPlacement is held only to a tolerance measured by overlapFactor,
 * while the other removals must leave no overlap at all. Every removal must leave two items at one
 * centre where they were.
 */
package net.lantenia.visualization.placement.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.placement.ItemPlacement;
import net.lantenia.visualization.placement.PlacementException;

import org.junit.jupiter.api.Test;

class PlacementTest {

	/** Twenty 20x10 items heaped up around the origin, no two at the same place. */
	private static List<VisualItem> heap() {
		final Random random = new Random(3);
		final List<VisualItem> items = new ArrayList<VisualItem>();
		for (int i = 0; i < 20; i++) {
			// Centres fall between -15 and 15 on both axes, a spread small next to the 20x10
			// items, so many items overlap.
			items.add(new OvalItem(random.nextDouble() * 30 - 15, random.nextDouble() * 30 - 15, 20, 10));
		}
		return items;
	}

	/** The overlap factor of DelaunayOverlapRemovalPlacement: 1 where two boxes just touch. */
	private static double overlapFactor(final Rectangle2D b1, final Rectangle2D b2) {
		// Each axis ratio divides the centre distance at which the boxes would just touch by their
		// actual centre distance; above 1 means closer than touching. Two 20-wide boxes 10 apart
		// on x give 20 / 10 = 2, and equal centres divide by zero and give infinity.
		final double x = (b1.getWidth() + b2.getWidth()) / 2 / Math.abs(b1.getCenterX() - b2.getCenterX());
		final double y = (b1.getHeight() + b2.getHeight()) / 2 / Math.abs(b1.getCenterY() - b2.getCenterY());
		// The smaller ratio decides, because the boxes are apart as soon as either axis reaches
		// touching distance.
		return Math.min(x, y);
	}

	private static boolean overlap(final Rectangle2D b1, final Rectangle2D b2) {
		final Rectangle2D intersection = new Rectangle2D.Double();
		Rectangle2D.intersect(b1, b2, intersection);
		// The test requires strictly positive width and height, so boxes that only touch do not
		// count as overlapping.
		return intersection.getWidth() > 0 && intersection.getHeight() > 0;
	}

	private static void assertNoOverlaps(final ItemPlacement placement) throws PlacementException {
		final List<VisualItem> items = heap();
		placement.place(items);
		for (final VisualItem item1 : items) {
			for (final VisualItem item2 : items) {
				if (item1 != item2) {
					assertFalse(overlap(item1.getBounds(), item2.getBounds()),
							item1.getBounds() + " overlaps " + item2.getBounds());
				}
			}
		}
	}

	@Test
	void delaunayOverlapRemovalLeavesNoOverlapBeyondItsTolerance() throws PlacementException {
		final List<VisualItem> items = heap();
		// The same 2 passed to the placement is used below to grow the boxes before they are
		// compared.
		new DelaunayOverlapRemovalPlacement(2).place(items);
		for (final VisualItem item1 : items) {
			for (final VisualItem item2 : items) {
				if (item1 != item2) {
					final Rectangle2D b1 = grown(item1.getBounds(), 2);
					final Rectangle2D b2 = grown(item2.getBounds(), 2);
					// A pair passes if the grown boxes do not overlap, or if their factor is at
					// most 1.1. That means the centres are no closer than 1/1.1, about 91%, of
					// touching distance on the better axis.
					assertTrue(!overlap(b1, b2) || overlapFactor(b1, b2) <= 1.1, b1 + " overlaps " + b2);
				}
			}
		}
	}

	private static Rectangle2D grown(final Rectangle2D r, final double d) {
		return new Rectangle2D.Double(r.getX() - d, r.getY() - d, r.getWidth() + 2 * d, r.getHeight() + 2 * d);
	}

	@Test
	void twoItemsAtOnePlaceStayWhereTheyAre() throws PlacementException {
		// Nothing gives a direction to part them, and the third item overlaps neither.
		for (final ItemPlacement placement : List.of(new DelaunayOverlapRemovalPlacement(2),
				new FactorOverlapRemovalPlacement(), new ScalingOverlapRemovalPlacement(),
				new ForceOverlapRemovalPlacement(2))) {
			final List<VisualItem> items =
					List.of(new OvalItem(10, 10, 20, 10), new OvalItem(10, 10, 20, 10), new OvalItem(-5, 40, 20, 10));
			// The timeout catches a placement that keeps trying to part the items at one centre.
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> placement.place(items));
			final String name = placement.getClass().getSimpleName();
			assertEquals(new Point2D.Double(10, 10), items.get(0).getPosition(), name);
			assertEquals(new Point2D.Double(10, 10), items.get(1).getPosition(), name);
			assertEquals(new Point2D.Double(-5, 40), items.get(2).getPosition(), name);
		}
	}

	@Test
	void forceOverlapRemovalLeavesNoOverlap() throws PlacementException {
		assertNoOverlaps(new ForceOverlapRemovalPlacement(2));
	}

	@Test
	void factorOverlapRemovalLeavesNoOverlap() throws PlacementException {
		assertNoOverlaps(new FactorOverlapRemovalPlacement());
	}

	@Test
	void scalingOverlapRemovalLeavesNoOverlap() throws PlacementException {
		assertNoOverlaps(new ScalingOverlapRemovalPlacement());
	}

	@Test
	void frPlacement2PullsNeighboursCloserThanOthers() throws PlacementException {
		// A path a-b-c-d: each end ends up nearer its neighbour than the far end.
		final Graph<String, Integer> g = new UndirectedSparseGraph<String, Integer>();
		g.addEdge(0, "a", "b");
		g.addEdge(1, "b", "c");
		g.addEdge(2, "c", "d");
		final Map<String, VisualItem> vertexMap = new HashMap<String, VisualItem>();
		// The vertices start far apart and out of path order, for example a and b about 300.2
		// apart, so FRPlacement2 has to pull neighbours together.
		vertexMap.put("a", new OvalItem(0, 0, 10, 10));
		vertexMap.put("b", new OvalItem(300, 10, 10, 10));
		vertexMap.put("c", new OvalItem(-200, 150, 10, 10));
		vertexMap.put("d", new OvalItem(40, -250, 10, 10));

		new FRPlacement2<String, Integer>().place(g, vertexMap);

		assertTrue(distance(vertexMap, "a", "b") < distance(vertexMap, "a", "d"));
		assertTrue(distance(vertexMap, "c", "d") < distance(vertexMap, "a", "d"));
		// a and b begin about 300.2 apart, so a distance under 300 shows that their edge drew them
		// closer.
		assertTrue(distance(vertexMap, "a", "b") < 300);

		// An empty graph is placed at once.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new FRPlacement2<String, Integer>()
				.place(new UndirectedSparseGraph<String, Integer>(), new HashMap<String, VisualItem>()));
	}

	private static double distance(final Map<String, VisualItem> vertexMap, final String v1, final String v2) {
		// Measures the distance between item centres; both vertices must be in the map.
		return vertexMap.get(v1).getPosition().distance(vertexMap.get(v2).getPosition());
	}
}
