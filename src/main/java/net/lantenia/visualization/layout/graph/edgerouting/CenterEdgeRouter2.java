package net.lantenia.visualization.layout.graph.edgerouting;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.factory.edge.DefaultEdgeFactory;
import net.lantenia.visualization.item.factory.edge.EdgeFactory;

/**
 * Routes the edges of a circular layout: each edge is a quadratic curve from one item's position
 * to the other's whose control point is the circle's centre, the origin, so it bends inwards.
 */
public class CenterEdgeRouter2<V, E> implements EdgeRouter<V, E> {

	private EdgeFactory<E> edgeFactory = new DefaultEdgeFactory<E>();

	@Override
	public Map<E, VisualItem> getEdgeMap(final Map<V, VisualItem> vertexMap, final Graph<V, E> g) {

		final Point2D centre = new Point2D.Double(0, 0);
		final Map<E, VisualItem> edgeMap = new HashMap<E, VisualItem>();
		for (final E e : g.getEdges()) {
			final Pair<V> eps = g.getEndpoints(e);
			final Point2D p1 = vertexMap.get(eps.getFirst()).getPosition();
			final Point2D p2 = vertexMap.get(eps.getSecond()).getPosition();

			final Path2D path = new Path2D.Double();
			path.moveTo(p1.getX(), p1.getY());
			path.quadTo(centre.getX(), centre.getY(), p2.getX(), p2.getY());

			// The curve leaves p1 towards the centre and arrives at p2 from it, so the start
			// vector points from the centre back at p1 and the end vector from the centre on to p2.
			edgeMap.put(e, this.edgeFactory.create(e, g.getEdgeType(e), p1, p2, new Vector(centre, p1),
					new Vector(centre, p2), path));
		}
		return edgeMap;
	}

	@Override
	public void setEdgeFactory(final EdgeFactory<E> edgeFactory) {

		this.edgeFactory = edgeFactory;
	}
}
