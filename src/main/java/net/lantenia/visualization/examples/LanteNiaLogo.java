/*
 * Builds a fresh LogoLayout and renders it to a PDF in the system temp directory, then does the
 * same again with a second instance. Both renders use the same file name.
 */
package net.lantenia.visualization.examples;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.IOException;

import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.layout.LayoutException;

import org.apache.commons.io.FileUtils;

public class LanteNiaLogo {

	public static void main(final String[] args) throws LayoutException, DocumentException, IOException {

		final PdfDisplay pdfDisplay = new PdfDisplay();
		LogoLayout layout = new LogoLayout();
		pdfDisplay.renderToFile(layout, new File(FileUtils.getTempDirectory(), "lantenia.pdf"));

		// A new LogoLayout instance is made rather than reusing the one rendered above.
		layout = new LogoLayout();
		pdfDisplay.renderToFile(layout, new File(FileUtils.getTempDirectory(), "lantenia.pdf"));
	}
}
