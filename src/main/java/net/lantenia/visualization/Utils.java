/*
 * Provides static geometry and graph helpers. Segment intersection is solved parametrically, and
 * the rectangle test reuses it on each edge. The graph helpers use weak-component clustering to
 * pick the largest component, to split a graph into per-component induced subgraphs, or to strip
 * vertices that have no incident edges.
 */
package net.lantenia.visualization;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.algorithms.filters.FilterUtils;
import edu.uci.ics.jung.graph.Graph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils
{

    /**
     * Tests the rectangle's edges in a fixed order, first min-y, then max-x, then max-y, then
     * min-x. It returns the first hit rather than the nearest one, and null when the segment
     * crosses no edge, for example when it lies wholly inside.
     */
    public static final Point2D intersectLineRectangle(final Line2D l, final Rectangle2D r)
    {
        final double a1x = l.getX1();
        final double a1y = l.getY1();
        final double a2x = l.getX2();
        final double a2y = l.getY2();

        final double mxx = r.getMaxX();
        final double mxy = r.getMaxY();
        final double mnx = r.getMinX();
        final double mny = r.getMinY();

        Point2D ret = null;

        ret = Utils.intersectLineLine(mnx, mny, mxx, mny, a1x, a1y, a2x, a2y);
        if (ret != null)
        {
            return ret;
        }

        ret = Utils.intersectLineLine(mxx, mny, mxx, mxy, a1x, a1y, a2x, a2y);
        if (ret != null)
        {
            return ret;
        }

        ret = Utils.intersectLineLine(mxx, mxy, mnx, mxy, a1x, a1y, a2x, a2y);
        if (ret != null)
        {
            return ret;
        }

        ret = Utils.intersectLineLine(mnx, mxy, mnx, mny, a1x, a1y, a2x, a2y);

        return ret;

    }

    public static final Point2D intersectLineLine(final Line2D l1, final Line2D l2)
    {
        return Utils.intersectLineLine(l1.getX1(), l1.getY1(), l1.getX2(), l1.getY2(), l2.getX1(), l2.getY1(),
                l2.getX2(), l2.getY2());
    }

    /**
     * Solves a1 + ua(a2 - a1) = b1 + ub(b2 - b1). For a = (0,0) to (2,2) and b = (0,2) to (2,0):
     * uaT = -4, ubT = -4 and uB = -8, so ua = ub = 0.5 and the result is (1,1).
     */
    public static final Point2D intersectLineLine(double a1x, double a1y, double a2x, double a2y, double b1x,
            double b1y, double b2x, double b2y)
    {
        double uaT = (b2x - b1x) * (a1y - b1y) - (b2y - b1y) * (a1x - b1x);
        double ubT = (a2x - a1x) * (a1y - b1y) - (a2y - a1y) * (a1x - b1x);
        double uB = (b2y - b1y) * (a2x - a1x) - (b2x - b1x) * (a2y - a1y);

        // A zero denominator means parallel or collinear segments, which always return null, even
        // when the segments overlap.
        if (uB != 0)
        {
            double ua = uaT / uB;
            double ub = ubT / uB;

            // Both parameters must lie in [0,1] so that the crossing is within both segments
            // rather than on their extended lines.
            if (0 <= ua && ua <= 1 && 0 <= ub && ub <= 1)
            {
                return new Point2D.Double(a1x + ua * (a2x - a1x), a1y + ua * (a2y - a1y));
            }

            return null;
        }

        return null;
    }

    public static <V, E> Graph<V, E> getLargestComponent(Graph<V, E> g)
    {
        WeakComponentClusterer<V, E> wcc = new WeakComponentClusterer<V, E>();
        Set<Set<V>> clusters = wcc.apply(g);

        Set<V> maxCluster = null;
        int maxNodes = 0;
        for (Set<V> currentCluster : clusters)
        {
            // A strict comparison keeps the first cluster seen when two clusters tie in size.
            if (currentCluster.size() > maxNodes)
            {
                maxNodes = currentCluster.size();
                maxCluster = currentCluster;
            }
        }

        return FilterUtils.createInducedSubgraph(maxCluster, g);
    }

    public static <V, E> Graph<V, E> removeUnconnectedVertices(Graph<V, E> g)
    {
        List<V> toRemoveVertices = new ArrayList<V>();

        // Vertices are collected first and removed afterwards, so the graph is not modified while
        // its vertex collection is being iterated. The passed graph itself is changed and
        // returned.
        for (V v : g.getVertices())
        {
            if (g.getIncidentEdges(v).size() == 0)
            {
                toRemoveVertices.add(v);
            }
        }

        for (V toRemoveVertex : toRemoveVertices)
        {
            g.removeVertex(toRemoveVertex);
        }

        return g;
    }

    public static <V, E> Set<Graph<V, E>> getSubGraphs(Graph<V, E> g)
    {
        WeakComponentClusterer<V, E> wcc = new WeakComponentClusterer<V, E>();
        Set<Set<V>> clusters = wcc.apply(g);

        Set<Graph<V, E>> subGraphs = new HashSet<Graph<V, E>>();

        for (Set<V> cluster : clusters)
        {
            // One induced subgraph is built per weak component, so each contains that component's
            // vertices and the edges among them.
            subGraphs.add(FilterUtils.createInducedSubgraph(cluster, g));
        }

        return subGraphs;
    }
}
