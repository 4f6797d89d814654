/*
 * Checks the geometry helpers on cases worked out by hand: Spline end points and end directions
 * for open, closed, short and too short point lists, Vector arithmetic, line and line-rectangle
 * intersection in Utils, and the component helpers of Utils on a graph with three components, one
 * of them a single vertex.
 */
package net.lantenia.visualization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GeometryTest {

	/** The end points of the path's segments, in order. */
	private static List<Point2D> ends(final Spline spline) {
		final List<Point2D> ends = new ArrayList<Point2D>();
		final double[] c = new double[6];
		for (final PathIterator it = spline.getPathIterator(null); !it.isDone(); it.next()) {
			final int type = it.currentSegment(c);
			// Moves and lines hold their end point in the first two coordinates, a cubic segment
			// after its two control points; other segment kinds add nothing.
			if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
				ends.add(new Point2D.Double(c[0], c[1]));
			} else if (type == PathIterator.SEG_CUBICTO) {
				ends.add(new Point2D.Double(c[4], c[5]));
			}
		}
		return ends;
	}

	@Test
	void aSplinePassesThroughItsPointsWithItsEndDirections() {
		final List<Point2D> points = List.of(new Point2D.Double(0, 0), new Point2D.Double(10, 10),
				new Point2D.Double(20, 0), new Point2D.Double(30, 10));
		final Spline open = new Spline(points, 0.5f, false);
		assertEquals(points, ends(open));
		// The start vector runs from the second point back to the first, (0, 0) minus (10, 10),
		// and the end vector from the third point to the fourth, (30, 10) minus (20, 0).
		assertEquals(new Vector(-10, -10), open.getStartVector());
		assertEquals(new Vector(10, 10), open.getEndVector());

		final Spline closed = new Spline(points, 0.5f, true);
		final List<Point2D> closedEnds = ends(closed);
		assertEquals(points.get(0), closedEnds.get(closedEnds.size() - 1));
		// From the last control point, (10, 0), to the first point.
		assertEquals(new Vector(-10, 0), closed.getEndVector());
		// Three points close too.
		final List<Point2D> triangleEnds = ends(new Spline(points.subList(0, 3), 0.5f, true));
		assertEquals(List.of(points.get(0), points.get(1), points.get(2), points.get(0)), triangleEnds);

		// Two points give a single straight piece with no end vector, and a single point is
		// refused.
		final Spline line = new Spline(points.subList(0, 2), 0.5f, false);
		assertEquals(points.subList(0, 2), ends(line));
		assertNull(line.getEndVector());
		assertThrows(IllegalArgumentException.class, () -> new Spline(points.subList(0, 1), 0.5f, false));
	}

	@Test
	void vectorArithmetic() {
		final Vector v = new Vector(new Point2D.Double(1, 1), new Point2D.Double(4, 5));
		assertEquals(5, v.getLength());
		assertEquals(new Vector(0.6, 0.8), v.getNormalized());
		assertEquals(new Vector(3, 4), v);
		assertEquals(new Vector(0, 0), new Vector().normalize());
		assertEquals(new Vector(-2, -1), v.getSubstractedFrom(new Point2D.Double(1, 3)));
		// scale changes v itself, so v is (6, 8) from here on: add then gives (7, 9) and divide
		// (3.5, 4.5), while getNormalized and getSubstractedFrom above left v at (3, 4).
		assertEquals(new Vector(6, 8), v.scale(2));
		assertEquals(new Vector(7, 9), v.add(new Point2D.Double(1, 1)));
		assertEquals(new Vector(3.5, 4.5), v.divide(2));
		assertTrue(Vector.crossProduct(new Point2D.Double(0, 0), new Point2D.Double(1, 0), new Point2D.Double(0, 1)) > 0);
		assertEquals(0, Vector.crossProduct(new Point2D.Double(0, 0), new Point2D.Double(1, 1), new Point2D.Double(2, 2)));
	}

	@Test
	void lineIntersections() {
		assertEquals(new Point2D.Double(1, 1), Utils.intersectLineLine(new Line2D.Double(0, 0, 2, 2),
				new Line2D.Double(0, 2, 2, 0)));
		assertNull(Utils.intersectLineLine(new Line2D.Double(0, 0, 2, 0), new Line2D.Double(0, 1, 2, 1)));
		// The lines y = x and y = 3 - x would meet at (1.5, 1.5), outside both segments, so the
		// test is on segments, not whole lines.
		assertNull(Utils.intersectLineLine(new Line2D.Double(0, 0, 1, 1), new Line2D.Double(3, 0, 2, 1)));
		final Rectangle2D box = new Rectangle2D.Double(-10, -5, 20, 10);
		assertEquals(new Point2D.Double(10, 0), Utils.intersectLineRectangle(new Line2D.Double(0, 0, 40, 0), box));
		assertEquals(new Point2D.Double(0, -5), Utils.intersectLineRectangle(new Line2D.Double(0, 0, 0, -40), box));
		// A segment lying wholly inside the box never leaves it, so there is no crossing.
		assertNull(Utils.intersectLineRectangle(new Line2D.Double(-1, 0, 1, 0), box));
	}

	@Test
	void componentsAndUnconnectedVertices() {
		final Graph<String, Integer> g = new UndirectedSparseGraph<String, Integer>();
		g.addEdge(0, "a", "b");
		g.addEdge(1, "b", "c");
		g.addEdge(2, "d", "e");
		g.addVertex("lonely");

		assertEquals(Set.of("a", "b", "c"), Set.copyOf(Utils.getLargestComponent(g).getVertices()));
		// The single vertex counts as a subgraph of its own next to {a, b, c} and {d, e}, and
		// splitting leaves the six vertices of g in place.
		assertEquals(3, Utils.getSubGraphs(g).size());
		assertEquals(6, g.getVertexCount());

		// The same graph comes back, with the lonely vertex taken out of it.
		assertEquals(g, Utils.removeUnconnectedVertices(g));
		assertEquals(Set.of("a", "b", "c", "d", "e"), Set.copyOf(g.getVertices()));
	}
}
