package net.lantenia.visualization.layout.graph.edgerouting;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.Utils;
import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.factory.edge.DefaultEdgeFactory;
import net.lantenia.visualization.item.factory.edge.EdgeFactory;

/**
 * Routes every edge as a straight segment between the borders of its two items, where the line
 * between their positions leaves each item's bounds. Where it leaves none, as for overlapping
 * items, the segment ends at the item's position.
 */
public class StraightEdgeRouter<V, E> implements EdgeRouter<V, E> {

	private EdgeFactory<E> edgeFactory = new DefaultEdgeFactory<E>();

	@Override
	public Map<E, VisualItem> getEdgeMap(final Map<V, VisualItem> vertexMap, final Graph<V, E> g) {

		final Map<E, VisualItem> edgeMap = new HashMap<E, VisualItem>();
		for (final E e : g.getEdges()) {
			final Pair<V> eps = g.getEndpoints(e);
			final VisualItem item1 = vertexMap.get(eps.getFirst());
			final VisualItem item2 = vertexMap.get(eps.getSecond());

			final Line2D centreLine = new Line2D.Double(item1.getPosition(), item2.getPosition());
			Point2D p1 = Utils.intersectLineRectangle(centreLine, item1.getBounds());
			Point2D p2 = Utils.intersectLineRectangle(centreLine, item2.getBounds());
			if (p1 == null) {
				p1 = item1.getPosition();
			}
			if (p2 == null) {
				p2 = item2.getPosition();
			}

			// Each direction vector points at the item of its end: the start vector back from p2
			// to p1, as a Spline's does, and the end vector on from p1 to p2.
			edgeMap.put(e, this.edgeFactory.create(e, g.getEdgeType(e), p1, p2, new Vector(p2, p1),
					new Vector(p1, p2), new Path2D.Double(new Line2D.Double(p1, p2))));
		}
		return edgeMap;
	}

	@Override
	public void setEdgeFactory(final EdgeFactory<E> edgeFactory) {

		this.edgeFactory = edgeFactory;
	}
}
