package net.lantenia.visualization.graphviz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphvizVisualizationTest {

	private static String id(final String vertex) {
		return "\"" + vertex.hashCode() + "\"";
	}

	@Test
	void writesADirectedGraphWithItsAttributesHtmlLabelsAndSameRankClusters(@TempDir final Path dir)
			throws IOException {
		final Graph<String, Integer> g = new DirectedSparseGraph<String, Integer>();
		g.addEdge(7, "a", "b");
		g.addEdge(8, "a", "c");
		final GraphvizVisualization<String, Integer> vis = new GraphvizVisualization<String, Integer>(g);
		vis.getGraphAttributes().put("rankdir", "LR");
		vis.getNodeAttributes().put("shape", "box");
		vis.getEdgeAttributes().put("color", "red");
		vis.setNodeRenderer(v -> Map.of("htmllabel", "<<B>" + v + "</B>>"));
		vis.addSameRankCluster(Set.of("b", "c"));
		final File dot = dir.resolve("g.dot").toFile();
		vis.writeDotFile(dot);

		final List<String> lines = Files.readAllLines(dot.toPath(), StandardCharsets.UTF_8);
		assertEquals("digraph G {", lines.get(0));
		assertTrue(lines.contains("graph [rankdir=\"LR\" ];"));
		assertTrue(lines.contains("node [shape=\"box\" ];"));
		assertTrue(lines.contains("edge [color=\"red\" ];"));
		assertEquals("{ rank = same;", lines.get(4));
		assertTrue(lines.subList(5, 7).contains(id("b") + " [label=<<B>b</B>> ];"));
		assertTrue(lines.contains(id("a") + " [label=<<B>a</B>> ];"));
		assertTrue(lines.contains(id("a") + " -> " + id("b") + " [label=\"7\" ];"));
		assertEquals("}", lines.get(lines.size() - 1));
		// Each vertex is written once, inside or outside its cluster.
		assertEquals(1, lines.stream().filter(l -> l.startsWith(id("c") + " [")).count());

		final File svg = dir.resolve("g.svg").toFile();
		vis.render(svg, LayoutEngine.DOT);
		assertTrue(Files.readString(svg.toPath()).contains("<svg"));
	}

	@Test
	void writesAnUndirectedGraphAndRendersItWithAnotherEngine(@TempDir final Path dir) throws IOException {
		final Graph<String, Integer> g = new UndirectedSparseGraph<String, Integer>();
		g.addEdge(1, "x", "y");
		final GraphvizVisualization<String, Integer> vis = new GraphvizVisualization<String, Integer>(g);
		vis.setEdgeRenderer(new UnlabeledEdgeRenderer<Integer>());
		final File dot = dir.resolve("u.dot").toFile();
		vis.writeDotFile(dot);
		final List<String> lines = Files.readAllLines(dot.toPath(), StandardCharsets.UTF_8);
		assertEquals("graph G {", lines.get(0));
		assertTrue(lines.contains(id("x") + " [label=\"x\" ];"));
		assertTrue(lines.contains(id("x") + "--" + id("y") + " [label=\"\" ];")
				|| lines.contains(id("y") + "--" + id("x") + " [label=\"\" ];"));

		final File png = dir.resolve("u.png").toFile();
		GraphvizVisualization.render(dot, png, LayoutEngine.CIRCO);
		assertTrue(png.length() > 0);
	}

	@Test
	void failsWhenDotFailsOrTheOutputHasNoExtension(@TempDir final Path dir) throws IOException {
		final Graph<String, Integer> g = new DirectedSparseGraph<String, Integer>();
		g.addEdge(1, "a", "b");
		final GraphvizVisualization<String, Integer> vis = new GraphvizVisualization<String, Integer>(g);
		assertThrows(IOException.class, () -> vis.render(dir.resolve("g.nosuchformat").toFile(), LayoutEngine.DOT));
		assertThrows(IllegalArgumentException.class, () -> vis.render(dir.resolve("g").toFile(), LayoutEngine.DOT));
	}

	@Test
	void theRenderersLabelNodesAndEdgesByTheirText() {
		assertEquals(Map.of("label", "v"), new DefaultNodeRenderer<String>().apply("v"));
		assertEquals(Map.of("label", "v"), new NodeRenderer<String>().transform("v"));
		assertEquals(Map.of("label", "3"), new EdgeRenderer<Integer>().transform(3));
		assertEquals(Map.of(), new EdgeRenderer<Integer>().transform(null));
		assertEquals(Map.of("label", "3"), new DefaultEdgeRenderer<Integer>().apply(3));
		assertEquals(Map.of(), new DefaultEdgeRenderer<Integer>().apply(null));
		assertEquals(Map.of("label", ""), new UnlabeledEdgeRenderer<Integer>().apply(3));
	}
}
