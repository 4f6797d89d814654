/*
 * Runs three example programs through their main methods and inspects the files they leave. It
 * checks text extracted from a PDF page, console output together with a count of text bands in a
 * PNG, and the page count of a PDF. The programs write to fixed locations, so each test first
 * deletes the file it expects, and a stale copy from an earlier run cannot make it pass.
 */
package net.lantenia.visualization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.lantenia.visualization.examples.LanteNiaLogo;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgramsTest {

	@Test
	void fontMetricsExampleWritesTheWordWithItsMetricLabels() throws Exception {
		final File pdf = new File("/tmp/fontmetrics.pdf");
		pdf.delete();
		FontMetricsExample.main(new String[0]);
		final PdfReader reader = new PdfReader(pdf.getPath());
		// Page numbers in PdfReader start at 1.
		final String text = PdfTextExtractor.getTextFromPage(reader, 1, new SimpleTextExtractionStrategy());
		reader.close();
		// The word itself is drawn as glyph outlines; its labels are text.
		assertTrue(text.contains("JAVA FONT METRICS"), text);
		assertTrue(text.contains("FontMetrics.ascent"), text);
		assertTrue(text.contains("GlyphVector.visualBounds"), text);
	}

	@Test
	void showDefaultFontsPrintsTheFontsAndWritesTheSampleLines(@TempDir final Path dir) throws Exception {
		final File png = dir.resolve("fonts.png").toFile();
		// The old stream is kept so the finally block restores System.out even if main throws;
		// otherwise later output in this JVM would land in the buffer.
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			ShowDefaultFonts.main(new String[] {png.getPath()});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(StandardCharsets.UTF_8).contains("java.awt.Font[family="));

		// Each sample line is a band of rows with dark ink, 5 blank rows apart from the next.
		final BufferedImage image = ImageIO.read(png);
		// A band is counted at each row that has ink when the row above had none, so two sample
		// lines that touched would count as one.
		int bands = 0;
		boolean inBand = false;
		for (int y = 0; y < image.getHeight(); y++) {
			boolean ink = false;
			for (int x = 0; x < image.getWidth() && !ink; x++) {
				// A blue byte under 128 counts as dark ink; one such pixel marks the whole row,
				// and the loop stops scanning that row there.
				ink = (image.getRGB(x, y) & 0xff) < 128;
			}
			if (ink && !inBand) {
				bands++;
			}
			inBand = ink;
		}
		assertEquals(48, bands);
	}

	@Test
	void lanteNiaLogoWritesItsPdf() throws Exception {
		// FileUtils.getTempDirectory gives the directory named by java.io.tmpdir, where
		// LanteNiaLogo writes its PDF.
		final File pdf = new File(FileUtils.getTempDirectory(), "lantenia.pdf");
		pdf.delete();
		LanteNiaLogo.main(new String[0]);
		final PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		reader.close();
	}
}
