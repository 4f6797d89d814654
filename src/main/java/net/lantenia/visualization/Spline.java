package net.lantenia.visualization;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

/**
 * A path of cubic Bezier segments through the points. At each point the tangent is the chord
 * between its neighbours, scaled by slack, and the control points sit one tangent before and after
 * the point.
 */
public class Spline extends Path2D.Double
{
    public static final int MINPOINTS = 2;

    /*
     * Starting direction vector
     */
    private Vector startVector;

    /*
     * Ending direction vector
     */
    private Vector endVector;

    /**
     * Creates a spline through a list of points. Equivalent to drawing a polyline through the points, with
     * additionally rounded corners, optionally closed back to the first point. Requires at least two points.
     *
     * @param pointList List containing the Point2D objects
     * @param slack     Amount of 'slack', 0 means straight lines between the points, the higher, the 'wilder' the
     *                  lines get.
     * @param doClose   Whether the spline is closed back to the first point
     */
    public Spline(List<Point2D> pointList, float slack, boolean doClose) {
        super();

        final int npoints = pointList.size();

        // Exactly two points give a single straight line, and the start and end vectors stay null.
        if (npoints < Spline.MINPOINTS)
            throw new IllegalArgumentException("Creating a spline requires at least " + Spline.MINPOINTS + " points");

        if (npoints == 2) {
            Iterator<Point2D> points = pointList.iterator();
            Point2D firstPoint = points.next();
            Point2D secondPoint = points.next();

            moveTo(firstPoint.getX(), firstPoint.getY());
            lineTo(secondPoint.getX(), secondPoint.getY());
            return;
        }

        /*
         * Initialize the first three points
         */
        Iterator<Point2D> points = pointList.iterator();
        Point2D firstPoint = points.next();
        Point2D secondPoint = points.next();
        Point2D thirdPoint = points.next();
        Point2D lastPoint = thirdPoint;

        /*
         * Get the last point; with exactly three points it is the third
         */
        while (points.hasNext()) {
            lastPoint = points.next();
        }

        /*
         * Set the initial point
         */
        moveTo(firstPoint.getX(), firstPoint.getY());

        /*
         * The first direction vector
         */
        Vector d2;

        // When closed, the first tangent runs from the last point to the second, so the curve
        // passes smoothly through the first point.
        if (doClose) {
            d2 = new Vector(lastPoint, secondPoint); // Vector from last point to second point
        } else {
            d2 = new Vector(firstPoint, thirdPoint); // Vector from first point to third point
        }
        d2.scale(slack);

        /*
         * Create the spline.
         */

        // Start with all over again:
        points = pointList.iterator();
        Point2D currentPoint = points.next();
        Point2D nextPoint = points.next();

        int count = 0;

        // Each pass draws the segment ending at currentPoint. With slack 0.5, prev (0,0) and next
        // (4,2), the new tangent is (2,1) and the second control point is currentPoint - (2,1).
        while (points.hasNext()) {

            Point2D prevPoint = currentPoint;
            currentPoint = nextPoint;
            nextPoint = points.next();

            Vector d1 = d2;
            d2 = new Vector(prevPoint, nextPoint); // Creates a vector by linking previous and next points
            d2.scale(slack); // scales this vector

            if (count == 0) {
                // Set only once: it points from the second point back to the first point.
                this.startVector = new Vector(currentPoint, firstPoint);
            }

            // draw cubic bezier
            curveTo(d1.getAdded(prevPoint), d2.getSubstractedFrom(currentPoint), currentPoint);

            count++;
        }

        Point2D prevPoint = currentPoint;
        currentPoint = nextPoint;

        /*
         * Close the spline if doClose == true
         */
        if (doClose) {

            Vector d1 = d2;
            d2 = new Vector(prevPoint, firstPoint); // make a dummy vector for the direction of the first point
            d2.scale(slack); // scale it
            curveTo(d1.getAdded(prevPoint), d2.getSubstractedFrom(currentPoint), currentPoint);

            d1 = d2;
            d2 = new Vector(lastPoint, secondPoint); // reuse the initial direction vector for the final point
            d2.scale(slack);

            // Runs from the last control point to the first point, which is the direction in which
            // the closing segment arrives.
            this.endVector = new Vector(d2.getSubstractedFrom(firstPoint), firstPoint);

            curveTo(d1.getAdded(lastPoint), d2.getSubstractedFrom(firstPoint), firstPoint);
            closePath();

        } else {
            // For an open spline the end vector is the direction of the final point pair, and the
            // last segment uses d2 for both control points.
            this.endVector = new Vector(prevPoint, currentPoint);

            curveTo(d2.getAdded(prevPoint), d2.getSubstractedFrom(currentPoint), currentPoint);
        }

    }

    /**
     * Point-based overload of curveTo; all three arguments must be non-null.
     */
    public final void curveTo(final Point2D cp1, final Point2D cp2, final Point2D p2) {

        this.curveTo(cp1.getX(), cp1.getY(), cp2.getX(), cp2.getY(), p2.getX(), p2.getY());
    }

    public Vector getStartVector() {

        return this.startVector;
    }

    public Vector getEndVector() {

        return this.endVector;
    }
}
