/*
 * Checks the display back ends on one fixed layout built by oval(). ImageDisplay is tested for PNG
 * bytes, margin, background, scaling to a maximum size along both of its paths, and failures.
 * PdfDisplay and SvgDisplay are tested for page size. Every expected size is the 100x50 oval plus
 * twice the margin; for example, a margin of 10 gives 120x70. Each test builds a fresh layout and
 * a fresh display, so nothing is shared between them.
 */
package net.lantenia.visualization.display;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.graph.SimpleLayout;

import org.junit.jupiter.api.Test;

class DisplayTest {

	/** One black 100x50 oval spanning (0, 0) to (100, 50). */
	private static SimpleLayout<String, Integer> oval() {
		final Graph<String, Integer> g = new UndirectedSparseGraph<String, Integer>();
		g.addVertex("oval");
		return new SimpleLayout<String, Integer>(g, v -> {
			final OvalItem item = new OvalItem(50, 25, 100, 50);
			item.setBgColor(Color.BLACK);
			return item;
		});
	}

	/**
	 * Decodes PNG bytes back into an image so single pixels can be probed.
	 */
	private static BufferedImage read(final byte[] png) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(png));
	}

	@Test
	void imageDisplayWritesPngWithItsMarginAndBackground() throws Exception {
		final byte[] png = new ImageDisplay().setMargin(10).renderToBytes(oval());
		// A PNG signature starts with byte 0x89 followed by the ASCII letters PNG, so the first
		// four bytes prove the format without decoding.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
		final BufferedImage image = read(png);
		assertEquals(120, image.getWidth());
		assertEquals(70, image.getHeight());
		// Without a background the margin stays transparent; the oval's centre is black.
		assertEquals(0, image.getRGB(3, 3));
		// (60, 35) is the oval's centre (50, 25) shifted by the 10-pixel margin.
		assertEquals(Color.BLACK.getRGB(), image.getRGB(60, 35));

		final BufferedImage onRed = new ImageDisplay().setMargin(10).setBgColor(Color.RED).render(oval());
		assertEquals(Color.RED.getRGB(), onRed.getRGB(3, 3));
		assertEquals(Color.BLACK.getRGB(), onRed.getRGB(60, 35));
	}

	@Test
	void imageDisplayScalesDownToItsMaximumWithAndWithoutTheAffineTransform() throws Exception {
		// Both values of the flag must give the same image size and pixels.
		for (final boolean affine : new boolean[] {true, false}) {
			final BufferedImage image = new ImageDisplay().setMaxDimension(new Dimension(50, 100))
					.setUseAffineTransform(affine).setBgColor(Color.WHITE).render(oval());
			// The bound 50x100 on a 100x50 layout halves the size to 50x25; the aspect is kept, so
			// the roomy height bound does not stretch it.
			assertEquals(50, image.getWidth(), "affine " + affine);
			assertEquals(25, image.getHeight(), "affine " + affine);
			// (25, 12) is the halved centre (50, 25), with 12.5 truncated to a pixel row.
			assertEquals(Color.BLACK.getRGB(), image.getRGB(25, 12), "affine " + affine);
			assertEquals(Color.WHITE.getRGB(), image.getRGB(1, 1), "affine " + affine);
			// The margins count towards the maximum: 120x70 with them, halved.
			final BufferedImage withMargin = new ImageDisplay().setMargin(10).setMaxDimension(new Dimension(60, 100))
					.setUseAffineTransform(affine).render(oval());
			assertEquals(60, withMargin.getWidth(), "affine " + affine);
			assertEquals(35, withMargin.getHeight(), "affine " + affine);
		}
		// A maximum above the size leaves it as it is.
		assertEquals(100, new ImageDisplay().setMaxDimension(new Dimension(500, 500)).render(oval()).getWidth());
	}

	@Test
	void aLayoutWithNoSizeOrAFormatWithNoWriterFails() {
		final SimpleLayout<String, Integer> empty =
				new SimpleLayout<String, Integer>(new UndirectedSparseGraph<String, Integer>(), v -> null);
		// A layout whose graph has no vertices has no extent to draw, and render reports this as
		// LayoutException.
		assertThrows(LayoutException.class, () -> new ImageDisplay().render(empty));
		// JPEG has no alpha, so no writer takes the default ARGB image.
		assertThrows(IOException.class, () -> new ImageDisplay().setFileType("jpg").renderToBytes(oval()));
	}

	@Test
	void pdfAndSvgPagesAreTheLayoutPlusTheMargins() throws Exception {
		final PdfReader reader = new PdfReader(new PdfDisplay().setMargin(5).renderToBytes(oval()));
		// The page is measured in points: 100x50 plus 5 on each side gives 110x60, compared to
		// within a thousandth.
		assertEquals(110, reader.getPageSize(1).getWidth(), 1e-3);
		assertEquals(60, reader.getPageSize(1).getHeight(), 1e-3);
		reader.close();

		final String svg = new String(new SvgDisplay().setMargin(5).renderToBytes(oval()), StandardCharsets.UTF_8);
		assertTrue(svg.contains("width=\"110\""), svg);
		assertTrue(svg.contains("height=\"60\""), svg);
		// Either element is accepted, because the oval may be written as an ellipse or as a
		// general path.
		assertTrue(svg.contains("<ellipse") || svg.contains("<path"), svg);
	}
}
