/*
 * Runs ForceLayout end to end on five vertices: a triangle a-b-c with a tail c-d-e. It renders the
 * layout to PDF bytes without calling layout() first. It then checks that rendering laid the graph
 * out, routed every edge through the recording factory, produced bytes that start with the PDF
 * header, and spread the circles apart.
 */
package net.lantenia.visualization.layout.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.item.LabeledCircleItem;
import net.lantenia.visualization.item.edge.DefaultEdgeItem;

import org.junit.jupiter.api.Test;

class ForceLayoutTest {

	@Test
	void laysOutASmallGraphRoutesEveryEdgeAndRendersAsPdf() throws Exception {
		final Graph<String, Integer> g = new UndirectedSparseGraph<String, Integer>();
		g.addEdge(0, "a", "b");
		g.addEdge(1, "b", "c");
		g.addEdge(2, "c", "a");
		g.addEdge(3, "c", "d");
		g.addEdge(4, "d", "e");
		final ForceLayout<String, Integer> layout = new ForceLayout<String, Integer>(g, v -> {
			final LabeledCircleItem item = new LabeledCircleItem(v, 40);
			item.setBgColor(Color.LIGHT_GRAY);
			item.setFgColor(Color.BLACK);
			return item;
		});
		final Set<Integer> routed = new HashSet<Integer>();
		layout.getEdgeRouter().setEdgeFactory((edge, edgeType, sourcePoint, destPoint, startVector, endVector,
				path) -> {
			routed.add(edge);
			return new DefaultEdgeItem<Integer>(edge, edgeType, sourcePoint, destPoint, startVector, endVector, path);
		});

		// renderToBytes is the only call made on the layout here, so isLayouted and the routed set
		// show that rendering lays out and routes edges by itself.
		final byte[] pdf = new PdfDisplay().setMargin(10).renderToBytes(layout);

		assertTrue(layout.isLayouted());
		assertEquals(Set.of(0, 1, 2, 3, 4), routed);
		// Only the first five bytes are decoded as ASCII, which is enough to read the %PDF header.
		assertTrue(new String(pdf, 0, 5, StandardCharsets.US_ASCII).startsWith("%PDF"));
		// The circles stand apart after placement and overlap removal.
		assertTrue(layout.getBounds().getWidth() > 80 || layout.getBounds().getHeight() > 80);
	}
}
