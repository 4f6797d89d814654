package net.lantenia.visualization.item.descriptor;

/**
 * A segment of a ring around the origin: from startAngle to endAngle, in degrees, and from
 * innerRadius to outerRadius.
 */
public class ArcSegmentDescriptor {

	private final double startAngle;

	private final double endAngle;

	private final double innerRadius;

	private final double outerRadius;

	public ArcSegmentDescriptor(double startAngle, double endAngle, double innerRadius, double outerRadius) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.innerRadius = innerRadius;
		this.outerRadius = outerRadius;
	}

	public double getStartAngle() {
		return this.startAngle;
	}

	public double getEndAngle() {
		return this.endAngle;
	}

	public double getInnerRadius() {
		return this.innerRadius;
	}

	public double getOuterRadius() {
		return this.outerRadius;
	}
}
