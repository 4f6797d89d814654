/*
 * Draws a filled circle of a given diameter centered on the anchor, with a text label centered on
 * the item's position.
 */
package net.lantenia.visualization.item;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

public class LabeledCircleItem extends AbstractColoredItem {

	private final double size;

	private final String text;

	private final Font font;

	public LabeledCircleItem(String text, double size) {
		this(text, size, "Serif", Font.BOLD);
	}

	public LabeledCircleItem(String text, double size, String fontName, int fontType) {
		this.text = text;
		this.size = size;
		// The font size is a tenth of the diameter, rounded: size 150 gives 15, size 44 gives 4,
		// and any size below 5 gives 0.
		this.font = new Font(fontName, fontType, (int) Math.round(size / 10));
		setPosition(0, 0);
	}

	public void draw(Graphics2D g2d) {

		if (null != this.bgColor) {
			g2d.setColor(this.bgColor);
			g2d.fillOval((int) (this.anchor.getX() - this.size / 2), (int) (this.anchor.getY() - this.size / 2),
					(int) this.size, (int) this.size);
		}

		if (null != this.fgColor) {
			g2d.setFont(this.font);
			g2d.setColor(this.fgColor);

			FontRenderContext frc = g2d.getFontMetrics(this.font).getFontRenderContext();
			GlyphVector gv = this.font.createGlyphVector(frc, this.text);

			Rectangle2D fontBounds = gv.getVisualBounds();

			// The translation moves the text's visual center onto the position. With visual bounds
			// x 1, y -10, width 40, height 12 at position (100, 50), the translation is (79, 54),
			// which puts the ink over 80 to 120 and 44 to 56.
			AffineTransform targetTransform = AffineTransform.getTranslateInstance(getPosition().getX()
					- (fontBounds.getWidth() / 2) - fontBounds.getX(), getPosition().getY()
					- (fontBounds.getHeight() / 2) - fontBounds.getY());
			g2d.transform(targetTransform);

			g2d.fill(gv.getOutline());

			try {
				// The transform is inverted in place and applied again to restore the caller's
				// transform.
				targetTransform.invert();
			} catch (NoninvertibleTransformException e) {
				e.printStackTrace();
			}
			g2d.transform(targetTransform);
		}
	}

	protected Rectangle2D updateBounds() {
		return new Rectangle2D.Double(this.anchor.getX() - this.size / 2, this.anchor.getY() - this.size / 2, this.size,
				this.size);
	}

}
