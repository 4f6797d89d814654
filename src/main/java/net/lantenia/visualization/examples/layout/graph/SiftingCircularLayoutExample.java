/*
 * Generates a random power-law graph with JUNG's EppsteinPowerLawGenerator, using
 * IncrementingIntegerSupplier instances for vertex and edge objects. Each vertex is drawn as a
 * half-transparent black 10x10 oval, and the graph is rendered with SiftingCircularLayout into a
 * PDF in the temp directory.
 */
package net.lantenia.visualization.examples.layout.graph;

import com.google.common.base.Function;
import com.itextpdf.text.DocumentException;

import edu.uci.ics.jung.algorithms.generators.random.EppsteinPowerLawGenerator;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.function.IncrementingIntegerSupplier;
import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.graph.SiftingCircularLayout;

import org.apache.commons.io.FileUtils;

public class SiftingCircularLayoutExample {

	public static void main(final String[] args) throws LayoutException, DocumentException, IOException {

		// Vertices and edges each get their own supplier instance. The numeric arguments ask for
		// 50 vertices and 75 edges, with 10 iterations of the generator's random process.
		final EppsteinPowerLawGenerator<Integer, Integer> generator =
				new EppsteinPowerLawGenerator<>(
						UndirectedSparseGraph::new,
						new IncrementingIntegerSupplier(),
						new IncrementingIntegerSupplier(),
						50, 75, 10
				);

		final Graph<Integer, Integer> g = generator.get();

		// The vertex value is not used; every vertex gets its own 10x10 oval at the origin with
		// alpha 0.5.
		Function<Integer, VisualItem> vertexTransformer = i -> {
			final OvalItem item = new OvalItem(0, 0, 10, 10);
			item.setBgColor(new Color(0f, 0f, 0f, 0.5f));
			return item;
		};

		final SiftingCircularLayout<Integer, Integer> layout = new SiftingCircularLayout<>(g, vertexTransformer);
		final PdfDisplay pdfDisplay = new PdfDisplay().setMargin(5);
		// This file name is shared with CircularLayoutExample and CircularLayoutExample2.
		pdfDisplay.renderToFile(layout, new File(FileUtils.getTempDirectory(), "CircularLayoutExample.pdf"));

	}
}
