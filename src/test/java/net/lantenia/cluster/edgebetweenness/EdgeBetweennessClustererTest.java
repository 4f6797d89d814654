/*
 * Checks edge betweenness clustering on small graphs whose shortest paths can be counted by hand:
 * two triangles joined by a bridge, a square with and without a heavy edge, and a diamond with a
 * tail for AllDestDijkstra. The sequential clusterer takes a weight per edge, 1.0 for each unless
 * a test says otherwise. Its scores stay cached until reset, and the concurrent clusterer is
 * expected to match it on unit weights.
 */
package net.lantenia.cluster.edgebetweenness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EdgeBetweennessClustererTest {

	/** Triangles a-b-c and d-e-f joined by the bridge c-d (edge "cd"). */
	private static Graph<String, String> twoTriangles() {
		final Graph<String, String> g = new UndirectedSparseGraph<String, String>();
		g.addEdge("ab", "a", "b");
		g.addEdge("bc", "b", "c");
		g.addEdge("ca", "c", "a");
		g.addEdge("de", "d", "e");
		g.addEdge("ef", "e", "f");
		g.addEdge("fd", "f", "d");
		g.addEdge("cd", "c", "d");
		return g;
	}

	@Test
	void theBridgeIsTheMaxEdgeAndItsEndsTheMaxVertices() {
		final DefaultEdgeBetweennessClusterer<String, String> clusterer =
				new DefaultEdgeBetweennessClusterer<String, String>(twoTriangles(), e -> 1.0);
		assertEquals(Set.of("cd"), clusterer.getMaxEdges());
		assertEquals(Set.of("c", "d"), clusterer.getMaxVertices());
		// 3 x 3 vertex pairs cross the bridge, counted once from each end.
		assertEquals(18.0, clusterer.getEdgeScores().get("cd"));
		// a-b is only the shortest path of the pair a, b.
		assertEquals(2.0, clusterer.getEdgeScores().get("ab"));
	}

	@Test
	void bothClusterersGiveEqualScores() {
		final Graph<String, String> g = twoTriangles();
		final DefaultEdgeBetweennessClusterer<String, String> sequential =
				new DefaultEdgeBetweennessClusterer<String, String>(g, e -> 1.0);
		final ConcurrentEdgeBetweennessClusterer<String, String> concurrent =
				new ConcurrentEdgeBetweennessClusterer<String, String>(g);
		// The concurrent clusterer is given no weights, and its scores must equal those of the
		// sequential one with every edge weighing 1.
		assertEquals(sequential.getEdgeScores(), concurrent.getEdgeScores());
		assertEquals(sequential.getVertexScores(), concurrent.getVertexScores());
		assertEquals(sequential.getMaxEdges(), concurrent.getMaxEdges());
	}

	@Test
	void resetAfterRemovingTheMaxEdgeScoresTheNewGraph() {
		final Graph<String, String> g = twoTriangles();
		final DefaultEdgeBetweennessClusterer<String, String> clusterer =
				new DefaultEdgeBetweennessClusterer<String, String>(g, e -> 1.0);
		// The only max edge is the bridge cd, so removing it splits the graph into its two
		// triangles.
		g.removeEdge(clusterer.getMaxEdges().iterator().next());
		// Without reset the cached scores stay.
		assertTrue(clusterer.getEdgeScores().containsKey("cd"));
		clusterer.reset();
		final Map<String, Double> scores = clusterer.getEdgeScores();
		// Inside a triangle each edge is the one shortest path of its own pair, scored once from
		// each end, so all six get 2.0 and, being tied, all six are max edges.
		assertEquals(6, scores.size());
		for (final double score : scores.values()) {
			assertEquals(2.0, score);
		}
		assertEquals(6, clusterer.getMaxEdges().size());
	}

	@Test
	void edgeWeightsChangeWhichPathsCount() {
		// Square a-b-c-d-a: from a to c both ways are equally short until a-b weighs 5.
		final Graph<String, String> g = new UndirectedSparseGraph<String, String>();
		g.addEdge("ab", "a", "b");
		g.addEdge("bc", "b", "c");
		g.addEdge("cd", "c", "d");
		g.addEdge("da", "d", "a");
		final Map<String, Double> unweighted =
				new DefaultEdgeBetweennessClusterer<String, String>(g, e -> 1.0).getEdgeScores();
		assertEquals(unweighted.get("ab"), unweighted.get("da"));

		// With ab at 5, the way round a-d-c-b costs 3, so ab lies on no shortest path, not even
		// between a and b; getOrDefault covers a score that is absent rather than zero, and the
		// pairs that ab lost now run through da.
		final Map<String, Double> weighted = new DefaultEdgeBetweennessClusterer<String, String>(g,
				e -> "ab".equals(e) ? 5.0 : 1.0).getEdgeScores();
		assertEquals(0.0, weighted.getOrDefault("ab", 0.0));
		assertTrue(weighted.get("da") > unweighted.get("da"));
	}

	@Test
	void allDestDijkstraKeepsEveryEqualPredecessor() {
		final Graph<String, String> g = new UndirectedSparseGraph<String, String>();
		g.addEdge("sa", "s", "a");
		g.addEdge("sb", "s", "b");
		g.addEdge("ad", "a", "d");
		g.addEdge("bd", "b", "d");
		g.addEdge("de", "d", "e");
		// From s, d is reached at length 2 both through a and through b, so both of its edges are
		// kept as predecessors, while e has only one.
		final AllDestDijkstra<String, String> sp = new AllDestDijkstra<String, String>(g, "s");
		sp.compute();
		assertEquals(Set.of("ad", "bd"), sp.getPrev().get("d"));
		assertEquals(Set.of("de"), sp.getPrev().get("e"));
		assertEquals(Set.of("sa"), sp.getPrev().get("a"));
	}

	@Test
	void allDestDijkstraFollowsOutEdgesOnlyInADirectedGraph() {
		final DirectedSparseGraph<String, String> g = new DirectedSparseGraph<String, String>();
		g.addEdge("sa", "s", "a");
		g.addEdge("bs", "b", "s");
		final AllDestDijkstra<String, String> sp = new AllDestDijkstra<String, String>(g, "s");
		sp.compute();
		// bs points into s, so b is never reached and gets no entry; the source s gets none
		// either.
		assertEquals(Map.of("a", Set.of("sa")), sp.getPrev());
	}

	@Test
	void anEdgelessGraphGivesEmptyScores() {
		final Graph<String, String> g = new UndirectedSparseGraph<String, String>();
		g.addVertex("a");
		g.addVertex("b");
		final ConcurrentEdgeBetweennessClusterer<String, String> clusterer =
				new ConcurrentEdgeBetweennessClusterer<String, String>(g);
		// With no edges nothing is scored: both maps and both max sets stay empty even though the
		// graph has two vertices.
		assertTrue(clusterer.getEdgeScores().isEmpty());
		assertTrue(clusterer.getVertexScores().isEmpty());
		assertTrue(clusterer.getMaxEdges().isEmpty());
		assertTrue(clusterer.getMaxVertices().isEmpty());
	}
}
