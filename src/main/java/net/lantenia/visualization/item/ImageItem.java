/*
 * Draws an image file scaled into a box of fixed width and height centered on the anchor, with
 * padding around it.
 */
package net.lantenia.visualization.item;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageItem extends AbstractVisualItem {

	private final File imageFile;

	private final int width;

	private final int height;

	private final int padding;

	public ImageItem(File imageFile, int width, int height, int padding) {
		this.imageFile = imageFile;
		this.width = width;
		this.height = height;
		this.padding = padding;
		// Until the anchor moves, the box is centered on the origin. Integer division truncates
		// toward zero, so width 5 and padding 1 give x = -2 - 1 = -3 and a box width of 7.
		this.bounds =
			new Rectangle2D.Double(-width / 2 - padding, -height / 2 - padding, width + 2 * padding, height + 2 * padding);
	}

	public void draw(Graphics2D g2d) {
		try {
			// The file is read again on every draw. If reading fails, or no reader knows the
			// format, the trace is printed and nothing is drawn.
			BufferedImage current = ImageIO.read(this.imageFile);
			if (current == null) {
				throw new IOException("No image reader for " + this.imageFile);
			}

			/* Refresh the bounds before drawing */
			getBounds();
			// The destination corners are the box inset by padding, so the whole image is scaled
			// into width by height pixels, whatever its own size.
			g2d.drawImage(current, (int) (this.bounds.getX() + this.padding), (int) (this.bounds.getY() + this.padding), (int) (this.bounds
				.getX()
				+ this.bounds.getWidth() - this.padding), (int) (this.bounds.getY() + this.bounds.getHeight() - this.padding),
				0, 0, current.getWidth(), current.getHeight(), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected Rectangle2D updateBounds() {
		return new Rectangle2D.Double(this.anchor.getX() - this.width / 2 - this.padding, this.anchor.getY() - this.height / 2
			- this.padding, this.width + 2 * this.padding, this.height + 2 * this.padding);
	}
}
