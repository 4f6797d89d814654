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

public class FontItem extends AbstractColoredItem implements Rotatable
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
	public FontItem(Font font, String text, Color color)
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
	public FontItem(Font font, String text, Color color, double padding)
	{
		super();
		this.font = font;
		this.text = text;
		this.padding = padding;
		this.fgColor = color;

		/* Cache shape */
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		// The 1x1 image only provides a Graphics2D for its font render context; nothing is drawn
		// into it.
		Graphics2D g2d = bi.createGraphics();
		FontMetrics metrics = g2d.getFontMetrics(font);
		FontRenderContext frc = metrics.getFontRenderContext();
		GlyphVector gv = font.createGlyphVector(frc, text);
		g2d.dispose();
		this.shapeBounds = gv.getVisualBounds();
		// Negating the visual bounds origin places the glyph top-left at the box corner, and
		// padding insets it on both axes.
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
			// bbColor fills the whole padded bounds before the text is drawn over it.
			g2d.fill(getBounds());
		}

		if (null != this.bgColor) {
			// TODO: implement me
		}

		// With no fgColor, the text takes whatever colour the graphics already has, including
		// bbColor if that was set.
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
		// Rotation accumulates in theta without normalising the angle.
		this.theta += radianAngle;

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
		// Centred on the anchor and extended by padding per side, e.g. a 30x10 text with padding 1
		// at (0, 0) gives (-16, -6, 32, 12).
		return new Rectangle2D.Double(this.anchor.getX() - this.shapeBounds.getWidth() / 2 - this.padding,
			this.anchor.getY() - this.shapeBounds.getHeight() / 2 - this.padding, this.shapeBounds.getWidth() + 2
				* this.padding, this.shapeBounds.getHeight() + 2 * this.padding);
	}

}
