/*
 * Draws one graph edge as a stroked path in a colour chosen for that edge, and adds a filled
 * arrowhead at the destination when the edge is directed. The constructor fixes the colour once by
 * passing the edge to the given transformer, so an existing item never picks up a different colour
 * later. draw reads only the path, the destination point and the end vector; the source point and
 * start vector are stored but not read here.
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

import org.apache.commons.collections15.Transformer;

public class ColoredEdgeItem<E> implements VisualItem {

	private Path2D path;
	private EdgeType edgeType;
	private Point2D sourcePoint;
	private Point2D destPoint;
	private Vector startVector;
	private Vector endVector;

	private Stroke stroke = new BasicStroke();
	private Color color;

	public ColoredEdgeItem(
		E edge,
		EdgeType edgeType,
		Point2D sourcePoint,
		Point2D destPoint,
		Vector startVector,
		Vector endVector,
		Path2D path,
		Transformer<E, Color> colorTransformer)
	{
		super();

		this.edgeType = edgeType;
		this.sourcePoint = sourcePoint;
		this.destPoint = destPoint;
		this.startVector = startVector;
		this.endVector = endVector;
		this.path = path;
		// The edge object itself is not kept; only the colour the transformer returns for it is.
		this.color = colorTransformer.transform(edge);
	}

	@Override
	public void draw(Graphics2D g2d) {

		g2d.setStroke(this.stroke);
		g2d.setColor(this.color);
		g2d.draw(this.path);

		// Resetting to a fresh default stroke leaves the Graphics2D with that stroke after draw,
		// not with the caller's earlier one, and the colour stays this edge's colour, which also
		// fills the arrowhead.
		g2d.setStroke(new BasicStroke());

		if (this.edgeType.equals(EdgeType.DIRECTED)) {
			double height = 10;
			double width = 3;
			Vector normEndVector = this.endVector.normalize();
			// (-y, x) is the end direction turned a quarter turn, so for a direction of (1, 0) it
			// gives (0, 1); the two base corners sit 3 units either side of basePoint along it,
			// and the tip sits at destPoint.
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
	}

	@Override
	public Rectangle2D getBounds() {
		return null;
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
