/*
 * Checks that the Delaunay transformer turns a list of items into a graph with one vertex per item
 * and an edge for each triangle side. The input is four corner ovals of a square plus one inside
 * it. A planar triangulation of n points, h of which lie on the hull, has 3n − 3 − h edges; with n
 * = 5 and h = 4 that gives 8.
 */
package net.lantenia.visualization.transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import edu.uci.ics.jung.graph.Graph;

import java.util.List;

import net.lantenia.visualization.item.OvalItem;

import org.junit.jupiter.api.Test;

class DelaunayTriangulationTest {

	@Test
	void aSquaresCornersAndCentreGiveItsEightEdges() {
		final OvalItem topLeft = new OvalItem(0, 0, 2, 2);
		final OvalItem topRight = new OvalItem(10, 0, 2, 2);
		final OvalItem bottomLeft = new OvalItem(0, 10, 2, 2);
		final OvalItem bottomRight = new OvalItem(10, 10, 2, 2);
		final OvalItem centre = new OvalItem(5, 5, 2, 2);
		// The centre lies inside the square, so no diagonal joins opposite corners; two spokes
		// through the centre take each diagonal's place.
		final List<OvalItem> items = List.of(topLeft, topRight, bottomLeft, bottomRight, centre);

		final Graph<OvalItem, PointEdge> g = new DelaunayTriangulation<OvalItem>().transform(items);

		assertEquals(5, g.getVertexCount());
		// The eight edges are the four square sides plus four spokes, and the loops below check
		// each of them.
		assertEquals(8, g.getEdgeCount());
		for (final OvalItem corner : List.of(topLeft, topRight, bottomLeft, bottomRight)) {
			assertNotNull(g.findEdge(corner, centre));
		}
		assertNotNull(g.findEdge(topLeft, topRight));
		assertNotNull(g.findEdge(topRight, bottomRight));
		assertNotNull(g.findEdge(bottomRight, bottomLeft));
		assertNotNull(g.findEdge(bottomLeft, topLeft));
	}
}
