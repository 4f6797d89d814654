package net.lantenia.visualization.placement.graph;

/**
 * The endpoints of one edge, plus the strength and weight that scale its attractive force in
 * FRPlacement. This class has no setters.
 */
public class EdgeInfo {
	private double strength, weight;
	private VertexInfo first, second;

	public EdgeInfo(VertexInfo v1, VertexInfo v2, double strength, double weight) {
		this.first = v1;
		this.second = v2;
		this.strength = strength;
		this.weight = weight;
	}

	/** @return Returns the first. */
	public VertexInfo getFirst() {

		return this.first;
	}

	/** @return Returns the second. */
	public VertexInfo getSecond() {

		return this.second;
	}

	/** @return Returns the strength. */
	public double getStrength() {

		return this.strength;
	}

	/** @return Returns the weight. */
	public double getWeight() {

		return this.weight;
	}
}
