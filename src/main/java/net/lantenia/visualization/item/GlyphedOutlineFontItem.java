/*
 * Shapes a text string once at construction and paints it as vector glyph outlines centered on the
 * item's anchor. The constructor keeps the glyph vector, its visual bounds, a baseline offset into
 * the padded box and per-glyph boxes relative to the text center. draw translates the context by
 * the box corner plus the offset, fills the outlines with the background color, strokes them with
 * any foreground color, then undoes the translation. getGlyphBounds caches anchored copies of the
 * glyph boxes until a setPosition overload clears them.
 */
package net.lantenia.visualization.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

public class GlyphedOutlineFontItem extends AbstractColoredItem {

	private final Font font;

	private final Point2D.Double offset;

	private final String text;

	private final double padding;

	private final Rectangle2D shapeBounds;

	private final HashSet<Rectangle2D> glyphBounds;

	private HashSet<Rectangle2D> transformedGlyphBounds = null;

	private final GlyphVector gv;

	public GlyphedOutlineFontItem(Font font, String text, Color color) {
		this(font, text, color, 0);
	}

	public GlyphedOutlineFontItem(Font font, String text, Color color, double padding) {
		this.font = font;
		this.text = text;
		this.padding = padding;

		// The given color fills the glyph interiors in draw. The outline stroke uses fgColor,
		// which this constructor does not set.
		this.bgColor = color;

		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		g2d.setFont(font);
		FontMetrics metrics = g2d.getFontMetrics();
		FontRenderContext frc = metrics.getFontRenderContext();
		this.gv = font.createGlyphVector(frc, text);
		/* Obtain the bounding rectangle */
		this.shapeBounds = this.gv.getVisualBounds();

		/* Calculate the offset */
		this.offset = new Point2D.Double(-this.shapeBounds.getX() + padding, -this.shapeBounds.getY()
				+ padding);

		/* Calculate the glyph bounds */
		this.glyphBounds = new HashSet<Rectangle2D>();
		for (int i = 0; i < this.gv.getNumGlyphs(); i++) {
			Rectangle2D glyphBound = new Rectangle2D.Double();
			Rectangle2D outlineBounds = this.gv.getGlyphOutline(i).getBounds2D();
			glyphBound.setRect(outlineBounds.getX() - this.shapeBounds.getCenterX() - padding, outlineBounds.getY()
					- this.shapeBounds.getCenterY() - padding, outlineBounds.getWidth() + 2 * this.padding, outlineBounds
					.getHeight()
					+ 2 * this.padding);
			this.glyphBounds.add(glyphBound);
		}

		/* Center the item */
		setPosition(0, 0);

		g2d.dispose();
	}

	public final Font getFont() {
		return this.font;
	}

	public final String getText() {
		return this.text;
	}

	public final void draw(Graphics2D g2d) {

		if (this.bbColor != null) {
			g2d.setColor(this.bbColor);
			g2d.fill(getBounds());
		}

		// With padding 0 and visual bounds starting at (2, -9), width 30, height 11, anchor (0, 0)
		// gives box corner (-15, -5.5). The offset is (-2, 9), so the translation is (-17, 3.5),
		// and the ink's top-left lands back at (-15, -5.5).
		AffineTransform targetTransform = AffineTransform.getTranslateInstance(getBounds()
				.getX()
				+ this.offset
						.getX(), getBounds().getY() + this.offset.getY());
		g2d.transform(targetTransform);

		// The fill comes before the stroke, so a foreground outline stays visible on top of the
		// filled glyphs.
		if (this.bgColor != null) {
			g2d.setColor(this.bgColor);
			g2d.fill(this.gv.getOutline());
		}

		if (this.fgColor != null) {
			g2d.setColor(this.fgColor);
			g2d.draw(this.gv.getOutline());
		}

		// Applying the inverse restores the caller's transform. A pure translation always has an
		// inverse.
		try {
			g2d.transform(targetTransform.createInverse());
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
	}

	public final String toString() {
		return "FontItem: " + this.font + ": " + this.text;
	}

	protected final Rectangle2D updateBounds() {
		return new Rectangle2D.Double(this.anchor.getX() - this.shapeBounds.getWidth() / 2
				- this.padding, this.anchor.getY() - this.shapeBounds.getHeight() / 2 - this.padding,
				this.shapeBounds.getWidth() + 2 * this.padding, this.shapeBounds.getHeight() + 2
						* this.padding);
	}

	public final void setPosition(double x, double y) {
		super.setPosition(x, y);
		this.transformedGlyphBounds = null;
	}

	public final void setPosition(Point2D p) {
		super.setPosition(p);
		this.transformedGlyphBounds = null;
	}

	/**
	 * Returns the cached set itself, and every caller shares it until the next setPosition.
	 */
	public final Set<Rectangle2D> getGlyphBounds() {
		if (null == this.transformedGlyphBounds) {
			updateGlyphBounds();
		}

		return this.transformedGlyphBounds;
	}

	private void updateGlyphBounds() {
		this.transformedGlyphBounds = new HashSet<Rectangle2D>();

		for (Rectangle2D originalGlyph : this.glyphBounds) {
			this.transformedGlyphBounds.add(new Rectangle2D.Double(this.anchor.getX()
					+ originalGlyph.getX(), this.anchor.getY() + originalGlyph.getY(),
					originalGlyph.getWidth(), originalGlyph.getHeight()));
		}
	}

}
