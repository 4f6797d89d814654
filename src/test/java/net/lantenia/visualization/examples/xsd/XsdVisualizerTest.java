/*
 * Runs XsdVisualizer.setupAndRun with command-line style arguments and reads its graph field g
 * through reflection. After a good run the graph holds the references found in sample.xsd. After
 * bad arguments the usage text goes to standard error and g stays null, which shows no graph was
 * built.
 */
package net.lantenia.visualization.examples.xsd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.DirectedGraph;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XsdVisualizerTest {

	@SuppressWarnings("unchecked")
	private static DirectedGraph<XsdElement, Integer> graph(final XsdVisualizer visualizer) throws Exception {
		final Field field = XsdVisualizer.class.getDeclaredField("g");
		field.setAccessible(true);
		return (DirectedGraph<XsdElement, Integer>) field.get(visualizer);
	}

	@Test
	void referencesBecomeEdgesFromTheReferencedItemToItsUser(@TempDir final Path dir) throws Exception {
		final File pdf = dir.resolve("sample.pdf").toFile();
		final XsdVisualizer visualizer = new XsdVisualizer();
		visualizer.setupAndRun(new String[] {"--inputFile", "src/test/resources/sample.xsd", "--outputFile",
				pdf.getPath()});

		final DirectedGraph<XsdElement, Integer> g = graph(visualizer);
		final Set<String> edges = new HashSet<String>();
		for (final Integer e : g.getEdges()) {
			// Each edge becomes "source->dest" by element names, so the set comparison ignores
			// edge ids and iteration order.
			edges.add(g.getSource(e).getName() + "->" + g.getDest(e).getName());
		}
		// Title and author point to the types they use, and those two types both point to
		// bookType.
		assertEquals(Set.of("title->itemType", "author->credits", "itemType->bookType", "credits->bookType"), edges);
		// unusedType has no edge and is dropped.
		assertEquals(5, g.getVertexCount());
		assertTrue(Files.readString(pdf.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	/** Runs the program with the arguments and returns what it printed to standard error. */
	private static String errorOutput(final XsdVisualizer visualizer, final String... args) {
		// The real stream is kept so the finally block restores System.err even if setupAndRun
		// throws.
		final PrintStream err = System.err;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setErr(new PrintStream(printed, true, StandardCharsets.UTF_8));
			visualizer.setupAndRun(args);
		} finally {
			System.setErr(err);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	void aMissingOutputFilePrintsTheUsageAndRunsNothing() throws Exception {
		final XsdVisualizer visualizer = new XsdVisualizer();
		final String text = errorOutput(visualizer, "--inputFile", "src/test/resources/sample.xsd");
		assertTrue(text.contains("--outputFile"), text);
		// The option descriptions are matched as printed, case included.
		assertTrue(text.contains("path of the output PDF (required)"), text);
		assertTrue(text.contains("Path of the input XSD (required)"), text);
		// A null g shows the run stopped at argument parsing, before any graph was created.
		assertNull(graph(visualizer));
	}

	@Test
	void anUnknownArgumentPrintsTheUsageAndRunsNothing() throws Exception {
		final XsdVisualizer visualizer = new XsdVisualizer();
		final String text = errorOutput(visualizer, "--inputFile", "a.xsd", "--outputFile", "b.pdf", "--colour", "red");
		// The error text names the option that was not recognised.
		assertTrue(text.contains("--colour"), text);
		assertNull(graph(visualizer));
	}
}
