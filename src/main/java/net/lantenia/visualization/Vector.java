/*
 * A mutable 2D vector built on Point2D.Double. Methods without a get prefix change this vector and
 * return it for chaining, while the get-prefixed ones return a new Vector and leave this one
 * unchanged.
 */
package net.lantenia.visualization;

import java.awt.geom.Point2D;

public class Vector extends Point2D.Double {

	private static final long serialVersionUID = 4384496264976762192L;

	public Vector() {
		super();
	}

	public Vector(double x, double y) {
		super(x, y);
	}

	/**
	 * Builds the displacement p2 - p1; for example, (1,1) to (4,5) gives (3,4), whose length is 5.
	 */
	public Vector(Point2D p1, Point2D p2) {
		super(p2.getX() - p1.getX(), p2.getY() - p1.getY());
	}

	public Vector(Point2D p) {
		this.x = p.getX();
		this.y = p.getY();
	}

	final public double getLength() {
		return Math.sqrt(this.x * this.x + this.y * this.y);
	}

	final public Vector getNormalized() {
		double length = this.getLength();
		// A zero-length vector yields (0,0) instead of dividing by zero.
		if (length > 0) return new Vector(this.x / length, this.y / length);

		return new Vector(0, 0);
	}

	final public Vector scale(double factor) {
		this.x *= factor;
		this.y *= factor;
		return this;
	}

	final public Vector getScaled(double factor) {
		return new Vector(this.x * factor, this.y * factor);
	}

	final public Vector normalize() {
		double length = this.getLength();
		// A zero-length vector is left unchanged.
		if (length > 0) {
			this.x /= length;
			this.y /= length;
		}
		return this;
	}

	final public Vector add(Point2D v2) {
		this.x += v2.getX();
		this.y += v2.getY();

		return this;
	}

	final public Vector getAdded(Point2D v2) {

		return new Vector(this.x + v2.getX(), this.y + v2.getY());
	}

	final public Vector substract(Point2D v2) {
		this.x -= v2.getX();
		this.y -= v2.getY();
		return this;
	}

	/**
	 * Computes v2 - this, which is the reverse of substract, where this vector is reduced by v2.
	 */
	final public Vector getSubstractedFrom(Point2D v2) {
		return new Vector(v2.getX() - this.getX(), v2.getY() - this.getY());
	}

	final public Vector divide(double factor) {
		this.x /= factor;
		this.y /= factor;
		return this;
	}

	/**
	 * Returns the z component of (p2 - p1) × (p3 - p1), whose sign tells which side of p1→p2 the
	 * point p3 lies on. For example, p1 = (0,0), p2 = (1,0) and p3 = (0,1) give 1.
	 */
	static public final double crossProduct(Point2D p1, Point2D p2, Point2D p3) {
		double u1 = p2.getX() - p1.getX();
		double v1 = p2.getY() - p1.getY();
		double u2 = p3.getX() - p1.getX();
		double v2 = p3.getY() - p1.getY();

		return u1 * v2 - v1 * u2;
	}

	public final void setX(double x) {
		this.x = x;
	}

	public final void setY(double y) {
		this.y = y;
	}

}
