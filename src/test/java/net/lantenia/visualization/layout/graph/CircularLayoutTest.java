/*
 * Tests the circular layouts on small undirected graphs. It covers placement on a circle, edges
 * routed between item centres, crossing counts and the crossing change of a swap, the end of
 * sifting, a modulo that is never negative, and the example programs. randomGraph builds graphs
 * from a fixed seed, so every run sees the same vertices and edges. OVALS gives items of slightly
 * different sizes, so the expected radius depends on the item heights. The crossing tests call
 * SiftingCircularLayout3's counting methods directly with a vertex order, and the list stands for
 * the positions around the circle.
 */
package net.lantenia.visualization.layout.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;

import net.lantenia.visualization.examples.layout.graph.CircularLayoutExample;
import net.lantenia.visualization.examples.layout.graph.CircularLayoutExample2;
import net.lantenia.visualization.examples.layout.graph.ForceCircularLayoutExample;
import net.lantenia.visualization.examples.layout.graph.SiftingCircularLayout3Example;
import net.lantenia.visualization.examples.layout.graph.SiftingCircularLayoutExample;
import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.edge.DefaultEdgeItem;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class CircularLayoutTest {

	private static Graph<Integer, Integer> randomGraph(final int numVertices, final int numEdges, final long seed) {
		final Random random = new Random(seed);
		final Graph<Integer, Integer> g = new UndirectedSparseGraph<Integer, Integer>();
		for (int i = 0; i < numVertices; i++) {
			g.addVertex(i);
		}
		// Edges are added until the count is reached; self-loops and pairs that are already joined
		// are skipped. numEdges must not exceed numVertices*(numVertices-1)/2, or the loop never
		// ends.
		while (g.getEdgeCount() < numEdges) {
			final int v1 = random.nextInt(numVertices);
			final int v2 = random.nextInt(numVertices);
			if (v1 != v2 && g.findEdge(v1, v2) == null) {
				// The current edge count serves as the next edge id, so the ids run from 0 to
				// numEdges-1 without gaps.
				g.addEdge(g.getEdgeCount(), v1, v2);
			}
		}
		return g;
	}

	/** The 7-vertex graph on which SiftingCircularLayout3 swapped forever with half the crossings counted. */
	private static Graph<Integer, Integer> loopingGraph() {
		// Each pair joins two vertex ids, and the edge id is the pair's index. Vertex 2 appears in
		// no pair, so it is isolated.
		final int[][] edges = {{1, 4}, {4, 5}, {1, 0}, {3, 5}, {3, 1}, {4, 0}, {3, 0}, {6, 3}};
		final Graph<Integer, Integer> g = new UndirectedSparseGraph<Integer, Integer>();
		for (int i = 0; i < 7; i++) {
			g.addVertex(i);
		}
		for (int e = 0; e < edges.length; e++) {
			g.addEdge(e, edges[e][0], edges[e][1]);
		}
		return g;
	}

	/**
	 * Widths run from 10 to 12 and heights from 8 to 11, depending on the vertex id; vertex 5, for
	 * example, gets 12 by 9.
	 */
	private static final Function<Integer, VisualItem> OVALS = v -> new OvalItem(0, 0, 10 + v % 3, 8 + v % 4);

	@Test
	void eachLayoutPutsTheItemsOnTheCircleAndJoinsThemWithCurves() throws Exception {
		// Each constructor reference fits the shape (graph, item function) -> layout, so one loop
		// runs the same checks on four layouts.
		final List<BiFunction<Graph<Integer, Integer>, Function<Integer, VisualItem>, AbstractCircularLayout<Integer, Integer>>> layouts =
				List.of(SiftingCircularLayout::new, SiftingCircularLayout2::new, SiftingCircularLayout3::new,
						ForceCircularLayout::new);
		for (final BiFunction<Graph<Integer, Integer>, Function<Integer, VisualItem>, AbstractCircularLayout<Integer, Integer>> factory : layouts) {
			// The same seed gives each layout an identical graph of 12 vertices and 18 edges.
			final Graph<Integer, Integer> g = randomGraph(12, 18, 5);
			final AbstractCircularLayout<Integer, Integer> layout = factory.apply(g, OVALS);
			final Map<Integer, Point2D[]> curves = new HashMap<Integer, Point2D[]>();
			// The factory records the two end points each edge was routed between and still builds
			// the usual edge item, so the routing can be checked after layout.
			layout.getEdgeRouter().setEdgeFactory((edge, edgeType, sourcePoint, destPoint, startVector, endVector,
					path) -> {
				curves.put(edge, new Point2D[] {sourcePoint, destPoint});
				return new DefaultEdgeItem<Integer>(edge, edgeType, sourcePoint, destPoint, startVector, endVector,
						path);
			});

			// The preemptive timeout runs layout in another thread and gives up after 30 seconds,
			// so a layout that never ends fails instead of hanging the build.
			assertTimeoutPreemptively(Duration.ofSeconds(30), layout::layout);

			int heightSum = 0;
			for (final VisualItem item : layout.vertexMap.values()) {
				heightSum += item.getBounds().getHeight();
			}
			// The test expects a circumference equal to the summed item heights, which gives
			// radius heightSum / 2π. The compound += narrows each double height to int; this loses
			// nothing here, because OVALS heights are whole numbers.
			final double radius = heightSum / (2 * Math.PI);
			for (final VisualItem item : layout.vertexMap.values()) {
				// Every item centre lies at that radius from the origin, so the circle is centred
				// at (0, 0).
				assertEquals(radius, item.getPosition().distance(0, 0), 1e-9, layout.getClass().getSimpleName());
				final Rectangle2D b = layout.getBounds();
				assertTrue(new Rectangle2D.Double(b.getX() - 1e-9, b.getY() - 1e-9, b.getWidth() + 2e-9,
						b.getHeight() + 2e-9).contains(item.getBounds()));
			}
			// One recorded entry per edge shows that every edge reached the factory. Each curve
			// must start at the first endpoint's centre and end at the second's.
			assertEquals(g.getEdgeCount(), curves.size());
			for (final Integer e : g.getEdges()) {
				assertEquals(layout.vertexMap.get(g.getEndpoints(e).getFirst()).getPosition(), curves.get(e)[0]);
				assertEquals(layout.vertexMap.get(g.getEndpoints(e).getSecond()).getPosition(), curves.get(e)[1]);
			}
		}
	}

	@Test
	void aLoneVertexIsLaidOut() {
		final List<BiFunction<Graph<Integer, Integer>, Function<Integer, VisualItem>, AbstractCircularLayout<Integer, Integer>>> layouts =
				List.of(SiftingCircularLayout::new, SiftingCircularLayout2::new);
		for (final BiFunction<Graph<Integer, Integer>, Function<Integer, VisualItem>, AbstractCircularLayout<Integer, Integer>> factory : layouts) {
			final Graph<Integer, Integer> g = new UndirectedSparseGraph<Integer, Integer>();
			g.addVertex(1);
			// With a single vertex, doLayout returns a list holding just that vertex.
			assertEquals(List.of(1), factory.apply(g, OVALS).doLayout());
		}
	}

	@Test
	void crossingCountsAgreeWithCountsByHand() {
		// On the circle 0..5: 0-3, 1-4 and 2-5 cross each other, 1-3 crosses 2-5, 0-1 crosses none.
		final Graph<Integer, Integer> g = new UndirectedSparseGraph<Integer, Integer>();
		g.addEdge(0, 0, 3);
		g.addEdge(1, 1, 4);
		g.addEdge(2, 2, 5);
		g.addEdge(3, 1, 3);
		g.addEdge(4, 0, 1);
		final SiftingCircularLayout3<Integer, Integer> layout = new SiftingCircularLayout3<Integer, Integer>(g, OVALS);
		final List<Integer> order = Arrays.asList(0, 1, 2, 3, 4, 5);

		// Four = the three pairs among the diameters 0-3, 1-4 and 2-5, plus 1-3 against 2-5.
		assertEquals(4, layout.getNumCrossings(order));
		// Read as edge ids: edge 0 (0-3) crosses edge 1 (1-4), and edge 3 (1-3) crosses edge 2
		// (2-5). Edge 3 and edge 0 share vertex 3, and edge 4 (0-1) and edge 1 (1-4) share vertex
		// 1, so neither of those pairs counts.
		assertTrue(layout.crosses(0, 1, order));
		assertTrue(layout.crosses(3, 2, order));
		assertEquals(false, layout.crosses(3, 0, order));
		assertEquals(false, layout.crosses(4, 1, order));

		// Edges at 0 against edges at 4: only 0-3 and 1-4, which cross with 4 after 3.
		assertEquals(1, layout.getNumCrossings(0, 4, order));
		// The count built from sorted position lists of each vertex's neighbours gives the same 1
		// as the count above, so the two ways of counting agree.
		assertEquals(1, layout.getNumCrossings(0, 4, layout.getSortedPositionList(order, g.getNeighbors(0), 0, 4),
				layout.getSortedPositionList(order, g.getNeighbors(4), 0, 0), 6));
		// Edges at 0 against edges at 2: 0-3 crosses 2-5, with 2 before 3.
		assertEquals(1, layout.getNumCrossings(0, 2, order));
		assertEquals(1, layout.getNumCrossings(0, 2, layout.getSortedPositionList(order, g.getNeighbors(0), 0, 2),
				layout.getSortedPositionList(order, g.getNeighbors(2), 0, 0), 6));
		// Edges at 3 against edges at 1: 0-3 crosses 1-4, the others share a vertex or join them.
		assertEquals(1, layout.getNumCrossings(3, 1, layout.getSortedPositionList(order, g.getNeighbors(3), 3, 1),
				layout.getSortedPositionList(order, g.getNeighbors(1), 3, 3), 6));
	}

	@Test
	void swappingNeighboursChangesTheCrossingsByTheCrossingChange() {
		final Graph<Integer, Integer> g = randomGraph(9, 16, 11);
		final SiftingCircularLayout3<Integer, Integer> layout = new SiftingCircularLayout3<Integer, Integer>(g, OVALS);
		final List<Integer> order = new ArrayList<Integer>(g.getVertices());
		Collections.shuffle(order, new Random(2));
		// Every pair of neighbours on the circle is swapped, including the last and the first,
		// because nextPos wraps to 0.
		for (int pos = 0; pos < order.size(); pos++) {
			final int nextPos = (pos + 1) % order.size();
			final Integer v1 = order.get(pos);
			final Integer v2 = order.get(nextPos);
			final List<Integer> swapped = new ArrayList<Integer>(order);
			swapped.set(pos, v2);
			swapped.set(nextPos, v1);
			// The predicted change must equal the difference of two full recounts. If a swap
			// raises the total from 7 to 9, getCrossingChange must return 2; a drop gives a
			// negative value.
			assertEquals(layout.getNumCrossings(swapped) - layout.getNumCrossings(order),
					layout.getCrossingChange(v1, v2, order), "swapping " + v1 + " and " + v2);
		}
	}

	@Test
	void siftingCircularLayout3EndsAndLowersTheCrossings() throws Exception {
		// On the second graph, swaps counted only between the two vertices' own edges went round for ever.
		for (final Graph<Integer, Integer> g : List.of(loopingGraph(), randomGraph(13, 19, 108))) {
			final SiftingCircularLayout3<Integer, Integer> layout = new SiftingCircularLayout3<Integer, Integer>(g, OVALS);
			// The crossings of the initial placement are the baseline that the sifted order must
			// not exceed.
			final List<Integer> initial = layout.doInitialPlacement();
			final int before = layout.getNumCrossings(initial);
			// The preemptive timeout turns sifting that never stops into a failure after 10
			// seconds.
			final List<Integer> sifted = assertTimeoutPreemptively(Duration.ofSeconds(10), layout::doLayout);
			assertTrue(layout.getNumCrossings(sifted) <= before);
		}
	}

	@Test
	void moduloIsNeverNegative() {
		// Java's % takes the sign of the dividend, so -7 % 5 is -2. modulo instead returns a value
		// from 0 to n-1: -7 gives 3, -5 gives 0, and -1 modulo 6 gives 5.
		assertEquals(3, AbstractCircularLayout.modulo(-7, 5));
		assertEquals(0, AbstractCircularLayout.modulo(-5, 5));
		assertEquals(5, AbstractCircularLayout.modulo(-1, 6));
		assertEquals(2, AbstractCircularLayout.modulo(7, 5));
	}

	@Test
	void theExamplesWriteTheirPdfs() {
		// The first three write one file name.
		final List<Map.Entry<String, Executable>> examples = List.of(
				Map.entry("CircularLayoutExample.pdf", () -> CircularLayoutExample.main(new String[0])),
				Map.entry("CircularLayoutExample.pdf", () -> CircularLayoutExample2.main(new String[0])),
				Map.entry("CircularLayoutExample.pdf", () -> SiftingCircularLayoutExample.main(new String[0])),
				Map.entry("ForceCircularLayoutExample.pdf", () -> ForceCircularLayoutExample.main(new String[0])),
				Map.entry("SiftingCircularLayout3Example.pdf", () -> SiftingCircularLayout3Example.main(new String[0])));
		// Each PDF is deleted first, and File.length returns 0 for a missing file. A file left by
		// an earlier example with the same name therefore cannot pass the length check.
		for (final Map.Entry<String, Executable> example : examples) {
			// The files are written to the temp directory that commons-io reports.
			final File pdf = new File(FileUtils.getTempDirectory(), example.getKey());
			pdf.delete();
			assertTimeoutPreemptively(Duration.ofSeconds(60), example.getValue());
			assertTrue(pdf.length() > 0, example.getKey());
		}
	}
}
