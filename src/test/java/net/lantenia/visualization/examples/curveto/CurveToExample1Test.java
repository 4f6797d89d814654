/*
 * Paints a CurveToExample1 panel straight into a white 400x400 image, with no window, and probes
 * pixels on and off the one curve it draws.
 */
package net.lantenia.visualization.examples.curveto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CurveToExample1Test {

	@Test
	void paintsOneCurveBowingDownFromItsEnds() {
		final CurveToExample1 panel = new CurveToExample1();
		panel.setSize(400, 400);
		final BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, 400, 400);
		// paintComponent is called directly with the image's graphics; the earlier setSize gives
		// the panel the size it would have on screen.
		panel.paintComponent(g2d);
		g2d.dispose();

		// Its ends are (100, 100) and (200, 100); halfway it reaches (150, 175).
		assertEquals(Color.BLACK.getRGB(), image.getRGB(100, 100));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(150, 175));
		// (150, 100) on the chord between the ends and (150, 185) below the lowest point stay
		// white, so the curve bows down and is not a straight line.
		assertEquals(Color.WHITE.getRGB(), image.getRGB(150, 100));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(150, 185));
	}
}
