/*
 * Builds a graph linking items whose positions form the sides of a triangulation built by circle
 * tests. transform wraps all positions in one enclosing triangle from initialize, sorts them by x,
 * and feeds them one at a time to addPoint, which shares the active and completed triangle sets
 * across calls. Sides of the final triangles become graph edges unless an end is a corner of the
 * enclosing triangle.
 */
package net.lantenia.visualization.transformer;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lantenia.visualization.item.VisualItem;

import org.apache.commons.collections15.Transformer;

public class DelaunayTriangulation<T extends VisualItem> implements Transformer<Collection<T>, Graph<T, PointEdge>> {

    @Override
    public Graph<T, PointEdge> transform(final Collection<T> items) {
        final UndirectedGraph<T, PointEdge> g = new UndirectedSparseGraph<T, PointEdge>();

        // Checked first because initialize reads the first item and would fail on an empty
        // collection.
        if (items.size() == 0) {
            return g;
        }

        final Set<Triangle> triangles = this.initialize(items);
        final Set<Triangle> completedTriangles = new HashSet<Triangle>();
        // Maps each position back to its item; items sharing a position keep only the last one
        // put.
        final Map<Point2D, T> pointMap = new HashMap<Point2D, T>();

        final List<Point2D> points = new ArrayList<Point2D>();
        for (final T item : items) {
            final Point2D pos = item.getPosition();
            points.add(pos);
            pointMap.put(pos, item);
        }
        // The x-order lets addPoint retire triangles whose circle lies wholly left of the current
        // point.
        this.sortPoints(points);

        for (final Point2D point : points) {
            this.addPoint(point, triangles, completedTriangles);
        }

        // Triangles still active after the last point are moved to the completed set too.
        final Iterator<Triangle> triangleIt = triangles.iterator();
        while (triangleIt.hasNext()) {
            final Triangle triangle = triangleIt.next();
            triangleIt.remove();
            completedTriangles.add(triangle);
        }

        for (final Triangle triangle : completedTriangles) {
            for (final PointEdge edge : triangle.getEdges()) {
                final T item1 = pointMap.get(edge.getP1());
                final T item2 = pointMap.get(edge.getP2());
                // Ends at enclosing-triangle corners have no item in pointMap, so those edges are
                // dropped.
                if (item1 != null && item2 != null) {
                    g.addEdge(edge, item1, item2);
                }
            }
        }

        return g;
    }

    private void sortPoints(final List<Point2D> points) {
        Collections.sort(points, new Comparator<Point2D>() {

            @Override
            public int compare(final Point2D p1, final Point2D p2) {
                // Compares on x only; points with equal x compare as equal, and Collections.sort
                // keeps their input order.
                return (int) Math.signum(p1.getX() - p2.getX());
            }

        });
    }

    /**
     * Inserts one point: triangles whose circle from getCenter and getRadius ends left of it move
     * to completedTriangles, those for which inside holds are removed, and the hole is refilled
     * with triangles from the point to each boundary edge.
     */
    private void addPoint(final Point2D point, final Set<Triangle> triangles, final Set<Triangle> completedTriangles) {

        final Set<Triangle> toRemove = new HashSet<Triangle>();
        final Iterator<Triangle> triangleIt = triangles.iterator();
        while (triangleIt.hasNext()) {
            final Triangle triangle = triangleIt.next();

            /*
             * Triangle already completed? Must be checked before inside because insideness may change when point moves
             * to the right.
             */
            if (point.getX() - triangle.getCenter().getX() > triangle.getRadius()) {
                triangleIt.remove();
                completedTriangles.add(triangle);
                continue;
            }

            if (triangle.inside(point)) {
                toRemove.add(triangle);
            }
        }

        // An edge shared by two removed triangles lands in seen and is interior to the hole; edges
        // found once form its boundary.
        final Set<PointEdge> candidates = new HashSet<PointEdge>();
        final Set<PointEdge> seen = new HashSet<PointEdge>();
        for (final Triangle remove : toRemove) {
            triangles.remove(remove);
            for (final PointEdge edge : remove.getEdges()) {
                if (candidates.contains(edge)) {
                    seen.add(edge);
                } else {
                    candidates.add(edge);
                }
            }
        }

        for (final PointEdge candidate : candidates) {
            if (!seen.contains(candidate)) {
                triangles.add(new Triangle(point, candidate.getP1(), candidate.getP2()));
            }
        }
    }

    /**
     * Returns one triangle with corners outside the box bounding all positions; for x 0..10 and y
     * 0..4 the corners are (-11,5), (21,5) and (5,-5).
     */
    private Set<Triangle> initialize(final Collection<T> items) {

        final Set<Triangle> triangles = new HashSet<Triangle>();

        final Point2D firstItemPos = items.iterator().next().getPosition();
        // Starts as a zero-size box at the first position so it grows only to cover actual points.
        final Rectangle2D bounds = new Rectangle2D.Double(firstItemPos.getX(), firstItemPos.getY(), 0, 0);
        for (final T item : items) {
            bounds.add(item.getPosition());
        }

        // The extra 1 keeps the corners apart even when width or height is zero, as with one item.
        final Point2D p1 = new Point2D.Double(bounds.getX() - bounds.getWidth() - 1, bounds.getMaxY() + 1);
        final Point2D p2 = new Point2D.Double(bounds.getMaxX() + bounds.getWidth() + 1, bounds.getMaxY() + 1);
        final Point2D p3 = new Point2D.Double(bounds.getCenterX(), bounds.getY() - bounds.getHeight() - 1);
        final Triangle superTriangle = new Triangle(p1, p2, p3);
        triangles.add(superTriangle);

        return triangles;
    }

}
