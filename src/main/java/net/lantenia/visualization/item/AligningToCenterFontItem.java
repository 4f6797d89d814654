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

import net.lantenia.visualization.Vector;

public class AligningToCenterFontItem extends AbstractColoredItem implements Rotatable
{

	private Font font;

	private Point2D.Double offset;

	private final String text;

	/** Rotation angle */
	private double theta = 0;

	/** Cached shape to determine bounds and align text with anchor point */
	private Rectangle2D shapeBounds;

	private final Rectangle2D textBounds;

	private Vector center;

	private final Font originalFont;

	private int indent;


	/**
	 * Create a new item.
	 * 
	 * @param font
	 *            The font of the new item.
	 * @param text
	 *            The text of the new item.
	 */
	public AligningToCenterFontItem(Font font, String text, Color color)
	{
		super();
		this.originalFont = font;
		this.font = this.originalFont;
		this.text = text;
		this.fgColor = color;

		/* Cache shape */
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		FontMetrics metrics = g2d.getFontMetrics(font);
		FontRenderContext frc = metrics.getFontRenderContext();
		GlyphVector gv = font.createGlyphVector(frc, text);
		g2d.dispose();
		// textBounds stays unrotated so the centre shift does not change with rotation;
		// shapeBounds is replaced on each rotate.
		this.textBounds = gv.getVisualBounds();
		this.shapeBounds = gv.getVisualBounds();
		this.offset = new Point2D.Double(-this.shapeBounds.getX(), -this.shapeBounds.getY());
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
			AffineTransform before = g2d.getTransform();
			// The rotation is added to the caller's transform, so the outline is drawn in the
			// caller's view. The old transform is restored afterwards.
			AffineTransform at = AffineTransform.getRotateInstance(this.theta);
			g2d.transform(at);
			g2d.setColor(this.bbColor);
			g2d.draw(getBounds());
			g2d.setTransform(before);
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


	/** <i>Safely</i> rotate this item */
	public void rotate(double radianAngle)
	{
		// Angles past a quarter turn are turned back by a half or full turn, so the text stays
		// upright and the angle stays small for the next rotation.
		double alignedAngle = this.theta + radianAngle;

		if (alignedAngle > Math.PI / 2) {
			if (alignedAngle <= 3.0 / 2.0 * Math.PI) {
				alignedAngle -= Math.PI;
			} else {
				alignedAngle -= 2 * Math.PI;
			}
		}

		this.theta = alignedAngle;

		AffineTransform at = AffineTransform.getRotateInstance(this.theta);

		// The font is derived from the unrotated original each time, so successive rotations do
		// not compound in the font.
		this.font = this.originalFont.deriveFont(at);

		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		FontMetrics metrics = g2d.getFontMetrics(this.font);
		FontRenderContext frc = metrics.getFontRenderContext();
		GlyphVector gv = this.font.createGlyphVector(frc, this.text);
		g2d.dispose();
		this.shapeBounds = gv.getVisualBounds();

		this.offset = new Point2D.Double(-this.shapeBounds.getX(), -this.shapeBounds.getY());
		// The cached bounds still have the old shape's size.
		this.bounds = null;
	}


	@Override
	public void setPosition(double x, double y)
	{
		super.setPosition(x, y);
		// The shift length is half the unrotated text width plus indent. Bounds are cleared so
		// they follow the new centre.
		Vector center = new Vector(x, y);
		Vector shift = new Vector(x, y).normalize().scale(this.textBounds.getWidth() / 2 + this.indent);
		center.add(shift);
		this.center = center;
		this.bounds = null;
	}


	@Override
	protected Rectangle2D updateBounds()
	{
		// Bounds are centred on the shifted centre, not on the anchor.
		return new Rectangle2D.Double(this.center.getX() - this.shapeBounds.getWidth() / 2, this.center.getY()
			- this.shapeBounds.getHeight() / 2, this.shapeBounds.getWidth(), this.shapeBounds.getHeight());
	}


	/**
	 * Takes effect only at the next setPosition call, which recomputes the centre.
	 */
	public void setIndent(int indent)
	{
		this.indent = indent;
	}

}
