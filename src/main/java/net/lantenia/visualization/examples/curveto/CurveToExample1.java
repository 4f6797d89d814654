/*
 * Opens a 400x400 Swing window whose panel paints one black cubic Bezier curve.
 */
package net.lantenia.visualization.examples.curveto;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class CurveToExample1 extends JPanel {

	public CurveToExample1() {

	}

	@Override
	public void paintComponent(final Graphics g) {

		final Graphics2D g2d = (Graphics2D) g;

		// The colour is set through g, and g2d is the same object cast, so the draw below uses
		// black.
		g.setColor(Color.black);

		final Path2D path = new Path2D.Double();
		path.moveTo(100, 100);
		// Both control points lie at y = 200, below the endpoints at y = 100, so on screen the
		// curve bows downward.
		path.curveTo(100, 200, 200, 200, 200, 100);

		g2d.draw(path);
	}

	public static void main(final String[] args) {

		final JFrame frame = new JFrame("bla");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new CurveToExample1());
		frame.setSize(400, 400);
		frame.setVisible(true);

	}
}
