/*
 * Models an axis-aligned free rectangle by its top-left (tlx, tly) and bottom-right (brx, bry)
 * corners, for a packing that grows outward from the origin. The constructor fixes the rectangle's
 * point nearest the origin, with x scaled by heightwidthratio, and that point's distance.
 * compareTo uses the distance to rank spaces nearest first. intersect splits a space around a
 * placed rectangle into overlapping strips, contains lets callers drop strips lying inside others,
 * and align puts a rectangle inside a space as near the origin as it can.
 */
package net.lantenia.visualization.layout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

class Space implements Comparable<Space> {

	/**
	 * Each constructed space takes the current value as its id and then increments it.
	 */
	static int idCount = 0;

	private double tlx;

	private double tly;

	private double brx;

	private double bry;

	private Point2D closestToOrigin;

	private double distanceToOrigin;

	private int id;

	private double heightwidthratio = 1.0;

	public Space(double tlx, double tly, double brx, double bry, double heightwidthratio) {

		this.tlx = tlx;
		this.tly = tly;
		this.brx = brx;
		this.bry = bry;
		this.id = Space.idCount;
		Space.idCount++;
		this.heightwidthratio = heightwidthratio;

		// Clamps the origin into the rectangle on each axis: x is brx when the space lies left of
		// 0, tlx when it lies right of 0, and 0 otherwise, and y works the same way. Example: (-4,
		// 2)-(-1, 6) gives (-1, 2).
		if (this.brx <= 0) {
			if (this.bry <= 0) {
				this.closestToOrigin = new Point2D.Double(brx, bry);
			} else {
				if (this.tly >= 0) {
					this.closestToOrigin = new Point2D.Double(brx, tly);
				} else {
					this.closestToOrigin = new Point2D.Double(brx, 0);
				}
			}
		} else {
			if (this.tlx >= 0) {
				if (this.bry <= 0) {
					this.closestToOrigin = new Point2D.Double(tlx, bry);
				} else {
					if (this.tly >= 0) {
						this.closestToOrigin = new Point2D.Double(tlx, tly);
					} else {
						this.closestToOrigin = new Point2D.Double(tlx, 0);
					}
				}
			} else {
				if (this.bry <= 0) {
					this.closestToOrigin = new Point2D.Double(0, bry);
				} else {
					if (this.tly >= 0) {
						this.closestToOrigin = new Point2D.Double(0, tly);
					} else {
						this.closestToOrigin = new Point2D.Double(0, 0);
					}
				}
			}
		}

		// With heightwidthratio 2, the point (-1, 2) becomes (-2, 2), at a distance of about 2.83.
		this.closestToOrigin = new Point2D.Double(this.closestToOrigin.getX() * heightwidthratio,
				this.closestToOrigin.getY());
		this.distanceToOrigin = closestToOrigin.distance(0, 0);

	}

	public double getX() {
		return tlx;
	}

	public double getY() {
		return tly;
	}

	public double getTlx() {
		return tlx;
	}

	public double getTly() {
		return tly;
	}

	public double getBrx() {
		return brx;
	}

	public double getBry() {
		return bry;
	}

	public int getId() {
		return this.id;
	}

	public Point2D getClosestToOrigin() {
		return closestToOrigin;
	}

	public double getDistanceToOrigin() {
		return this.distanceToOrigin;
	}

	public boolean couldContain(Rectangle2D compare) {

		return getWidth() >= compare.getWidth() && getHeight() >= compare.getHeight();
	}

	public double getWidth() {
		return brx - tlx;
	}

	public double getHeight() {
		return bry - tly;
	}

	/**
	 * Ranks by distanceToOrigin only, so spaces at equal distance compare as 0 even though equals
	 * tells them apart by id.
	 */
	@Override
	public int compareTo(Space compare) {

		return (int) Math.signum(this.distanceToOrigin - compare.getDistanceToOrigin());
	}

	/**
	 * Chooses x and y independently. An edge on the origin's side is used directly, and a space
	 * that spans 0 centres the rectangle on 0 unless an edge lies within half the rectangle's
	 * size. Example: tlx -10, brx 10 and width 6 give x = -3, spanning -3..3, while tlx -2 gives x
	 * = -2. Only the size of bounds is read.
	 */
	public Rectangle2D align(Rectangle2D bounds) {
		double x, y;
		if (tlx >= 0) {
			x = tlx;
			if (tly >= 0) {
				y = tly;

			} else {
				if (bry <= 0) {
					y = bry - bounds.getHeight();
				} else {

					if (tly > -bounds.getHeight() / 2) {
						y = tly;

					} else {
						if (bry < bounds.getHeight() / 2) {
							y = bry - bounds.getHeight();
						} else {
							y = -bounds.getHeight() / 2;
						}
					}

				}
			}

		} else {
			if (brx <= 0) {
				x = brx - bounds.getWidth();
				if (tly >= 0) {
					y = tly;

				} else {
					if (bry <= 0) {
						y = bry - bounds.getHeight();
					} else {

						if (tly > -bounds.getHeight() / 2) {
							y = tly;

						} else {
							if (bry < bounds.getHeight() / 2) {
								y = bry - bounds.getHeight();
							} else {
								y = -bounds.getHeight() / 2;
							}
						}

					}
				}

			} else {

				if (tlx > -bounds.getWidth() / 2) {
					x = tlx;

				} else {
					if (brx < bounds.getWidth() / 2) {
						x = brx - bounds.getWidth();
					} else {
						x = -bounds.getWidth() / 2;
					}
				}

				if (tly >= 0) {
					y = tly;

				} else {
					if (bry <= 0) {
						y = bry - bounds.getHeight();
					} else {

						if (tly > -bounds.getHeight() / 2) {
							y = tly;

						} else {
							if (bry < bounds.getHeight() / 2) {
								y = bry - bounds.getHeight();
							} else {
								y = -bounds.getHeight() / 2;
							}
						}

					}
				}

			}

		}

		return new Rectangle2D.Double(x, y, bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Returns the strips of this space lying left of, right of, above and below rect, each
	 * spanning the full other dimension, so the strips overlap. Example: space (0,0)-(10,10) with
	 * a 2x2 rect at (4,4) gives (0,0)-(4,10), (6,0)-(10,10), (0,0)-(10,4) and (0,6)-(10,10). Each
	 * strip gets a new id.
	 */
	public Set<Space> intersect(Rectangle2D rect) {

		Set<Space> newSpaces = new HashSet<>();
		if (!this.overlapping(rect)) {
			return newSpaces;
		}

		if (rect.getX() > tlx) {
			Space left = new Space(tlx, tly, rect.getX(), bry, this.heightwidthratio);
			newSpaces.add(left);
		}
		if (rect.getX() + rect.getWidth() < brx) {
			Space right = new Space(rect.getX() + rect.getWidth(), tly, brx, bry, this.heightwidthratio);
			newSpaces.add(right);
		}

		if (rect.getY() > tly) {
			Space top = new Space(tlx, tly, brx, rect.getY(), this.heightwidthratio);
			newSpaces.add(top);
		}

		if (rect.getY() + rect.getHeight() < bry) {
			Space bottom = new Space(tlx, rect.getY() + rect.getHeight(), brx, bry, this.heightwidthratio);
			newSpaces.add(bottom);
		}

		return newSpaces;
	}

	public boolean contains(Space s2) {
		return contains(s2.getTlx(), s2.getTly(), s2.getBrx(), s2.getBry());
	}

	/**
	 * Bounds are inclusive, so two spaces with the same corners contain each other.
	 */
	private boolean contains(double ctlx, double ctly, double cbrx, double cbry) {
		return tlx <= ctlx && tly <= ctly && brx >= cbrx && bry >= cbry;
	}

	/**
	 * The tests are strict, so edges that only touch count as overlapping.
	 */
	private boolean overlapping(Rectangle2D rect) {
		double ctlx = rect.getX();
		double ctly = rect.getY();
		double cbrx = rect.getX() + rect.getWidth();
		double cbry = rect.getY() + rect.getHeight();

		return !(cbrx < this.tlx || cbry < this.tly || ctlx > this.brx || ctly > this.bry) || contains(ctlx, ctly, cbrx,
				cbry);
	}

	@Override
	public String toString() {
		return "[" + this.id + ": " + this.tlx + ", " + tly + ", " + brx + ", " + bry + ": " + closestToOrigin + "]";
	}

	/**
	 * Only id is used, so spaces with identical corners stay distinct set members.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Space other = (Space) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
