/*
 * Generates a random power-law graph with JUNG's EppsteinPowerLawGenerator, draws each vertex as a
 * half-transparent black 10x10 oval, and renders it with SiftingCircularLayout3 into a PDF in the
 * temp directory. The graph, vertex and edge objects all come from the suppliers defined here,
 * which the generator calls while it builds the graph.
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
import net.lantenia.visualization.layout.graph.SiftingCircularLayout3;

import org.apache.commons.io.FileUtils;

public class SiftingCircularLayout3Example {

	public static void main(final String[] args) throws LayoutException, DocumentException, IOException {

		// Each call returns a new empty undirected graph for the generator to fill.
		final Supplier<Graph<Integer, Integer>> graphFactory = new Supplier<Graph<Integer, Integer>>() {

			@Override
			public Graph<Integer, Integer> get() {

				return new UndirectedSparseGraph<>();
			}
		};

		final Supplier<Integer> vertexFactory = new Supplier<Integer>() {

			// The counter belongs to this supplier alone, so vertex ids run 0, 1, 2 and so on
			// independently of the edge ids.
			int id = 0;

			@Override
			public Integer get() {

				return this.id++;
			}
		};

		final Supplier<Integer> edgeFactory = new Supplier<Integer>() {

			// A separate counter gives the edges their own sequence, also starting at 0.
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
		final Graph<Integer, Integer> g = generator.get();

		// The lambda ignores the vertex id, so every vertex gets an identical but separate oval.
		final Function<Integer, VisualItem> vertexTransformer = i -> {

			final OvalItem item = new OvalItem(0, 0, 10, 10);
			item.setBgColor(new Color(0f, 0f, 0f, 0.5f));
			return item;
		};

		// The layout receives the graph together with the transformer that turns each vertex into
		// its visual item.
		final SiftingCircularLayout3<Integer, Integer> layout = new SiftingCircularLayout3<>(g, vertexTransformer);
		final PdfDisplay pdfDisplay = new PdfDisplay().setMargin(5);
		pdfDisplay.renderToFile(layout,
				new File(FileUtils.getTempDirectory(), "SiftingCircularLayout3Example.pdf"));
	}
}
