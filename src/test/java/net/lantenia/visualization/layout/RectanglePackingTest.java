/*
 * Checks that RectanglePacking and WordCloudLayout place the items they request without overlaps.
 * Each test's factory adds every item it creates to a list, so after layout() the list holds the
 * placed items and can be checked pair by pair. overlap() and assertHeldApart() allow a tolerance
 * of 1e-9, so boxes that only touch, or that sit on the edge of the bounds within rounding, still
 * pass.
 */
package net.lantenia.visualization.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import net.lantenia.visualization.item.AbstractVisualItem;
import net.lantenia.visualization.item.GlyphedOutlineFontItem;
import net.lantenia.visualization.item.OvalItem;

import org.junit.jupiter.api.Test;

class RectanglePackingTest {

	private static boolean overlap(final Rectangle2D b1, final Rectangle2D b2) {
		final Rectangle2D intersection = new Rectangle2D.Double();
		Rectangle2D.intersect(b1, b2, intersection);
		// Only an intersection wider and taller than 1e-9 counts. Boxes that share an edge give a
		// zero-width intersection, and disjoint boxes give a negative size from
		// Rectangle2D.intersect, so neither counts as an overlap.
		return intersection.getWidth() > 1e-9 && intersection.getHeight() > 1e-9;
	}

	private static void assertHeldApart(final List<? extends AbstractVisualItem> items, final Rectangle2D bounds) {
		// The bounds are grown by 1e-9 on every side, so an item flush with an edge is not
		// rejected because of rounding.
		final Rectangle2D grown = new Rectangle2D.Double(bounds.getX() - 1e-9, bounds.getY() - 1e-9,
				bounds.getWidth() + 2e-9, bounds.getHeight() + 2e-9);
		for (final AbstractVisualItem item1 : items) {
			assertTrue(grown.contains(item1.getBounds()));
			for (final AbstractVisualItem item2 : items) {
				// The test compares by identity rather than equals, so it skips only the item
				// itself; two distinct items with equal bounds are still compared.
				if (item1 != item2) {
					assertFalse(overlap(item1.getBounds(), item2.getBounds()),
							item1.getBounds() + " overlaps " + item2.getBounds());
				}
			}
		}
	}

	@Test
	void packsTheItemsWithoutOverlapsInsideItsBounds() {
		final List<OvalItem> items = new ArrayList<OvalItem>();
		final List<Integer> sizes = List.of(40, 10, 25, 5, 30, 15, 20, 35, 12, 8);
		final RectanglePacking<Integer> packing = new RectanglePacking<Integer>(sizes, size -> {
			// Width and height always add up to 60, so the size 40 gives a 40x20 box and the size
			// 5 gives a 5x55 box. The list therefore mixes wide, narrow, tall and flat boxes.
			final OvalItem item = new OvalItem(0, 0, size, 60 - size);
			items.add(item);
			return item;
		});
		packing.layout();
		assertTrue(packing.isLayouted());
		// Equal counts show that the packing called the factory as many times as there are sizes.
		assertEquals(sizes.size(), items.size());
		assertHeldApart(items, packing.getBounds());
	}

	@Test
	void aWordCloudKeepsTheGlyphsOfDifferentWordsApart() {
		final List<GlyphedOutlineFontItem> items = new ArrayList<GlyphedOutlineFontItem>();
		final List<String> words = List.of("LAYOUT", "GRAPH", "TREE", "CLOUD", "PDF", "SVG", "JAVA", "ITEM");
		final WordCloudLayout<String> cloud = new WordCloudLayout<String>(words, word -> {
			// The font size grows with word length: 40 for the six letters of LAYOUT, 25 for PDF.
			// Words of even length, such as LAYOUT or TREE, are turned a quarter turn by the font
			// transform.
			Font font = new Font(Font.SANS_SERIF, Font.BOLD, 10 + 5 * word.length());
			if (word.length() % 2 == 0) {
				font = font.deriveFont(AffineTransform.getRotateInstance(-Math.PI / 2));
			}
			final GlyphedOutlineFontItem item = new GlyphedOutlineFontItem(font, word, Color.BLACK);
			items.add(item);
			return item;
		});
		cloud.layout();
		for (final GlyphedOutlineFontItem item1 : items) {
			for (final GlyphedOutlineFontItem item2 : items) {
				if (item1 != item2) {
					// The test compares glyph boxes, not item boxes, so the boxes of two words may
					// overlap as long as no glyph of one meets a glyph of the other.
					for (final Rectangle2D glyph1 : item1.getGlyphBounds()) {
						for (final Rectangle2D glyph2 : item2.getGlyphBounds()) {
							assertFalse(overlap(glyph1, glyph2), item1 + " meets " + item2);
						}
					}
				}
			}
		}
	}
}
