/*
 * Draws each kind of visual item into a 300x200 ARGB image and checks the pixels against the
 * bounds the item reports. The kinds covered are ovals, a labelled circle, several text items, an
 * image item and two edge items. Ink means any pixel with non-zero alpha, since the image starts
 * fully transparent. Text items that are Rotatable are checked again after quarter and half turns,
 * and the aligning ones for keeping their text upright.
 */
package net.lantenia.visualization.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.util.EdgeType;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.edge.ColoredEdgeItem;
import net.lantenia.visualization.item.edge.DefaultEdgeItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemsTest {

	private static final Font FONT = new Font(Font.SANS_SERIF, Font.BOLD, 20);

	private static BufferedImage draw(final VisualItem item) {
		// A new TYPE_INT_ARGB image has every pixel 0, fully transparent, so any non-zero alpha
		// afterwards was drawn by the item.
		final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = image.createGraphics();
		item.draw(g2d);
		g2d.dispose();
		return image;
	}

	private static boolean ink(final BufferedImage image, final int x, final int y) {
		// The unsigned shift by 24 leaves only the alpha byte, 0 to 255.
		return (image.getRGB(x, y) >>> 24) != 0;
	}

	/** Draws the item at (150, 100) and checks that it leaves ink, and none outside its bounds. */
	private static void assertDrawsInsideItsBounds(final VisualItem item) {
		// The position is set before getBounds because the bounds follow it; (150, 100) is the
		// image centre, leaving room on every side.
		item.setPosition(150, 100);
		final Rectangle2D bounds = item.getBounds();
		final BufferedImage image = draw(item);
		int inside = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (ink(image, x, y)) {
					// A slack of 2 pixels on each side allows for antialiasing and stroke width
					// spilling just past the bounds.
					assertTrue(bounds.getX() - 2 <= x && x <= bounds.getMaxX() + 2 && bounds.getY() - 2 <= y
							&& y <= bounds.getMaxY() + 2, item + ": ink at " + x + "," + y + " outside " + bounds);
					inside++;
				}
			}
		}
		// Requiring more than 20 inked pixels stops an item that drew nothing from passing the
		// bounds check with no pixels to test.
		assertTrue(inside > 20, item + " drew " + inside + " pixels");
	}

	@Test
	void eachItemDrawsWithinItsBounds() {
		final OvalItem oval = new OvalItem(0, 0, 40, 20);
		oval.setBgColor(Color.BLUE);
		final LabeledCircleItem circle = new LabeledCircleItem("label", 80);
		circle.setBgColor(Color.LIGHT_GRAY);
		circle.setFgColor(Color.BLACK);
		final GlyphedFontItem glyphed = new GlyphedFontItem(FONT, "Glyphs", Color.BLACK, 2);
		glyphed.setFgColor(Color.BLACK);
		final GlyphedOutlineFontItem2 outline2 = new GlyphedOutlineFontItem2(FONT, "Outline", Color.BLACK, 2);
		outline2.setFgColor(Color.RED);
		final GlyphedOutlineFontItem outline = new GlyphedOutlineFontItem(FONT, "Outline", Color.BLACK, 2);
		outline.setFgColor(Color.RED);
		for (final VisualItem item : List.of(oval, circle, glyphed, outline, outline2,
				new FontItem(FONT, "Font", Color.BLACK, 2), new AligningFontItem(FONT, "Aligning", Color.BLACK, 2),
				new AligningToCenterFontItem(FONT, "Centre", Color.BLACK))) {
			assertDrawsInsideItsBounds(item);
		}
	}

	@Test
	void textItemsTurnUprightOrSidewaysWhenRotated() {
		final FontItem font = new FontItem(FONT, "Rotating", Color.BLACK);
		final AligningFontItem aligning = new AligningFontItem(FONT, "Rotating", Color.BLACK);
		final AligningToCenterFontItem centre = new AligningToCenterFontItem(FONT, "Rotating", Color.BLACK);
		for (final Rotatable item : List.<Rotatable>of(font, aligning, centre)) {
			((VisualItem) item).setPosition(150, 100);
			final Rectangle2D upright = ((VisualItem) item).getBounds();
			assertTrue(upright.getWidth() > upright.getHeight());
			// A quarter turn stands the text on its side, and the bounds follow at once.
			item.rotate(Math.PI / 2);
			final Rectangle2D sideways = ((VisualItem) item).getBounds();
			// A tolerance of 1.5 absorbs rounding in the bounds of the rotated text.
			assertEquals(upright.getWidth(), sideways.getHeight(), 1.5);
			assertEquals(upright.getHeight(), sideways.getWidth(), 1.5);
			assertDrawsInsideItsBounds((VisualItem) item);
		}

		// The aligning items never turn text upside down: half a turn keeps it readable, as a
		// plain FontItem does not.
		final AligningFontItem halfTurned = new AligningFontItem(FONT, "Rotating", Color.BLACK);
		halfTurned.rotate(Math.PI);
		halfTurned.setPosition(150, 100);
		final BufferedImage aligned = draw(halfTurned);
		final FontItem turned = new FontItem(FONT, "Rotating", Color.BLACK);
		turned.rotate(Math.PI);
		turned.setPosition(150, 100);
		assertTrue(halfTurned.getBounds().getWidth() > halfTurned.getBounds().getHeight());
		// Both items sit at one position, so the first inked row from the top tells where each
		// drew its glyphs; the aligned item's ink starts higher.
		assertTrue(inkRows(aligned, true) < inkRows(draw(turned), true));

		// Nor do two turns, 2 and then 3 radians, that end past a quarter turn once more.
		final AligningFontItem twiceAligning = new AligningFontItem(FONT, "Rotating", Color.BLACK);
		final AligningToCenterFontItem twiceCentre = new AligningToCenterFontItem(FONT, "Rotating", Color.BLACK);
		for (final Rotatable item : List.<Rotatable>of(twiceAligning, twiceCentre)) {
			// After 2 radians, about 115 degrees, the text would read upside down; adding 3 brings
			// the total to 5 radians, about 286 degrees.
			item.rotate(2);
			item.rotate(3);
		}
		// A positive x scale in the font's transform means the glyphs still run left to right
		// after both turns.
		assertTrue(twiceAligning.getFont().getTransform().getScaleX() > 0);
		assertTrue(twiceCentre.getFont().getTransform().getScaleX() > 0);
	}

	@Test
	void aCentredTextDrawsItsFrameInTheCallersView() {
		final AligningToCenterFontItem framed = new AligningToCenterFontItem(FONT, "Framed", Color.BLACK);
		// A red frame can be told apart from the black text when the pixels are scanned.
		framed.setBbColor(Color.RED);
		final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = image.createGraphics();
		// The graphics are translated instead of calling setPosition, so the bounds stay relative
		// to the origin, and the checks below add 150 and 100 back.
		g2d.translate(150, 100);
		framed.draw(g2d);
		g2d.dispose();
		final Rectangle2D bounds = framed.getBounds();
		int red = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == Color.RED.getRGB()) {
					assertTrue(Math.abs(x - 150 - bounds.getCenterX()) <= bounds.getWidth() / 2 + 2
							&& Math.abs(y - 100 - bounds.getCenterY()) <= bounds.getHeight() / 2 + 2, x + "," + y);
					red++;
				}
			}
		}
		// More red pixels than twice the width means at least the top and bottom edges of the
		// frame were drawn.
		assertTrue(red > 2 * bounds.getWidth());
	}

	/** The first row (from the top, or else from the bottom) that holds ink. */
	private static int inkRows(final BufferedImage image, final boolean fromTop) {
		// Returns i, the distance from the chosen edge, not y itself; -1 means the image has no
		// ink at all.
		for (int i = 0; i < image.getHeight(); i++) {
			final int y = fromTop ? i : image.getHeight() - 1 - i;
			for (int x = 0; x < image.getWidth(); x++) {
				if (ink(image, x, y)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Test
	void anImageItemFillsItsBoxInsideThePadding(@TempDir final Path dir) throws Exception {
		final BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = red.createGraphics();
		g2d.setColor(Color.RED);
		g2d.fillRect(0, 0, 10, 10);
		g2d.dispose();
		final File file = dir.resolve("red.png").toFile();
		ImageIO.write(red, "png", file);

		// A 20x20 image with padding 3, centred at (150, 100), gives a box 26 wide starting at 150
		// - 10 - 3 = 137, and likewise 87 vertically.
		final ImageItem item = new ImageItem(file, 20, 20, 3);
		item.setPosition(150, 100);
		assertEquals(new Rectangle2D.Double(137, 87, 26, 26), item.getBounds());
		final BufferedImage image = draw(item);
		// Pixels 140 to 159 on x, and 90 to 109 on y, are the 20x20 image area; the pixels just
		// beyond it lie in the padding and stay transparent.
		assertEquals(Color.RED.getRGB(), image.getRGB(140, 90));
		assertEquals(Color.RED.getRGB(), image.getRGB(159, 109));
		assertEquals(0, image.getRGB(160, 110));
		assertEquals(0, image.getRGB(139, 89));

		// A file that no reader knows draws nothing.
		final File text = dir.resolve("text.png").toFile();
		Files.writeString(text.toPath(), "no image");
		// The file cannot be read as an image, yet the item is built and drawn without throwing,
		// and no pixel is set.
		assertEquals(-1, inkRows(draw(new ImageItem(text, 20, 20, 3)), true));
	}

	@Test
	void aDirectedEdgeEndsInAnArrowhead() {
		final Point2D source = new Point2D.Double(50, 100);
		final Point2D dest = new Point2D.Double(150, 100);
		final Path2D path = new Path2D.Double(new Line2D.Double(source, dest));
		// Every EdgeType is tried for both edge classes; only DIRECTED should draw the arrowhead.
		for (final EdgeType edgeType : EdgeType.values()) {
			final VisualItem plain = new DefaultEdgeItem<String>("e", edgeType, source, dest, new Vector(dest, source),
					new Vector(source, dest), path);
			final VisualItem coloured = new ColoredEdgeItem<String>("e", edgeType, source, dest,
					new Vector(dest, source), new Vector(source, dest), path, e -> Color.GREEN);
			for (final VisualItem edge : List.of(plain, coloured)) {
				final BufferedImage image = draw(edge);
				assertTrue(ink(image, 100, 100));
				// The arrowhead is 10 long and 6 wide at its base, its tip at the end point.
				assertEquals(edgeType == EdgeType.DIRECTED, ink(image, 141, 102), edgeType + " " + edge);
				assertEquals(edgeType == EdgeType.DIRECTED, ink(image, 141, 98), edgeType + " " + edge);
				assertTrue(!ink(image, 130, 103));
			}
			// OR-ing in 0xff000000 forces full alpha, so only the colour is compared and
			// antialiased alpha on the line does not matter.
			assertEquals(Color.GREEN.getRGB(), draw(coloured).getRGB(100, 100) | 0xff000000);
		}
	}
}
