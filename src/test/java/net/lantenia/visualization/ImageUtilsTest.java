/*
 * Renders a graph holding one oval to a PDF with PdfDisplay, then turns that PDF into a PNG
 * thumbnail with ImageUtils.createThumbnailFromPdf. It reads the PNG back and checks four things:
 * the width bound, the wide-not-tall shape, the oval's colour at the centre, and a see-through
 * corner.
 */
package net.lantenia.visualization;

import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.layout.graph.SimpleLayout;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilsTest {

	@Test
	void convertMakesAThumbnailNoWiderThanAsked(@TempDir final Path dir) throws Exception {
		final UndirectedSparseGraph<String, Integer> g = new UndirectedSparseGraph<String, Integer>();
		g.addVertex("oval");
		final File pdf = dir.resolve("oval.pdf").toFile();
		new PdfDisplay().renderToFile(new SimpleLayout<String, Integer>(g, v -> {
			final OvalItem item = new OvalItem(0, 0, 400, 200);
			item.setBgColor(Color.BLUE);
			return item;
		}), pdf);
		final File png = dir.resolve("oval.png").toFile();

		// 100 is the width cap; the oval is 400 wide and 200 high, so the thumbnail should come
		// out near 100 wide and half as high, and the assert below allows 90 to 100.
		ImageUtils.createThumbnailFromPdf(pdf, png, 100);

		final BufferedImage thumbnail = ImageIO.read(png);
		assertTrue(thumbnail.getWidth() <= 100 && thumbnail.getWidth() >= 90, "width " + thumbnail.getWidth());
		assertTrue(thumbnail.getHeight() < thumbnail.getWidth());
		// The oval is blue; white around it has become transparent.
		final int centre = thumbnail.getRGB(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
		// Blue is the low byte and red sits in bits 16 to 23, so blue above 128 with red under 64
		// accepts a shaded blue.
		assertTrue((centre & 0xff) > 128 && (centre >> 16 & 0xff) < 64, Integer.toHexString(centre));
		// The unsigned shift leaves only the alpha byte; under 128 means the corner is mostly
		// transparent.
		assertTrue((thumbnail.getRGB(0, 0) >>> 24) < 128);
	}
}
