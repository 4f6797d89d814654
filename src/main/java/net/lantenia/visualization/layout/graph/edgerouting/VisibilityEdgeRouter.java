/*
 * Routes the edges of a graph around the visual items of its vertices and returns one drawable
 * path per edge. getEdgePaths gives a straight segment to each edge whose line between the two
 * item borders crosses no shrunken item bounds. For the other edges it seeds a shared visibility
 * graph with the segment ends and the corners of blocking items, and processNewPoints grows that
 * graph recursively, linking each new point to every earlier point it can see. A second pass runs
 * Dijkstra on the finished graph for each remaining edge and smooths the corner sequence into a
 * Spline. Each getEdgePaths call resets the state, and getSplineGraph returns the graph built by
 * the latest call.
 */
package net.lantenia.visualization.layout.graph.edgerouting;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraShortestPath;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lantenia.visualization.Spline;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.graph.WeightedEdge;

public class VisibilityEdgeRouter<V, E> {

    /**
     * Supplies the position and bounds of each vertex; every item in it counts as an obstacle, and
     * each endpoint of an edge in g must have an entry here.
     */
    private final Map<V, VisualItem> vertexMap;

    private final Graph<V, E> g;

    private Map<E, Path2D> edgeMap;

    /**
     * Visibility graph: vertices are edge ends and obstacle corners, and an edge joins two points
     * whose connecting line crosses no reduced bounds, weighted by their distance.
     */
    private UndirectedGraph<Point2D, WeightedEdge<Integer>> splineGraph;

    private Map<VisualItem, Rectangle2D> reducedBoundsMap;

    /**
     * Obstacles whose four corners were already queued, so each obstacle adds corners at most once
     * per call; this is what stops the recursion in processNewPoints.
     */
    private Set<Rectangle2D> seenObstacles;

    /**
     * Amount each item's bounds shrink on every side, so an item 20 by 10 at (0,0) is tested as 18
     * by 8 at (1,1).
     */
    private final double epsilon = 1.0;


    public VisibilityEdgeRouter(final Map<V, VisualItem> vertexMap, final Graph<V, E> g) {

        this.vertexMap = vertexMap;
        this.g = g;
    }


    /**
     * Works in two passes: the first pass settles unblocked edges and builds the whole visibility
     * graph, and the second pass queries it only after every blocked edge has added its points.
     */
    public Map<E, Path2D> getEdgePaths() {

        this.edgeMap = new HashMap<E, Path2D>();
        this.splineGraph = new UndirectedSparseGraph<Point2D, WeightedEdge<Integer>>();
        this.seenObstacles = new HashSet<Rectangle2D>();

        /* Shrink the bounds so that lines merely touching an item's border are not considered blocked */
        this.reducedBoundsMap = new HashMap<VisualItem, Rectangle2D>();
        for (final VisualItem visualItem : this.vertexMap.values()) {
            final Rectangle2D bounds = visualItem.getBounds();
            // The full corners used as waypoints lie epsilon outside these rectangles, so lines
            // running along an item's border or leaving its corners are not treated as blocked.
            final Rectangle2D reducedBounds = new Rectangle2D.Double(bounds.getX() + this.epsilon,
                bounds.getY() + this.epsilon, bounds.getWidth() - 2 * this.epsilon, bounds.getHeight() - 2
                * this.epsilon);
            this.reducedBoundsMap.put(visualItem, reducedBounds);
        }

        for (final E e : this.g.getEdges()) {

            final Set<Rectangle2D> blockingNodes = new HashSet<Rectangle2D>();

            final Pair<V> eps = this.g.getEndpoints(e);
            final V v1 = eps.getFirst();
            final V v2 = eps.getSecond();
            final VisualItem vItem1 = this.vertexMap.get(v1);
            final VisualItem vItem2 = this.vertexMap.get(v2);

            // Both ends sit where the centre-to-centre line leaves each item, so the straight
            // segment never runs through the endpoint items themselves.
            final Point2D p1 = getConnectingPoint(vItem1, vItem2);
            final Point2D p2 = getConnectingPoint(vItem2, vItem1);
            final Line2D conn = new Line2D.Double(p1, p2);
            for (final Map.Entry<VisualItem, Rectangle2D> entry : this.reducedBoundsMap.entrySet()) {
                if (entry.getValue().intersectsLine(conn)) {
                    // The full bounds are collected because their corners, not the reduced ones,
                    // become the detour points.
                    blockingNodes.add(entry.getKey().getBounds());
                }
            }
            if (blockingNodes.size() == 0) {
                this.edgeMap.put(e, new Path2D.Double(new Line2D.Double(p1, p2)));
            } else {
                final Set<Point2D> newPoints = new HashSet<Point2D>();
                newPoints.add(p1);
                newPoints.add(p2);
                addToNewPoints(blockingNodes, newPoints);
                processNewPoints(newPoints);
            }
        }

        // Writes the vertex and edge counts of the visibility graph to standard output.
        System.out.println(this.splineGraph.getVertexCount() + "; " + this.splineGraph.getEdgeCount());

        // The cache flag is safe because the visibility graph is not changed after this point;
        // weights are the Euclidean lengths stored in each WeightedEdge.
        final DijkstraShortestPath<Point2D, WeightedEdge<Integer>> shortestPath = new DijkstraShortestPath<Point2D, WeightedEdge<Integer>>(
            this.splineGraph, edge -> edge.getWeight(), true);

        for (final E e : this.g.getEdges()) {
            // Edges routed straight in the first pass need no search.
            if (this.edgeMap.containsKey(e)) {
                continue;
            }

            final Pair<V> eps = this.g.getEndpoints(e);
            final V v1 = eps.getFirst();
            final V v2 = eps.getSecond();
            final VisualItem vItem1 = this.vertexMap.get(v1);
            final VisualItem vItem2 = this.vertexMap.get(v2);

            final Point2D p1 = getConnectingPoint(vItem1, vItem2);
            final Point2D p2 = getConnectingPoint(vItem2, vItem1);

            final List<WeightedEdge<Integer>> path = shortestPath.getPath(p1, p2);

            if (path.isEmpty()) {
                // No way around the obstacles, so the edge stays straight.
                this.edgeMap.put(e, new Path2D.Double(new Line2D.Double(p1, p2)));
                continue;
            }
            if (path.size() == 1) {
                System.out.println("SHOULDN'T HAPPEN");
                continue;
            }

            final Iterator<WeightedEdge<Integer>> pathIt = path.iterator();

            // An undirected Pair does not say which way the path runs, so the start is found from
            // the first two edges: for edges (A,B) then (B,C), B is shared, the start is A, and
            // walking with getOpposite yields A, B, C.
            final Pair<Point2D> firstEps = this.splineGraph.getEndpoints(path.get(0));
            final Pair<Point2D> secondEps = this.splineGraph.getEndpoints(path.get(1));

            final List<Point2D> points = new ArrayList<Point2D>();

            Point2D current = null;

            /* The start point is the endpoint of the first edge that is not shared with the second edge */
            if (firstEps.getFirst().equals(secondEps.getFirst())
                || firstEps.getFirst().equals(secondEps.getSecond())) {
                current = firstEps.getSecond();
            } else {
                current = firstEps.getFirst();
            }
            points.add(current);

            while (pathIt.hasNext()) {
                final WeightedEdge<Integer> currentEdge = pathIt.next();
                current = this.splineGraph.getOpposite(current, currentEdge);
                points.add(current);
            }

            // The Spline passes through the ordered points, from the connecting point on v1 to the
            // one on v2.
            final Spline spline = new Spline(points, 0.1f, false);
            this.edgeMap.put(e, spline);

        }

        return this.edgeMap;
    }


    /**
     * Each point in newPoints is added as a vertex only after it has been tested against all
     * vertices already present. Blocked lines queue the corners of their unseen obstacles, and
     * those corners are handled by a nested call before the next point. Edges for the visible
     * pairs are added after the loop, with the current edge count as id and the distance as
     * weight.
     */
    private void processNewPoints(final Set<Point2D> newPoints) {

        final Set<Pair<Point2D>> newPairs = new HashSet<Pair<Point2D>>();

        for (final Point2D p1 : newPoints) {

            final Set<Point2D> blockerCorners = new HashSet<Point2D>();

            for (final Point2D p2 : this.splineGraph.getVertices()) {

                final Line2D conn = new Line2D.Double(p1, p2);

                final Set<Rectangle2D> blockingNodes = new HashSet<Rectangle2D>();
                for (final Map.Entry<VisualItem, Rectangle2D> entry : this.reducedBoundsMap.entrySet()) {
                    if (entry.getValue().intersectsLine(conn)) {
                        blockingNodes.add(entry.getKey().getBounds());
                    }
                }

                if (blockingNodes.size() == 0) {
                    newPairs.add(new Pair<Point2D>(p1, p2));
                } else {
                    addToNewPoints(blockingNodes, blockerCorners);
                }
            }

            this.splineGraph.addVertex(p1);
            // Corners found here are processed before the next point, so they are already vertices
            // when the next point is tested.
            processNewPoints(blockerCorners);
        }

        for (final Pair<Point2D> newPair : newPairs) {
            final Point2D p1 = newPair.getFirst();
            final Point2D p2 = newPair.getSecond();
            WeightedEdge<Integer> newEdge = new WeightedEdge<Integer>(this.splineGraph.getEdgeCount(), p1.distance(p2));
            this.splineGraph.addEdge(newEdge, p1, p2);
        }
    }


    /**
     * Adds the four corners, clockwise from (minX, minY), of each obstacle not yet in
     * seenObstacles, then marks that obstacle as seen.
     */
    private void addToNewPoints(final Set<Rectangle2D> blockingNodes, final Set<Point2D> newPoints) {

        for (final Rectangle2D blockingNode : blockingNodes) {
            if (!this.seenObstacles.contains(blockingNode)) {
                newPoints.add(new Point2D.Double(blockingNode.getX(), blockingNode.getY()));
                newPoints.add(new Point2D.Double(blockingNode.getMaxX(), blockingNode.getY()));
                newPoints.add(new Point2D.Double(blockingNode.getMaxX(), blockingNode.getMaxY()));
                newPoints.add(new Point2D.Double(blockingNode.getX(), blockingNode.getMaxY()));
                this.seenObstacles.add(blockingNode);
            }
        }
    }


    /**
     * Builds pairs between p1 and the existing vertices of the given graph, then adds p1 as a
     * vertex.
     */
    private void addPoint(final Point2D p1, final Set<Pair<Point2D>> newPairs,
        final Graph<Point2D, WeightedEdge<Integer>> splineGraph, final Set<Rectangle2D> reducedBoundsSet) {

        for (final Point2D p2 : splineGraph.getVertices()) {

            final Line2D conn = new Line2D.Double(p1, p2);
            for (final Rectangle2D reducedBounds : reducedBoundsSet) {
                if (reducedBounds.intersectsLine(conn)) {
                    break;
                }
                newPairs.add(new Pair<Point2D>(p1, p2));
            }
        }
        splineGraph.addVertex(p1);
    }


    /**
     * Returns item1's position when item2's position lies inside item1's bounds, because the
     * centre line then crosses no side.
     */
    private Point2D getConnectingPoint(final VisualItem item1, final VisualItem item2) {

        // For an item at (5,5) with bounds (0,0,10,10) and a partner at (25,5), this returns
        // (10,5) on the right side.
        final Point2D p =
            intersectLineRectangle(new Line2D.Double(item1.getPosition(), item2.getPosition()), item1.getBounds());
        return p != null ? p : item1.getPosition();
    }


    public UndirectedGraph<Point2D, WeightedEdge<Integer>> getSplineGraph() {

        return this.splineGraph;
    }


    /**
     * Tests the sides in the order top, right, bottom and left, and returns the hit on the first
     * side that the segment touches, not the hit nearest the segment's start. If the segment
     * touches no side, the result is null.
     */
    public Point2D intersectLineRectangle(final Line2D l, final Rectangle2D r) {

        final double a1x = l.getX1();
        final double a1y = l.getY1();
        final double a2x = l.getX2();
        final double a2y = l.getY2();

        final double mxx = r.getMaxX();
        final double mxy = r.getMaxY();

        final double mnx = r.getMinX();
        final double mny = r.getMinY();
        Point2D ret = null;

        ret = intersectLineLine(mnx, mny, mxx, mny, a1x, a1y, a2x, a2y);
        if (ret != null) {
            return ret;
        }

        ret = intersectLineLine(mxx, mny, mxx, mxy, a1x, a1y, a2x, a2y);
        if (ret != null) {
            return ret;
        }

        ret = intersectLineLine(mxx, mxy, mnx, mxy, a1x, a1y, a2x, a2y);
        if (ret != null) {
            return ret;
        }

        ret = intersectLineLine(mnx, mxy, mnx, mny, a1x, a1y, a2x, a2y);
        return ret;
    }


    public Point2D intersectLineLine(final double a1x, final double a1y, final double a2x, final double a2y,
        final double b1x, final double b1y, final double b2x, final double b2y) {

        // Solves the two segments in parametric form; ua is the position along segment a and ub
        // the position along segment b. For a = (10,0)-(10,10) and b = (5,5)-(25,5) this gives uaT
        // = -100, ubT = -50 and uB = -200, so ua = 0.5 and ub = 0.25.
        final double uaT = (b2x - b1x) * (a1y - b1y) - (b2y - b1y) * (a1x - b1x);
        final double ubT = (a2x - a1x) * (a1y - b1y) - (a2y - a1y) * (a1x - b1x);
        final double uB = (b2y - b1y) * (a2x - a1x) - (b2x - b1x) * (a2y - a1y);

        // A zero denominator means the segments are parallel or collinear, and no single point is
        // returned.
        if (uB != 0) {
            final double ua = uaT / uB;
            final double ub = ubT / uB;

            // Both parameters must lie in [0,1] so that the hit lies on both segments; ends are
            // included, so touching at an end counts.
            if (0 <= ua && ua <= 1 && 0 <= ub && ub <= 1) {
                return new Point2D.Double(a1x + ua * (a2x - a1x), a1y + ua * (a2y - a1y));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
