/*
 * Turns one graph edge and its routed geometry (end points, end direction vectors and drawn path)
 * into a drawable item; implementations pick the item type.
 */
package net.lantenia.visualization.item.factory.edge;

import edu.uci.ics.jung.graph.util.EdgeType;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;

public interface EdgeFactory<E> {

	public VisualItem create(
		E edge,
		EdgeType edgeType,
		Point2D sourcePoint,
		Point2D destPoint,
		Vector startVector,
		Vector endVector,
		Path2D path);

}
