package net.lantenia.visualization.layout.graph;

/**
 * An edge with an id and a weight, such as the length of a segment in a visibility graph.
 */
public class WeightedEdge<T> {

	private final T id;

	private final double weight;

	public WeightedEdge(final T id, final double weight) {

		this.id = id;
		this.weight = weight;
	}

	public double getWeight() {

		return this.weight;
	}
}
