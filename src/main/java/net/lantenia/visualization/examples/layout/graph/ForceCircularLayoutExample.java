/*
 * Generates a random power-law graph with JUNG's EppsteinPowerLawGenerator, which takes new
 * graphs, vertices and edges from the three suppliers. Each vertex is mapped to a half-transparent
 * black 10x10 oval, and the graph is rendered with ForceCircularLayout into a PDF in the temp
 * directory with a margin of 5.
 */
package net.lantenia.visualization.examples.layout.graph;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.itextpdf.text.DocumentException;

import edu.uci.ics.jung.algorithms.generators.random.EppsteinPowerLawGenerator;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.graph.ForceCircularLayout;

import org.apache.commons.io.FileUtils;

public class ForceCircularLayoutExample {

	public static void main(final String[] args) throws LayoutException, DocumentException, IOException {

		final Supplier<Graph<Integer, Integer>> graphFactory = UndirectedSparseGraph::new;

		final Supplier<Integer> vertexFactory = new Supplier<Integer>() {

			// Each supplier keeps its own counter, so vertex ids and edge ids each start at 0 and
			// rise by one per call.
			int id = 0;

			@Override
			public Integer get() {

				return this.id++;
			}
		};

		final Supplier<Integer> edgeFactory = new Supplier<Integer>() {

			int id = 0;

			@Override
			public Integer get() {

				return this.id++;
			}
		};

		// The generator is asked for 50 vertices and 75 edges, with 10 iterations of its random
		// process.
		final EppsteinPowerLawGenerator<Integer, Integer> generator = new EppsteinPowerLawGenerator<>(graphFactory,
				vertexFactory, edgeFactory, 50, 75, 10);
		// get() builds the random graph from the suppliers above, so the result differs from run
		// to run.
		final Graph<Integer, Integer> g = generator.get();

		final Function<Integer, VisualItem> vertexTransformer = i -> {

			// A new oval is built for every vertex, so no item is shared between vertices.
			final OvalItem item = new OvalItem(0, 0, 10, 10);
			item.setBgColor(new Color(0f, 0f, 0f, 0.5f));
			return item;
		};

		final ForceCircularLayout<Integer, Integer> layout = new ForceCircularLayout<>(g, vertexTransformer);

		final PdfDisplay pdfDisplay = new PdfDisplay().setMargin(5);
		pdfDisplay.renderToFile(layout,
				new File(FileUtils.getTempDirectory(), "ForceCircularLayoutExample.pdf"));
	}
}
