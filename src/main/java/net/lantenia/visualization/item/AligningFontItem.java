package net.lantenia.visualization.item;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class AligningFontItem extends AbstractColoredItem implements Rotatable
{

	private Font font;

	private Point2D.Double offset;

	private final String text;

	/** Border around text (per side) */
	private final double padding;

	/** Rotation angle */
	private double theta = 0;

	/** Cached shape to determine bounds and align text with anchor point */
	private Rectangle2D shapeBounds;


	/**
	 * Create a new item without additional padding.
	 * 
	 * @param font
	 *            The font of the new item.
	 * @param text
	 *            The text of the new item.
	 */
	public AligningFontItem(Font font, String text, Color color)
	{
		this(font, text, color, 0);
	}


	/**
	 * Create a new item.
	 * 
	 * @param font
	 *            The font of the new item.
	 * @param text
	 *            The text of the new item.
	 * @param padding
	 *            The padding around the text.
	 */
	public AligningFontItem(Font font, String text, Color color, double padding)
	{
		super();
		this.font = font;
		this.text = text;
		this.padding = padding;
		this.fgColor = color;

		/* Cache shape */
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		// The 1x1 image only supplies a Graphics2D whose font render context is used to measure
		// the glyphs.
		Graphics2D g2d = bi.createGraphics();
		FontMetrics metrics = g2d.getFontMetrics(font);
		FontRenderContext frc = metrics.getFontRenderContext();
		GlyphVector gv = font.createGlyphVector(frc, text);
		g2d.dispose();
		this.shapeBounds = gv.getVisualBounds();
		// Visual bounds sit relative to the baseline, with negative y above it. Negating them
		// moves the glyph top-left to the box corner plus padding, e.g. y = -12 with padding 2
		// gives offset y 14.
		this.offset = new Point2D.Double(-this.shapeBounds.getX() + padding, -this.shapeBounds.getY() + padding);
		setPosition(0, 0);
	}


	public Font getFont()
	{
		return this.font;
	}


	public String getText()
	{
		return this.text;
	}


	public void draw(Graphics2D g2d)
	{
		g2d.setFont(this.font);

		if (null != this.bbColor) {
			g2d.setColor(this.bbColor);
			g2d.fill(getBounds());
		}

		if (null != this.bgColor) {
			// TODO: implement me
		}

		if (null != this.fgColor) {
			g2d.setColor(this.fgColor);
		}

		g2d.drawString(this.text, (float) (getBounds().getX() + this.offset.getX()),
			(float) (getBounds().getY() + this.offset.getY()));
	}


	@Override
	public String toString()
	{
		return "FontItem: " + this.font + ": " + this.text;
	}


	public void rotate(double radianAngle)
	{
		// Angles past a quarter turn are turned back by a half or full turn, e.g. 0 + 2 rad becomes
		// 2 - π ≈ -1.14.
		double alignedAngle = this.theta + radianAngle;

		if (alignedAngle > Math.PI / 2) {
			if (alignedAngle <= 3.0 / 2.0 * Math.PI) {
				alignedAngle -= Math.PI;
			} else {
				alignedAngle -= 2 * Math.PI;
			}
		}

		this.theta = alignedAngle;

		Point2D oldPosition = getPosition();
		setPosition(0, 0);
		AffineTransform at = AffineTransform.getRotateInstance(this.theta);
		setPosition(oldPosition);

		this.font = this.font.deriveFont(at);

		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		FontMetrics metrics = g2d.getFontMetrics(this.font);
		FontRenderContext frc = metrics.getFontRenderContext();
		GlyphVector gv = this.font.createGlyphVector(frc, this.text);
		g2d.dispose();
		this.shapeBounds = gv.getVisualBounds();

		this.offset = new Point2D.Double(-this.shapeBounds.getX() + this.padding,
			-this.shapeBounds.getY() + this.padding);
	}


	@Override
	protected Rectangle2D updateBounds()
	{
		// The box is centred on the anchor and grows by padding on each side: width 40, height 12
		// and padding 2 at (100, 50) give (78, 42, 44, 16).
		return new Rectangle2D.Double(this.anchor.getX() - this.shapeBounds.getWidth() / 2 - this.padding,
			this.anchor.getY() - this.shapeBounds.getHeight() / 2 - this.padding, this.shapeBounds.getWidth() + 2
				* this.padding, this.shapeBounds.getHeight() + 2 * this.padding);
	}

}
