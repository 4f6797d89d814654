/*
 * Checks GraphvizVisualization. It writes a JUNG graph as DOT text with graph, node and edge
 * attributes, per-vertex and per-edge attribute maps from the renderers, and same-rank clusters.
 * It then runs a Graphviz layout engine, chosen through LayoutEngine, to render DOT as SVG, PNG or
 * plain output. Node ids in the DOT text are quoted numbers not known in advance, so ids()
 * recovers each node's id from its label before lines are compared.
 */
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphvizVisualizationTest {

	/** The quoted DOT id of each node, by the text of its label. */
	private static Map<String, String> ids(final List<String> lines) {
		final Map<String, String> ids = new HashMap<String, String>();
		// Matches a line that opens with a quoted number followed by a label, either quoted or an
		// HTML label starting with <B>. Group 1 is the id with its quotes, and group 2 is the
		// leading word characters of the label.
		final Pattern node = Pattern.compile("(\"\\d+\") \\[label=(?:\"|<<B>)(\\w+)");
		for (final String line : lines) {
			final Matcher m = node.matcher(line);
			// lookingAt requires the match at the start of the line but not to its end; edge lines
			// fail because " -> " or "--" follows their first id.
			if (m.lookingAt()) {
				ids.put(m.group(2), m.group(1));
			}
		}
		return ids;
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
		// The map from the renderer replaces the default label: htmllabel is written as a label in
		// angle brackets, without quotes.
		vis.setNodeRenderer(v -> Map.of("htmllabel", "<<B>" + v + "</B>>"));
		// b and c go into one block marked "rank = same", so the layout puts them on one rank.
		vis.addSameRankCluster(Set.of("b", "c"));
		final File dot = dir.resolve("g.dot").toFile();
		vis.writeDotFile(dot);

		final List<String> lines = Files.readAllLines(dot.toPath(), StandardCharsets.UTF_8);
		final Map<String, String> id = ids(lines);
		assertEquals(Set.of("a", "b", "c"), id.keySet());
		assertEquals("digraph G {", lines.get(0));
		assertTrue(lines.contains("graph [rankdir=\"LR\" ];"));
		assertTrue(lines.contains("node [shape=\"box\" ];"));
		assertTrue(lines.contains("edge [color=\"red\" ];"));
		// Index 4 follows the header and the three attribute lines, so clusters are written before
		// the other vertices.
		assertEquals("{ rank = same;", lines.get(4));
		assertTrue(lines.subList(5, 7).contains(id.get("b") + " [label=<<B>b</B>> ];"));
		assertTrue(lines.contains(id.get("a") + " [label=<<B>a</B>> ];"));
		// With no edge renderer set, the edge's label is the text of the edge object, here 7.
		assertTrue(lines.contains(id.get("a") + " -> " + id.get("b") + " [label=\"7\" ];"));
		assertEquals("}", lines.get(lines.size() - 1));
		// Each vertex is written once, inside or outside its cluster.
		assertEquals(1, lines.stream().filter(l -> l.startsWith(id.get("c") + " [")).count());

		final File svg = dir.resolve("g.svg").toFile();
		// The output format is taken from the file's extension, here svg.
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
		final Map<String, String> id = ids(lines);
		// An undirected graph is written as "graph" with "--" edges; a directed one uses "digraph"
		// and "->".
		assertEquals("graph G {", lines.get(0));
		assertTrue(lines.contains(id.get("x") + " [label=\"x\" ];"));
		// Either order of the ends is accepted, since an undirected edge has no fixed source.
		assertTrue(lines.contains(id.get("x") + "--" + id.get("y") + " [label=\"\" ];")
				|| lines.contains(id.get("y") + "--" + id.get("x") + " [label=\"\" ];"));

		final File png = dir.resolve("u.png").toFile();
		// The static render converts an existing DOT file, with no graph object involved.
		GraphvizVisualization.render(dot, png, LayoutEngine.CIRCO);
		assertTrue(png.length() > 0);
	}

	@Test
	void keepsVerticesWithEqualHashCodesApartAndQuotesTheirLabels(@TempDir final Path dir) throws IOException {
		// "Aa" and "BB" have one hash code; the third label holds a quote and a backslash.
		final Graph<String, Integer> g = new DirectedSparseGraph<String, Integer>();
		g.addEdge(1, "Aa", "BB");
		g.addEdge(2, "BB", "say \"hi\" \\");
		final File dot = dir.resolve("h.dot").toFile();
		new GraphvizVisualization<String, Integer>(g).writeDotFile(dot);
		// In Java source each \\ stands for one backslash: the DOT file must hold the label quoted
		// with its inner quote and its backslash each escaped.
		assertTrue(Files.readString(dot.toPath()).contains("[label=\"say \\\"hi\\\" \\\\\" ]"));

		final File plain = dir.resolve("h.plain").toFile();
		GraphvizVisualization.render(dot, plain, LayoutEngine.DOT);
		final List<String> out = Files.readAllLines(plain.toPath(), StandardCharsets.UTF_8);
		// Three node lines show that Aa and BB, despite equal hash codes, became separate nodes.
		assertEquals(3, out.stream().filter(l -> l.startsWith("node ")).count(), out.toString());
		assertEquals(2, out.stream().filter(l -> l.startsWith("edge ")).count(), out.toString());
		// The plain format quotes the label as the DOT text did.
		assertTrue(out.stream().anyMatch(l -> l.contains(" \"say \\\"hi\\\" \\\\\" ")), out.toString());
	}

	@Test
	void failsWhenDotFailsOrTheOutputHasNoExtension(@TempDir final Path dir) throws IOException {
		final Graph<String, Integer> g = new DirectedSparseGraph<String, Integer>();
		g.addEdge(1, "a", "b");
		final GraphvizVisualization<String, Integer> vis = new GraphvizVisualization<String, Integer>(g);
		// An unknown format makes the layout run fail, which surfaces as IOException; a file name
		// with no extension gives no format and raises IllegalArgumentException.
		assertThrows(IOException.class, () -> vis.render(dir.resolve("g.nosuchformat").toFile(), LayoutEngine.DOT));
		assertThrows(IllegalArgumentException.class, () -> vis.render(dir.resolve("g").toFile(), LayoutEngine.DOT));
	}

	@Test
	void theRenderersLabelNodesAndEdgesByTheirText() {
		// NodeRenderer and EdgeRenderer use transform, the Default renderers use apply, and each
		// pair gives equal maps. A null edge gets an empty map with no label key, while the
		// unlabeled renderer always gives an empty label.
		assertEquals(Map.of("label", "v"), new DefaultNodeRenderer<String>().apply("v"));
		assertEquals(Map.of("label", "v"), new NodeRenderer<String>().transform("v"));
		assertEquals(Map.of("label", "3"), new EdgeRenderer<Integer>().transform(3));
		assertEquals(Map.of(), new EdgeRenderer<Integer>().transform(null));
		assertEquals(Map.of("label", "3"), new DefaultEdgeRenderer<Integer>().apply(3));
		assertEquals(Map.of(), new DefaultEdgeRenderer<Integer>().apply(null));
		assertEquals(Map.of("label", ""), new UnlabeledEdgeRenderer<Integer>().apply(3));
	}
}
