/*
 * Writes an 800 by 300 PDF page that diagrams Java font metrics for one large bold word. It draws
 * a coordinate origin and axes, the logical string bounds, the ascent and descent lines, the
 * glyph-vector bounds, a colour-keyed legend on the left and finally the filled glyph outline. The
 * document must be opened before drawing through the writer's direct content. The graphics must
 * then be disposed before the document is closed.
 */
package net.lantenia.visualization;

import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.awt.PdfGraphics2D;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FontMetricsExample {
	public static void main(String args[]) throws DocumentException,
			FileNotFoundException {

		// step 1
		Rectangle bounds = new Rectangle(800, 300);
		Document document = new Document(bounds);

		// step 2
		OutputStream output = new BufferedOutputStream(new FileOutputStream(
				new File("/tmp/fontmetrics.pdf")), 8192);

		// The writer has to be bound to the document before open, or the page content has nowhere
		// to go.
		PdfWriter writer = PdfWriter.getInstance(document, output);

		// step 3
		document.open();

		// step 4
		PdfContentByte content = writer.getDirectContent();
		// The Graphics2D wrapper is sized to the whole page and maps AWT font names to PDF fonts
		// through the default mapper.
		Graphics2D g2d = new PdfGraphics2D(content, bounds.getWidth(),
				bounds.getHeight(), new DefaultFontMapper());

		// Moves the origin to (350, 200) on the page so the text baseline starts there. Every
		// later coordinate is relative to that point, with y growing downward.
		AffineTransform center = AffineTransform.getTranslateInstance(350, 200);
		g2d.transform(center);

		String exText = "Prodigy";
		Font font = new Font("Helvetica", Font.BOLD, 100);
		FontMetrics metrics = g2d.getFontMetrics(font);
		// The bounds are relative to the baseline origin, so their Y is negative, since the text
		// rises above the baseline.
		Rectangle2D stringBounds = metrics.getStringBounds(exText, g2d);

		int margin = 30;

		// Pads the string bounds by 30 on every side, so a bounds width w becomes w + 60 and its
		// left edge moves 30 further left.
		Rectangle2D drawingArea = new Rectangle2D.Double(stringBounds.getX()
				- margin, stringBounds.getY() - margin, stringBounds.getWidth()
				+ 2 * margin, stringBounds.getHeight() + 2 * margin);

		g2d.setStroke(new BasicStroke(1.0f));

		g2d.setFont(new Font("Helvetica", Font.PLAIN, 15));
		g2d.setColor(Color.GRAY);

		// draw the origin
		g2d.drawOval(-5, -5, 10, 10);

		// draw the x-axis
		g2d.drawLine(0, 0, (int) drawingArea.getMaxX() - 20, 0);
		// draw the arrow
		Path2D arrowX = new Path2D.Double();
		arrowX.moveTo(drawingArea.getMaxX(), 0);
		arrowX.lineTo(drawingArea.getMaxX() - 20, -5);
		arrowX.lineTo(drawingArea.getMaxX() - 20, 5);
		arrowX.closePath();
		g2d.fill(arrowX);

		// draw the y-axis
		g2d.drawLine(0, 0, 0, (int) drawingArea.getMaxY() - 20);
		Path2D arrowY = new Path2D.Double();
		arrowY.moveTo(0, drawingArea.getMaxY());
		arrowY.lineTo(-5, drawingArea.getMaxY() - 20);
		arrowY.lineTo(5, drawingArea.getMaxY() - 20);
		arrowY.closePath();
		g2d.fill(arrowY);

		// name the axis
		g2d.drawString("x", (int) (drawingArea.getMaxX() - 20), -6);
		g2d.drawString("y", -13, (int) (drawingArea.getMaxY() - 11d));

		// draw the labels on the left
		int labelX = (int) (drawingArea.getX() - 270);
		// The legend's first row sits 40 below the area's top; the heading and its underline go 35
		// and 30 above that row.
		int labelY = (int) drawingArea.getY() + 40;
		int yDist = 20;
		int count = 0;

		g2d.setColor(Color.BLACK);
		g2d.setFont(new Font("SansSerif", Font.BOLD, 30));
		g2d.drawString("JAVA FONT METRICS", labelX, labelY - 35);
		g2d.drawLine(labelX, labelY - 30, (int) drawingArea.getMaxX(), labelY - 30);

		g2d.setFont(new Font("Helvetica", Font.PLAIN, 15));
		Color stringBoundsColor = new Color(196, 0, 0);
		g2d.setColor(stringBoundsColor);
		g2d.draw(stringBounds);
		// Each legend row goes at labelY + count * 20, and count is raised after each entry, so
		// the rows stack 20 apart.
		g2d.drawString("FontMetrics.stringBounds", labelX, labelY + count * yDist);
		count++;

		Color ascentColor = new Color(0, 196, 0);
		g2d.setColor(ascentColor);
		int ascent = metrics.getAscent();
		// Ascent is drawn at negative y because y points down, which puts the line above the
		// baseline.
		g2d.drawLine((int) drawingArea.getX(), -ascent, (int) drawingArea.getMaxX(), -ascent);
		g2d.drawString("-FontMetrics.ascent", labelX, labelY + count * yDist);
		count++;

		Color maxAscentColor = new Color(98, 196, 0);
		g2d.setColor(maxAscentColor);
		int maxAscent = metrics.getMaxAscent();
		g2d.drawLine((int) drawingArea.getX(), -maxAscent, (int) drawingArea.getMaxX(), -maxAscent);
		g2d.drawString("-FontMetrics.maxAscent", labelX, labelY + count * yDist);
		count++;

		Color descentColor = new Color(0, 0, 196);
		g2d.setColor(descentColor);
		int descent = metrics.getDescent();
		// Descent is positive, so this line lies below the baseline.
		g2d.drawLine((int) drawingArea.getX(), descent, (int) drawingArea.getMaxX(), descent);
		g2d.drawString("FontMetrics.descent", labelX, labelY + count * yDist);
		count++;

		Color maxDescentColor = new Color(0, 98, 196);
		g2d.setColor(maxDescentColor);
		int maxDescent = metrics.getMaxDescent();
		g2d.drawLine((int) drawingArea.getX(), maxDescent, (int) drawingArea.getMaxX(), maxDescent);
		g2d.drawString("FontMetrics.maxDescent", labelX, labelY + count * yDist);
		count++;

		FontRenderContext frc = metrics.getFontRenderContext();
		// The glyph vector uses the metrics' own render context so that its bounds line up with
		// the metric lines drawn above.
		GlyphVector gv = font.createGlyphVector(frc, exText);

		Color visualBoundsColor = new Color(196, 0, 196);
		g2d.setColor(visualBoundsColor);
		// Visual bounds hug the inked pixels, unlike the logical string bounds drawn in red.
		g2d.draw(gv.getVisualBounds());
		g2d.drawString("GlyphVector.visualBounds", labelX, labelY + count * yDist);
		count++;

		Color glyphVisualBoundsColor = new Color(0, 196, 196);
		g2d.setColor(glyphVisualBoundsColor);
		// Outlines only the first glyph, index 0.
		g2d.draw(gv.getGlyphVisualBounds(0));
		g2d.drawString("GlyphVector.glyphVisualBounds(0)", labelX, labelY + count * yDist);
		count++;

		g2d.setColor(Color.black);
		// The outline is filled last so that it lies on top of all the guide lines; it sits at the
		// translated origin, which is the baseline start.
		g2d.fill(gv.getOutline());
		// The graphics must be disposed before the document is closed so the drawn content is
		// written to the page.
		g2d.dispose();

		// close the document
		document.close();
		document = null;

	}
}
