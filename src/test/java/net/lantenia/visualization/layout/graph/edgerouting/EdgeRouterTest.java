/*
 * Tests the edge routers by giving each a graph and a map of items and recording, through a custom
 * edge factory, what the router passes for each edge: its type, end points and path. route()
 * installs that factory, runs getEdgeMap and checks that an edge item comes back for every edge,
 * so each test can then inspect the recorded values. squares() builds 20x20 ovals named a, b, c
 * and so on, centred at the given x and at y 0. Paths are checked by flattening them and measuring
 * distances, and the arrow test paints an edge into an image and counts pixels.
 */
package net.lantenia.visualization.layout.graph.edgerouting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.lantenia.visualization.Spline;
import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.edge.DefaultEdgeItem;

import org.junit.jupiter.api.Test;

class EdgeRouterTest {

	/** What a router handed to its factory for one edge. */
	private static final class Routed {
		EdgeType edgeType;
		Point2D sourcePoint;
		Point2D destPoint;
		Path2D path;
	}

	private static <V> Map<String, Routed> route(final EdgeRouter<V, String> router, final Map<V, VisualItem> items,
			final Graph<V, String> g) {
		final Map<String, Routed> routed = new HashMap<String, Routed>();
		// The factory keeps what the router passed and still returns a default edge item, so
		// recording does not change what the router produces.
		router.setEdgeFactory((edge, edgeType, sourcePoint, destPoint, startVector, endVector, path) -> {
			final Routed r = new Routed();
			r.edgeType = edgeType;
			r.sourcePoint = sourcePoint;
			r.destPoint = destPoint;
			r.path = path;
			routed.put(edge, r);
			return new DefaultEdgeItem<String>(edge, edgeType, sourcePoint, destPoint, startVector, endVector, path);
		});
		final Map<String, VisualItem> edgeItems = router.getEdgeMap(items, g);
		// Comparing key sets fails if any edge is missing or an extra key appears.
		assertEquals(new HashSet<String>(g.getEdges()), edgeItems.keySet());
		return routed;
	}

	private static Map<String, VisualItem> squares(final double... xs) {
		final Map<String, VisualItem> items = new HashMap<String, VisualItem>();
		for (int i = 0; i < xs.length; i++) {
			// Item i is named by the letter 'a' + i, so the third x gives item c. Each oval is 20
			// wide, so its border towards a neighbour lies 10 from its centre.
			items.put(String.valueOf((char) ('a' + i)), new OvalItem(xs[i], 0, 20, 20));
		}
		return items;
	}

	@Test
	void straightEdgesEndOnTheItemsBorders() {
		final Graph<String, String> g = new DirectedSparseGraph<String, String>();
		g.addEdge("ab", "a", "b");
		final Routed ab = route(new StraightEdgeRouter<String, String>(), squares(0, 100), g).get("ab");
		// With a at x 0 and b at x 100, both 20 wide, the edge starts 10 right of a's centre and
		// ends 10 left of b's, on their borders.
		assertEquals(new Point2D.Double(10, 0), ab.sourcePoint);
		assertEquals(new Point2D.Double(90, 0), ab.destPoint);
		// A directed graph gives the edge the DIRECTED type.
		assertEquals(EdgeType.DIRECTED, ab.edgeType);
	}

	@Test
	void aDirectedEdgeGetsItsArrowAndAnUndirectedOneNone() {
		assertTrue(arrowPixels(new DirectedSparseGraph<String, String>()) > 0);
		assertEquals(0, arrowPixels(new UndirectedSparseGraph<String, String>()));
	}

	/** Paints the edge a-b with the default factory and counts pixels beside the line near b. */
	private static int arrowPixels(final Graph<String, String> g) {
		g.addEdge("ab", "a", "b");
		final VisualItem edge = new StraightEdgeRouter<String, String>().getEdgeMap(squares(0, 100), g).get("ab");
		final BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = image.createGraphics();
		// Translating by (10, 20) maps item coordinates onto the image, so the edge from x 10 to
		// 90 at y 0 runs along image row 20, from column 20 to 100.
		g2d.translate(10, 20);
		edge.draw(g2d);
		g2d.dispose();
		int count = 0;
		// Columns 92 to 99 are item x 82 to 89, just short of b's border at 90. Rows 18 and 22 lie
		// two pixels off the line, where an arrowhead widens the drawing but a thin plain line
		// does not reach.
		for (int x = 10 + 82; x < 10 + 90; x++) {
			for (final int y : new int[] {20 - 2, 20 + 2}) {
				// >>> 24 takes the alpha byte of the ARGB value. A new ARGB image starts fully
				// transparent, so any nonzero alpha means something was painted there.
				if ((image.getRGB(x, y) >>> 24) != 0) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	void piecewiseRoutingGoesAroundABlockingItemAndKeepsAFreeEdgeStraight() {
		final Graph<String, String> g = new UndirectedSparseGraph<String, String>();
		g.addEdge("ab", "a", "b");
		g.addEdge("ac", "a", "c");
		// c stands between a and b.
		final Map<String, VisualItem> items = squares(0, 100, 50);
		final Map<String, Routed> routed = route(new PiecewiseEdgeRouter<String, String>(), items, g);

		final Routed around = routed.get("ab");
		// The path that must bend around c is a Spline; the free edge a-c below is not.
		assertTrue(around.path instanceof Spline);
		final Point2D centre = items.get("c").getPosition();
		// The curve stays at least 9 from c's centre, close to c's half-width of 10, so it passes
		// around c rather than through it.
		assertTrue(distanceToPath(centre, around.path) >= 9, "passes " + distanceToPath(centre, around.path));
		// The start still lies on a's border, 10 from its centre in x, though not necessarily at y
		// 0.
		assertEquals(10, Math.abs(around.sourcePoint.getX() - items.get("a").getPosition().getX()), 1e-9);

		final Routed free = routed.get("ac");
		assertFalse(free.path instanceof Spline);
		// a-c meets no other item, so it runs straight from a's right border at 10 to c's left
		// border at 40 and passes through (25, 0).
		assertEquals(new Point2D.Double(10, 0), free.sourcePoint);
		assertEquals(new Point2D.Double(40, 0), free.destPoint);
		assertEquals(0, distanceToPath(new Point2D.Double(25, 0), free.path), 1e-9);
	}

	@Test
	void piecewiseRoutingKeepsEdgesThatNoWayAroundTheItemsServes() {
		// a and b overlap, so the line between their centres leaves neither.
		final Graph<String, String> g = new UndirectedSparseGraph<String, String>();
		g.addEdge("ab", "a", "b");
		// The ovals at 0 and 5 are 20 wide each, so they overlap, and the end points fall back to
		// the centres (0, 0) and (5, 0).
		final Routed overlapping = route(new PiecewiseEdgeRouter<String, String>(), squares(0, 5), g).get("ab");
		assertEquals(new Point2D.Double(0, 0), overlapping.sourcePoint);
		assertEquals(new Point2D.Double(5, 0), overlapping.destPoint);

		// a's border point towards b lies inside the big item d, so no way leads from it.
		final Map<String, VisualItem> items = squares(0, 100);
		// d is 40x40 and centred where a is, so it covers a's border point (10, 0); the edge stays
		// straight from border to border, from (10, 0) to (90, 0).
		items.put("d", new OvalItem(0, 0, 40, 40));
		g.addVertex("d");
		final Routed enclosed = route(new PiecewiseEdgeRouter<String, String>(), items, g).get("ab");
		assertEquals(new Point2D.Double(10, 0), enclosed.sourcePoint);
		assertEquals(new Point2D.Double(90, 0), enclosed.destPoint);
	}

	private static double distanceToPath(final Point2D p, final Path2D path) {
		double min = Double.POSITIVE_INFINITY;
		final double[] coords = new double[6];
		double lastX = 0;
		double lastY = 0;
		// The path is flattened with a flatness of 0.1, so curves become line segments no more
		// than 0.1 from the true curve, and the distance is accurate to about that much.
		for (final PathIterator it = path.getPathIterator(null, 0.1); !it.isDone(); it.next()) {
			final int type = it.currentSegment(coords);
			// Only LINETO segments are measured; a MOVETO only sets where the next segment starts.
			if (type == PathIterator.SEG_LINETO) {
				min = Math.min(min, new Line2D.Double(lastX, lastY, coords[0], coords[1]).ptSegDist(p));
			}
			// The end point of each segment becomes the start of the next.
			lastX = coords[0];
			lastY = coords[1];
		}
		// A path without line segments gives positive infinity.
		return min;
	}

	@Test
	void centerEdgesBendTowardsTheOrigin() {
		final Graph<String, String> g = new UndirectedSparseGraph<String, String>();
		g.addEdge("ab", "a", "b");
		final Map<String, VisualItem> items = new HashMap<String, VisualItem>();
		// a and b are 10x10 ovals centred on the axes, 100 from the origin, and the edge between
		// them runs from one centre to the other.
		items.put("a", new OvalItem(100, 0, 10, 10));
		items.put("b", new OvalItem(0, 100, 10, 10));
		final Routed ab = route(new CenterEdgeRouter2<String, String>(), items, g).get("ab");
		assertEquals(new Point2D.Double(100, 0), ab.sourcePoint);
		assertEquals(new Point2D.Double(0, 100), ab.destPoint);
		// Halfway along, the curve is nearer the origin than the chord's middle (50, 50).
		assertNotEquals(0, distanceToPath(new Point2D.Double(50, 50), ab.path), 1e-9);
		// Within 0.5, the curve passes through (25, 25), halfway from the chord's middle to the
		// origin.
		assertEquals(0, distanceToPath(new Point2D.Double(25, 25), ab.path), 0.5);
	}
}
