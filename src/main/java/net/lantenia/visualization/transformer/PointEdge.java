package net.lantenia.visualization.transformer;

import java.awt.geom.Point2D;

/**
 * A side of a triangle, between two points. The points are kept in one order, the lesser x (then
 * y) first, so that a side given either way round is equal to itself and has the same ends.
 */
public class PointEdge {

    private final Point2D p1;

    private final Point2D p2;

    public PointEdge(final Point2D p1, final Point2D p2) {
        final boolean inOrder = p1.getX() < p2.getX() || (p1.getX() == p2.getX() && p1.getY() <= p2.getY());
        this.p1 = inOrder ? p1 : p2;
        this.p2 = inOrder ? p2 : p1;
    }

    public Point2D getP1() {
        return this.p1;
    }

    public Point2D getP2() {
        return this.p2;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof PointEdge)) {
            return false;
        }
        final PointEdge other = (PointEdge) o;
        return this.p1.equals(other.p1) && this.p2.equals(other.p2);
    }

    @Override
    public int hashCode() {
        return 31 * this.p1.hashCode() + this.p2.hashCode();
    }
}
