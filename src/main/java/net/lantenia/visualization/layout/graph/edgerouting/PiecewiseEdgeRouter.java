package net.lantenia.visualization.layout.graph.edgerouting;

import edu.uci.ics.jung.graph.Graph;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.Spline;
import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.factory.edge.DefaultEdgeFactory;
import net.lantenia.visualization.item.factory.edge.EdgeFactory;

/**
 * Routes the edges through a {@link VisibilityEdgeRouter}: straight where no item blocks an edge,
 * a spline around the blocking items where one does.
 */
public class PiecewiseEdgeRouter<V, E> implements EdgeRouter<V, E> {

	private EdgeFactory<E> edgeFactory = new DefaultEdgeFactory<E>();

	@Override
	public Map<E, VisualItem> getEdgeMap(final Map<V, VisualItem> vertexMap, final Graph<V, E> g) {

		final Map<E, Path2D> paths = new VisibilityEdgeRouter<V, E>(vertexMap, g).getEdgePaths();

		final Map<E, VisualItem> edgeMap = new HashMap<E, VisualItem>();
		for (final Map.Entry<E, Path2D> pathEntry : paths.entrySet()) {
			final E e = pathEntry.getKey();
			final Path2D path = pathEntry.getValue();

			final double[] start = new double[6];
			path.getPathIterator(null).currentSegment(start);
			final Point2D sourcePoint = new Point2D.Double(start[0], start[1]);
			final Point2D destPoint = path.getCurrentPoint();

			// A spline knows its directions at both ends. A straight path gets the same kind: the
			// start vector points back at the source, the end vector on at the destination.
			final Vector startVector;
			final Vector endVector;
			if (path instanceof Spline) {
				startVector = ((Spline) path).getStartVector();
				endVector = ((Spline) path).getEndVector();
			} else {
				startVector = new Vector(destPoint, sourcePoint);
				endVector = new Vector(sourcePoint, destPoint);
			}

			edgeMap.put(e, this.edgeFactory.create(e, g.getEdgeType(e), sourcePoint, destPoint, startVector,
					endVector, path));
		}
		return edgeMap;
	}

	@Override
	public void setEdgeFactory(final EdgeFactory<E> edgeFactory) {

		this.edgeFactory = edgeFactory;
	}
}
