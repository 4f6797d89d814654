/*
 * Builds the complete graph on 8 vertices and draws each vertex as a half-transparent black 10x10
 * oval. It then renders the graph with SiftingCircularLayout into a PDF in the temp directory.
 */
package net.lantenia.visualization.examples.layout.graph;

import com.google.common.base.Function;
import com.itextpdf.text.DocumentException;

import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.graph.SiftingCircularLayout;

import org.apache.commons.io.FileUtils;

public class CircularLayoutExample2 {

	public static void main(final String[] args) throws LayoutException, DocumentException, IOException {

		final UndirectedGraph<Integer, Integer> g = new UndirectedSparseGraph<>();
		for (int i = 0; i < 8; i++) {
			g.addVertex(i);
		}

		int count = 0;
		// Pairing each i only with larger j adds every unordered pair once, giving 8 * 7 / 2 = 28
		// edges, numbered 0 to 27 by count.
		for (int i = 0; i < 8; i++) {
			for (int j = i + 1; j < 8; j++) {
				g.addEdge(count, i, j);
				count++;
			}
		}

		final Function<Integer, VisualItem> vertexTransformer = new Function<Integer, VisualItem>() {

			@Override
			public VisualItem apply(final Integer i) {

				final OvalItem item = new OvalItem(0, 0, 10, 10);
				// Alpha 0.5 lets overlapping ovals show darker where they stack.
				item.setBgColor(new Color(0f, 0f, 0f, 0.5f));
				return item;
			}
		};

		final SiftingCircularLayout<Integer, Integer> layout = new SiftingCircularLayout<>(g, vertexTransformer);

		final PdfDisplay pdfDisplay = new PdfDisplay().setMargin(5);
		// This writes to the same file name that CircularLayoutExample uses.
		pdfDisplay.renderToFile(layout, new File(FileUtils.getTempDirectory(), "CircularLayoutExample.pdf"));
	}
}
