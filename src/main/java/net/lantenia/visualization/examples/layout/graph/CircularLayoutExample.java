/*
 * Builds a random undirected graph over 24 named vertices and maps each vertex to a centred text
 * label with a white box colour. It then renders the graph with SiftingCircularLayout to a PDF in
 * the temp directory with a margin of 5. Edges come from Math.random, so each run gives a
 * different picture.
 */
package net.lantenia.visualization.examples.layout.graph;

import com.google.common.base.Function;
import com.itextpdf.text.DocumentException;

import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.item.AligningToCenterFontItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.graph.SiftingCircularLayout;

import org.apache.commons.io.FileUtils;

public class CircularLayoutExample {

	public static void main(final String[] args) throws LayoutException, DocumentException, IOException {

		final String[] nodeNames = new String[]{"Alpha", "Beta", "Gamma",
				"Delta", "Epsilon", "Zeta", "Eta", "Theta", "Iota", "Kappa",
				"Lambda", "Mu", "Nu", "Xi", "Omicron", "Pi", "Rho", "Sigma",
				"Tau", "Upsilon", "Phi", "Chi", "Psi", "Omega"};

		final UndirectedGraph<String, Integer> g = new UndirectedSparseGraph<>();
		for (final String nodeName : nodeNames) {
			g.addVertex(nodeName);
		}

		// The loop runs while i < 36.0 (24 * 1.5), which is 36 passes, and i also serves as the
		// edge object.
		for (int i = 0; i < nodeNames.length * 1.5; i++) {

			int v1 = 0;
			int v2 = 0;
			// v1 and v2 both start at 0, so the body runs at least once, and it redraws until the
			// two differ, which keeps self-loops out.
			while (v1 == v2) {
				// Rounding random * 23 yields indices 0 to 23. The end values 0 and 23 come up
				// half as often as the others, since each covers only half a rounding step.
				v1 = (int) Math.round(Math.random() * (nodeNames.length - 1));
				v2 = (int) Math.round(Math.random() * (nodeNames.length - 1));
			}
			g.addEdge(i, nodeNames[v1], nodeNames[v2]);
		}

		final Function<String, VisualItem> vertexTransformer = new Function<String, VisualItem>() {

			// A single font instance is shared by every label this transformer creates.
			final Font font = new Font("SansSerif", Font.BOLD, 12);

			@Override
			public VisualItem apply(final String s) {

				final AligningToCenterFontItem fontItem = new AligningToCenterFontItem(this.font, s, Color.BLACK);
				fontItem.setBbColor(Color.WHITE);
				return fontItem;
			}
		};

		final SiftingCircularLayout<String, Integer> layout = new SiftingCircularLayout<>(g, vertexTransformer);

		// setMargin returns the display itself, so the call can be chained.
		final PdfDisplay pdfDisplay = new PdfDisplay().setMargin(5);
		pdfDisplay.renderToFile(layout, new File(FileUtils.getTempDirectory(), "CircularLayoutExample.pdf"));
	}
}
