/*
 * Draws one graph edge in gray as its stroked path, plus a filled arrowhead for directed edges,
 * and keeps the edge's data and geometry in final fields. It saves the Graphics2D stroke before
 * drawing and restores it at the end, though the colour is left gray. draw reads only the path,
 * the destination point and the end vector.
 */
package net.lantenia.visualization.item.edge;

import edu.uci.ics.jung.graph.util.EdgeType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;

public class DefaultEdgeItem<T> implements VisualItem {

	private final Path2D path;
	private final T data;
	private final EdgeType edgeType;
	private final Point2D sourcePoint;
	private final Point2D destPoint;
	private final Vector startVector;
	private final Vector endVector;

	private Stroke stroke = new BasicStroke();

	public DefaultEdgeItem(
		T data,
		EdgeType edgeType,
		Point2D sourcePoint,
		Point2D destPoint,
		Vector startVector,
		Vector endVector,
		Path2D path)
	{
		super();

		this.data = data;
		this.edgeType = edgeType;
		this.sourcePoint = sourcePoint;
		this.destPoint = destPoint;
		this.startVector = startVector;
		this.endVector = endVector;
		this.path = path;
	}

	@Override
	public void draw(Graphics2D g2d) {

		// Saved here and put back at the end, so this item's stroke applies only while this edge
		// is drawn.
		Stroke oldStroke = g2d.getStroke();

		g2d.setStroke(this.stroke);
		g2d.setColor(Color.gray);
		g2d.draw(this.path);

		if (this.edgeType.equals(EdgeType.DIRECTED)) {
			// height scales the unit end direction to find the triangle's base point behind the
			// tip; width is each base corner's distance from that point, so the base is 6 units
			// wide.
			double height = 10;
			double width = 3;
			Vector normEndVector = this.endVector.normalize();
			Vector orthoNormEndVector =
				new Vector(-1 * normEndVector.getY(), normEndVector.getX());
			Vector destPoint = new Vector(this.destPoint);
			Vector basePoint =
				normEndVector.getNormalized().scale(height).getSubstractedFrom(destPoint);
			Vector sideOne = basePoint.getAdded(orthoNormEndVector.getScaled(width));
			Vector sideTwo = basePoint.getAdded(orthoNormEndVector.getScaled(-1 * width));

			Path2D closingArrow = new Path2D.Double();
			closingArrow.moveTo(destPoint.getX(), destPoint.getY());
			closingArrow.lineTo(sideOne.getX(), sideOne.getY());
			closingArrow.lineTo(sideTwo.getX(), sideTwo.getY());
			closingArrow.closePath();

			g2d.fill(closingArrow);
		}

		g2d.setStroke(oldStroke);
	}

	@Override
	public Rectangle2D getBounds() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public Point2D getPosition() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public void setPosition(double x, double y) {
		throw new RuntimeException("Not implemented");

	}

	@Override
	public void setPosition(Point2D p) {
		throw new RuntimeException("Not implemented");

	}

	/**
	 * @param stroke the stroke to set
	 */
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/**
	 * @return the stroke
	 */
	public Stroke getStroke() {
		return this.stroke;
	}

}
