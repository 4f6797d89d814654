/*
 * Measures a text string once at construction and draws it centered on the item's anchor. The
 * constructor stores the text's visual bounds, a baseline offset that maps them into the padded
 * box, and per-glyph boxes relative to the text center. draw uses the offset, updateBounds uses
 * the visual bounds, and getGlyphBounds uses the glyph boxes, caching anchored copies of them
 * until a setPosition overload clears the cache.
 */
package net.lantenia.visualization.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

public class GlyphedFontItem extends AbstractColoredItem {

	private Font font;

	private Point2D.Double offset;

	private String text;

	private double padding;

	private Rectangle2D shapeBounds;

	private HashSet<Rectangle2D> glyphBounds;

	private HashSet<Rectangle2D> transformedGlyphBounds = null;

	public GlyphedFontItem(Font font, String text, Color color) {
		this(font, text, color, 0);
	}

	public GlyphedFontItem(Font font, String text, Color color, double padding) {
		this.font = font;
		this.text = text;
		this.padding = padding;

		this.fgColor = color;

		// A 1x1 image only supplies a Graphics2D whose font render context is used to shape the
		// text.
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		FontMetrics metrics = g2d.getFontMetrics(font);
		FontRenderContext frc = metrics.getFontRenderContext();
		GlyphVector gv = font.createGlyphVector(frc, text);
		g2d.dispose();

		/* Obtain the bounding rectangle */
		this.shapeBounds = gv.getVisualBounds();

		/* Calculate the offset */
		this.offset = new Point2D.Double(-shapeBounds.getX() + padding, -shapeBounds.getY() + padding);

		/* Calculate the glyph bounds */
		this.glyphBounds = new HashSet<Rectangle2D>();
		// Each glyph box is grown by padding on each side. Rectangle2D compares by value, so
		// identical boxes collapse and the set can hold fewer entries than there are glyphs.
		for (int i = 0; i < gv.getNumGlyphs(); i++) {
			Rectangle2D glyphBound = new Rectangle2D.Double();
			Rectangle2D outlineBounds = gv.getGlyphOutline(i).getBounds2D();
			glyphBound.setRect(outlineBounds.getX() - shapeBounds.getCenterX() - padding, outlineBounds.getY()
					- shapeBounds.getCenterY() - padding, outlineBounds.getWidth() + 2 * this.padding,
					outlineBounds.getHeight() + 2 * this.padding);
			this.glyphBounds.add(glyphBound);
		}

		/* Center the item */
		setPosition(0, 0);
	}

	public Font getFont() {
		return this.font;
	}

	public String getText() {
		return this.text;
	}

	public void draw(Graphics2D g2d) {

		g2d.setFont(this.font);

		if (this.bbColor != null) {
			g2d.setColor(this.bbColor);
			g2d.fill(getBounds());
		}

		if (this.bgColor != null) {
		}

		if (this.fgColor != null) {
			g2d.setColor(this.fgColor);
		}

		// The offset puts the ink exactly padding inside the box. With visual bounds x 1, y -10,
		// width 40, height 12 and padding 2, the offset is (1, 12). At anchor (0, 0) the box
		// starts at (-22, -8) and the baseline lands at (-21, 4), so the ink spans -20 to 20
		// across and -6 to 6 down.
		g2d.drawString(this.text, (float) (getBounds().getX() + this.offset.getX()), (float) (getBounds().getY() + this.offset
				.getY()));
	}

	public String toString() {
		return "FontItem: " + this.font + ": " + this.text;
	}

	protected Rectangle2D updateBounds() {
		return new Rectangle2D.Double(
				this.anchor.getX() - this.shapeBounds.getWidth() / 2 - this.padding,
				this.anchor.getY() - this.shapeBounds.getHeight() / 2 - this.padding,
				this.shapeBounds.getWidth() + 2 * this.padding,
				this.shapeBounds.getHeight() + 2 * this.padding);
	}

	public void setPosition(double x, double y) {
		super.setPosition(x, y);
		this.transformedGlyphBounds = null;
	}

	public void setPosition(Point2D p) {
		super.setPosition(p);
		this.transformedGlyphBounds = null;
	}

	/**
	 * Returns the cached set itself. It is rebuilt from the stored boxes shifted by the anchor
	 * only after setPosition has cleared it.
	 */
	public Set<Rectangle2D> getGlyphBounds() {
		if (null == this.transformedGlyphBounds) {
			this.transformedGlyphBounds = new HashSet<Rectangle2D>();

			for (Rectangle2D originalGlyph : this.glyphBounds) {
				this.transformedGlyphBounds.add(new Rectangle2D.Double(this.anchor
						.getX()
						+ originalGlyph.getX(), this.anchor.getY() + originalGlyph.getY(),
						originalGlyph.getWidth(), originalGlyph.getHeight()));
			}
		}

		return this.transformedGlyphBounds;
	}

}
