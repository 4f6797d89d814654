/*
 * Stores three corner points and, computed once in the constructor, the centre and radius of the
 * circle through all three, so that inside can test a point against that circle and getEdges can
 * give the sides as PointEdge values.
 */
package net.lantenia.visualization.transformer;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

/**
 * A triangle of DelaunayTriangulation, with the centre and radius of its circumcircle.
 */
public class Triangle {

    private final Point2D a;

    private final Point2D b;

    private final Point2D c;

    private final Point2D center;

    private final double radius;

    public Triangle(final Point2D a, final Point2D b, final Point2D c) {
        this.a = a;
        this.b = b;
        this.c = c;

        final double aSq = a.getX() * a.getX() + a.getY() * a.getY();
        final double bSq = b.getX() * b.getX() + b.getY() * b.getY();
        final double cSq = c.getX() * c.getX() + c.getY() * c.getY();
        // d is zero when the three points are collinear, and the divisions below then give
        // infinite or NaN coordinates.
        final double d = 2 * (a.getX() * (b.getY() - c.getY()) + b.getX() * (c.getY() - a.getY()) + c.getX()
            * (a.getY() - b.getY()));
        // Example: a (0, 0), b (2, 0) and c (0, 2) give squares 0, 4 and 4 and d = 8, so the
        // centre is (8 / 8, 8 / 8) = (1, 1) and the radius is the square root of 2.
        this.center = new Point2D.Double(
            (aSq * (b.getY() - c.getY()) + bSq * (c.getY() - a.getY()) + cSq * (a.getY() - b.getY())) / d,
            (aSq * (c.getX() - b.getX()) + bSq * (a.getX() - c.getX()) + cSq * (b.getX() - a.getX())) / d);
        this.radius = this.center.distance(a);
    }

    public Point2D getCenter() {
        return this.center;
    }

    public double getRadius() {
        return this.radius;
    }

    /** Whether the point lies strictly inside the circumcircle. */
    public boolean inside(final Point2D point) {
        return this.center.distance(point) < this.radius;
    }

    public List<PointEdge> getEdges() {
        return Arrays.asList(new PointEdge(this.a, this.b), new PointEdge(this.b, this.c), new PointEdge(this.c,
            this.a));
    }
}
