/*
 * Lays out and draws a two-line text logo as outline-font items: a large line on top and a smaller
 * line placed just below it. layout() has to run before render(), because it creates both items
 * that render() draws and computes the combined bounds.
 */
package net.lantenia.visualization.examples;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import net.lantenia.visualization.item.GlyphedOutlineFontItem;
import net.lantenia.visualization.layout.AbstractLayout;
import net.lantenia.visualization.layout.LayoutException;

class LogoLayout extends AbstractLayout<Void> {

	/**
	 * Java's Font falls back to a default family when the named one is not installed on the host.
	 */
	private final Font mainFont = new Font("Bitstream Charter Bold Italic", Font.PLAIN, 50);

	private final Font secondaryFont = new Font("Bitstream Charter", Font.PLAIN, 28);

	private GlyphedOutlineFontItem logoItem;

	private GlyphedOutlineFontItem urlItem;

	@Override
	public void layout() throws LayoutException {

		this.urlItem = new GlyphedOutlineFontItem(this.secondaryFont, "charts.sample-host.example", Color.BLACK);
		this.logoItem = new GlyphedOutlineFontItem(this.mainFont, "dontdrinkand#", Color.BLACK); //$NON-NLS-1$
		// The second line's y offset is the top item's height minus 8, so the lines sit close
		// together; a height of 60 puts it at y = 52.
		this.urlItem.setPosition(new Point2D.Double(0, this.logoItem.getBounds().getHeight() - 8));

		// Starting from an empty rectangle at the origin and adding both item bounds gives their
		// union, which always includes (0,0).
		this.bounds = new Rectangle2D.Double(0, 0, 0, 0);
		this.bounds.add(this.logoItem.getBounds());
		this.bounds.add(this.urlItem.getBounds());
		this.setlayouted(true);
	}

	@Override
	public void render(final Graphics2D g2d) {

		g2d.setFont(this.mainFont);
		this.logoItem.draw(g2d);

		this.urlItem.draw(g2d);
	}
}
