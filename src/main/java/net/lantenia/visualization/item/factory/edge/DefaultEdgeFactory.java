/*
 * Default edge factory: each create call builds a new DefaultEdgeItem that keeps the edge as its
 * data and passes every geometry argument through unchanged. The factory holds no state.
 */
package net.lantenia.visualization.item.factory.edge;

import edu.uci.ics.jung.graph.util.EdgeType;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.edge.DefaultEdgeItem;

public class DefaultEdgeFactory<E> implements EdgeFactory<E> {

	public DefaultEdgeFactory() {
	}

	@Override
	public VisualItem create(
		E edge,
		EdgeType edgeType,
		Point2D sourcePoint,
		Point2D destPoint,
		Vector startVector,
		Vector endVector,
		Path2D path)
	{
		return new DefaultEdgeItem<E>(
			edge,
			edgeType,
			sourcePoint,
			destPoint,
			startVector,
			endVector,
			path
		);
	}
}
